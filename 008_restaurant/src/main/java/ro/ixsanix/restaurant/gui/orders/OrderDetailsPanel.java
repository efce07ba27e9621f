/*
 * A read-only list panel that shows the sales held by an OrderPanel's order table model, reusing
 * MouseOrderTableModel's column names and types. Each cell is drawn as HTML text enlarged by the
 * config's mouseProductsIncreaseSize. doStuff displays the panel and sizes its rows.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

class OrderDetailsPanel
    extends
    AbstractListPanel {
    
    final OrderDetailsAction detailsAction;
    
    OrderDetailsPanel(OrderDetailsAction listener) {
        this.detailsAction  = listener;
    }
    
    public AbstractTM buildTableModel() {
    	tm = 
            new AbstractTM(
                    buildColumns(),
                    buildTypes(),
            new TmInterface() {
                // Edits are ignored, and isCellEditable returns false for every cell.
                public void setValueAt(
                    Object value,
                    int row,
                    int col,
                    Vector data) {
                }
                public Object getValueAt(
                    int row,
                    int col,
                    Vector data) {
                    // Each row element is cast to Sale, so the data vector must hold only Sale
                    // objects.
                    Sale entry =
                        (Sale) data
                            .elementAt(row);
                    String value = "";
                    switch (col) {
                        case 0 :
                            value =
                                entry
                                    .getProductName();
                            String modPreparare = 
                                entry.getModPreparare();
                            // The preparation mode is added in parentheses only when
                            // Validators.correctString accepts it; for example, name Ciorba with
                            // mode fara ceapa gives Ciorba (fara ceapa).
                            if (Validators.correctString(modPreparare)) {
                               value += " (" + modPreparare + ")";
                            }
                            break;
                        case 1 :
                            value += entry.getQuantity();
                            break;
                        case 2 :
                            value +=
                                Utils
                                    .getString2Decimals(
                                        entry
                                            .getTotal());
                            break;
                    }
                    // A column outside 0 to 2 keeps the empty value. With
                    // mouseProductsIncreaseSize 2 and value Ciorba, the cell text is <html><font
                    // size="+2">Ciorba</font></html>.
                    return "<html>"
                             + "<font size=\"+"
                             + detailsAction.panel.config.mouseProductsIncreaseSize
                             + "\">"
                             + value
                             + "</font></html>";
                }
                public boolean isCellEditable(
                    int row,
                    int col) {
                    return false;
                }
            });
    	return tm;
    }
    public JPanel getBottomPanel() {
        return null;
    }
        
    

    /**
     * Takes the sales from the order panel's table model rather than querying the logic layer
     * again.
     */
    public Vector buildData() {
        return detailsAction.panel._orderTableModel.getAllSales();
    }
    public String[] buildColumns() {
        return MouseOrderTableModel._columnNames;
    }
    public Class[] buildTypes() {
        return MouseOrderTableModel._columnTypes;
    }
    public void doStuff() {
        display();
        GuiUtils
            .updateJTableRowSize(
                table,
                detailsAction.panel.config.touchTableFontSize);
        // The renderer update targets the order panel's _orderTable, not this panel's table.
        GuiUtils
            .updateJTableColumns(
                detailsAction.panel._orderTable,
                detailsAction.panel.orderCellRender);
    }
    
    
}
