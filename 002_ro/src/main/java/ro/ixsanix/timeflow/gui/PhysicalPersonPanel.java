/*
 * Form panel for a physical-person client's names and contact details, used both to create a new
 * client and to edit a loaded one. setClient clears the form, fetches the client again by id
 * through ClientLogic and copies its fields into the text boxes. currentClient then decides
 * whether OK updates that client or adds a new one. A completed save and a Cancel both end by
 * clearing the form, which also drops currentClient, and then run the optional onSaved callback,
 * so whoever set it gets control back either way.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Country;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.SwitchToList;
import ro.ixsanix.utils.multilanguage.LanguageLogic;

/**
 * Panel used to store Physical Person entities information
 *
 */
public final class PhysicalPersonPanel extends JPanel {
    //Client information
    /**
     * The first name of the entity.
     */
    private JTextField firstNameField;
    /**
     * The last name of the entity.
     */
    private JTextField lastNameField;
    /**
     * The fix phone of the entity.
     */
    private JTextField phoneFixField;
    /**
     * The fax of the entity.
     */
    private JTextField faxField;
    /**
     * The mobile phone of the entity.
     */
    private JTextField phoneMobileField;
    /**
     * The email of the entity.
     */
    private JTextField emailField;
    /**
     * The web page of the entity.
     */
    private JTextField webField;
    /**
     * The action to execute when the entity is saved.
     */
    private SwitchToList onSaved;
    /**
     * The loaded client.
     */
    private ClientPersFizica currentClient;

    /**
     * Public constructor.
     */
    public PhysicalPersonPanel() {
        super();
        // buildLayout adds the field references to the grid, so createFields must run first to
        // create them.
        createFields();
        buildLayout();
    }

    /**
     * Creates the components for the panel.
     */
    private void createFields() {
        firstNameField = new JTextField(10);
        lastNameField = new JTextField(10);

        phoneFixField = new JTextField(10);
        faxField = new JTextField(10);
        phoneMobileField = new JTextField(10);
        emailField = new JTextField(10);
        webField = new JTextField(10);
    }

