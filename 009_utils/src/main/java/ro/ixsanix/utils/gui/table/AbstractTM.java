/*
 * Table model that keeps a Vector of row objects and delegates every cell read, edit check and
 * write to a TmInterface, passing it the Vector. The row count comes from the Vector and the
 * column count from the names array. refresh swaps in a new Vector by reference, and getData and
 * getObjectAt expose the live rows.
 */
package ro.ixsanix.utils.gui.table;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Model de tabel peste un Vector de obiecte, un obiect pe rand; celulele le da TmInterface.
 */
public class AbstractTM extends AbstractTableModel {
	private String[] columns;
	private Class[] types;
	private TmInterface tmInterface;
	private Vector data = new Vector();

	public AbstractTM(String[] columns, Class[] types, TmInterface tmInterface) {
		this.columns = columns;
		this.types = types;
		this.tmInterface = tmInterface;
	}

	public int getRowCount() {
		return data.size();
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int col) {
		return columns[col];
	}

	/**
	 * Coloanele fara tip (lista de tipuri mai scurta decat cea de coloane) sunt Object.
	 */
	public Class getColumnClass(int col) {
		// With two types and four columns, columns 2 and 3 report Object.class.
		return col < types.length ? types[col] : Object.class;
	}

	public Object getValueAt(int row, int col) {
		return tmInterface.getValueAt(row, col, data);
	}

	public boolean isCellEditable(int row, int col) {
		return tmInterface.isCellEditable(row, col);
	}

	public void setValueAt(Object value, int row, int col) {
		tmInterface.setValueAt(value, row, col, data);
		// After the TmInterface writes, only this one cell is announced to the table.
		fireTableCellUpdated(row, col);
	}

	public Vector getData() {
		return data;
	}

	public Object getObjectAt(int row) {
		return data.elementAt(row);
	}

	/**
	 * Inlocuieste datele si redeseneaza tabelul.
	 */
	public void refresh(Vector newData) {
		// The Vector is kept as given, not copied, so later changes the caller makes to it are
		// read by the table without another event.
		data = newData;
		fireTableDataChanged();
	}
}
