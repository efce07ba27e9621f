/*
 * Builds a titled form of label and input rows for a person's name, phone numbers, email, web
 * page, company, birth date, birth place, citizenship and nationality. A PersFizicaLabelProvider
 * supplies several label texts and the citizenship and nationality defaults, and decides which
 * optional rows are shown. The constructor lays out the rows first and only then resets them with
 * initFields, so the provider must be given before any field exists. Fields for hidden rows are
 * still created, so their getters and setters work even though the user never sees them.
 */
package ro.ixsanix.utils.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import mseries.Calendar.MDefaultPullDownConstraints;
import mseries.ui.MDateEntryField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;

/**
 * Panoul de introducere a unui nume.
 * Se incearca generalizarea panoului pentru Pers. Fizice / Pers. Juridice
 *
 */
public class NamePanel extends JPanel {
	private JTextField nameField,firstNameField,telFixField,faxField,telMobilField,emailField,webField,
				birthPlaceField,citizenshipField,nationalityField;
	private JComboBox persJuridiceCombo;
	private MDateEntryField birthDateField;
	/**
	 * Read by buildLayout and initFields during construction, so it must not be null.
	 */
	private PersFizicaLabelProvider labelProvider;

	/**
	 * buildLayout must run before initFields, because initFields writes into components that
	 * buildLayout creates; swapping them would throw NullPointerException.
	 */
	public NamePanel(PersFizicaLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
		buildLayout();
		initFields();
	}

	/**
	 * Puts the form back to its start state: empty text, provider defaults for citizenship and
	 * nationality, today as birth date. The combo's first entry is selected only if it has one,
	 * since selecting index 0 in an empty combo throws IllegalArgumentException.
	 */
	public void initFields() {
		setNume("");
		setPrenume("");
		setTelFix("");
		setFax("");
		setTelMobil("");
		setEmail("");
		setWeb("");
		setCetatenie(labelProvider.getCetatenieDefault());
		setNationalitate(labelProvider.getNationalitateDefault());
		setLoculNasterii("");
		setDataNasterii(new Date());
		if (persJuridiceCombo.getItemCount() > 0) persJuridiceCombo.setSelectedIndex(0);
	}

	private void buildLayout() {
		setLayout(new GridBagLayout());

		// One constraints object is reused for every row: gridy grows by one before each row, the
		// label goes in column 0 and its field in column 1.
		final GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.insets = new Insets(2,0,2,0);
		c.gridy = 0;

		c.gridx = 0;
		JLabel nameLabel = new JLabel("Nume (*)");
		add(nameLabel,c);
		c.gridx = 1;
		nameField = new JTextField("");
		add(nameField,c);

		// Created before the showPrenume check so getPrenume and setPrenume never meet a null
		// field when the row is hidden; the web, birth place, citizenship and nationality fields
		// follow the same rule.
		firstNameField = new JTextField("");
		if (labelProvider.showPrenume()) {
			c.gridy++;
			c.gridx = 0;
			JLabel firstnameLabel = new JLabel("Prenume (*)");
			add(firstnameLabel,c);
			c.gridx = 1;
			add(firstNameField,c);
		}

		c.gridy++;
		c.gridx = 0;
		JLabel phoneLabel = new JLabel(labelProvider.getTelFixName());
		add(phoneLabel,c);
		c.gridx = 1;
		telFixField = new JTextField("");
		add(telFixField,c);

		c.gridy++;
		c.gridx = 0;
		JLabel faxLabel = new JLabel(labelProvider.getFaxName());
		add(faxLabel,c);
		c.gridx = 1;
		faxField = new JTextField("");
		add(faxField,c);


		c.gridy++;
		c.gridx = 0;
		JLabel tMobilLabel = new JLabel(labelProvider.getTelefonMobilName());
		add(tMobilLabel,c);
		c.gridx = 1;
		telMobilField = new JTextField("");
		add(telMobilField,c);


		c.gridy++;
		c.gridx = 0;
		JLabel emailLabel = new JLabel(labelProvider.getEmailName());
		add(emailLabel,c);
		c.gridx = 1;
		emailField = new JTextField("");
		add(emailField,c);

		webField = new JTextField("");
		if (labelProvider.showWeb()) {
			c.gridy++;
			c.gridx = 0;
			JLabel webLabel = new JLabel(labelProvider.getPaginaWebName());
			add(webLabel,c);
			c.gridx = 1;
			add(webField,c);
		}


		c.gridy++;
		c.gridx = 0;
		JLabel persJuridiceLabel = new JLabel(labelProvider.getCompanieName());
		add(persJuridiceLabel,c);
		c.gridx = 1;
		persJuridiceCombo = new JComboBox();
		add(persJuridiceCombo,c);

	  // data nasterii
		c.gridy++;
		c.gridx = 0;
		JLabel dataNasteriiLabel = new JLabel("Data nasterii (dd-MM-yyyy)");
		add(dataNasteriiLabel,c);
		// gridx is 0 here, so the increment puts the date field in column 1 like every other
		// input.
		c.gridx++;
		birthDateField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);
		// initFields sets the date again right after construction, so this value only matters
		// until then.
		birthDateField.setValue(new Date());
		birthDateField.setEditable(true);

