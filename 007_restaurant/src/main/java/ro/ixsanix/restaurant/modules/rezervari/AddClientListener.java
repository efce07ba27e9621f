/*
 * Listens for the client-add action. It asks a yes/no question titled persFizicaJuridica, then
 * opens a ClientEditDialog on the current frame with the shared ClientLogic. The dialog receives
 * the inverted answer and a provider that builds a new PersFizicaAddEditPanel or
 * PersJuridicaAddEditPanel on each request.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.ClientEditDialog;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class AddClientListener implements ActionListener {
	final EditRezervarePanel rezervarePanel;
	final java.awt.Component dialogParent;

	/**
	 * Deschide dialogul de adaugare client (persoana fizica sau juridica).
	 * @param rezervarePanel Panelul de rezervare
	 * @param dialogParent Parintele dialogului de confirmare
	 */
	AddClientListener(EditRezervarePanel rezervarePanel, java.awt.Component dialogParent) {
		this.rezervarePanel = rezervarePanel;
		this.dialogParent = dialogParent;
	}

	public void actionPerformed(final ActionEvent arg0) {
		// fizica is true when the user confirms the adaugamPersFizica question.
		final boolean fizica = DialogUtils.confirmDialog(dialogParent, LangRoAll.adaugamPersFizica, LangRoAll.persFizicaJuridica);
		final ClientEditPanelProvider prov = new ClientEditPanelProvider() {
			public PersFizicaAddEditPanel getPfPanel() {
				return new PersFizicaAddEditPanel();
			}

			public PersJuridicaAddEditPanel getPjPanel() {
				return new ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel();
			}
		};
		// Confirming gives false as the fourth argument and declining gives true. The dialog
		// object is not kept by this listener.
		new ClientEditDialog(GuiUtils.currentFrame, ClientLogic.getInstance(), null, fizica == false, prov);
	}
}
