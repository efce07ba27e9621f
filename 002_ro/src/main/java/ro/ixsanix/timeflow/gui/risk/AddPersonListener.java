/*
 * Opens a dialog for entering a new physical person and then refreshes a contact combo box from
 * the sorted list of all physical persons. The dialog's panel starts with a null client, and its
 * on-saved callback closes the dialog. After the dialog returns, the combo is rebuilt and its last
 * entry is selected.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.timeflow.gui.PhysicalPersonPanel;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.utils.gui.table.SwitchToList;

/**
 * Attached to the picker dialog's "new" button; it keeps only the combo box it must repopulate.
 */
final class AddPersonListener implements ActionListener {
    final JComboBox comboBox;

    AddPersonListener(ContactPickerListener picker, JComboBox box) {
        comboBox = box;
    }

    public final void actionPerformed(ActionEvent e) {
        Component comp = (Component) e.getSource();
        Window root = (Window) SwingUtilities.getRoot(comp);
        PhysicalPersonPanel personPanel = new PhysicalPersonPanel();
        personPanel.setClient(null);
        final JDialog dialog = BaseDialog.createDialogForOwner(true, personPanel, root,
                "Adaugare Persoana");
        personPanel.setOnSaved(new SwitchToList() {
            public final void doAction() {
                dialog.dispose();
            }
        });
        // The reload below runs only after setVisible returns, so the combo reflects whatever was
        // saved by that point.
        dialog.setVisible(true);
        reloadPersons();
        // Selects the last entry after reloading, and does nothing when the list is empty. For
        // example, with 5 persons index 4 is chosen.
        int count = comboBox.getItemCount();
        if (count > 0) {
            comboBox.setSelectedIndex(count - 1);
        }
    }

    /**
     * Clears the combo and re-adds every person in the order getAllPersFiziceSorted returns. Each
     * element is cast to ClientPersFizica.
     */
    private void reloadPersons() {
        comboBox.removeAllItems();
        Vector persons = ClientLogic.getInstance().getAllPersFiziceSorted();
        for (Object o : persons) {
            ClientPersFizica pf = (ClientPersFizica) o;
            comboBox.addItem(pf);
        }
    }
}
