/*
 * Table editor for categories: a single text column listing the categories that TaskService
 * returns, with add and edit done through input dialogs instead of in the cells. Every change is
 * stored through TaskService, and the table is refreshed by fetching the full list again with
 * getData2.
 */
package ro.ixsanix.timeflow.gui;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.Category;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.AbstractModificationPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.TmInterface;

public class CheltuiriAddEditPanel extends AbstractModificationPanel {


    @Override
    public final String[] getColumnNames() {
        return new String[]{"Nume"};
    }

        /**
     * Metoda <code>getColumnTypes</code> intoarce tipul de elemente
     * pentru fiecare coloana a tabelului.
     *
     */
    @Override
    public final Class[] getColumnTypes() {
        return new Class[]{String.class};
    }

        /**
     * Metoda <code>getTmInterface</code> intoarce interfata tabelului.
     *
     * @return a <code>TmInterface</code> value
     */
    @Override
    public final TmInterface getTmInterface() {
        return new TmInterface() {

            public Object getValueAt(int rowIndex, int columnIndex,
                    java.util.Vector data) {
                // Returns the whole row object for any column; with a single column, the table's
                // string rendering of each Category fills the cell.
                return data.elementAt(rowIndex);
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Cells are never edited in place, so setValueAt below does nothing; changes go
                // through edit.
                return false;
            }

            public void setValueAt(Object aValue, int rowIndex, int columnIndex,
                    java.util.Vector data) {
            }
        };
    }

    @Override
    public final Vector getData2() {
        TaskService manager = TaskService.getInstance();
        return manager.getAllCategories();
    }

    @Override
    public final JPopupMenu getPopupMenu() {
        return null;
    }

    @Override
    public final void insertObject(Object obj) {
        // Inserting an object means opening the edit dialog on it.
        edit(obj);
    }

    @Override
    public final void addItem() {
        SwingUtilities.getRoot(this);

        String name;
        // A category is created only when the entered name passes correctString; the table is
        // reloaded whether or not anything was inserted.
        if (Validators.correctString(name = DialogUtils.inputDialog(GuiUtils.currentFrame, "", "Denumirea"))) {
            Category g = new Category();
            g.setLabel(name);
            TaskService manager = TaskService.getInstance();
            manager.insertCategory(g);
        }
        reload();
    }

    @Override
    public final void edit(Object obj) {
        Category g = (Category) obj;
        String name;
        // The dialog is pre-filled with the current label, and the category is updated and
        // reloaded only when the new name passes correctString; otherwise the object is left as it
        // was.
        if (Validators.correctString(name = DialogUtils.inputDialog(GuiUtils.currentFrame, g.getLabel(), "Denumirea"))) {
            g.setLabel(name);
            TaskService manager = TaskService.getInstance();
            manager.updateCategory(g);
            reload();
        }
    }

    @Override
    public final void delete() {
        // Deleting does nothing except show a message dialog.
        JOptionPane.showMessageDialog(SwingUtilities.getRoot(this), "Functie neimplementata !");
    }

    @Override
    public final void reload() {
        refreshTable(getData2());
    }
}
