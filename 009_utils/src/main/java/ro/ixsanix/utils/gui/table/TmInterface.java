/*
 * Supplies AbstractTM's cells: the model passes the row and column with the whole data Vector, so
 * an implementation picks the row object itself.
 */
package ro.ixsanix.utils.gui.table;

import java.util.Vector;

/**
 * Ce face modelul de tabel cu datele lui: valoarea unei celule, editare, scriere.
 */
public interface TmInterface {
	public Object getValueAt(int row, int col, Vector data);

	public boolean isCellEditable(int row, int col);

	public void setValueAt(Object value, int row, int col, Vector data);
}
