/*
 * Shows the tariff (engagement) list in a table with an add/modify form below it, and writes form
 * edits back through TaskService. The list panel loads every engagement from TaskService. A click
 * on a row goes through TariffTableMouseListener to editTarif, which fills the form and switches
 * the buttons from add mode to modify mode. Add and modify both build the engagement with
 * fillTarif, then call insertEngagement or updateEngagement. On success, refreshList reloads the
 * table and empties the text fields. selectedTarif and the visibility of the three buttons
 * together record which mode the form is in.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.Engagement;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * The UI for the tariff list.
 * It has a table that displays available tariffs and a small form for them to
 * be modified/added.
 * 
 */
public class TarifePanel extends ReflectedJPanel {

    // listPanel that displays the tariffs
    private AbstractListPanel listPanel;

    /**
     * The UI form fields.
     */
    private JTextField travelRateField, workRateField, kmRateField;
    /**
     * The combos hold client and user objects, not names. fillTarif casts the selection to Client
     * and User, and listeners registered in buildFormPanel keep the items in step with ClientLogic
     * and UsersLogic.
     */
    private JComboBox clientCombo, userCombo;

    /**
     * Buttons.
     */
    private JButton modifyButton, addButton, cancelButton;

    // the currently selected tariff for edit purposes. May be null when
    // nothing is selected
    private Engagement selectedTarif;

    public void doStuff() {

    }

    /**
     * Build the list panel and add the edit form as well.
     */
    public TarifePanel() {

        setLayout(new GridBagLayout());

        // Rows come from TaskService.getAllEngagements() and are cast to Engagement in getValueAt, so
        // that list must hold only Engagement objects or rendering fails with a
        // ClassCastException.
        listPanel = new AbstractListPanel() {

            public final JPanel getBottomPanel() {
                return null;
            }

            public final Vector buildData() {
                return TaskService.getInstance().getAllEngagements();
            }

            public final String[] buildColumns() {
                return new String[]{"Client", "Utilizator", "Tarif travel",
                			"Tarif work", "Tarif/km"};
            }

            // Every column is declared String. The rate columns return formatted text, while
            // columns 0 and 1 return the client and user objects themselves.
            public final Class[] buildTypes() {
                return new Class[]{String.class, String.class, String.class,
                		String.class, String.class};
            }

            public final AbstractTM buildTableModel() {
            	
	     			// Stores the model in the inherited tm field and also returns it; refreshList
	     			// later reaches this model through getTm().
	     			tm = new AbstractTM(buildColumns(), buildTypes(),
	                        new TmInterface() {

	                            // Cells are read-only, so an engagement can be changed only
	                            // through the form below the table, never by typing in the table.
	                            public final void setValueAt(Object value,
	                                    int row, int col, Vector model) {
	                            }

	                            public final boolean isCellEditable(int row, int col) {
	                                return false;
	                            }

	                            public final Object getValueAt(int row, int col,
	                                    Vector model) {

	                                final Engagement tt = (Engagement) model.elementAt(
	                                        row);

	                                // The three rate columns read hours, rate and total. The
	                                // travel rate is kept in hours, the work rate in rate and the
	                                // km rate in total; fillTarif writes the same mapping and
	                                // editTarif reads it back, so changing it in one place alone
	                                // would show or save values under the wrong label. Example:
	                                // travel text 12.5 is saved by setHours(12.5f) and shown from
	                                // getHours() in column 2.
	                                switch (col) {
	                                    case 0:
	                                        return tt.getClient();
	                                    case 1:
	                                        return tt.getUser();
	                                    case 2:
	                                        return Utils.getString2DecimalsNoTrunc(tt.getHours());
	                                    case 3:
	                                        return Utils.getString2DecimalsNoTrunc(tt.getRate());
	                                    case 4:
	                                        return Utils.getString2DecimalsNoTrunc(tt.getTotal());
	                                }
	                                // Any column outside 0 to 4 yields null.
	                                return null;
	                            }
	                        });
	                return tm;
            }

            public final void doStuff() {
                display();
                // Passes both this list panel and the outer TarifePanel to the listener, so a row
                // click can reach editTarif.
                table.addMouseListener(new TariffTableMouseListener(this, TarifePanel.this));
            }
        };

        // doStuff is what calls display() and hooks up the row-click listener; without this call
        // the table is not shown and no row could be picked for editing.
        listPanel.doStuff();
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0d;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        add(listPanel, gbc);
        gbc.gridy++;
        // Zero weights keep the form row at its preferred height, so the list row above, with
        // weight 1, takes all the space gained on resize.
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        add(buildFormPanel(), gbc);
    }

