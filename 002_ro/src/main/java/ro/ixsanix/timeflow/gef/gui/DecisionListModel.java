/*
 * One-column table model over a Vector of Port decisions that its creator also holds. Every change
 * edits that Vector in place and fires the matching table event, so an attached JTable stays in
 * step.
 */
package ro.ixsanix.timeflow.gef.gui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

final class DecisionListModel extends AbstractTableModel {

    private String columnNames[] = {"Nume Decizie"};
    private Vector decisions;

    public DecisionListModel(Vector decisions) {
        this.decisions = decisions;
    }

    public final int getColumnCount() {
        return columnNames.length;
    }

    public final int getRowCount() {
        return decisions.size();
    }

    @Override
    public final String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * The column index is ignored, and each row's value is the whole Port object.
     */
    public final Object getValueAt(int row, int col) {
        return decisions.elementAt(row);
    }

    public final Vector getDecisions() {
        return decisions;
    }

    public final void addDecision(String decision) {
        decisions.add(new Port(decision, ""));
        final int rowCount = getRowCount() - 1;
        fireTableRowsInserted(rowCount, rowCount);
    }

    public final void removeDecision(int row) {
        decisions.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Removes every Port that is not highlighted in one pass. The row counter only advances for
     * kept entries, so it always names the current index of the entry being removed. Example: for
     * [kept, removed, kept], a delete is fired for row 1 only.
     */
    public final void removeInactive() {
        int row = 0;
        Port port;
        for (final Iterator iter = decisions.iterator(); iter.hasNext();) {
            port = (Port) iter.next();
            if (!port.isHighlighted()) {
                iter.remove();
                fireTableRowsDeleted(row, row);
            } else {
                row++;
            }
        }
    }
}
