/*
 * Callbacks a payment-type button panel uses to read display settings, check and edit amounts,
 * look up the order's client and existing payments, and add a payment to the order.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.Component;
import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;

public interface TipPlataPanelInterface {
    public void editSuma(TipPlata tipPlata, Component parent);
    public int getMargins();
    public boolean showLabels();
    public int getFontSize();
    public boolean allowTipPlata(TipPlata tipPlata);
    public boolean canEditSuma();

    public void afterEditSuma();
    public int getIdClient();

    public Vector getExistingPlati();
    public float getValueForPlata(TipPlata plata);
    public void addPlataToOrder(TipPlata plata, float plataToAdd, String nrDocument);
}
