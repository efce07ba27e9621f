/*
 * Builds a dialog where the user picks a physical person from a sorted combo box and links it as a
 * contact to the damage task of the owning contacts panel. The "select" button adds the person
 * unless it is already in the panel's table model, refreshes the table, and then closes the
 * dialog. The "new" button hands the same combo to AddPersonListener so a freshly created person
 * can be chosen without reopening the dialog.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.timeflow.utils.BaseDialog;

/**
 * Holds the contacts panel whose table model, task service and damage id the select action reads.
 */
final class ContactPickerListener implements ActionListener {
    final ContactsPanel owner;

    ContactPickerListener(ContactsPanel g) {
        owner = g;
    }

    public final void actionPerformed(ActionEvent e) {
        JPanel p = new JPanel(new GridBagLayout());
        Vector persFiziceSorted = ClientLogic.getInstance().getAllPersFiziceSorted();

        // The combo is final so both the select handler and AddPersonListener act on this same
        // instance.
        final JComboBox box = new JComboBox(persFiziceSorted);
        JButton select = new JButton("Adauga");
        JButton add = new JButton("Nou");

        select.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent evt) {
                ClientPersFizica person = (ClientPersFizica) box.getSelectedItem();
                // check if there is the contact already associated in the list
                if(person != null && !owner.getTm().getData().contains(person)){
                	try {
						owner.owner.getTaskService().addContactToTask(owner.owner.getDamageId(), person.getIdPersFizica());
					} finally{
						owner.refreshTable();
					}
                }
                // Closes the picker by disposing the window that contains the clicked button. This
                // runs whether or not a contact was added.
                Component comp = (Component) evt.getSource();
                Window root = (Window) SwingUtilities.getRoot(comp);
                root.dispose();
            }
        });
        add.addActionListener(new AddPersonListener(this, box));
        GridBagConstraints cs = new GridBagConstraints();
        cs.weightx = 1;
        cs.weighty = 1;
        cs.anchor = GridBagConstraints.CENTER;
        cs.fill = GridBagConstraints.BOTH;
        cs.insets = new Insets(4, 4, 4, 4);
        // Row 0 holds the label at column 0 and the combo at column 1. Row 1 then spans both
        // columns with the button panel.
        cs.gridx = 0;
        cs.gridy = 0;
        p.add(new JLabel("Persoana Contact"), cs);
        cs.gridx += 1;
        p.add(box, cs);
        cs.gridx = 0;
        cs.gridy += 1;
        cs.gridwidth = 2;
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(select);
        buttonPanel.add(add);
        p.add(buttonPanel, cs);
        JDialog dialog = BaseDialog.createDialogForOwner(true, p, (Window) SwingUtilities.getRoot((Component) e.getSource()), "Adaugare Persoana Contact");
        dialog.setVisible(true);
    }
}
