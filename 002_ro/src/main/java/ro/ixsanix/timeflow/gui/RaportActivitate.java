/*
 * Activity report. getResult filters every history entry from TaskService by the start and stop
 * dates in the criteria and, when they are set, by the action-type, task and user combos. The
 * table shows date, type, task, user and description for each entry. buildCustomParamsPanel
 * creates the three combos and keeps the task and user combos refilled on service events.
 * getResult reads those combos, so that panel must be built before any search. Printing and
 * preview both pass the current data together with one ReportInterface that describes the columns.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.timeflow.ActionType;
import ro.ixsanix.timeflow.HistoryEntry;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class RaportActivitate extends AbstractReportPanel{
    /**
     * Also supplies the filter labels through indices 1 to 3 and the printed column headers.
     */
    public static final String[] columnNames = {"Data" , "Tip" , "Task" , "Utilizator" , "Detalii"};
    public static final Class[] columnTypes = {String.class , String.class};

    /**
     * Stores the two dates under Constants.START_KEY and STOP_KEY, the same keys getResult reads
     * back.
     */
    public Hashtable buildCriteria(Date startDate, Date stopDate) {
        Hashtable criteria = new Hashtable();
        criteria.put(Constants.START_KEY,startDate);
        criteria.put(Constants.STOP_KEY,stopDate);
        return criteria;
    }

    public void printReport() {
        PrintLogic.getInstance().printReport(this, reportInterface(), null, data);
    }

    public void printPreview() {
        // Preview first turns the current rows into PDF text through the same ReportInterface as
        // printing, then shows it.
        PrintLogic.getInstance().printPreview(PrintLogic.getInstance().buildReportPdfText(data, reportInterface()));
    }

    /**
     * The printed report: the columns and cells of the table, landscape, no totals.
     */
    private ReportInterface reportInterface() {
        return new ReportInterface() {
            public final int getColumnCount() {
                return columnNames.length;
            }

            public final int getColumnSize(int col) {
                // The details column gets size 3 and every other column 1.
                return col == 4 ? 3 : 1;
            }

            public final String getColumnName(int col) {
                return columnNames[col];
            }

            public final String getTotal(int col) {
                return "";
            }

            public final String getReportTitle() {
                return "Raport activitate";
            }

            public final Hashtable getCriteria() {
                // Returns a new empty table, not the criteria used for the search.
                return new Hashtable();
            }

            public final boolean isLandscape() {
                return true;
            }

            public final String getCellContent(Object row, int col) {
                // Finds the row's index in data and reads the table model's value there, so
                // printed cells match the table; a null value prints as "null".
                return String.valueOf(tm.getValueAt(data.indexOf(row), col));
            }
        };
    }

    public Vector getResult(Hashtable criteria) {
        String documentName = null , activityName = null;
        ActionType type = null;
        // Each flag turns on one filter step below; when a flag is false, that field is not
        // checked.
        boolean checkUser = false, checkAction = false , checkType = false;

        if (ComboUtils.anythingButAllSelected(userCombo)) {
            checkUser = true;
            // The selected user's toString is what gets compared with each entry's
            // getDocumentName.
            documentName = userCombo.getSelectedItem().toString();
        }
        if (ComboUtils.anythingButAllSelected(taskCombo)) {
            checkAction = true;
            activityName = taskCombo.getSelectedItem().toString();
        }
        if (ComboUtils.anythingButAllSelected(typeCombo)) {
            checkType = true;
            type = (ActionType) typeCombo.getSelectedItem();
        }

        Vector ret = new Vector();

        Vector all = TaskService.getInstance().getActivities();
        for (Iterator it = all.iterator(); it.hasNext();) {
            HistoryEntry historyEntry = (HistoryEntry) it.next();
            HistoryEntry he = historyEntry;
            if (he!=null) {
                Date start = (Date) criteria.get(Constants.START_KEY);
                Date stop = (Date) criteria.get(Constants.STOP_KEY);
                // Both bounds are exclusive, so an entry is kept only when it is strictly after
                // start and strictly before stop; with start at 10:00, an entry at exactly 10:00
                // is dropped.
                if ((!he.getDate().after(start)) || (!he.getDate().before(stop))) {
                    he = null;
                }
            }
            if ((he!=null)&&(checkType)) {
                // Types are compared with !=, so an entry matches only when it holds the same
                // ActionType instance that the combo shows.
                if (he.getType()!=type) he = null;
            }
            if ((he!=null)&&(checkAction)) {
                if (!he.getTaskName().equals(activityName)) he = null;
            }
            if ((he!=null)&&(checkUser)) {
                if (!he.getDocumentName().equals(documentName)) he = null;
            }
            // An entry set to null by any earlier step is skipped, and so are null entries in the
            // source list.
            if (he!=null) ret.add(he);
        }

        return ret;
    }

    public void writeExcel(File file) {
    }

    @Override
    public String getName() {
        return null;
    }

    public AbstractTM buildTableModel() {
        return new AbstractTM(columnNames,columnTypes,new TmInterface() {
            public final Object getValueAt(int row, int column, Vector data) {
                HistoryEntry en = (HistoryEntry) data.elementAt(row);
                // Column 0 is formatted as date and time, column 1 returns the ActionType object
                // itself, and any column past 4 returns the whole entry.
                switch (column) {
                    case 0 :
                        return Formatters.DATE_AND_TIME_FORMAT.format(en.getDate());
                    case 1 :
                        return en.getType();
                    case 2 :
                        return en.getTaskName();
                    case 3 :
                        return en.getDocumentName();
                    case 4 :
                        return en.describe();
                    default :
                        return en;
                }
            }

            public final boolean isCellEditable(int row, int column) {
                return false;
            }

            public final void setValueAt(Object value, int row, int column, Vector data) {
            }
        });
    }

    public JPanel buildTotalPanel() {
        return null;
    }

    public JPanel buildCustomParamsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Each combo is built with an extra "all" item that leaves its filter off.
        typeCombo = ComboUtils.buildComboWithAll(ActionType.getAllTypes());
        taskCombo = ComboUtils.buildComboWithAll(
                TaskService.getInstance().getAllTaskNames());
        userCombo = ComboUtils.buildComboWithAll(UsersLogic.getInstance().getAllUsers());

        // The task combo is refilled from getAllTaskNames whenever TaskService fires the listener
        // registered under 201.
        TaskService.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(taskCombo,TaskService.getInstance().getAllTaskNames(),true);
            }

            public final String getName() {
                // Returns the listener's own toString, which differs between listener instances.
                return this.toString();
            }
        },201);

        // Keeps the user combo in sync with user changes.
        UsersLogic.getInstance().addListener(new EventListener() {
            @Override
            public final void dataChanged() {
                ComboUtils.replaceItemsForCombo(userCombo,UsersLogic.getInstance().getAllUsers(),true);
            }

            @Override
            public final String getName() {
                return this.toString();
            }
        },UsersLogic.USERS_CHANGED);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Weights of 0 and HORIZONTAL fill keep labels and combos at their preferred sizes,
        // aligned to the left.
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The filter labels reuse columnNames, so renaming a column also renames its filter label.
        panel.add(new JLabel(columnNames[1]), gridBagConstraints);
        gridBagConstraints.gridx++;
        panel.add(typeCombo,gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        panel.add(new JLabel(columnNames[2]), gridBagConstraints);
        gridBagConstraints.gridx++;
        panel.add(taskCombo,gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        panel.add(new JLabel(columnNames[3]),gridBagConstraints);
        gridBagConstraints.gridx++;
        panel.add(userCombo,gridBagConstraints);

        return panel;
    }

    public void refreshTotalPanel() {
    }

    public void doStuff() {
    }

    public Comparator getComparatorForColumn(int i) {
        return null;
    }

    /**
     * Null until buildCustomParamsPanel creates the combos.
     */
    private JComboBox typeCombo;
    private JComboBox userCombo;
    private JComboBox taskCombo;
}