    /**
     * Reloads the whole engagement list from TaskService into the existing model, revalidates the
     * list panel and clears the three rate fields. The combos keep their current selection.
     */
    private void refreshList() {
        listPanel.getTm().refresh(TaskService.getInstance().getAllEngagements());
        listPanel.validate();
        clearFields();
    }

    /**
     * Build the edition form.
     * 
     * @return the JPanel containing the form.
     */
    private JPanel buildFormPanel() {
    	
        // Creates every form component and assigns the fields that editTarif, clearFields and
        // fillTarif use, so those may only be called after the constructor has run this method.
        final JPanel formPanel = new JPanel(new GridBagLayout());

        clientCombo = new JComboBox<>(ClientLogic.getInstance().getAllClientsSorted());
        userCombo = new JComboBox<>(UsersLogic.getInstance().getAllUsers());
        
    	// On each CLIENTS_CHANGED event the combo items are replaced with a freshly sorted client
    	// list. The false flag goes with this plain combo, while TarifeReport passes true for
    	// combos built with an All entry.
    	ClientLogic.getInstance().addListener(new EventListener() {                        
            public final String getName() {                                        
                return this.toString();                                            
            }                                                                      
                                                                                   
            public final void dataChanged() {                                      
                ComboUtils.replaceItemsForCombo(                                   
                    clientCombo,                                         
                    ClientLogic.getInstance().getAllClientsSorted(),            
                    false);                                                        
            }                                                                      
        }, ClientLogic.CLIENTS_CHANGED);                                               
    	
        // Same refresh for the user combo, triggered by USERS_CHANGED.
        UsersLogic.getInstance().addListener(new EventListener() {                        
            public final String getName() {                                        
                return this.toString();                                            
            }                                                                      
                                                                                   
            public final void dataChanged() {                                      
                ComboUtils.replaceItemsForCombo(                                   
                    userCombo,                                         
                    UsersLogic.getInstance().getAllUsers(),            
                    false);                                                        
            }                                                                      
        }, UsersLogic.USERS_CHANGED);                                               
        
        travelRateField = new JTextField(5);
        workRateField = new JTextField(5);
        kmRateField = new JTextField(5);

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {

            public final void actionPerformed(final ActionEvent ev) {
                // Leaves edit mode without saving. The list is reloaded, which drops what a
                // rejected edit wrote into the row, and refreshList clears the fields.
                selectedTarif = null;
                modifyButton.setVisible(false);
                cancelButton.setVisible(false);
                addButton.setVisible(true);
                refreshList();
            }
        });

        modifyButton = new JButton("Modifica");
        modifyButton.addActionListener(new ActionListener() {

            public final void actionPerformed(final ActionEvent ev) {
                // On any exception from fillTarif or updateEngagement the form stays in modify mode.
                // Validation failures have already shown a dialog and focused the bad field.
                if (selectedTarif != null) {
                    Engagement tt;
                    try {
                        // fillTarif writes into the object it is given and returns it, so tt is
                        // selectedTarif itself. A rejected value may already have changed its
                        // client and user.
                        tt = fillTarif(selectedTarif);
                    } catch (Exception ex) {
                        return;
                    }
                    try {
                        TaskService.getInstance().updateEngagement(tt);
                    } catch (Exception ex) {
                        DialogUtils.errorDialog(SwingUtilities.getRoot(TarifePanel.this),
                                "Modificarea nu a putut fi salvata", "Nu pot continua");
                        return;
                    }
                }
                // Runs only after a successful update. Leaves modify mode and clears the fields,
                // because refreshList calls clearFields.
                selectedTarif = null;
                modifyButton.setVisible(false);
                cancelButton.setVisible(false);
                addButton.setVisible(true);
                refreshList();
            }
        });

        addButton = new JButton("Adauga");
        addButton.addActionListener(new ActionListener() {

            public final void actionPerformed(final ActionEvent ev) {

                // On any exception, from validation or from insertEngagement, refreshList is skipped.
                // The typed values then stay in the form so they can be corrected.
                try {
                    // createTarif starts from a new Engagement, so nothing from a previously
                    // selected row is reused.
                    final Engagement newTT = createTarif();
                    TaskService.getInstance().insertEngagement(newTT);                    
                    refreshList();
                } catch (Exception ex) {
                	
                }
            }
        });
        // The form starts in add mode. Only Adauga is visible until editTarif shows Modifica and
        // Cancel.
        addButton.setVisible(true);
        cancelButton.setVisible(false);
        modifyButton.setVisible(false);

