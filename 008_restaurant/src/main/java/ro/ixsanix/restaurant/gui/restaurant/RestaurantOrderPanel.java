/*
 * Specializes the touch order screen for restaurant use, with a seat button that filters the
 * displayed sales by client seat and a note action that puts the order to payment. The seat filter
 * lives in the inherited clientFilter1 field. The button's listener writes that field and then
 * refreshes the order lists and totals, while setScaunButtonText turns the same value back into
 * the button text and colour. The nota override checks a configured maximum value, asks about
 * separate notes and hands the order to the logic. It can also print a separate fiscal receipt,
 * and then either leaves the note screen or reloads the current table.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.GuiUtilsRest;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

public class RestaurantOrderPanel extends TouchOrder2 {

    public RestaurantOrderPanel(RestLogic l, TouchMain2 main, VpConfig c, Vector platiExistente, boolean editUnitateProdus, boolean optionForUnitatePret) {
        super(l, main, c, platiExistente, editUnitateProdus, optionForUnitatePret);
    }

    /**
     * Builds the seat filter button and stores it in the inherited mare field before setting its
     * text, because setScaunButtonText writes to that field.
     */
    @Override
    protected JButton getVerificaNotaButton() {
        mare = new JButton();
        mare.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // The chooser offers numbers up to one above the highest client count the logic
                // reports, so a result of 3 yields the choices 1 to 4 after the HTML label entry.
                int maxClients = RestLogic.getInstance().getMaxClientsForOrder(order, preSales);
                maxClients++;
                Vector clientsLabelAndNumbers = new Vector();
                clientsLabelAndNumbers.add("<html><center>Produse<br>Neasociate</center></html>");
                for(int i = 1;i<=maxClients;i++){
                    clientsLabelAndNumbers.add(i+"");
                }
                // The chooser returns the chosen string or null: the HTML entry maps to filter 0,
                // a number maps to that seat, and a cancelled dialog maps to -1, which means all
                // seats.
                String scaun = (String)DialogUtils.getItemChooserDialog(clientsLabelAndNumbers,5,true);
                if(scaun!=null){
                    if(scaun.equalsIgnoreCase("<html><center>Produse<br>Neasociate</center></html>")){
                        clientFilter1=0;
                    }else{
                        clientFilter1 = Integer.parseInt(scaun);
                    }
                }else{
                    clientFilter1=-1;
                }
                setScaunButtonText();
                // Order sales are refreshed only when an order exists, but the pre-order list and
                // both totals are recomputed under the new filter on every choice.
                if (order != null) {
                    refreshOrderSales();                    
                }
                updateOrderTotal();
                refreshPreOrderSales();
                updateTotalPreorder();
                if(preSales.size()>0){
                    tabs.setSelectedIndex(0);
                }
            }
        });
        setScaunButtonText();
        return mare;
    }

    /**
     * Returns false when there is no order, when the user declines an oversized total, or when the
     * cash register rejects the order's payments, and true once the note has gone through.
     */
    @Override
    protected boolean nota(boolean printBonFiscal, ActionEvent event) {
        if (order != null) {
            boolean printF = true;
            if (config.bonFiscalAtNota) {
                printF = GuiUtilsRest.getF(event);
            }
            // A maximum of zero or below disables the check; with 500 configured, a total of 500
            // or more asks for confirmation, and a refusal returns before anything is sent to the
            // logic.
            float noteIncasareSolicita = VpConfig.getInstance().notaMaxValue;
            //sa verific ca nota sa nu fie indecent de mare
            if(noteIncasareSolicita>0){
                if(RestLogic.computeTotalForSales(orderTm.getAllSales())>=noteIncasareSolicita){
                    if(!DialogUtils.confirmDialog(GuiUtils.currentFrame,
                            "Valoare nota > " + noteIncasareSolicita + " . Sunteti sigur ",
                            LangRoAll.confirmare)){
                        return false;
                    }
                }    
            }
            boolean noteSeparate = DialogUtils.confirmDialog(this, "Doriti note separate", "Note separate");
            logic.laPlataOrder(order, table, printF, forcedPrinter, noteSeparate, -1);
            if (config.bonFiscalAtNota) {
                // This check runs after laPlataOrder, so a false return here happens after the
                // order has already been passed to the logic.
                if(!logic.cashRegisterLikesPlati(order)){
                    DialogUtils.errorDialog(this,
                            LangRoAll.casaMarcatUnModPlata,
                            LangRoAll.nuPotContinua
                            );
                    return false;
                }
                logic.printBonFiscalSeparat(order, printF);
            }
            if (!config.allowMarcajAfterNota) {
                marcaj.setEnabled(false);
            }
            incasat.setEnabled(true);
            // With printBonFiscal set, the main screen takes over the order, and the user is
            // logged out when the config asks for it or when the waiter is a team user; otherwise
            // the fields are reloaded for the same table and waiter.
            if (printBonFiscal) {
                main.nota(order);
                if (config.logoutAtNota || UsersLogic.getInstance().isTeam(waiter.getId())) {
                    logout();
                }
            } else {
                setFields(table, waiter);                
            }
            return true;
        }
        return false;
    }

    /**
     * Maps clientFilter1 to the button: -1 shows all seats in black, 0 shows the HTML label in
     * red, and any other value shows that seat number in red.
     */
    @Override
    protected void setScaunButtonText() {
        String scaun;
        if(clientFilter1 == -1){
            scaun = "<html><center>"+LangRoAll.scaun+"<br>"+LangRoAll.toate+"</center></html>";
            mare.setForeground(Color.BLACK);
        }else{
            if(clientFilter1==0){
                scaun = "<html><center>Produse<br>Neasociate</center></html>";
                mare.setForeground(Color.RED);
            }else{
                scaun = "<html><center>"+LangRoAll.scaun+"<br>"+clientFilter1+"</center></html>";
                mare.setForeground(Color.RED);
            }
        }
        mare.setText(scaun);
    }
}
