/*
 * Reads a card code and, if it matches a client promotion, shows the client's possible rewards and
 * binds that client and promotion to the current touch order. The code comes either from the
 * access interface, through a listener that fills a shared buffer and closes the card dialog, or
 * from what is typed into the dialog. Only the first matching promotion is used.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.acces.AccesInterface;
import ro.ixsanix.promo.ClientPromotieView;
import ro.ixsanix.promo.PromotionLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.ObjectEventListener;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class FidelitateActionListener implements ActionListener {
  final TouchOrder2 touchOrder;
  final JPanel panel;
  FidelitateActionListener(TouchOrder2 touchOrder, JPanel panel) {
    this.touchOrder = touchOrder;
    this.panel = panel;
  }

  public void actionPerformed(ActionEvent e) {
    User admin = null;
    // When passwordForFidelitate is set, a null admin (login refused or cancelled) makes the check
    // below skip the whole action.
    if (touchOrder.config.passwordForFidelitate) {
      // cere parola administratorului
      admin = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);
    }
    if (admin != null || !touchOrder.config.passwordForFidelitate) {
      // The buffer is final so the anonymous scan listener can append to it from its callback.
      final StringBuffer cod = new StringBuffer();
      AccesInterface ai = touchOrder.logic.getAccesInterface();
      if (ai != null) {
        final CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);

        touchOrder.main.requestFocus();
        // On a scan, the listener appends the received data and disposes the dialog, which lets
        // setVisible below return. In this branch only scanned data reaches cod.
        ObjectEventListener scanListener = new ObjectEventListener() {
          public void dataChanged(Object newData) {
            cod.append(newData);
            cid.dispose();
          }
          public String getName() {
            return "touch3_soyal_fidelitate";
          }
        };
        ai.addObjectListener(scanListener, 701);
        cid.setVisible(true);
        // The listener is removed right after setVisible returns, so it stays registered only
        // while the dialog is shown.
        ai.removeObjectListener(scanListener);
      } else {
        CardInputDialog cid = new CardInputDialog(GuiUtils.currentFrame, true, VpConfig.getInstance().codFidelitateLength);        
        cid.setVisible(true);
        touchOrder.main.requestFocus();
        // With no access interface, the code typed into the dialog is used as the card code.
        cod.append(cid.getCodAutentificare());
      }

      PromotionLogic pl = PromotionLogic.getInstance();
      Vector clienti = pl.getPromotiiClientForCard(cod.toString()); 
      if (clienti.size() > 0) {
        // The order must exist before getTotal and the client assignment below read
        // touchOrder.order.
        touchOrder.createOrderIfNull();
        ClientPromotieView cpv = (ClientPromotieView) clienti.get(0);
        float total = touchOrder.logic.getTotal(touchOrder.order);
        Vector premii = touchOrder.logic.getPremiiForClient(cpv.getIdClient(), total);
        if (premii.size() > 0) {
          String message = Utils.getStringForJDialogList(LangRoAll.premiiPosibile,"", premii);
          DialogUtils.okDialog(panel, message, LangRoAll.premiiPosibile);
        }

        // An order already at payment or already cashed keeps its client and promotion, although
        // the rewards are still shown.
        if (!touchOrder.order.isLaPlata() && !touchOrder.order.isIncasat()) {
          touchOrder.order.setIdPromotie(
              cpv.getIdPromotie());
          touchOrder.order.setIdClient(
              cpv.getIdClient());
          // actualizez comanda
          touchOrder.logic.setClientAndPromotionForOrder(
              touchOrder.order,
              cpv.getIdClient(),
              cpv.getIdPromotie());
          touchOrder.setPromotionText();
          touchOrder.setClientText();                
        }
      }
    }
  }
}
