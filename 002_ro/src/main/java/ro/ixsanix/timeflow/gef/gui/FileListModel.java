/*
 * One-column table model over a Vector of file entries. It edits that Vector in place and fires
 * the row events an attached JTable needs to stay in step.
 */
package ro.ixsanix.timeflow.gef.gui;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

final class FileListModel extends AbstractTableModel {

    private String columnNames[] = { "Nume Fisier" };
    private Vector files;

    public FileListModel(Vector files) {
        this.files = files;
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final int getRowCount() {
        return files.size();
    }

    @Override
    public final String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * Ignores the column and returns the entry itself.
     */
    public final Object getValueAt(int row, int col) {
        return files.elementAt(row);
    }

    public final Vector getFiles() {
        return files;
    }

    public final void removeFile(int row) {
        files.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public final void clearFiles() {
        files.clear();
        // Reports a whole-data change, since any number of rows may vanish at once.
        fireTableDataChanged();
    }

    public final void addFile(String file) {
        files.add(file);
        // The new entry is last, so its index is the size minus one, read after the add.
        final int rowCount = getRowCount() - 1;
        fireTableRowsInserted(rowCount, rowCount);
    }
}
