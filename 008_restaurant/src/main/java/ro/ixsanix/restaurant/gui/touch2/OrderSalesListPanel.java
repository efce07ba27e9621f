/*
 * Shows a read-only table of every sale in the order held by the touch order screen, reached
 * through the listener's touchOrder field. Columns and their types come from MouseOrderTableModel
 * and rows from orderTm.getAllSales(). Each cell is rendered as HTML text with an enlarged font.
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

class OrderSalesListPanel extends AbstractListPanel{
    final VerificareNotaListener clickListener;

    OrderSalesListPanel(VerificareNotaListener clickListener) {
        this.clickListener = clickListener;
    }

    public AbstractTM buildTableModel() {
        tm = new AbstractTM(buildColumns(),buildTypes(),new TmInterface(){

            public Object getValueAt(int rowIndex, int colIndex, Vector v) {
                Sale currentRow = (Sale)v.elementAt(rowIndex);
                String text="";
                switch(colIndex){
                    // Column 0 is the product name, followed by the preparation mode in
                    // parentheses when that is a valid string, so Soup with mode hot shows as Soup
                    // (hot).
                    case 0:{
                        text = currentRow.getProductName();
                        String modPreparare = currentRow.getModPreparare();
                        if(Validators.correctString(modPreparare)){
                            text += " ("+modPreparare+")";
                        }
                        break;
                    }
                    case 1:{
                        text += currentRow.getQuantity();
                        break;
                    }
                    case 2:{
                        // Totals are formatted with two decimals.
                        text += Utils.getString2Decimals(currentRow.getTotal());
                        break;
                    }
                }
                // The configured increase becomes a relative HTML font size, so a value of 2
                // produces size="+2"; a column index above 2 renders empty text.
                return "<html><font size=\"+"+clickListener.touchOrder.config.mouseProductsIncreaseSize+"\">" +
                        text + "</font></html>";
            }

            public boolean isCellEditable(int x, int y) {
                return false;
            }

            // Edits are ignored, which matches isCellEditable returning false for every cell.
            public void setValueAt(Object obj, int rowIndex, int colIndex, Vector v) {
            }
        });
        return tm;
    }

    public JPanel getBottomPanel() {
        return null;
    }

    public Vector buildData() {
        return clickListener.touchOrder.orderTm.getAllSales();
    }

    public String[] buildColumns() {
        return MouseOrderTableModel._columnNames;
    }

    public Class[] buildTypes() {
        return MouseOrderTableModel._columnTypes;
    }

    @Override
    public void doStuff(){
        display();
        GuiUtils.updateJTableRowSize(table, clickListener.touchOrder.config.touchTableFontSize);
    }
}
