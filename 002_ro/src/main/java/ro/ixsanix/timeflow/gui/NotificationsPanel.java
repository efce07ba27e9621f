/*
 * Shows notifications from TaskService in a read-only three-column table, optionally narrowed by a
 * combo of notification types. The table reloads when TaskService fires the listener registered
 * under 1008, when the combo selection changes and when setFilterId runs. display creates the
 * combo and then calls the superclass display, and buildBottomPanel adds that combo, so it must
 * run after display. The popup menu deletes the clicked notification, or every row currently held
 * by the table, through TaskService.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.timeflow.Department;
import ro.ixsanix.timeflow.Job;
import ro.ixsanix.timeflow.NotificationScheduler;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.table.SimpleListPanel;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.ComboUtils;

public class NotificationsPanel extends SimpleListPanel {
    private static final String[] columnNames = {"Nume" , "Task" , "Detalii"};
    private static final Class[] columnTypes = {String.class,String.class,String.class};
    /**
     * Passed both to getNotifications and to the scheduler; it starts at 0 until setFilterId is
     * called.
     */
    private int filterId;
    private JComboBox filterCombo;

    public NotificationsPanel() {
        // Registered in the constructor and never removed, so every instance refreshes its table
        // on each matching TaskService event.
        TaskService.getInstance().addListener(new EventListener() {
            public final void dataChanged() {
                refreshTable();
            }

            public final String getName() {
                return "";
            }
        },1008);
    }


    public final void setFilterId(int filterId) {
        this.filterId = filterId;
        // Reschedules notifications for the new id before reloading, so the scheduler and the
        // table use the same id.
        NotificationScheduler.getInstance().scheduleAll(filterId);
        refreshTable();
    }

    @Override
    public String[] buildColumns() {
        return columnNames;
    }

    @Override
    public Class[] buildTypes() {
        return columnTypes;
    }

    @Override
    public Vector buildData() {
        Vector v = TaskService.getInstance().getNotifications(filterId);
        // Until display has created the combo, buildData returns the service's list unfiltered.
        if ((filterCombo!=null)&&(ComboUtils.anythingButAllSelected(filterCombo))) {
            Job level = (Job) filterCombo.getSelectedItem();
            // Keeps only rows whose getLevel equals the selected item's id, removing through the
            // iterator so the vector can shrink during the loop; with selected id 3 and rows at
            // levels 3, 5 and 3, two rows remain.
            for (Iterator it = v.iterator(); it.hasNext();) {
                Department department = (Department) it.next();
                if (department.getLevel()!=level.getId()) it.remove();
            }
        }
        return v;
    }

    @Override
    public final JPanel buildBottomPanel() {
        JPanel bottomPanel = new JPanel();
        bottomPanel.add(filterCombo);
        return bottomPanel;
    }

    @Override
    protected void display() {
        filterCombo = ComboUtils.buildComboWithAll(TaskService.getInstance().getNotificationTypes());
        filterCombo.addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent e) {
                refreshTable();
            }
        });
        super.display();
    }

    @Override
    public final JPopupMenu buildPopupMenu(Object o) {
        JPopupMenu menu = new JPopupMenu();

        // The popup is built for the clicked row object, which is cast to Department, so the table
        // data must hold Department objects.
        final Department department = (Department) o;

        JMenuItem remove = new JMenuItem("remove");
        remove.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                TaskService.getInstance().deleteNotification(department.getId());
            }
        });

        JMenuItem removeAll = new JMenuItem("remove all");

        removeAll.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                // Loops over a copy of the table's current rows, so the list being iterated is not
                // the table's own if the data changes while notifications are deleted.
                Vector v = (Vector) getTm().getData().clone();
                for (int i=0;i<v.size();i++) {
                    Department department = (Department) v.get(i);
                    TaskService.getInstance().deleteNotification(department.getId());
                }
            }
        });

        menu.add(remove);
        menu.add(removeAll);

        return menu;
    }

    @Override
    public final void onRowDoubleClicked(Object o) {

    }

    @Override
    public final Object getCellValue(int row, int column, Vector data) {
        // Column 0 shows the code, 1 the description and 2 the name; any other column yields null.
        Department department = (Department) data.get(row);
        switch (column) {
            case 0 :
                return department.getCode();
            case 1 :
                return department.getDescription();
            case 2 :
                return department.getName();
        }
        return null;
    }

    @Override
    public final void setCellValue(Object value, int column) {

    }

    @Override
    public final boolean isCellEditable2(int column) {
        return false;
    }

}
