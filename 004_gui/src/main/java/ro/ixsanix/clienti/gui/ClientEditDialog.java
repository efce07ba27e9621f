/*
 * Opens the provider's company or person form in a modal dialog over the owner. It wires the form
 * to the given logic and to an action that closes the dialog.
 */
package ro.ixsanix.clienti.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.utils.gui.table.SwitchToList;

/**
 * A modal dialog that adds (toEdit null) or edits a company (juridica) or a natural person, in the
 * form the provider gives; it shows at once and closes when the form is saved or given up.
 */
public class ClientEditDialog extends JDialog {
	public ClientEditDialog(JFrame owner, ClientLogic logic, Object toEdit, boolean juridica, ClientEditPanelProvider provider) {
		super(owner, juridica ? "Persoana juridica" : "Persoana fizica", true);
		// Saving or cancelling in the form runs this action, which disposes the dialog.
		SwitchToList close = new SwitchToList() {
			public void doAction() {
				dispose();
			}
		};
		if (juridica) {
			PersJuridicaAddEditPanel p = provider.getPjPanel();
			p.setLogic(logic);
			p.setAction(close);
			if (toEdit != null) {
				p.setObjectToEdit(toEdit);
			}
			add(p, BorderLayout.CENTER);
		} else {
			PersFizicaAddEditPanel p = provider.getPfPanel();
			p.setLogic(logic);
			p.setAction(close);
			if (toEdit != null) {
				p.setObjectToEdit(toEdit);
			}
			add(p, BorderLayout.CENTER);
		}
		pack();
		setLocationRelativeTo(owner);
		// The dialog is modal, so this call blocks until dispose and the constructor returns only
		// once the form is done. Callers may act right after it.
		setVisible(true);
	}
}