		final MDefaultPullDownConstraints constraints = new MDefaultPullDownConstraints();
		// saptamana incepe luni
		constraints.firstDay = 2;
		constraints.changerStyle = 2;
		birthDateField.setConstraints(constraints);
		birthDateField.setToolTipText("Data nasterii");
		birthDateField.setMinimum(DateUtils.getStartOfCentury());
		birthDateField.setShowTodayButton(true);
		add(birthDateField,c);

		birthPlaceField = new JTextField();
		if (labelProvider.showLoculNasterii()) {
			c.gridy++;
			c.gridx = 0;
			add(new JLabel("Locul nasterii"),c);
			c.gridx = 1;
			add(birthPlaceField,c);
		}

		citizenshipField = new JTextField();
		if (labelProvider.showCetatenie()) {
			c.gridy++;
			c.gridx = 0;
			add(new JLabel("Cetatenie"),c);
			c.gridx = 1;
			add(citizenshipField,c);
		}

		nationalityField = new JTextField();
		if (labelProvider.showNationalitate()) {
			c.gridy++;
			c.gridx = 0;
			add(new JLabel("Nationalitate"),c);
			c.gridx = 1;
			add(nationalityField,c);
		}

  	setBorder(new TitledBorder("Nume"));
	}

	/**
	 * Null when the typed date cannot be parsed; the error is logged.
	 */
	public Date getDataNasterii() {
		try {
			return birthDateField.getValue();
		} catch (ParseException e) {
			Logger.logException(this,e);
			return null;
		}
	}

	public void setDataNasterii(Date dataNasterii) {
		birthDateField.setValue(dataNasterii);
	}

	public String getLoculNasterii() {
		return birthPlaceField.getText();
	}

	public void setLoculNasterii(String text) {
		birthPlaceField.setText(text);
	}

	public String getNationalitate() {
		return nationalityField.getText();
	}

	public void setNationalitate(String text) {
		nationalityField.setText(text);
	}

	public String getCetatenie() {
		return citizenshipField.getText();
	}

	public void setCetatenie(String text) {
		citizenshipField.setText(text);
	}

	public String getNume() {
		return nameField.getText();
	}

	public String getPrenume() {
		return firstNameField.getText();
	}

	public void setNume(String text) {
		nameField.setText(text);
	}

	public void setPrenume(String text) {
		firstNameField.setText(text);
	}

	/**
	 * Returns the live combo; the panel never adds items itself, so callers fill it, and
	 * initFields selects the first item only if items already exist.
	 */
	public JComboBox getPersJuridiceCombo() {
		return persJuridiceCombo;
	}


	/**
	 * Returns the field's current text, not the component, as do the other getters named ...Field
	 * below.
	 */
	public String getTelFixField() {
		return telFixField.getText();
	}

	public void setTelFix(String text) {
		telFixField.setText(text);
	}

	public String getFaxField() {
		return faxField.getText();
	}

	public void setFax(String text) {
		faxField.setText(text);
	}

	public String getTelMobilField() {
		return telMobilField.getText();
	}

	public void setTelMobil(String text) {
		telMobilField.setText(text);
	}

	public String getEmailField() {
		return emailField.getText();
	}

	public void setEmail(String text) {
		emailField.setText(text);
	}

	public String getWebField() {
		return webField.getText();
	}

	public void setWeb(String text) {
		webField.setText(text);
	}

}
