/*
 * Mouse listener that links a list panel's table to a modification panel. A popup-trigger press or
 * release over a row selects that row and shows the panel's popup menu at the pointer. A left
 * double-click over a row passes that row's data object to the panel's insertObject. Clicks
 * outside any row are ignored.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class TablePopupListener
    extends MouseAdapter
{

    final AbstractListPanel tm;
    final AbstractModificationPanel panel;


    TablePopupListener(AbstractListPanel _pm, AbstractModificationPanel _panel)
    {
        tm = _pm;
        panel = _panel;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        showPopupIfTriggered(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        showPopupIfTriggered(e);
    }

    /**
     * Press and release both come here because the platform decides which of the two events
     * carries the popup trigger.
     */
    private void showPopupIfTriggered(MouseEvent e)
    {
        // rowAtPoint gives -1 below the last row or on an empty table, so nothing is selected or
        // shown there.
        int row = tm.table.rowAtPoint(e.getPoint());
        if( row != -1 )
        {
            if( e.isPopupTrigger() )
            {
                // The row under the pointer becomes the single selected row before the menu
                // appears.
                tm.table.setRowSelectionInterval(row, row);
                AbstractModificationPanel _tmp = panel;
                tm.tm.getData().get(row);
                JPopupMenu popupMenu = _tmp.getPopupMenu();
                // A panel without a menu returns null, and then no popup is shown.
                if( popupMenu != null )
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        int row = tm.table.rowAtPoint(e.getPoint());
        // Button 1 is the left button, and only a click count of exactly 2 counts, so a triple
        // click is ignored.
        if( row != -1 )
            if( e.getButton() == 1 && e.getClickCount() == 2 )
                panel.insertObject(tm.tm.getData().get(row));
    }
}
