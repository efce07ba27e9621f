/*
 * Builds a financial report panel from income and expense entries (Assignment2 objects) that
 * TaskService supplies, filtered by the combos in the parameters panel and by a date range.
 * buildCustomParamsPanel must run before getResult, because getResult reads the four combos it
 * creates. The table model and reportInterface show the same columns from the inherited data
 * vector. The totals split data by isApproved(). The Proforma button writes a PDF of the
 * unapproved entries, then marks the table rows approved and stores each change through
 * TaskService.updateExpenseBilled. proformaTotals is shared between exportPdf and
 * reportInterface.getTotal and picks which sum appears under Suma.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.timeflow.Assignment2;
import ro.ixsanix.timeflow.Expense;
import ro.ixsanix.timeflow.Milestone;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeEntry;
import ro.ixsanix.timeflow.WorkEntry;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportFinanciar extends AbstractReportPanel {
    /**
     * Column order shared by the table model and reportInterface; the print layout drops the last
     * column, Facturat, because getColumnCount returns 7 - 1 = 6.
     */
    private static final String[] COLUMN_NAMES = {"Task", "Utilizator", "Client", "Data", "Suma",
                                                  "Detalii", "Facturat"};

    /**
     * Parallel to COLUMN_NAMES index by index; only Facturat holds a Boolean, from isApproved().
     */
    private static final Class[] COLUMN_TYPES = {String.class, String.class, String.class,
                                                 String.class, String.class, String.class,
                                                 Boolean.class};

    private ReportInterface reportInterface;
    private JMultilineLabel totalLabel;
    private JComboBox taskCombo;
    private JComboBox kindCombo;
    private JComboBox userCombo;
    private JComboBox clientCombo;
    /**
     * True only while exportPdf builds the PDF text, so reportInterface.getTotal reports the
     * uninvoiced sum in that PDF and the general sum at all other times.
     */
    private boolean proformaTotals;

    public RaportFinanciar() {
        // reportInterface is created once here; its methods read this panel's data and flag on
        // every call, so they always reflect the current result.
        buildReportInterface();
    }

    /**
     * Only the two dates go into the criteria, and getResult reads them back under the same keys.
     * Hashtable.put throws NullPointerException on a null value, so both dates must be non-null
     * here.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable prm = new Hashtable();
        prm.put(Constants.START_KEY, startDate);
        prm.put(Constants.STOP_KEY, stopDate);
        return prm;
    }

    public void printReport() {
        System.out.println("print report");
        // Prints the full data set, approved and unapproved, with the general total in the footer
        // because proformaTotals is false here.
        PrintLogic.getInstance().printReport(this, reportInterface, null, data);
    }

    /**
     * Builds a proforma PDF from the entries not yet approved. Cancelling the chooser leaves file
     * null and shows the error dialog. A write failure is logged and shown in an error dialog.
     * Either way it returns false; true once the PDF is written.
     */
    public final boolean exportPdf() {
        File file = null;
            Component root = SwingUtilities.getRoot(this);
            JFileChooser fc = new JFileChooser();
            // Only a suggested name in the chooser; the user may pick any path.
            fc.setSelectedFile(new File("filename.pdf"));
            if (fc.showSaveDialog(root) == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();
            }
            if (file == null) {
                DialogUtils.errorDialog(root, "Fisierul selectat nu este valid", "Eroare");
                return false;
            }

            // The flag wraps only the text build, so getTotal puts the uninvoiced sum in this PDF
            // and the general sum in any later print or preview.
            proformaTotals = true;
            String pdf = PrintLogic.getInstance().buildReportPdfText(getUninvoicedEntries(), reportInterface);
            proformaTotals = false;

            try {
                PrintUtils.printPdf(pdf, file.getAbsolutePath());
            } catch (IOException ex) {
                Logger.logException(this, ex);
                DialogUtils.errorDialog(root, "Fisierul PDF nu a putut fi scris", "Eroare");
                return false;
            }
            return true;
        
    }

    public void printPreview() {
            // Preview covers all rows, unlike the proforma, which covers only the unapproved ones.
            String pdf = PrintLogic.getInstance().buildReportPdfText(data, reportInterface);
            PrintLogic.getInstance().printPreview(pdf);
    }

    /**
     * Keeps the entries whose isApproved() is true, in data order.
     */
    private Vector getInvoicedEntries() {
        Vector invoiced = new Vector();
        for(Assignment2 assignment : (Vector<Assignment2>)data) {
            if (assignment.isApproved()) {
                invoiced.add(assignment);
            }
        }
        return invoiced;
    }

    private Vector getUninvoicedEntries() {
        // The clone keeps data itself intact. removeAll works by equals, so any entry equal to an
        // approved one is dropped as well. Example: data [A approved, B, C] gives [B, C].
        Vector notInvoiced = (Vector)data.clone();
        notInvoiced.removeAll(getInvoicedEntries());
        return notInvoiced;
    }

    /**
     * Precondition: buildCustomParamsPanel has already run, since the combos are created there and
     * a null combo throws here. Only entries whose start date lies within the dates in params are kept.
     */
    public Vector getResult(Hashtable params) {
        // A null params, or a missing key, leaves that side of the date range open.
        Date startDate = params == null ? null : (Date) params.get(Constants.START_KEY);
        Date stopDate = params == null ? null : (Date) params.get(Constants.STOP_KEY);
        String user1 = userCombo.getSelectedItem().toString();
        String task = taskCombo.getSelectedItem().toString();
        String clientName = clientCombo.getSelectedItem().toString();
        String kind = kindCombo.getSelectedItem().toString();
        boolean user = false;
        boolean task1 = false;
        boolean client = false;
        // Choosing the combo's "all" item leaves the matching filter off; any other item turns it
        // on.
        if (ComboUtils.anythingButAllSelected(userCombo)) {
            user = true;
        }
        if (ComboUtils.anythingButAllSelected(taskCombo)) {
            task1 = true;
        }
        if (ComboUtils.anythingButAllSelected(clientCombo)) {
            client = true;
        }
        ComboUtils.anythingButAllSelected(kindCombo);
        Vector output = new Vector();
        TaskService logic = TaskService.getInstance();
        Vector expenses = new Vector();
        // The kind filter picks the sources. "Income" loads only the task expenses, "Expense"
        // loads only the business, car and expert expenses, and any other selection loads all four
        // lists.
        if (!kind.equals("Income")) {
            expenses.addAll(logic.getBusinessExpenses());
            expenses.addAll(logic.getCarExpenses());
            expenses.addAll(logic.getExpertExpenses());
        }
        if (!kind.equals("Expense")) {
            expenses.addAll(logic.getTaskExpenses());
        }

        // Each filter that fails sets the entry to null, and the later checks skip a null, so an
        // entry is kept only if it passes all of them. The user is matched against
        // getDescription(), the task against getTitle() and the client against getComment(). Both
        // date bounds are inclusive: an entry dated exactly startDate is kept because before() is
        // false for equal dates.
        for(Assignment2 assignment : (Vector<Assignment2>)expenses) {
            if (user && assignment != null && !assignment.getDescription().equals(user1)) {
                assignment = null;
            }
            if (task1 && assignment != null && !assignment.getTitle().equals(task)) {
                assignment = null;
            }
            if (client && assignment != null && !assignment.getComment().equals(clientName)) {
                assignment = null;
            }
            if (startDate != null && assignment != null && assignment.getStartDate().before(startDate)) {
                assignment = null;
            }
            if (stopDate != null && assignment != null && assignment.getStartDate().after(stopDate)) {
                assignment = null;
            }
            if (assignment != null) {
                output.add(assignment);
            }

        }
        return output;
    }

    public void writeExcel(File file) {
    }

    public String getName() {
        return "Raport Financiar";
    }

    public AbstractTM buildTableModel() {
        // A read-only model: setValueAt ignores writes and no cell is editable.
        AbstractTM trm = new AbstractTM(COLUMN_NAMES, COLUMN_TYPES, new TmInterface() {

            public final void setValueAt(Object value, int row, int col, Vector data) {
            }

            public final boolean isCellEditable(int row, int column) {
                return false;
            }

            // Suma is getHours() formatted to two decimals, Detalii is getCategory(), and Facturat
            // is the raw isApproved() Boolean.
            public final Object getValueAt(int row, int col, Vector data) {
                Assignment2 assignment = (Assignment2) data.elementAt(row);
                switch (col) {
                    case 0:
                        return assignment.getTitle();
                    case 1:
                        return assignment.getDescription();
                    case 2:
                        return assignment.getComment();
                    case 3:
                        return Formatters.DATE_FORMAT.format(assignment.getStartDate());
                    case 4:
                        return Utils.getString2DecimalsNoTrunc(assignment.getHours());
                    case 5:
                        return assignment.getCategory();
                    case 6:
                        return assignment.isApproved();
                    default:
                        return null;
                }

            }
        });
        return trm;
    }

    public JPanel buildTotalPanel() {
        // The left cell holds the total label; refreshTotalPanel later replaces its text.
        JPanel forReally = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;

        totalLabel = new JMultilineLabel();
        totalLabel.setText("Total ");

        forReally.add(totalLabel, gbc);


        JButton proforma = new JButton("Proforma");
        proforma.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                // Stops if the export was cancelled or failed, so no row is marked approved
                // without the PDF on disk.
                if (!exportPdf()) {
                    return;
                }
                // Walks the rows held by the table model, the rows on screen, rather than the list
                // passed to the PDF.
                Vector uninvoiced = (Vector)tm.getData();
                // mark every row as invoiced and store the change according to the row's kind
                for (Assignment2 assignment : (Vector<Assignment2>)uninvoiced) {
                    assignment.setApproved(true);
                    int assignmentId = assignment.getUserId();
                    // getId() selects which record class is built and getUserId() supplies the
                    // identifier set on it. Every built record is flagged enabled before
                    // updateExpenseBilled. An id outside 0–4 is only marked approved in memory.
                    switch (assignment.getId()) {
                        case 0:
                            WorkEntry we = new WorkEntry();
                            we.setParentId(assignmentId);
                            we.setEnabled(true);
                            TaskService.getInstance().updateExpenseBilled(we);
                            break;
                        case 1:
                            WorkEntry entry = new WorkEntry();
                            entry.setParentId(assignmentId);
                            entry.setEnabled(true);
                            TaskService.getInstance().updateExpenseBilled(entry);
                            break;
                        case 2:
                            Expense e2 = new Expense();
                            e2.setExpenseId(assignmentId);
                            e2.setEnabled(true);
                            TaskService.getInstance().updateExpenseBilled(e2);
                            break;
                        case 3:
                            TimeEntry e3 = new TimeEntry();
                            e3.setEntryId(assignmentId);
                            e3.setEnabled(true);
                            TaskService.getInstance().updateExpenseBilled(e3);
                            break;
                        case 4:
                            Milestone m = new Milestone();
                            m.setId(assignmentId);
                            m.setEnabled(true);
                            TaskService.getInstance().updateExpenseBilled(m);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The label column stretches (weightx 1) while the button column has weightx 0, so the
        // button stays at the right edge.
        JPanel totalPanel = new JPanel(new GridBagLayout());
        totalPanel.setBorder(null);

        gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;

        totalPanel.add(forReally, gbc);
        gbc.gridx++;
        gbc.weightx = 0;
        totalPanel.add(proforma, gbc);
        return totalPanel;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel topPanel = new JPanel(new GridBagLayout());
        Vector kinds = new Vector();
        kinds.add("Income");
        kinds.add("Expense");
        // Each combo gets an "all" entry from ComboUtils.buildComboWithAll; getResult treats that
        // entry as "no filter".
        kindCombo = ComboUtils.buildComboWithAll(kinds);
        taskCombo = ComboUtils.buildComboWithAll(TaskService.getInstance().getAllTaskNames());
        userCombo = ComboUtils.buildComboWithAll(UsersLogic.getInstance().getAllUsers());
        clientCombo = ComboUtils.buildComboWithAll(ClientLogic.getInstance().getAllClientsSorted());

        // These listeners reload a combo's items when its source data changes. They are registered
        // on every call, so building the panel twice registers them twice.
        ClientLogic.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted(), true);
            }

            public final String getName() {
                return toString();
            }

        }, ClientLogic.CLIENTS_CHANGED);
        TaskService.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(taskCombo, TaskService.getInstance().getAllTaskNames(), true);
            }

            public final String getName() {
                return toString();
            }

        }, 201);

        UsersLogic.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(userCombo, UsersLogic.getInstance().getAllUsers(), true);
            }

            public final String getName() {
                return toString();
            }

        }, UsersLogic.USERS_CHANGED);
        // The client combo also reloads on the second client event, so it refreshes for either
        // kind of client change.
        ClientLogic.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(clientCombo, ClientLogic.getInstance().getAllClientsSorted(), true);
            }

            public final String getName() {
                return toString();
            }

        }, ClientLogic.PERS_FIZICE_CHANGED);

        // Four label/combo rows, one per gridy, in the order Taskuri, Tipuri, Utilizatori,
        // Clienti.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        topPanel.add(new JLabel("Taskuri"), gbc);
        gbc.gridx++;
        topPanel.add(taskCombo, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        topPanel.add(new JLabel("Tipuri"), gbc);
        gbc.gridx++;
        topPanel.add(kindCombo, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        topPanel.add(new JLabel("Utilizatori"), gbc);
        gbc.gridx++;
        topPanel.add(userCombo, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        topPanel.add(new JLabel("Clienti"), gbc);
        gbc.gridx++;
        topPanel.add(clientCombo, gbc);
        return topPanel;
    }

    /**
     * Needs totalLabel, which buildTotalPanel creates. Each of the three sums rescans data.
     */
    public void refreshTotalPanel() {
        String text = "Total facturat: " + Utils.getString2DecimalsNoTrunc(getInvoicedTotal())
            + "    Total nefacturat: " + Utils.getString2DecimalsNoTrunc(getUninvoicedTotal())
                + "    Total general: " + Utils.getString2DecimalsNoTrunc(getTotalAmount());
        totalLabel.setText(text);

    }

    public final float getTotalAmount() {
        // Sums getHours(), the value shown under Suma, across every entry as a float; an empty
        // result gives 0.
        float output = 0;
        for (Assignment2 assignment : (Vector<Assignment2>) data) {
            output += assignment.getHours();
        }
        return output;

    }

    public final float getUninvoicedTotal() {
        float output = 0;
        // Goes through getUninvoicedEntries, so the equals-based removal decides which entries
        // count here.
        for (Assignment2 assignment : (Vector<Assignment2>)getUninvoicedEntries()) {
            output += assignment.getHours();
        }
        return output;
    }

    public final float getInvoicedTotal() {
        float output = 0;
        for (Assignment2 assignment : (Vector<Assignment2>) getInvoicedEntries()) {
            output += assignment.getHours();
        }
        return output;
    }

    private void buildReportInterface() {
        reportInterface = new ReportInterface() {

            public final int getColumnCount() {
                // Returns 6, so printing never asks for Facturat, index 6.
                return COLUMN_NAMES.length - 1;
            }

            public final int getColumnSize(int columnIndex) {
                // Data (3) and Detalii (5) get size 2 and every other column gets 1.
                if (columnIndex == 3 || columnIndex == 5) {
                    return 2;
                }
                return 1;
            }

            public final String getColumnName(int column) {
                return COLUMN_NAMES[column];
            }

            // The Suma footer is the uninvoiced total for the proforma and the general total
            // for printing and preview.
            public final String getTotal(int columnIndex) {
                switch (columnIndex) {
                    case 0:
                        return "Total";
                    case 4:
                        return Utils.getString2DecimalsNoTrunc(proformaTotals ? getUninvoicedTotal() : getTotalAmount());
                    default:
                        return "";
                }
            }

            public final String getReportTitle() {
                return RaportFinanciar.this.getName();
            }

            public final Hashtable getCriteria() {
                return new Hashtable();
            }

            public final boolean isLandscape() {
                return false;
            }

            // Returns the same text as the table model for columns 0–5, and null for a null row.
            public final String getCellContent(Object rowObject, int columnIndex) {
                Assignment2 assignment = (Assignment2) rowObject;
                if (assignment == null) {
                    return null;
                }
                switch (columnIndex) {
                    case 0:
                        return assignment.getTitle();
                    case 1:
                        return assignment.getDescription();
                    case 2:
                        return assignment.getComment();
                    case 3:
                        return Formatters.DATE_FORMAT.format(assignment.getStartDate());
                    case 4:
                        return Utils.getString2DecimalsNoTrunc(assignment.getHours());
                    case 5:
                        return assignment.getCategory();
                    default:
                        return null;
                }

            }
        };
    }

    public void doStuff() {
    }

    public Comparator getComparatorForColumn(int col) {
        return null;
    }
}
