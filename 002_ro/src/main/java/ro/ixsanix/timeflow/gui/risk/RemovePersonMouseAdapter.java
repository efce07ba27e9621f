/*
 * Offers a context menu on the contacts table that removes the chosen person from the owning
 * panel's damage task. Both mouse press and mouse release go through one popup routine because
 * isPopupTrigger is reported on different events on different platforms. The routine selects the
 * clicked row, builds the menu, and on "Remove" calls the task service and then refreshes the
 * contacts table.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ro.ixsanix.clienti.ClientPersFizica;

final class RemovePersonMouseAdapter extends MouseAdapter {
    final ContactsPanel owner;

    RemovePersonMouseAdapter(ContactsPanel contactPickerListener) {
        owner = contactPickerListener;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        // Events outside any row return early, before the popup-trigger check.
        int rowAtPoint = owner.table.rowAtPoint(e.getPoint());
        if (rowAtPoint == -1) return;
        if (e.isPopupTrigger()) {
            // Selecting the row first makes it visible which contact the menu will act on.
            owner.table.setRowSelectionInterval(rowAtPoint, rowAtPoint);
            JPopupMenu popup = new JPopupMenu();
            Object comp = e.getSource();
            Window root = (Window) SwingUtilities.getRoot((Component) comp);
            JMenuItem initiator = new JMenuItem("Remove");
            initiator.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    // The row index captured here indexes the table model's data list directly, so
                    // it assumes the view and model rows match.
                    ClientPersFizica pFizica = (ClientPersFizica) owner.getTm().getData().get(rowAtPoint);
                    try {
                        owner.owner.getTaskService().removeContactFromTask(owner.owner.getDamageId(), pFizica.getIdPersFizica());
                    } finally {
                        owner.owner.getContactsPanel().refreshTable();
                    }
                }
            });
            popup.add(initiator);
            popup.setInvoker(root);
            Component invoker = e.getComponent();
            popup.show(invoker, e.getX(), e.getY());
        }
    }
}
