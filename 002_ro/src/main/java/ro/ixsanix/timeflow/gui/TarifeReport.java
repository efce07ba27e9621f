/*
 * Lists time records from TaskService, filtered by user, task, client and a date range, shows them
 * in a table with a total, and hands the same rows to PrintLogic for printing and preview.
 * getResult reads the three combos built in buildCustomParamsPanel and the start and stop dates
 * that buildCriteria stores under Constants.START_KEY and STOP_KEY. The table model and the
 * ReportInterface format the same eight COLUMNS, and all totals are summed over the inherited data
 * vector. buildCustomParamsPanel must run before getResult, and buildTotalPanel before
 * refreshTotalPanel, because those methods create the combos and the label the later ones use.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.TimeRecord;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

/**
 * The report panel for time records. It displays the list and allows printing.
 * 
 */
public class TarifeReport extends AbstractReportPanel {

    /**
     * This holds the columns of the printed/displayed table
     */
    private static final String[] COLUMNS = new String[]{ "Task", "Client", "Utilizator", "Data", "Tip", 
    		"Durata", "Tarif", "Valoare"};
    /**
     * Every type is String because both getValueAt and getCellContent return text. The order must
     * match the cases 0 to 7 in both switches.
     */
    private static final Class[] COLUMN_TYPES = new Class[]{String.class,
        String.class, String.class, String.class, String.class, String.class, String.class, String.class};
    
    // Used to display the total valoare of the report
    private JMultilineLabel totalLabel;
    /**
     * Built with an All entry by buildCustomParamsPanel and read by getResult.
     */
    private JComboBox userCombo;
    private JComboBox taskCombo;
    private JComboBox clientCombo;
    /**
     * Set by initReportInterface in the constructor and passed to PrintLogic by printReport and
     * printPreview.
     */
    private ReportInterface reportInterface;
    
    public TarifeReport() {
    	
        super();
        
    	initReportInterface();
    }

    public void doStuff() {
    }

    /**
     * The two dates are stored as given; getResult reads them back under the same keys.
     */
    public Hashtable buildCriteria(final Date fromDate, final Date toDate) {
        final Hashtable h = new Hashtable();
        h.put(Constants.START_KEY, fromDate);
        h.put(Constants.STOP_KEY, toDate);
        return h;
    }

    public void printReport() {
        // Prints the inherited data vector, using reportInterface for columns, cell text and
        // totals.
        PrintLogic.getInstance().printReport(this, reportInterface, null, data);
    }

    public void printPreview() {
        // First renders data to text through reportInterface, then hands that text to the preview.
        final String sBuff = PrintLogic.getInstance().buildReportPdfText(data,
                reportInterface);
        PrintLogic.getInstance().printPreview(sBuff);
    }

    /**
     * Filtering uses the three combos and the start and stop dates in params.
     */
    public Vector getResult(final Hashtable params) {

        boolean userFilter, taskFilter, clientFilter;

        // Filtering compares the toString of each selection with the record's name strings. For
        // the user and client combos, which hold objects, that toString must equal what
        // getEmployeeName and getClientName return.
        final String username = userCombo.getSelectedItem().toString();
        final String task = taskCombo.getSelectedItem().toString();
        final String client = clientCombo.getSelectedItem().toString();
        final Date start = (Date) params.get(Constants.START_KEY), stop = (Date) params.get(Constants.STOP_KEY);

        userFilter = false;
        taskFilter = false;
        clientFilter = false;

        // A filter is switched on only when ComboUtils.anythingButAllSelected returns true for its
        // combo. Otherwise every value of that field passes.
        if (ComboUtils.anythingButAllSelected(this.userCombo)) {
        	userFilter = true;
        }

        if (ComboUtils.anythingButAllSelected(this.taskCombo)) {
        	taskFilter = true;
        }
        
        if (ComboUtils.anythingButAllSelected(this.clientCombo)) {
        	clientFilter = true;
        }

        Vector ret = new Vector<TimeRecord>();        
        
        // Each record is set to null by the first check it fails, and the tr != null guards make
        // it skip the remaining checks. Only records still non-null are kept.
        for (TimeRecord tr : (Vector<TimeRecord>) TaskService.getInstance().getTimeRecords()) {

            if (userFilter && (tr != null)
                    && !tr.getEmployeeName().equals(username)) {
                tr = null;
            }
            if (taskFilter && (tr != null)
            		&& !tr.getProjectName().equals(task)) {
                tr = null;
            }
            if (clientFilter && (tr != null)
                    && !tr.getClientName().equals(client)) {
                tr = null;
            }
            
            // The strict before/after checks keep a record whose time equals start or stop, and
            // drop one a millisecond past either bound. A record with no date skips this check and
            // is kept.
            if ((tr != null) && (tr.getDate() != null)
                    && (tr.getDate().before(start) || tr.getDate().after(stop))) {
                tr = null;
            }

            if (tr != null) {
                ret.add(tr);
            }
        }
        
        return ret;
    }

