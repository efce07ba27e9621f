/*
 * Invoices the selected sales of the current hotel order that have not been invoiced yet. The
 * handler first checks that there is an order and that it has a client. It then collects the
 * selected sale ids through hotelOrder.setSelectedVectors, which skips invoiced sales and warns
 * about unpaid ones. From those ids it builds the invoice items, the issuer and a delegate taken
 * from the client's identity act, and opens AddFacturaDialog. Only after the user confirms that
 * invoicing succeeded are the sales marked as invoiced and the order view refreshed.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import ro.ixsanix.clienti.AltAct;
import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.facturi.gui.AddFacturaDialog;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

class HotelOrderInvoiceListener implements ActionListener
{
    /**
     * Owner component for every dialog this handler shows.
     */
    final Component parent;
    final HotelOrder hotelOrder;

    HotelOrderInvoiceListener(HotelOrder hotelOrder, Component parent)
    {
        this.hotelOrder = hotelOrder;
        this.parent = parent;
    }

    /**
     * The guards run in order: with no order it shows the empty-order error, and with a client id
     * of zero or less it shows the choose-client error.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(hotelOrder.order != null)
        {
            if(hotelOrder.order.getIdClient()>0)
            {
                Vector vp = new Vector();
                Vector vsid = new Vector();
                AtrFloat totalfact = new AtrFloat();

                // The filter passed here fills vp, vsid and totalfact. canSelectSale leaves out
                // sales that are already invoiced. prequisitesNotMet returns a warning text for a
                // sale not yet printed, and null means no warning.
                hotelOrder.setSelectedVectors(vp, vsid, totalfact, new SelectSaleInterface()
                {
                    public boolean canSelectSale(Sale s)
                    {
                        return (! s.isFacturata());
                    }

                    @Override
                    public String prequisitesNotMet(Sale sale)
                    {
                        if(! sale.isPrinted())
                            return "Produsul "+sale.getProductName()+" nu este achitat. Continuam";
                        return null;
                    }

                    @Override
                    public String errorMessageSelectionNoResults()
                    {
                        return "Toate produsele selectate sunt deja facturate";
                    }
                });

                // An empty vsid means nothing selectable was found, so the handler ends without
                // opening any dialog.
                if(vsid.size() > 0)
                {
                    try
                    {
                        Vector vfi = hotelOrder.getFacturaItemsWrapper(hotelOrder.order.getId(), vsid);

                        User emitent = hotelOrder.waiter;
                        // When the config asks for it, the issuer comes from a waiter login
                        // instead of the order's waiter. A null login makes the handler return
                        // before the dialog opens.
                        if(hotelOrder.config.touch2FacturaRequestEmitent)
                            emitent = UsersLogic.getInstance().requestWaiterLogin(GuiUtils.currentFrame, true, true);

                        int idClient = hotelOrder.order.getIdClient();

                        // A specific agency picked in the combo becomes the billed client id. The
                        // delegate data below is still read from the order's own client.
                        if(ComboUtils.anythingButAllSelected(hotelOrder.agentii))
                            idClient = ((Client)hotelOrder.agentii.getSelectedItem()).getId();

                        Client client = ClientLogic.getInstance().getClientById(hotelOrder.order.getIdClient());
                        Delegat delegat = new Delegat();
                        String perioada = hotelOrder.getPerioadaForPrint();
                        // The delegate label joins the client text, the table label and the stay
                        // period.
                        delegat.setLabel(client.toString()+" "+hotelOrder.table.getLabel()+" "+perioada);

                        // A company's order has no identity act for its delegate. Identity-card
                        // data takes precedence. The passport is read only when no card id is set,
                        // and then its series and act type fill the number and series fields.
                        ClientPersFizica cli = client instanceof ClientPersFizica ? (ClientPersFizica)client : null;
                        if(cli != null)
                            delegat.setIdPersFizica(cli.getIdPersFizica());
                        int idBi = cli != null ? cli.getIdBuletin() : -1;
                        if(idBi>0)
                        {
                            BiCi bici = ClientLogic.getInstance().getBiCiById(idBi);
                            delegat.setNrBi(bici.getNumarul());
                            delegat.setSerBi(bici.getSeria());
                            delegat.setPolitia(bici.getSectia());
                        }
                        else
                        {
                            int idPsp = cli != null ? cli.getIdPassport() : -1;
                            if(idPsp > 0)
                            {
                                AltAct altact = ClientLogic.getInstance().getPassportById(idPsp);
                                delegat.setNrBi(altact.getSeria());
                                delegat.setSerBi(altact.getTipAct());
                            }
                        }

                        // The payment mode text is derived from the same sale ids that are being
                        // invoiced.
                        String modPlata = hotelOrder.buildModPlata(vsid);

                        if(emitent == null)
                            return;
                        new AddFacturaDialog(true, parent, vfi, idClient, emitent, delegat, modPlata);

                        // The constructor's result is discarded, so the user is asked separately.
                        // Answering no leaves the sales unmarked, and they can be invoiced again
                        // later.
                        if(DialogUtils.confirmDialog(parent, "Ati Facturat ok", LangRoAll.confirmare))
                        {
                            hotelOrder.logic.setSalesFacturate(vsid);
                            hotelOrder.refreshOrderSales();
                        }
                    }
                    catch (HotelNrNoptiZeroException ex)
                    {
                        // Raised while building invoice items; it is only logged, no dialog is
                        // shown and no sale is marked.
                        Logger.logException("HotelOrder", ex);
                    }
                }
            }
            else
            {
                DialogUtils.errorDialog(parent, LangRoAll.alegetiUnClient, LangRoAll.nuPotContinua);
            }
        }
        else
        {
            DialogUtils.errorDialog(parent, LangRoAll.comandaGoala, LangRoAll.nuPotContinua);
        }
    }
}
