/*
 * Opens a dialog on the current frame that lists the order's sales, using a panel built fresh for
 * each click. The panel is filled through doStuff before the dialog is created and shown.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class VerificareNotaListener implements ActionListener {
    final TouchOrder2 touchOrder;

    VerificareNotaListener(TouchOrder2 touchOrder) {
        this.touchOrder = touchOrder;
    }

    public void actionPerformed(ActionEvent e) {
        AbstractListPanel listPanel = new OrderSalesListPanel(this);
        listPanel.doStuff();
        JDialog dialog = DialogUtils.getJDialog(listPanel, GuiUtils.currentFrame, LangRoAll.verificareNota,1.1);
        dialog.setVisible(true);
    }
}
