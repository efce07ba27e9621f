/*
 * Lets a logged-in waiter pick an XML file and adds each sale read from it to the current order's
 * pre-order.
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

class ImportXmlActionListener implements ActionListener {
  final TouchOrder2 touchOrder;
  final JPanel panel;
  ImportXmlActionListener(TouchOrder2 sto, JPanel panel) {
    touchOrder = sto; 
    this.panel = panel;
  }
  public void actionPerformed(ActionEvent e) {
    // Nothing happens while no waiter is selected.
    if (touchOrder.waiter == null)
      return;
    String fileName = FileDialog.getLoadDialogLocation(panel, "Selectati fisierul", "xml");
    if (fileName != null) {
      // The order is created before parsing, so each addLaPrecomanda callback has an order to add
      // to.
      touchOrder.createOrderIfNull();
      VanzariXmlHandler xmlHandler = new VanzariXmlHandler(panel, new AddSaleInterface() {
        public void saleAdded(Product p, String price, float qty) {
          // The price arrives as text and is parsed to a float; for example "12.5" becomes 12.5f.
          float v1 = Float.parseFloat(price);
          touchOrder.addLaPrecomanda(p, v1, qty, panel, "");
        }
      });
      try {
        // IO and parse errors are only logged, and sales already passed to the callback are not
        // undone here.
        Utils.importXml(xmlHandler, fileName);
      } catch (IOException e1) {
        Logger.logException(this, e1);
      } catch (SAXException e1) {
        Logger.logException(this, e1);
      }
    }
      
  }
}