    public void writeExcel(File xlsFile) {
        // Dummy method
    }

    public String getName() {
        return "Tarife";
    }

    public AbstractTM buildTableModel() {

        // The local name table holds the model, not a JTable. Each row is cast to TimeRecord, and
        // a null row yields empty cells.
        final AbstractTM table = new AbstractTM(COLUMNS, COLUMN_TYPES,
                new TmInterface() {

                    public final void setValueAt(Object value, int row, int col, Vector model) {
                        
                    }

                    public final boolean isCellEditable(int row, int col) {
                        return false;
                    }

                    public final Object getValueAt(final int row, final int col,
                            final Vector model) {

                        final TimeRecord tr = (TimeRecord) model.elementAt(row);
                        if (tr == null) {
                            return null;
                        }
                        switch (col) {
                            case 0:
                                return tr.getProjectName();
                            case 1:
                                return tr.getClientName();
                            case 2:
                                return tr.getEmployeeName();
                            case 3:
                                // The date is copied into a new Date before DATE_FORMAT formats
                                // it.
                                final Date d = tr.getDate();
                                return Formatters.DATE_FORMAT.format(
                                        new Date(d.getTime()));
                            case 4:
                                return tr.getDescription();
                            case 5:
                            	// "22 ore  12 min"
                                final int duration = (int) tr.getDurationMinutes();
                                return (duration/60) + " ore "
                                        + " " + (duration % 60) + " min";
                            case 6:
                                // The table uses getString2DecimalsNoTrunc, while the printed
                                // cells and totals use getString2Decimals.
                                return Utils.getString2DecimalsNoTrunc(tr.getHourlyRate());
                            case 7:
                                return Utils.getString2DecimalsNoTrunc(tr.getCost());
                        }

                        return null;
                    }
                });

        return table;
    }

