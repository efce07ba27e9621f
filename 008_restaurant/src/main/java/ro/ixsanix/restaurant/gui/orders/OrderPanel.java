/*
 * Base for order screens: it owns the sales table model, its JTable, and a cell renderer that
 * subclasses install on their columns.
 */
package ro.ixsanix.restaurant.gui.orders;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.utils.ReflectedJPanel;

/**
 * An order screen: the table of the order's sales, drawn in the touch font.
 */
public abstract class OrderPanel extends ReflectedJPanel {
    protected VpConfig config = VpConfig.getInstance();
    protected MouseOrderTableModel _orderTableModel = new MouseOrderTableModel();
    protected JTable _orderTable = new JTable(_orderTableModel);
    protected DefaultTableCellRenderer orderCellRender = new DefaultTableCellRenderer();

    protected OrderPanel() {
        // The float cast selects deriveFont(float), which changes the size; an int would select
        // deriveFont(int), which changes the style instead.
        orderCellRender.setFont(orderCellRender.getFont().deriveFont((float) config.touchTableFontSize));
    }
}
