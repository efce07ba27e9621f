/*
 * Lists the time entries (WorkEntry) of one entity in a read-only table, beside a form for adding
 * a new entry. Subclasses supply the entity id, the default hourly rate, the list of entries and
 * how an entry is stored, while this class parses the form, builds the WorkEntry and refreshes.
 * Pressing Adauga runs saveTransaction, which checks the rate and the hh:mm duration and hands the
 * entry to addTransaction. refresh then reads the table again and resets the rate and duration
 * inputs.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import mseries.ui.MDateEntryField;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.WorkEntry;
import ro.ixsanix.timeflow.utils.DateField;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * Panel listing the time transactions of an entity and adding new ones.
 *
 */
public abstract class TranzactionPanel extends ReflectedJPanel {

    private AbstractListPanel listPanel;

    private JTextField durationField;

    private JTextField rateField;

    private MDateEntryField dateField;

    /**
     * Captured in the constructor and used as the parent of every message dialog.
     */
    private Component rootWindow;

    private TaskService service = TaskService.getInstance();

    /**
     * Default constructor.
     */
    public TranzactionPanel() {
        super();
        // buildLayout must come before resetInputs because it creates rateField and durationField.
        // Both steps call subclass methods (getTransactions, getDefaultRate) before any subclass
        // constructor body has run.
        buildLayout();
        rootWindow = SwingUtilities.getRoot(this);
        resetInputs();
    }

    /**
     * {@inheritDoc}
     */
    public void doStuff() {

    }

    private void buildLayout() {
        setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(createListPanel(), gbc);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.BOTH;
        // The list takes all spare width, while the input panel keeps its preferred width.
        gbc.weightx = 0;
        add(createInputPanel(), gbc);
    }

    private AbstractListPanel createListPanel() {

        listPanel = new AbstractListPanel() {
            public final AbstractTM buildTableModel() {
                tm = new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {

                    public final void setValueAt(Object value, int row, int col, Vector data) {

                    }

                    public final boolean isCellEditable(final int row, final int col) {
                        return false;
                    }

                    public final Object getValueAt(final int row, final int col, final Vector data) {
                        final WorkEntry entry = (WorkEntry) data.elementAt(row);
                        // For example, 90 minutes shows as "1 ore  30 min" (90/60 = 1, 90%60 =
                        // 30), and the rate and cost are formatted by the Utils helper.
                        switch (col) {
                        case 0:
                            return Utils.getString2DecimalsNoTrunc(entry.getRate());
                        case 1:
                            return entry.getMinutes() / 60 + " ore" + "  " + entry.getMinutes() % 60 + " min";
                        case 2:
                            return Utils.getString2DecimalsNoTrunc(entry.getCost());
                        default:
                            return null;
                        }
                    }
                });
                return tm;
            }

            public final JPanel getBottomPanel() {
                return null;
            }

            public final Vector buildData() {
                // Rows come from the subclass again on every refresh.
                return getTransactions();
            }

            public final String[] buildColumns() {
                return new String[] { "Tarif/ora", "Time", "Valoare" };
            }

            public final Class[] buildTypes() {
                return new Class[] { String.class, String.class, String.class };
            }

            @Override
            public final void doStuff() {
                display();
            }
        };
        // doStuff calls display, which fills the table once at construction through the subclass's
        // getTransactions.
        listPanel.doStuff();
        return listPanel;
    }

    private JPanel createInputPanel() {
        final JPanel content = new JPanel(new GridBagLayout());
        content.setBorder(new TitledBorder("Adaugare"));
        durationField = new JTextField();
        rateField = new JTextField(10);
        // Read-only: the rate always comes from getDefaultRate through resetInputs, never from
        // typing.
        rateField.setEditable(false);
        dateField = new DateField();
        // The date starts at today, and resetInputs leaves it alone, so the chosen date carries
        // over to the next entry.
        dateField.setValue(new Date());
        // The minimum equals the preferred size so that GridBagLayout does not collapse these
        // fields when space is tight.
        durationField.setMinimumSize(durationField.getPreferredSize());
        rateField.setMinimumSize(rateField.getPreferredSize());
        final JButton addCallingButton = new JButton("Adauga");
        addCallingButton.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                saveTransaction();
            }
        });
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        content.add(new JLabel("Tarif pe ora"), gbc);
        gbc.gridx++;
        content.add(rateField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        content.add(new JLabel("Data"), gbc);
        gbc.gridx++;
        content.add(dateField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        content.add(new JLabel("Durata (hh:mm)"), gbc);
        gbc.gridx++;
        content.add(durationField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        content.add(addCallingButton, gbc);
        return content;
    }

    private void resetInputs() {
        rateField.setText(this.getDefaultRate());
        // The default "00:00" is rejected by saveTransaction's zero check, so the user must enter
        // a duration before adding.
        durationField.setText("00:00");
    }

    private void saveTransaction() {
        try {
            final String ratS = rateField.getText();
            // Only emptiness is checked here; text that isn't a number makes Float.parseFloat
            // throw, which the catch below handles.
            if (!Validators.correctString(ratS)) {
                JOptionPane.showMessageDialog(rootWindow, "Adaugati mai intai un tarif!");
                return;
            }

            final float rate = Float.parseFloat(ratS);
            final String timeStr = durationField.getText();
            // Only the first two colon-separated parts are read. For example, "1:30" gives 30 +
            // 1*60 = 90 minutes, "2:75" gives 195, and in "1:30:15" the 15 is ignored.
            final String[] sss = timeStr.split(":");
            if (sss.length < 2 || !Validators.correctInteger(sss[0]) || !Validators.correctInteger(sss[1])) {
                JOptionPane.showMessageDialog(rootWindow, "campul durata e gresit!");
                return;
            }
            int hours = Integer.parseInt(sss[0]);
            final int minutes = Integer.parseInt(sss[1]) + hours * 60;
            final Date date = dateField.getValue();
            final Timestamp ts = new Timestamp(date.getTime());
            // A total of zero or less is rejected, for example "0:00". Nothing has been stored yet
            // at this point.
            if (minutes <= 0) {
                JOptionPane.showMessageDialog(rootWindow, "durata nu poate sa fie 0");
                return;
            }

            final WorkEntry entry = new WorkEntry();
            entry.setMinutes(minutes);
            entry.setRate(rate);
            entry.setDate(ts);
            // The entity id is written to the entry's position and is also passed to the service
            // to get the other two ids.
            final int entityId = this.getEntityId();
            entry.setPosition(entityId);
            entry.setTaskId(service.getUserIdOfTask(entityId));
            entry.setUserId(service.getClientOfTask(entityId));
            this.addTransaction(entry);
            // The refresh runs only after addTransaction returns, so if anything throws, the form
            // keeps the user's input.
            refresh();
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }
    }

    /**
     * Refreshes this panel's data
     */
    public final void refresh() {
        // The table is reloaded first, then the rate goes back to its default and the duration to
        // 00:00, while the date is kept.
        listPanel.refreshTable();
        resetInputs();
    }

    /**
     * Gets the default rate for this kind of transaction
     * @return default rate.
     */
    public abstract String getDefaultRate();

    /**
     * Gets the associated transactions of this panel
     * @return transactions.
     */
    public abstract Vector getTransactions();

    /**
     * Adds a transaction for this panel
     * @param transaction transaction to add.
     */
    public abstract void addTransaction(WorkEntry transaction);

    /**
     * Gets the associated id of this panel's entity
     * @return the entity id.
     */
    public abstract int getEntityId();
}
