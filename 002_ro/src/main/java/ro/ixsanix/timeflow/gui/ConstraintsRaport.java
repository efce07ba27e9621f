/*
 * Shows every constraint from TaskService as a read-only report table with two columns: the first
 * task's name, and a text summary built from the constraint type. getResult ignores its criteria
 * and returns TaskService's full constraint list. The row adapter from buildTableModel reads that
 * list by row index. doStuff attaches a ConstraintsRaportMouseListener to the inherited table, so
 * rows can be edited or deleted through a popup menu.
 */
package ro.ixsanix.timeflow.gui;

import java.io.File;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.timeflow.ConstraintView;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.reports.AbstractReportPanel;

public class ConstraintsRaport extends AbstractReportPanel
{
    /**
     * Column titles and classes are parallel arrays. Index 0 pairs with the task name and index 1
     * with the built detail text, matching the case numbers in getValueAt.
     */
    public static final String[] columnNames = {"Task", "Detalii"};
    public static final Class[] columnClasses = {String.class, String.class};


    @Override
    public String getName()
    {
        return null;
    }


    /**
     * Hooks the popup listener onto the table inherited from AbstractReportPanel; the listener
     * reads rows back through this panel's table and tm fields.
     */
    public void doStuff()
    {
        table.addMouseListener(new ConstraintsRaportMouseListener(this));
    }

    public Hashtable buildCriteria(Date d1, Date d2)
    {
        return new Hashtable();
    }

    public void printReport()
    {
    }

    public void printPreview()
    {
    }

    public Comparator getComparatorForColumn(int col)
    {
        return null;
    }

    /**
     * Criteria are not consulted and every constraint comes back. Each element must be a
     * ConstraintView, because getValueAt and the mouse listener cast rows to it.
     */
    public Vector getResult(Hashtable criterias)
    {
        return TaskService.getInstance().getAllConstraints();
    }

    public void writeExcel(File f)
    {
    }

    public AbstractTM buildTableModel()
    {
        return new AbstractTM(columnNames, columnClasses, new TmInterface()
        {
            // Row r indexes the data vector directly.
            public final Object getValueAt(int r, int c, Vector data)
            {
                ConstraintView cv = (ConstraintView) data.get(r);
                switch (c)
                {
                    case 0:
                        return cv.getTask1Name();
                    case 1:
                        StringBuffer sb = new StringBuffer();
                        // constraint types: 1/2 date limits, 3-6 relations to another task
                        int type = cv.getType();
                        // Date limits print the date and the time separated by a space, giving
                        // "data start ", then the date, a space and the time.
                        if (type == 1)
                        {
                            sb.append("data start ").append(cv.getDate()).append(" " + cv.getTime());
                        }
                        else if (type == 2)
                        {
                            sb.append("data stop ").append(cv.getDate()).append(" " + cv.getTime());
                        }
                        else if (type == 4)
                        {
                            sb.append("finish-finish cu task '").append(cv.getTask2Name()).append("'");
                            // The delta suffix is added only when a delta exists: a finish-finish
                            // constraint to task 'B' with delta 3 reads "finish-finish cu task
                            // 'B', ΔT=3".
                            if (!cv.isWithoutDelta())
                            {
                                sb.append(", \u0394T=").append(cv.getDelta());
                            }
                        }
                        else if (type == 6)
                        {
                            sb.append("finish-start cu task '").append(cv.getTask2Name()).append("'");
                            if (!cv.isWithoutDelta())
                            {
                                sb.append(", \u0394T=").append(cv.getDelta());
                            }
                        }
                        else if (type == 3)
                        {
                            sb.append("start-start cu task '").append(cv.getTask2Name()).append("'");
                            if (!cv.isWithoutDelta())
                            {
                                sb.append(", \u0394T=").append(cv.getDelta());
                            }
                        }
                        else if (type == 5)
                        {
                            sb.append("start-finish cu task '").append(cv.getTask2Name()).append("'");
                            if (!cv.isWithoutDelta())
                            {
                                sb.append(", \u0394T=").append(cv.getDelta());
                            }
                        }
                        // A type outside 1 to 6 matches no branch and yields an empty string.
                        return sb.toString();
                    default:
                        return cv;
                }
            }


            // Every cell is read-only, and setValueAt keeps no changes.
            public final boolean isCellEditable(int row, int col)
            {
                return false;
            }


            public final void setValueAt(Object value, int row, int col, Vector data)
            {
            }
        });
    }

    public JPanel buildTotalPanel()
    {
        return null;
    }

    public JPanel buildCustomParamsPanel()
    {
        return null;
    }

    public void refreshTotalPanel()
    {
    }
}
