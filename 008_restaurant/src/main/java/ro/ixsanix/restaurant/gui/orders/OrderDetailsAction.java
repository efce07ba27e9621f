/*
 * Opens a dialog over the current frame, titled LangRoAll.detalii, that lists the order panel's
 * sales in an OrderDetailsPanel.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class OrderDetailsAction implements ActionListener {

    final OrderPanel  panel;

    OrderDetailsAction(OrderPanel panel) {
        this.panel = panel;

    }

    public void actionPerformed(ActionEvent ev) {
        // This local hides the panel field; the details panel reaches the OrderPanel through this
        // action instead.
        AbstractListPanel panel = new OrderDetailsPanel(this);
        panel.doStuff();
        JDialog dlg =
            DialogUtils.getJDialog(
                panel,
                GuiUtils
                    .currentFrame,
                LangRoAll.detalii,
                1.1);
        dlg.setVisible(true);
    }
}
