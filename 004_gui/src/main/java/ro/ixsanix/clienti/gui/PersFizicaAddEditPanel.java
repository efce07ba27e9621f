/*
 * Builds and drives the add-or-edit form for a natural person. The constructor stacks the
 * NamePanel and three titled groups of text fields, and wires the save and cancel buttons to
 * save() and clear(). setLogic must come before setObjectToEdit or save, because both read and
 * store through logic. setAction supplies the callback that both buttons run last. The edited
 * field carries state from setObjectToEdit to save: null makes save add a new person, otherwise
 * save updates that loaded object and keeps its card and passport ids.
 */
package ro.ixsanix.clienti.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.ClientPersJuridica;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.NamePanel;
import ro.ixsanix.utils.gui.PersFizicaLabelProvider;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

/**
 * The form of a natural person: name and contact (NamePanel, whose captions subclasses may
 * change through the label getters), address, identity card and another document (passport).
 * Adds a new person, or saves the one given to setObjectToEdit; then clears itself and runs the
 * action. Name and first name are required.
 */
public class PersFizicaAddEditPanel extends JPanel implements PersFizicaLabelProvider {
	/**
	 * Source of clients, companies, cards and passports, null until setLogic; fillCompanies checks
	 * it for null, but setObjectToEdit and save use it unchecked.
	 */
	private ClientLogic logic;
	/**
	 * Run after a store or a cancel; neither button checks it for null, so it must be set before
	 * either is pressed.
	 */
	private SwitchToList action;
	/** The person being edited, null for a new one. */
	private ClientPersFizica edited;
	/**
	 * Name, contact, birth and company section, built with this panel as its
	 * PersFizicaLabelProvider.
	 */
	private NamePanel namePanel;
	/**
	 * The address, the identity card (series, number, CNP, issuer, issue and expiry dates) and the
	 * other document (kind and series); clear() blanks all of them except the two card dates,
	 * which it sets to today.
	 */
	private JTextField oras = new JTextField(), adresa = new JTextField(), seria = new JTextField(), numarul = new JTextField(),
			cnp = new JTextField(), sectia = new JTextField(), dataEliberarii = new JTextField(), dataExpirarii = new JTextField(),
			tipAct = new JTextField(), serieAct = new JTextField();