    /**
     * Builds the layout for the panel.
     */
    private void buildLayout() {
        this.setLayout(new GridBagLayout());
        // set the components
        final JButton ok = new JButton("OK");
        final JButton cancel = new JButton("Cancel");
        // OK hands everything to saveClient, which chooses between insert and update based on
        // currentClient.
        ok.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent arg0) {
                saveClient();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                // Cancel discards the typed text and forgets the loaded client before handing
                // control back through onSaved, the same callback that a save uses.
                clearFields();
                if (onSaved != null) {
                    onSaved.doAction();
                }
            }
        });
        final JPanel bottomPanel = new JPanel();
        bottomPanel.add(ok);
        bottomPanel.add(cancel);
        //add fields to panel
        final GridBagConstraints gbc = new GridBagConstraints();
        // Every cell gets weight 1 in both directions with fill BOTH, so labels and fields share
        // spare space equally and each row grows by the same amount when the panel is resized.
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The first row holds the last name ("Nume") and the second row the first name, which is
        // the reverse of the order the fields are declared in.
        add(new JLabel("Nume"), gbc);
        gbc.gridx++;
        add(lastNameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Prenume"), gbc);
        gbc.gridx++;
        add(firstNameField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Telefon Fix"), gbc);
        gbc.gridx++;
        add(phoneFixField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Telefon Mobil"), gbc);
        gbc.gridx++;
        add(phoneMobileField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Fax"), gbc);
        gbc.gridx++;
        add(faxField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Email"), gbc);
        gbc.gridx++;
        add(emailField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        add(new JLabel("Web"), gbc);
        gbc.gridx++;
        add(webField, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        // The button panel spans both the label column and the field column.
        gbc.gridwidth = 2;
        add(bottomPanel, gbc);
    }

    private void loadClient(final Object client) {
        // Clearing first resets currentClient to null, so passing null leaves the form empty and
        // puts the panel in create mode.
        clearFields();
        final ClientPersFizica clientP = (ClientPersFizica) client;
        if (clientP != null) {
            // The argument is used only for its id, and the displayed values come from the record
            // ClientLogic returns, not from the object passed in. An argument of any other class
            // fails the cast with ClassCastException.
            currentClient = (ClientPersFizica) ClientLogic.getInstance().getClientById(clientP.getId());
        }
        // If the lookup yields null, the fields stay empty and the panel stays in create mode.
        if (currentClient != null) {
            firstNameField.setText(currentClient.getFirstname());
            lastNameField.setText(currentClient.getLastname());
            phoneFixField.setText(currentClient.getTelefonFix());
            phoneMobileField.setText(currentClient.getTelefonMobil());
            faxField.setText(currentClient.getFax());
            webField.setText(currentClient.getPaginaWeb());
            emailField.setText(currentClient.getEmail());
        }
    }

    /**
     * Loads the given client into the fields.
     * @param client customer.
     */
    public final void setClient(final Object client) {
        loadClient(client);
    }

    /**
     * Saves all entered information.
     */
    private void saveClient() {
        final LanguageLogic lLogic = LanguageLogic.getInstance();
        final Vector countries = lLogic.getAllCountries();
        if (currentClient == null) {
            // A new client's nationality is the id of whichever Country sits at index 0 of the
            // list. With an empty list, get(0) throws ArrayIndexOutOfBoundsException and nothing
            // is saved.
            final int nationalityIndex = 0;
            final int nationality = ((Country) countries.get(nationalityIndex)).getId();
            final int birthPlace = -1;
            final Vector vec = null;
            // The value -1 stays as the id passed on unless the matching add call below replaces
            // it.
            int bulletinID = -1;
            if (Validators.correctString("") || Validators.correctString("") || Validators.correctString("")) {
                bulletinID = ClientLogic.getInstance().addBuletin("", "", "", "", new Date(), new Date());
            }
            int passportID = -1;
            if (Validators.correctString("")) {
                if (Validators.correctString("")) {
                    passportID = ClientLogic.getInstance().addPasaport("", new Date(), new Date(), "");
                } else {
                    // This path shows an error and returns before clearing, so the typed data
                    // stays in the form and onSaved does not run.
                    DialogUtils.errorDialog(this, "Completati tipul actului", "Nu pot continua");
                    return;
                }
            }
            // Only the seven text fields come from the form. The remaining string arguments are
            // empty, the date is the current time and vec is null.
            ClientLogic.getInstance().addPersFizica(firstNameField.getText(), lastNameField.getText(), "",
                    nationality, "", bulletinID, passportID, birthPlace, phoneFixField.getText(), faxField.getText(),
                    phoneMobileField.getText(), emailField.getText(), webField.getText(), "", "", "", new Date(), vec,
                    "");
        } else {
            // In edit mode the form text is copied into the loaded record, which savePersFizica
            // then stores.
            currentClient.setFirstname(firstNameField.getText());
            currentClient.setLastname(lastNameField.getText());
            currentClient.setTelefonFix(phoneFixField.getText());
            currentClient.setTelefonMobil(phoneMobileField.getText());
            currentClient.setFax(faxField.getText());
            currentClient.setPaginaWeb(webField.getText());
            currentClient.setEmail(emailField.getText());
            ClientLogic.getInstance().savePersFizica(currentClient, null, "");
        }
        // Clearing before the callback leaves the panel empty and in create mode for its next use.
        clearFields();
        if (onSaved != null) {
            onSaved.doAction();
        }
    }

    /**
     * Clears all text components from this panel.
     */
    private void clearFields() {
        firstNameField.setText("");
        lastNameField.setText("");
        phoneFixField.setText("");
        faxField.setText("");
        phoneMobileField.setText("");
        emailField.setText("");
        webField.setText("");
        // Forgetting the loaded client here is what switches the panel back to creating new
        // clients.
        currentClient = null;
    }

    /**
     * Sets the action to be executed when this panel saves the data.
     * @param okAction - assigned action
     */
    public final void setOnSaved(final SwitchToList okAction) {
        // A null action is allowed, because both the save path and the cancel path check for it
        // before calling it.
        this.onSaved = okAction;
    }
}
