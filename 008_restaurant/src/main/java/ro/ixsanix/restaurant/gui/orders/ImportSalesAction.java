/*
 * Imports sales from an XML file that the user picks into the current slot's order, then redraws
 * the order table. A waiter must be logged in first, and an order is created for the slot if it
 * has none. Each sale the XML handler reports is booked through bonComanda with its parsed
 * quantity.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JComponent;

import org.xml.sax.SAXException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportSalesAction implements ActionListener {
    final JComponent         component;
    final KeysTouchMain main;
    
    ImportSalesAction(KeysTouchMain m, JComponent component) {
        main = m;
        this.component = component;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Login is tried only when no waiter is set; the second check stops the import if that
        // login gave none.
        if (main.waiter == null) {
            main.loginUser();
        }
        if (main.waiter == null) {
            return;
        }

        String path =
            FileDialog
                .getLoadDialogLocation(
                    component,
                    "Selectati fisierul",
                    "xml");
        // A null path means the dialog was cancelled, so nothing is created or imported.
        if (path == null) {
            return;
        } 
        // This runs before parsing so that bonComanda has an order in the slot to add each
        // imported sale to.
        main
            .createOrderIfNullCommit(main._currentSlot);

        VanzariXmlHandler vanzariXmlHandler =
            new VanzariXmlHandler(
                component,
                new AddSaleInterface() {
                    public void saleAdded(
                        Product _selected,
                        String cantitateString,
                        float gramMarcat) {
                        // identified is set before bonComanda is called. The quantity text goes
                        // through Float.parseFloat, so a non-numeric value throws
                        // NumberFormatException out of this callback.
                        main.identified = _selected;
                        float cantitate =
                            Float.parseFloat(cantitateString);

                        main.bonComanda(
                            _selected,
                            cantitate);
                    }
                });
        try {
            Utils
                .importXml(
                    vanzariXmlHandler,
                    path);
        } catch (IOException e1) {
            // Read and parse errors are only logged; the table refresh below still runs and shows
            // whatever sales were booked before the failure.
            Logger.logException(
                this,
                e1);
        } catch (SAXException e1) {
            Logger.logException(
                this,
                e1);
        }
        
        // update order display
        main._orderTableModel
            .updateTable(
        main.logic
            .getSales(
        main.getOrder(
            main._currentSlot)
            .getId(),
        main.cumulateSales,
        -1,
        new ScreenSaleInterface()));
    }
}
