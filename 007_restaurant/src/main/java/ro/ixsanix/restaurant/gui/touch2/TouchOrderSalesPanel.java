/*
 * Shows the sales of the current order in a read-only table. Rows come from touchOrder.orderTm,
 * and column names and types are reused from MouseOrderTableModel. Every cell is returned as HTML
 * text whose font is enlarged by the configured mouseProductsIncreaseSize, and doStuff loads the
 * data and then sizes the rows for touch use.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.gui.orders.MouseOrderTableModel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class TouchOrderSalesPanel extends AbstractListPanel {
   final TouchOrder2 touchOrder;

   public TouchOrderSalesPanel(TouchOrder2 touchOrder) {
      super();
      this.touchOrder = touchOrder;
   }

   public AbstractTM buildTableModel() {
      this.tm = new AbstractTM(this.buildColumns(), this.buildTypes(), new TmInterface() {
         // No cell can be edited, so the empty setValueAt below is never reached through editing.
         public boolean isCellEditable(int row, int col) {
            return false;
         }

         public void setValueAt(Object value, int row, int col, Vector data) {
         }

         public Object getValueAt(int row, int col, Vector data) {
            Sale current = (Sale)data.elementAt(row);
            String retStr = "";
            switch(col) {
            case 0:
               retStr = current.getProductName();
               // The preparation mode is appended in parentheses only when
               // Validators.correctString accepts it, e.g. name "Soup" with mode "hot" gives "Soup
               // (hot)".
               String modPreparare = current.getModPreparare();
               if (Validators.correctString(modPreparare)) {
                  retStr = retStr + " (" + modPreparare + ")";
               }
               break;
            case 1:
               // Concatenating with the empty string turns the quantity into text.
               retStr = retStr + current.getQuantity();
               break;
            case 2:
               retStr = retStr + Utils.getString2Decimals(current.getTotal());
            }

            // Any column other than 0 to 2 gives empty text inside the wrapper; with
            // mouseProductsIncreaseSize 2 the tag reads size="+2".
            return "<html><font size=\"+" + TouchOrderSalesPanel.this.touchOrder.config.mouseProductsIncreaseSize + "\">" + retStr + "</font></html>";
         }
      });
      return this.tm;
   }

   public JPanel getBottomPanel() {
      return null;
   }

   public Vector buildData() {
      Vector returnValue = this.touchOrder.orderTm.getAllSales();
      return returnValue;
   }

   public String[] buildColumns() {
      return MouseOrderTableModel._columnNames;
   }

   public Class[] buildTypes() {
      return MouseOrderTableModel._columnTypes;
   }

   public void doStuff() {
      this.display();
      // Called after display so row heights follow touchTableFontSize.
      GuiUtils.updateJTableRowSize(this.table, this.touchOrder.config.touchTableFontSize);
   }
}
