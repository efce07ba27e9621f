/*
 * Backs the hotel payment panel by answering its callbacks for the current hotel order. editSuma
 * pays the selected sales that are not yet printed with one payment type, in a fixed sequence.
 * That sequence is: select the sales, confirm the total, ask for an optional admin login, check
 * the client account, ask for an optional comment, and build the sales. After that it enforces the
 * ECR item limit, prints an intermediate note, records the payment and prints a fiscal receipt.
 * The other methods give the panel its layout values, the allowed payment types, the existing
 * payments and a suggested amount. They also record a plain payment and reset the keypad and
 * totals after editing.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ValoareContClient;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelInterface;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;

class HotelOrderPaymentListener implements TipPlataPanelInterface
{
    final HotelOrder hotelOrder;

    HotelOrderPaymentListener(HotelOrder hotelOrder)
    {
        this.hotelOrder = hotelOrder;
    }

    /**
     * Nothing is written to the order until the user has confirmed, any required login has
     * succeeded and the account checks have passed.
     */
    public void editSuma(TipPlata tp, final Component parent)
    {
        // determine all products for payment first
        Vector vp = new Vector();
        Vector vsid = new Vector();

        AtrFloat totalfact = new AtrFloat();

        // Printed sales count as already collected, so only unprinted ones go into vsid and
        // totalfact. No sale produces a warning.
        hotelOrder.setSelectedVectors(vp, vsid, totalfact, new SelectSaleInterface()
        {
            public boolean canSelectSale(Sale s)
            {
                return (! s.isPrinted());
            }

            @Override
            public String prequisitesNotMet(Sale sale)
            {
                return null;
            }

            @Override
            public String errorMessageSelectionNoResults()
            {
                return "Toate produsele selectate sunt deja incasate";
            }
        });

        String msg = "Platim "+Utils.getString2Decimals(totalfact.getValue()) + " cu "+tp.getLabel()+" ";
        // Declining the confirmation shows a failure error and stops before any change.
        if(! DialogUtils.confirmDialog(parent, msg, LangRoAll.confirmare))
        {
            DialogUtils.errorDialog(parent, LangRoAll.operatieEsuata, LangRoAll.nuPotContinua);
            return;
        }

        User u = null;
        // The admin login is requested only for payment types that need a password. A null user
        // skips the rest without a message.
        if(tp.isRequestPassword())
            u = UsersLogic.getInstance().requestAdminLogin(GuiUtils.currentFrame, VpConfig.getInstance().allowPasswords, true);

        if ((!tp.isRequestPassword()) || (u != null))
        {
            int idTipPlata = tp.getId();

            int idTipCont = tp.getIdTipCont();
            // Payment types tied to an account type (idTipCont not -1) need a client and an
            // account of that type. Only the first account returned is checked, and a negative
            // balance blocks the payment unless the config allows starting below zero.
            if(idTipCont != -1)
            {
                int idClient = hotelOrder.order.getIdClient();
                if (idClient <= 0)
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
                    return;
                }

                Vector vcont = ClientLogic.getInstance().getConturiClient(idClient, idTipCont);
                if (vcont.size() > 0)
                {
                    ValoareContClient vcc = (ValoareContClient) vcont.get(0);
                    if (vcc.getValoare() < 0 && (!hotelOrder.config.incarcareContAllowStartOnMinus))
                    {
                        DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.soldPeMinus, LangRoAll.nuPotContinua);
                        return;
                    }
                }
                else
                {
                    DialogUtils.errorDialog(GuiUtils.currentFrame, LangRoAll.contInexistentPtClient, LangRoAll.nuPotContinua);
                    return;
                }
            }

            String comm = "";
            boolean detaliiOk = false;
            // The comment is asked for only when the type requires one. Keypad input is accepted
            // as entered, while the plain input dialog is repeated until Validators.correctString
            // accepts the text.
            while (tp.isRequestComment() && (!detaliiOk))
            {
                if (hotelOrder.config.tipPlataDetaliiKeypad)
                {
                    comm = DialogUtils.virtualKeyboardInputDialog(GuiUtils.currentFrame, LangRoAll.detalii, 3.0f, VpConfig.getInstance().touchSelectorFontSize, false);
                    detaliiOk = true;
                }
                else
                {
                    comm = DialogUtils.inputDialog(parent, "", LangRoAll.detalii);
                    if (Validators.correctString(comm))
                        detaliiOk = true;
                }
            }

            Vector vfi = null;
            try
            {
                vfi = hotelOrder.getFacturaItemsWrapper(hotelOrder.order.getId(), vsid);

                Vector<Sale> vs = hotelOrder.convertToSale(vfi);

                // A positive ecrMaxItems caps the number of receipt lines. For example, with max
                // 20 and 25 sales a warning is shown and nothing is recorded. A value of 0 or less
                // disables the cap.
                int max = hotelOrder.config.ecrMaxItems;
                if(max>0 && vs.size() > max)
                {
                    DialogUtils.okDialog(parent, LangRoAll.maxProducts1+max+LangRoAll.maxProducts2, LangRoAll.atentie);
                    return;
                }

                // The intermediate note is printed for these sales before the payment is added.
                // The view and total are then refreshed.
                hotelOrder.logic.notaIntermediaraForTipPlata(hotelOrder.order, hotelOrder.table, null, vs);

                hotelOrder.refreshOrderSales();
                hotelOrder.updateOrderTotal();
                // A total of zero still records a payment of 0, but only a positive total prints a
                // fiscal receipt. A negative total records nothing.
                if (totalfact.getValue() >= 0)
                {
                    int cp = hotelOrder.getClientIndexForAdaugare(hotelOrder.clientFilter1);
                    Plata plata = new Plata(idTipPlata, totalfact.getValue(), tp.getEcrMapping(), tp.getLabel(), comm, cp);

                    hotelOrder.logic.addPlataToOrderForHotel(hotelOrder.order, plata, cp, vs);

                    Vector<Plata> plati = new Vector<Plata>();
                    plati.add(plata);

                    if (totalfact.getValue() > 0)
                    {
                        Logger.logDebug(this, "BonFiscal: Start printing BF for order id=" + hotelOrder.order.getId());
                        String perioada = hotelOrder.getPerioadaForPrint();
                        // The stay period is placed in the delivery address field so that it
                        // travels with the order into printBonFiscal.
                        hotelOrder.order.setAdresaLivrare(perioada);

                        RestLogic.getInstance().printBonFiscal(hotelOrder.order, vs, plati, cp);
                    }
                }
                else
                {
                    Logger.logDebug(this, "BonFiscal: Nimic de tiparit (value<0)");
                }

                // Reloads the payments shown for the current view after either branch.
                hotelOrder.getPlatiForCurrentView();
            }
            catch (HotelNrNoptiZeroException ex)
            {
                Logger.logException(this, ex);
            }
        }
    }

    public int getMargins()
    {
        return 10;
    }

    public boolean showLabels()
    {
        return false;
    }

    public int getFontSize()
    {
        // Falls back to 10 when the config key is missing.
        return Config.getInstance().getInt("touch2TipPlataFontSize", 10);
    }

    public boolean allowTipPlata(TipPlata tp)
    {
        // Allowed payment types are read from the list stored under the hotelTipuriDePlata key.
        return hotelOrder.isTipPlataAllowed(tp, "hotelTipuriDePlata");
    }

    /**
     * Clears the keypad entry and the payment label, then recomputes the order total.
     */
    public void afterEditSuma()
    {
        hotelOrder.kp.reset();
        hotelOrder.platiPanel.cleanPlatiLabel();
        hotelOrder.updateOrderTotal();
    }

    public boolean canEditSuma()
    {
        if(hotelOrder.order == null)
            return false;
        return true;
    }

    public int getIdClient()
    {
        // Returns -1 when no order is open.
        if(hotelOrder.order == null)
            return -1;
        return hotelOrder.order.getIdClient();
    }

    public Vector getExistingPlati()
    {
        // Payments are filtered by clientFilter1. With no order an empty vector is returned, so
        // callers can always iterate.
        if(hotelOrder.order != null)
            return hotelOrder.logic.getPlatiForOrder(hotelOrder.order.getId(), hotelOrder.clientFilter1);
        else
            return new Vector();
    }

    /**
     * Records a payment under the client index from clientFilter1, without marking sales or
     * printing a receipt. It does nothing when no order is open.
     */
    public void addPlataToOrder(TipPlata tipPlata, float value, String comm)
    {
        if(hotelOrder.order != null)
        {
            int cp = hotelOrder.getClientIndexForAdaugare(hotelOrder.clientFilter1);

            Plata plata = new Plata(tipPlata.getId(), value, tipPlata.getEcrMapping(), tipPlata.getLabel(), comm, cp);
            hotelOrder.logic.addPlataToOrder(hotelOrder.order, plata, cp);
            Logger.logDebug(this, "Adaugat plata "+plata+" la order "+ hotelOrder.order);
        }
    }

    /**
     * Promotion-linked types first apply the promotion, reprice the order and refresh it. The
     * amount then comes from the logic for this type and total, but a valid float typed on the
     * keypad overrides it. For example, a keypad entry of "50" returns 50. With no order the
     * result is 0.
     */
    public float getValueForPlata(TipPlata tp)
    {
        if(hotelOrder.order != null)
        {
            if(tp.getIdPromo() > 0)
            {
                hotelOrder.logic.setClientAndPromotionForOrder(hotelOrder.getOrder(), hotelOrder.getOrder().getIdClient(), tp.getIdPromo());
                hotelOrder.setPromotionText();
                hotelOrder.logic.recomputePrices(hotelOrder.order);
                hotelOrder.refreshOrderSales();
                hotelOrder.updateOrderTotal();
            }

            // The total is limited to the client selected in clientFilter1.
            float totalO = RestLogic.getInstance().getTotal(hotelOrder.order, hotelOrder.clientFilter1);

            float totalAmount = hotelOrder.logic.getSumaForPlata(hotelOrder.order, tp.getId(), totalO, -1, hotelOrder.clientFilter1);
            if(Validators.correctFloat(hotelOrder.kp.getValueS()))
                totalAmount = hotelOrder.kp.getValue();

            return totalAmount;
        }

        return 0;
    }
}
