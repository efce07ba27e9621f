/*
 * Adapts a Vector of Sale objects to a three-column Swing table. updateTable replaces the whole
 * list and notifies the JTable, and getAllSales hands the same vector back for totals.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The sales of an order as a table: product (with its preparation), quantity, total.
 */
public class MouseOrderTableModel extends AbstractTableModel {
    public static String[] _columnNames = {LangRoAll.produs, LangRoAll.cantitate, LangRoAll.total};
    public static Class[] _columnTypes = Utils.getStringClass(3);
    private Vector sales = new Vector();

    public void updateTable(Vector newSales) {
        // Keeps the caller's vector itself, not a copy, and fires a full data change so every row
        // is redrawn.
        sales = newSales;
        fireTableDataChanged();
    }

    public Sale getEntryAtRow(int row) {
        return (Sale) sales.elementAt(row);
    }

    public Vector getAllSales() {
        return sales;
    }

    public int getRowCount() {
        return sales.size();
    }

    public int getColumnCount() {
        return _columnNames.length;
    }

    public String getColumnName(int col) {
        return _columnNames[col];
    }

    public Class getColumnClass(int col) {
        return _columnTypes[col];
    }

    public Object getValueAt(int row, int col) {
        Sale s = getEntryAtRow(row);
        switch (col) {
            case 0:
                // A preparation that passes Validators.correctString is appended in parentheses,
                // e.g. product Steak with preparation medium shows as Steak (medium).
                return Validators.correctString(s.getModPreparare()) ? s.getProductName() + " (" + s.getModPreparare() + ")" : s.getProductName();
            case 1:
                return Utils.getString3Decimals(s.getQuantity());
            // Quantity shows three decimals and the total two; any column past 1 falls through to
            // the total.
            default:
                return Utils.getString2Decimals(s.getTotal());
        }
    }
}
