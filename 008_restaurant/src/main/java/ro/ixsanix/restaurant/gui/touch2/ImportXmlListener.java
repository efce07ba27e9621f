/*
 * Imports sales from a chosen XML file into the pre-order of the touch order screen, and does
 * nothing unless a waiter is set. Each sale the parser reports is added through addLaPrecomanda
 * with its parsed quantity and total price.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.xml.sax.SAXException;

import ro.ixsanix.nomenclatura.Product;
import ro.ixsanix.restaurant.logic.AddSaleInterface;
import ro.ixsanix.restaurant.logic.VanzariXmlHandler;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;

class ImportXmlListener implements ActionListener {
    final TouchOrder2 touchOrder;
    final JPanel panel;

    ImportXmlListener(TouchOrder2 touchOrder, JPanel panel) {
        this.touchOrder = touchOrder;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if(touchOrder.waiter==null){
            return;
        }
        String xml = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
        if(xml!=null){
            // The order is created before parsing, since each callback adds to it.
            touchOrder.createOrderIfNull();
            VanzariXmlHandler handler =
                    new VanzariXmlHandler(panel,
                            new AddSaleInterface(){
                                public void saleAdded(Product product, String quantity, float totalPrice) {                            
                                    // A quantity that Float.parseFloat rejects throws
                                    // NumberFormatException, which is not among the exceptions
                                    // caught below.
                                    float q = Float.parseFloat(quantity);
                                    touchOrder.addLaPrecomanda(product,q,totalPrice,panel,"");
                                }
                                });
            try {
                Utils.importXml(handler, xml);
            } catch (IOException io) {
                Logger.logException(this, io);
            } catch (SAXException sax) {
                Logger.logException(this, sax);
            }
        }
    }
}
