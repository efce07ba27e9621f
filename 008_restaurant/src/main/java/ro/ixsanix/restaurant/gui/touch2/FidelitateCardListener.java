/*
 * Handles the loyalty card button on the touch order screen. It can demand an administrator login,
 * then reads a card code and, when the code matches a client promotion, attaches that client and
 * promotion to the current order. The code comes either from the access interface, whose listener
 * fills a shared buffer and closes the input dialog, or from what is typed into the dialog. The
 * first matching promotion is used, and the prizes possible for the order total are shown before
 * the order is changed.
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

class FidelitateCardListener implements ActionListener {
    final TouchOrder2 touchOrder;
    final JPanel panel;

    FidelitateCardListener(TouchOrder2 touchOrder, JPanel panel) {
        this.touchOrder = touchOrder;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        User user = null;
        // When a password is required and the login returns null, nothing further happens.
        if(touchOrder.config.passwordForFidelitate){
            user = UsersLogic.getInstance().requestAdminLogin(
                    GuiUtils.currentFrame,
                    VpConfig.getInstance().allowPasswords,
                    true);
        }
        if(user!=null || !touchOrder.config.passwordForFidelitate){
            // The buffer is final so the anonymous listener can append the card data to it.
            final StringBuffer buffer = new StringBuffer();
            AccesInterface acces = touchOrder.logic.getAccesInterface();
            if(acces!=null){
                final CardInputDialog dialog =
                        new CardInputDialog(GuiUtils.currentFrame, true,
                                VpConfig.getInstance().codFidelitateLength);
                touchOrder.main.requestFocus();
                ObjectEventListener objectListener = new ObjectEventListener(){
                    public void dataChanged(Object newData) {
                        buffer.append(newData);
                        dialog.dispose();
                    }

                    public String getName() {
                        return "touch3_soyal_fidelitate";
                    }
                };
                // The listener is registered before the dialog is shown and removed once
                // setVisible returns, so card reads are taken only around the dialog.
                acces.addObjectListener(objectListener,701);
                dialog.setVisible(true);
                acces.removeObjectListener(objectListener);
            }else{
                final CardInputDialog dialog=
                        new CardInputDialog(GuiUtils.currentFrame, true,
                                VpConfig.getInstance().codFidelitateLength);
                dialog.setVisible(true);
                touchOrder.main.requestFocus();
                buffer.append(dialog.getCodAutentificare());
            }
            Vector promotii = PromotionLogic.getInstance().getPromotiiClientForCard(buffer.toString());
            if(promotii.size()>0){
                //Daca am promotie, e musai sa am si comanda
                touchOrder.createOrderIfNull();
                ClientPromotieView promotieView = (ClientPromotieView)promotii.get(0);
                float total = touchOrder.logic.getTotal(touchOrder.order);
                Vector premii = touchOrder.logic.getPremiiForClient(promotieView.getIdClient(), total);
                if(premii.size()>0){
                    String display = Utils.getStringForJDialogList(LangRoAll.premiiPosibile, "", premii);
                    DialogUtils.okDialog(panel,display,LangRoAll.premiiPosibile);
                }
                // Client and promotion are set on the order object and through the logic only
                // while the order is neither at payment nor collected; the prizes dialog appears
                // either way.
                if(!touchOrder.order.isLaPlata() && !touchOrder.order.isIncasat()){
                    touchOrder.order.setIdPromotie(promotieView.getIdPromotie());
                    touchOrder.order.setIdClient(promotieView.getIdClient());
                    touchOrder.logic.setClientAndPromotionForOrder(touchOrder.order, promotieView.getIdClient(), promotieView.getIdPromotie());
                    touchOrder.setPromotionText();
                    touchOrder.setClientText();
                }
            }
        }
    }
}
