/*
 * Edits one company through ClientLogic. setObjectToEdit loads a stored company or, given null,
 * empties the form; save either adds a new company from the fields or writes them into the loaded
 * one. Save and cancel both end by returning to add mode and running the action, so setAction must
 * come first. setLogic must come before loading or saving.
 */
package ro.ixsanix.clienti.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The form of a company. Adds a new one, or saves the one given to setObjectToEdit; then clears
 * itself and runs the action. The name is required.
 */
public class PersJuridicaAddEditPanel extends JPanel {
	private ClientLogic logic;
	private SwitchToList action;
	/**
	 * Null while adding. It is also null when the lookup in setObjectToEdit finds nothing, so that
	 * case saves as a new company.
	 */
	private ClientPersJuridica edited;
	private JTextField denumire = new JTextField(20), cui = new JTextField(), oras = new JTextField(), adresa = new JTextField(),
			telefonFix = new JTextField(), telefonMobil = new JTextField(), email = new JTextField();

	public PersJuridicaAddEditPanel() {
		setLayout(new BorderLayout());
		// Reuses the person form's rows builder; the seven captions pair with the seven fields by
		// index.
		add(PersFizicaAddEditPanel.rows("Persoana juridica", new String[] { "Denumire (*)", "CUI", "Oras", "Adresa", "Telefon fix",
				"Telefon mobil", "Email" }, new JTextField[] { denumire, cui, oras, adresa, telefonFix, telefonMobil, email }),
				BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton save = new JButton(LangRoAll.salveaza);
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancel = new JButton(LangRoAll.renunta);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel discards the edit by emptying the form, which needs no logic.
				setObjectToEdit(null);
				action.doAction();
			}
		});
		buttons.add(save);
		buttons.add(cancel);
		add(buttons, BorderLayout.SOUTH);
	}

	public void setLogic(ClientLogic logic) {
		this.logic = logic;
	}

	public void setAction(SwitchToList action) {
		this.action = action;
	}

	/** Loads the company (as stored now) into the form; null clears it for a new one. */
	public void setObjectToEdit(Object o) {
		// Rereads the company by id, so the form shows its stored state rather than the object
		// passed.
		edited = o == null ? null : logic.getPersJuridicaById(((Client) o).getId());
		denumire.setText(edited == null ? "" : edited.getCompanyName());
		cui.setText(edited == null ? "" : edited.getCui());
		oras.setText(edited == null ? "" : edited.getCity());
		adresa.setText(edited == null ? "" : edited.getAddress1());
		telefonFix.setText(edited == null ? "" : edited.getTelefonFix());
		telefonMobil.setText(edited == null ? "" : edited.getTelefonMobil());
		email.setText(edited == null ? "" : edited.getEmail());
	}

	private void save() {
		// Only the name is checked; CUI and the other fields may be empty.
		if (!Validators.correctString(denumire.getText())) {
			DialogUtils.errorDialog(this, "Completati denumirea", LangRoAll.nuPotContinua);
			return;
		}
		if (edited == null) {
			logic.addPersJuridica(denumire.getText(), cui.getText(), oras.getText(), adresa.getText(), telefonFix.getText(),
					telefonMobil.getText(), email.getText());
		} else {
			// Writes every field into the loaded object, then savePersJuridica stores it.
			edited.setCompanyName(denumire.getText());
			edited.setCui(cui.getText());
			edited.setCity(oras.getText());
			edited.setAddress1(adresa.getText());
			edited.setTelefonFix(telefonFix.getText());
			edited.setTelefonMobil(telefonMobil.getText());
			edited.setEmail(email.getText());
			logic.savePersJuridica(edited);
		}
		// Back to add mode, so a second save without reloading adds a new company.
		setObjectToEdit(null);
		action.doAction();
	}
}