        // All labels, inputs and buttons sit on a single row, each in the next grid column, with
        // 3-pixel insets. gridy stays 0 throughout.
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0d;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 3, 3, 3);
        formPanel.add(new JLabel("Clienti"), c);
        c.gridx++;
        formPanel.add(clientCombo, c);
        c.gridx++;
        formPanel.add(new JLabel("Utilizatori"), c);
        c.gridx++;
        formPanel.add(userCombo, c);
        c.gridx++;
        formPanel.add(new JLabel("Tarif/travel"), c);
        c.gridx++;
        formPanel.add(travelRateField, c);
        c.gridx++;
        formPanel.add(new JLabel("Tarif/work"), c);
        c.gridx++;
        formPanel.add(workRateField, c);
        c.gridx++;
        formPanel.add(new JLabel("Tarif/km"), c);
        c.gridx++;
        formPanel.add(kmRateField, c);
        c.gridx++;
        formPanel.add(addButton, c);
        c.gridx++;
        formPanel.add(modifyButton, c);
        c.gridx++;
        formPanel.add(cancelButton, c);
        return formPanel;
    }

    /**
     * Build the tariff object from the form data. Throws exception if the
     * data is incorrect.
     * 
     * @return the tariff created
     * @throws Exception
     *             when the data is incorrect
     */
    private Engagement createTarif() throws Exception {
        return fillTarif(new Engagement());
    }

    /**
     * Writes the selected client and user first, then checks the rate fields in the order travel,
     * work, km. The first bad field gets an error dialog and focus, and a bare Exception is
     * thrown, so later fields are not checked. In that case the three rates on tt stay unchanged
     * while client and user are already set. Example: travel 10 and work abc leave hours, rate and
     * total untouched.
     */
    private Engagement fillTarif(final Engagement tt) throws Exception {
    	
    	// An empty selection casts as null and is stored as null.
    	tt.setClient((Client)clientCombo.getSelectedItem());
    	tt.setUser((User)userCombo.getSelectedItem());
    	
        final Component root = SwingUtilities.getRoot(this);

        String rateTravel = travelRateField.getText();
        if (!Validators.correctFloat(rateTravel)) {
            DialogUtils.errorDialog(root, "Tarif travel incorect",
                    "Nu pot continua");
            travelRateField.requestFocus();
            throw new Exception();
        }
        
        // Parsing happens only after correctFloat has accepted the text.
        float vTravelRate = Float.parseFloat(rateTravel);
        
        String rateWork = workRateField.getText();
        if (!Validators.correctFloat(rateWork)) {
            DialogUtils.errorDialog(root, "Tarif work incorect",
                    "Nu pot continua");
            workRateField.requestFocus();
            throw new Exception();
        }
        
        float vWorkRate = Float.parseFloat(rateWork);
        
        String rateKm = kmRateField.getText();
        if (!Validators.correctFloat(rateKm)) {
            DialogUtils.errorDialog(root, "Tarif/km incorect",
                    "Nu pot continua");
            kmRateField.requestFocus();
            throw new Exception();
        }
        
        float vKmRate = Float.parseFloat(rateKm);
        
        // The three rates are set together, and only after all three checks have passed.
        tt.setHours(vTravelRate);
        tt.setRate(vWorkRate);
        tt.setTotal(vKmRate);

        return tt;
    }

    /**
     * Called by the listener on the table. It sets the edition fields with the
     * data from the selected tariff.
     */
    final void editTarif(final Engagement taskType) {
        selectedTarif = taskType;
        addButton.setVisible(false);
        modifyButton.setVisible(true);
        cancelButton.setVisible(true);
        // Fills the travel, work and km fields from hours, rate and total, the reverse of what
        // fillTarif does.
        travelRateField.setText(Utils.getString2DecimalsNoTrunc(taskType.getHours()));
        workRateField.setText(Utils.getString2DecimalsNoTrunc(taskType.getRate()));
        kmRateField.setText(Utils.getString2DecimalsNoTrunc(taskType.getTotal()));
        // On these non-editable combos, setSelectedItem changes the selection only if an equal
        // item is in the list. Otherwise the previous choice stays, and Modifica would save it.
        clientCombo.setSelectedItem(selectedTarif.getClient());
        userCombo.setSelectedItem(selectedTarif.getUser());
    }

    /**
     * Only the text fields are emptied. The combos, selectedTarif and the button visibility stay
     * as they are.
     */
    private void clearFields() {
    	travelRateField.setText("");
    	workRateField.setText("");
    	kmRateField.setText("");
    }
}
