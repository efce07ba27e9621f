/*
 * Receives the row object on a double click, or the row and column with a type code.
 */
package ro.ixsanix.utils.gui.table;

/**
 * Apelat la dublu click pe un rand al unei liste.
 */
public interface DoubleClicked {
	public void doubleClicked(Object row);

	public void doubleClicked(Object row, Object column, int type);
}