    /**
     * Builds the panel that displays the valoare of the report
     * 
     * @return the total panel
     */
    public JPanel buildTotalPanel() {
        // Creates totalLabel, which refreshTotalPanel writes into.
        final JPanel ret = new JPanel(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridx = 0;
        gbc.gridy = 0;
        totalLabel = new JMultilineLabel();
        totalLabel.setText("Total ");
        ret.add(totalLabel, gbc);
        return ret;
    }

    /**
     * Creates a panel with the parameters for this
     * report that are unique to this report. (As opposed
     * to the standard dates.) For this report it holds
     * the user, task and client combos, that allow you to
     * filter data per user, task and client.
     */
    public JPanel buildCustomParamsPanel() {

        final JPanel ret = new JPanel(new GridBagLayout());

        // Each combo starts with an All entry plus the current items. The listeners below reload
        // the items with the true flag that goes with such combos.
        taskCombo = ComboUtils.buildComboWithAll(
                		TaskService.getInstance().getAllTaskNames());

        // Registered for event code 201; the task names are reloaded on each event of that code.
        TaskService.getInstance().addListener(new EventListener() {            
            public final String getName() {                      
                return this.toString();                          
            }                                                    
                                                                 
            public final void dataChanged() {                    
                ComboUtils.replaceItemsForCombo(    
                	taskCombo,                               
                	TaskService.getInstance().getAllTaskNames(),
                    true);                                       
            }                                                    
        }, 201);                     
        
        userCombo = ComboUtils.buildComboWithAll(
        		UsersLogic.getInstance().getAllUsers());

        UsersLogic.getInstance().addListener(new EventListener() {            
            public final String getName() {                      
                return this.toString();                          
            }                                                    
                                                                 
            public final void dataChanged() {                    
                ComboUtils.replaceItemsForCombo(    
                    userCombo,                               
                    UsersLogic.getInstance().getAllUsers(),
                    true);                                       
            }                                                    
        }, UsersLogic.USERS_CHANGED);                                 
        
        clientCombo = ComboUtils.buildComboWithAll(
        		ClientLogic.getInstance().getAllClientsSorted());
    	
        // The client combo is reloaded on both PERS_FIZICE_CHANGED and CLIENTS_CHANGED, by two
        // separate listeners doing the same refresh.
        ClientLogic.getInstance().addListener(new EventListener() {                        
            public final String getName() {                                        
                return this.toString();                                            
            }                                                                      
                                                                                   
            public final void dataChanged() {                                      
                ComboUtils.replaceItemsForCombo(                                   
                	clientCombo,                                         
                    ClientLogic.getInstance().getAllClientsSorted(),            
                    true);                                                        
            }                                                                      
        }, ClientLogic.PERS_FIZICE_CHANGED);                                               
        
        ClientLogic.getInstance().addListener(new EventListener() {                        
            public final String getName() {                                        
                return this.toString();                                            
            }                                                                      
                                                                                   
            public final void dataChanged() {                      
                ComboUtils.replaceItemsForCombo(                   
                    clientCombo,                     
                    ClientLogic.getInstance().getAllClientsSorted(),  
                    true);                                        
            }                                                      
        }, ClientLogic.CLIENTS_CHANGED);   

        // Three rows, each with a label in column 0 and a combo in column 1. gridx goes back to 0
        // before each new row.
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridx = 0;
        gbc.gridy = 0;

        ret.add(new JLabel("Utilizatori"), gbc);
        gbc.gridx++;
        ret.add(userCombo, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        ret.add(new JLabel("Taskuri"), gbc);
        gbc.gridx++;
        ret.add(taskCombo, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        ret.add(new JLabel("Clienti"), gbc);
        gbc.gridx++;
        ret.add(clientCombo, gbc);
        return ret;
    }

    /**
     * Have the total panel display the actual total valoare
     */
    public void refreshTotalPanel() {
        // Example: data with costs 10.5 and 4.25 gives a getTotalValue of 14.75, written after
        // "Valoare totala:".
        final String text = "Valoare totala: "
                + Utils.getString2DecimalsNoTrunc(getTotalValue());
        totalLabel.setText(text);
    }

    /**
     * Sums getCost over data as a float. Every element must be a TimeRecord or the cast fails, and
     * empty data gives 0.
     */
    public final float getTotalValue() {
        float ret = 0;

        for (Object of : data) {
            final TimeRecord record = (TimeRecord) of;
            ret += record.getCost();
        }

        return ret;
    }

    /**
     * Minutes are summed as a float. getTotal then truncates the sum to whole minutes.
     */
    private float getTotalDuration() {
        float ret = 0;

        for (Object of : data) {
            final TimeRecord record = (TimeRecord) of;
            ret += record.getDurationMinutes();
        }

        return ret;
    }

    public Comparator getComparatorForColumn(final int col) {
        return null;
    }
    
    private void initReportInterface() {
    	
    	this.reportInterface = new ReportInterface() {

            public final int getColumnCount() {
                return COLUMNS.length;
            }

            // Returns 2 for the Data column and 1 for every other column.
            public final int getColumnSize(final int column) {
                if (column == 3) {
                    return 2;
                }
                return 1;
            }

            public final String getColumnName(int column) {
                return COLUMNS[column];
            }

            // Only columns 0, 5 and 7 get a total; every other column returns empty text.
            public final String getTotal(int col) {
                String ret = "";
                switch (col) {
                    case 0:
                        ret = "Total";
                        break;
                    case 5:
                    	final int duration = (int) getTotalDuration();
                        // Example: a total of 150 minutes gives "2 ore 30 min", 120 gives "2 ore "
                        // with no minute part, and 0 gives no text.
                        ret = ((duration/60 > 0) ? ( (int)duration/60 + " ore ") : "")
                                + ((duration % 60 > 0) ? ((int) duration % 60 + " min") : "");
                        break;
                    case 7:
                        ret = Utils.getString2Decimals(getTotalValue());
                        break;
                }

                return ret;
            }

            public final String getReportTitle() {
                return getName();
            }

            // No criteria entries are given to printing, even though the filters and dates were
            // used to build data.
            public final Hashtable getCriteria() {
                return new Hashtable();
            }

            public final boolean isLandscape() {
                return false;
            }

            // Matches getValueAt column for column. It differs only in the duration text, which
            // leaves out zero parts, and in using getString2Decimals for the two money columns.
            public final String getCellContent(final Object row, final int col) {
                final TimeRecord tr = (TimeRecord) row;
                if (tr == null) {
                    return null;
                }
                switch (col) {
                    case 0:
                        return tr.getProjectName();
                    case 1:
                        return tr.getClientName();
                    case 2:
                        return tr.getEmployeeName();
                    case 3:
                        final Date d = tr.getDate();
                        return Formatters.DATE_FORMAT.format(new Date(
                                d.getTime()));
                    case 4:
                        return tr.getDescription();
                    case 5:
                    	// "22 ore 12 min" or "45 min" or "2 ore"
                        final int duration = (int) tr.getDurationMinutes();
                        return ((duration/60 > 0) ? ( (int)duration/60 + " ore ") : "")
                                + ((duration % 60 > 0) ? ((int) duration % 60 + " min") : "");
                    case 6:
                        return Utils.getString2Decimals(tr.getHourlyRate());
                    case 7:
                        return Utils.getString2Decimals(tr.getCost());
                }
                return null;
            }
        };    	
    }
}
