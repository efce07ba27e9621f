/*
 * Gives the width to use for a column, by its index.
 */
package ro.ixsanix.utils.gui.table;

/**
 * Latimea fiecarei coloane a unui tabel.
 */
public interface ColumnSizeProvider {
	public int getColumnSize(int col);
}
