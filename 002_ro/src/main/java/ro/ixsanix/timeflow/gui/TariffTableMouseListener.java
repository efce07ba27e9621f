/*
 * Handles mouse input on a tariff list table. A double-click that is not a popup trigger opens the
 * row under the pointer for editing through the parent panel. A press carrying either of two
 * modifier bits selects that row and shows a one-item popup menu whose action edits the same row.
 * Both paths find the row with rowAtPoint and fetch its Engagement from the panel's table model.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import ro.ixsanix.timeflow.Engagement;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

final class TariffTableMouseListener extends MouseAdapter {
    
    /**
     * Source of both the JTable and the table model used to map a pointer position to a row
     * object.
     */
    private final AbstractListPanel panel;
    private final TarifePanel parent;
    
    TariffTableMouseListener(AbstractListPanel arg2, TarifePanel parent) {
        super();
        this.panel = arg2;
        this.parent = parent;
    }
    
    @Override
    public final void mouseClicked(MouseEvent mouselistener) {
        int clickCount = mouselistener.getClickCount();
        boolean isDoubleClick = clickCount == 2;
        
        if(isDoubleClick && !mouselistener.isPopupTrigger()) {
            // rowAtPoint gives -1 when the pointer is not over a row, so clicks on empty table
            // space edit nothing.
            int margin = this.panel.table.rowAtPoint(mouselistener.getPoint());
            if(margin != -1) {
                this.parent.editTarif((Engagement)this.panel.tm.getObjectAt(margin));
            }
        }
    }
    
    @Override
    public final void mousePressed(MouseEvent mouselistener) {
        int i;
        if((i = this.panel.table.rowAtPoint(mouselistener.getPoint())) != -1) {
            int modifiers = mouselistener.getModifiers();
            if((modifiers & 4) > 0 || (modifiers & 8) > 0) {
                // Selecting the row first makes the highlighted row the one the menu item will
                // edit.
                this.panel.table.setRowSelectionInterval(i, i);
                JPopupMenu popupMenu = new JPopupMenu();
                JMenuItem edit;
                (edit = new JMenuItem("Modifica")).addActionListener(new ActionListener() {
                    final int row;
                    final TariffTableMouseListener outer;
                
                    {
                        this.outer = TariffTableMouseListener.this;
                        // The row is fixed when the menu opens, so the action edits that row even
                        // if the selection changes before it is clicked.
                        this.row = i;
                    }
                
                    public final void actionPerformed(ActionEvent arg1) {
                        TariffTableMouseListener.this.parent.editTarif((Engagement)TariffTableMouseListener.this.panel.tm.getObjectAt(row));
                    }
                });
                popupMenu.add(edit);
                popupMenu.show(mouselistener.getComponent(), mouselistener.getX(), mouselistener.getY());
            }
        }
    }
}
