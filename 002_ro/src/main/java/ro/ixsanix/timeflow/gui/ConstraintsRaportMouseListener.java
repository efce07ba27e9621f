/*
 * Opens a right-click menu over the constraint report's table, with actions to edit or delete the
 * constraint under the pointer. The same check runs on press and on release, because Swing reports
 * the popup trigger on press on some platforms and on release on others. The row found under the
 * pointer indexes the report model's data directly. After either action the report's raport method
 * runs.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.timeflow.ConstraintView;
import ro.ixsanix.timeflow.TaskService;

final class ConstraintsRaportMouseListener extends MouseAdapter
{
    final ConstraintsRaport report;


    ConstraintsRaportMouseListener(ConstraintsRaport report)
    {
        this.report = report;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        showPopupMenu(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        showPopupMenu(e);
    }

    private void showPopupMenu(MouseEvent e)
    {
        int row = report.table.rowAtPoint(e.getPoint());
        // A click below the last row gives -1 and opens no menu; an ordinary left click fails
        // isPopupTrigger.
        if (row != -1 && e.isPopupTrigger())
        {
            // Selecting the row first makes the highlighted row the one the menu acts on.
            report.table.setRowSelectionInterval(row, row);
            JPopupMenu popup = new JPopupMenu();
            // The constraint is captured while the menu is built, so both actions use this object
            // whichever one is chosen later.
            final ConstraintView cv = (ConstraintView) report.tm.getData().get(row);
            JMenuItem delete = new JMenuItem("delete");
            delete.addActionListener(new ActionListener()
            {
                public final void actionPerformed(ActionEvent e)
                {
                    TaskService.getInstance().deleteConstraint(cv.getId());
                    // raport follows the service call, so anything it reloads no longer includes
                    // the deleted constraint.
                    report.raport();
                }
            });
            JMenuItem edit = new JMenuItem("modifica");
            edit.addActionListener(new ActionListener()
            {
                public final void actionPerformed(ActionEvent e)
                {
                    int t = cv.getType();
                    // Types 1 and 2 open the date dialog; every other type, including 3 to 6,
                    // opens the relative-constraint dialog.
                    if (t == 1 || t == 2)
                    {
                        // date constraint
                        AddDateConstraintPanel.showEditDialog(cv.getId());
                    }
                    else
                    {
                        AddRelativeConstraintPanel.showEditDialog(cv.getId());
                    }
                    report.raport();
                }
            });
            popup.add(edit);
            popup.add(delete);
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
