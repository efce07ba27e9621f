/*
 * Opens a dialog titled verificareNota that shows a VerificareNotaPanel, which receives this
 * listener.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.multilang.LangRoAll;

class VerificareNotaActionListener implements ActionListener {
  final TouchOrder2 touchOrder;
  VerificareNotaActionListener(TouchOrder2 touchOrder) {
    this.touchOrder = touchOrder;
  }

  public void actionPerformed(ActionEvent evt) {
    AbstractListPanel list = new VerificareNotaPanel(this);
    // doStuff runs before the panel is placed in the dialog, so its content is built before it is
    // shown.
    list.doStuff();

    JDialog jd = DialogUtils.getJDialog(
        list,
        GuiUtils.currentFrame,
        LangRoAll.verificareNota,
        1.1);
    jd.setVisible(true);
  }
  
}