	public PersFizicaAddEditPanel() {
		// Every section reuses one constraints object with gridx 0 and gridy left relative, so
		// each add goes into the next row of a single full-width column.
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.gridx = 0;
		c.insets = new Insets(2, 2, 2, 2);
		// Passing this lets a subclass that overrides the provider getters below change the name
		// section.
		namePanel = new NamePanel(this);
		add(namePanel, c);
		add(rows("Adresa", new String[] { "Oras", "Adresa" }, new JTextField[] { oras, adresa }), c);
		// The two date captions show the layout that save() parses with Formatters.DATE_FORMAT_RO.
		add(rows("Act de identitate (BI/CI)", new String[] { "Seria", "Numarul", "CNP", "Eliberat de", "Data eliberarii (dd/MM/yyyy)",
				"Data expirarii (dd/MM/yyyy)" }, new JTextField[] { seria, numarul, cnp, sectia, dataEliberarii, dataExpirarii }), c);
		add(rows("Alt act (pasaport)", new String[] { "Tip act", "Seria" }, new JTextField[] { tipAct, serieAct }), c);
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
				// Cancel empties the form and leaves add mode before handing control back, so no
				// edit state survives into the next use.
				clear();
				action.doAction();
			}
		});
		buttons.add(save);
		buttons.add(cancel);
		add(buttons, c);
		// Fills in today's dates; logic is still null here, so the company combo gets only its
		// empty entry.
		clear();
	}

	/** A titled panel of captioned fields, one a row. */
	static JPanel rows(String title, String[] labels, JTextField[] fields) {
		// One row per caption, label then field; fields must be at least as long as labels or
		// fields[i] throws ArrayIndexOutOfBoundsException, and extra fields are ignored.
		JPanel p = new JPanel(new GridLayout(labels.length, 2, 2, 2));
		for (int i = 0; i < labels.length; i++) {
			p.add(new JLabel(labels[i]));
			p.add(fields[i]);
		}
		p.setBorder(new TitledBorder(title));
		return p;
	}

	public void setLogic(ClientLogic logic) {
		this.logic = logic;
		// Refills the combo at once, so the companies appear before the first clear().
		fillCompanies();
	}

	public void setAction(SwitchToList action) {
		this.action = action;
	}

	/** The companies, after an empty entry for none. */
	private void fillCompanies() {
		// Index 0 is the blank entry for no company. setObjectToEdit starts its search at 1
		// because of it. save stores a company only when the selection is a ClientPersJuridica, so
		// the blank entry yields none.
		Vector v = new Vector();
		v.add("");
		if (logic != null) {
			v.addAll(logic.getAllPersJuridiceSorted());
		}
		ComboUtils.replaceItemsForCombo(namePanel.getPersJuridiceCombo(), v, false);
	}

	/**
	 * Returns to add mode: forgets the edited person, reloads companies so newly added ones
	 * appear, and empties the fields.
	 */
	private void clear() {
		edited = null;
		fillCompanies();
		namePanel.initFields();
		// Both card dates default to today so that save() can parse them on a form where no card
		// is entered.
		String today = Formatters.DATE_FORMAT_RO.format(new Date());
		JTextField[] all = { oras, adresa, seria, numarul, cnp, sectia, tipAct, serieAct };
		for (int i = 0; i < all.length; i++) {
			all[i].setText("");
		}
		dataEliberarii.setText(today);
		dataExpirarii.setText(today);
	}

	/** Loads the person (as stored now) into the form; saving then changes it. */
	public void setObjectToEdit(Object o) {
		// Clearing first keeps no value from the previous person; for example, a person without a
		// passport does not inherit the last one's series.
		clear();
		// Reloads by id instead of using the passed object, so the form shows the stored state;
		// the cast throws ClassCastException if the id is a company's.
		edited = (ClientPersFizica) logic.getClientById(((Client) o).getId());
		namePanel.setNume(edited.getLastname());
		namePanel.setPrenume(edited.getFirstname());
		namePanel.setTelFix(edited.getTelefonFix());
		namePanel.setFax(edited.getFax());
		namePanel.setTelMobil(edited.getTelefonMobil());
		namePanel.setEmail(edited.getEmail());
		namePanel.setWeb(edited.getPaginaWeb());
		namePanel.setCetatenie(edited.getCetatenie());
		namePanel.setNationalitate(edited.getNationalitate());
		namePanel.setLoculNasterii(edited.getLoculNasterii());
		// With no stored birth date, the value that initFields set stays.
		if (edited.getDataNasterii() != null) {
			namePanel.setDataNasterii(edited.getDataNasterii());
		}
		JComboBox companies = namePanel.getPersJuridiceCombo();
		// Skips index 0, whose String could not be cast to Client; if no company id matches, the
		// selection stays on the blank entry.
		for (int i = 1; i < companies.getItemCount(); i++) {
			if (((Client) companies.getItemAt(i)).getId() == edited.getIdCompanie()) {
				companies.setSelectedIndex(i);
			}
		}
		oras.setText(edited.getCity());
		adresa.setText(edited.getAddress1());
		// An id of 0 or less means no card: nothing is fetched, and the fields keep the blanks and
		// today's dates from clear().
		BiCi b = edited.getIdBuletin() > 0 ? logic.getBiCiById(edited.getIdBuletin()) : null;
		if (b != null) {
			seria.setText(b.getSeria());
			numarul.setText(b.getNumarul());
			cnp.setText(b.getCnp());
			sectia.setText(b.getSectia());
			dataEliberarii.setText(Formatters.DATE_FORMAT_RO.format(b.getDataEliberarii()));
			dataExpirarii.setText(Formatters.DATE_FORMAT_RO.format(b.getDataExpirarii()));
		}
		// Same rule for the passport: an id of 0 or less fetches nothing.
		AltAct a = edited.getIdPassport() > 0 ? logic.getPassportById(edited.getIdPassport()) : null;
		if (a != null) {
			tipAct.setText(a.getTipAct());
			serieAct.setText(a.getSeria());
		}
	}

	private boolean filled(JTextField f) {
		return Validators.correctString(f.getText());
	}

	private void save() {
		// The checks run in this order, and the first failure shows its message and returns before
		// anything is stored: last and first name, the two card dates, the birth date, then a
		// passport series without a kind.
		if (!Validators.correctString(namePanel.getNume()) || !Validators.correctString(namePanel.getPrenume())) {
			DialogUtils.errorDialog(this, "Completati numele si prenumele", LangRoAll.nuPotContinua);
			return;
		}
		// A card is written only when its series, number or CNP is filled; the issuer alone does
		// not count.
		boolean buletin = filled(seria) || filled(numarul) || filled(cnp);
		Date eliberare, expirare;
		try {
			// Both dates are parsed even when no card is entered, so one unreadable date blocks
			// every save.
			eliberare = Formatters.DATE_FORMAT_RO.parse(dataEliberarii.getText());
			expirare = Formatters.DATE_FORMAT_RO.parse(dataExpirarii.getText());
		} catch (ParseException e) {
			DialogUtils.errorDialog(this, "Data incorecta", LangRoAll.nuPotContinua);
			return;
		}
		if (namePanel.getDataNasterii() == null) {
			DialogUtils.errorDialog(this, "Data incorecta", LangRoAll.nuPotContinua);
			return;
		}
		if (filled(serieAct) && !filled(tipAct)) {
			DialogUtils.errorDialog(this, "Completati tipul actului", LangRoAll.nuPotContinua);
			return;
		}
		// Starts from the edited person's card id, -1 for a new person. An existing card (id above
		// 0) is updated and keeps its id; otherwise a filled card is added and the new id is kept.
		// If no card field is filled, the id passes through unchanged.
		int idBuletin = edited == null ? -1 : edited.getIdBuletin();
		if (buletin && idBuletin > 0) {
			logic.saveBuletin(idBuletin, seria.getText(), numarul.getText(), cnp.getText(), sectia.getText(), eliberare, expirare);
		} else if (buletin) {
			idBuletin = logic.addBuletin(seria.getText(), numarul.getText(), cnp.getText(), sectia.getText(), eliberare, expirare);
		}
		int idPasaport = edited == null ? -1 : edited.getIdPassport();
		// The passport follows the same rule, keyed only on its series; a new one gets the current
		// time for both of its dates.
		if (filled(serieAct) && idPasaport > 0) {
			logic.savePasaport(idPasaport, serieAct.getText(), tipAct.getText());
		} else if (filled(serieAct)) {
			idPasaport = logic.addPasaport(serieAct.getText(), new Date(), new Date(), tipAct.getText());
		}
		// Holds no company or exactly one, the selected ClientPersJuridica.
		Vector companie = new Vector();
		if (namePanel.getPersJuridiceCombo().getSelectedItem() instanceof ClientPersJuridica) {
			companie.add(namePanel.getPersJuridiceCombo().getSelectedItem());
		}
		if (edited == null) {
			// Note the argument order: first name before last name. The country id comes from the
			// nationality text and is -1 when no country matches.
			logic.addPersFizica(namePanel.getPrenume(), namePanel.getNume(), namePanel.getCetatenie(), idTara(namePanel.getNationalitate()),
					namePanel.getNationalitate(), idBuletin, idPasaport, -1, namePanel.getTelFixField(), namePanel.getFaxField(),
					namePanel.getTelMobilField(), namePanel.getEmailField(), namePanel.getWebField(), namePanel.getLoculNasterii(),
					oras.getText(), adresa.getText(), namePanel.getDataNasterii(), companie, "");
		} else {
			// The edit path copies each form value onto the loaded object and sets no country id.
			edited.setLastname(namePanel.getNume());
			edited.setFirstname(namePanel.getPrenume());
			edited.setTelefonFix(namePanel.getTelFixField());
			edited.setFax(namePanel.getFaxField());
			edited.setTelefonMobil(namePanel.getTelMobilField());
			edited.setEmail(namePanel.getEmailField());
			edited.setPaginaWeb(namePanel.getWebField());
			edited.setCetatenie(namePanel.getCetatenie());
			edited.setNationalitate(namePanel.getNationalitate());
			edited.setLoculNasterii(namePanel.getLoculNasterii());
			edited.setDataNasterii(namePanel.getDataNasterii());
			edited.setCity(oras.getText());
			edited.setAddress1(adresa.getText());
			edited.setIdBuletin(idBuletin);
			edited.setIdPassport(idPasaport);
			logic.savePersFizica(edited, companie, "");
		}
		// Reached only after a store; the form is reset before the callback runs, so the callback
		// sees an empty form.
		clear();
		action.doAction();
	}

	/** The id of the country named as the nationality, -1 when there is none such. */
	private static int idTara(String name) {
		// Compares each country's toString with the trimmed name, ignoring case, so " romania "
		// matches an entry shown as "Romania"; the first match wins.
		Vector countries = LanguageLogic.getInstance().getAllCountries();
		for (int i = 0; i < countries.size(); i++) {
			if (countries.elementAt(i).toString().equalsIgnoreCase(name.trim())) {
				return ((Country) countries.elementAt(i)).getId();
			}
		}
		return -1;
	}

	/**
	 * The values returned by these provider methods go to the NamePanel this panel was passed to;
	 * a subclass can override them to change that section.
	 */
	public String getCetatenieDefault() {
		return "romana";
	}

	public String getNationalitateDefault() {
		return "Romania";
	}

	public boolean showPrenume() {
		return true;
	}

	public boolean showWeb() {
		return true;
	}

	public boolean showLoculNasterii() {
		return true;
	}

	public boolean showCetatenie() {
		return true;
	}

	public boolean showNationalitate() {
		return true;
	}

	public String getTelFixName() {
		return "Telefon fix";
	}

	public String getFaxName() {
		return "Fax";
	}

	public String getTelefonMobilName() {
		return "Telefon mobil";
	}

	public String getEmailName() {
		return "Email";
	}

	public String getPaginaWebName() {
		return "Pagina web";
	}

	public String getCompanieName() {
		return "Companie";
	}
}
