/*
 * Callback that names a sheet's columns and supplies the value of each cell of a data row, by
 * column index.
 */
package ro.ixsanix.utils.excel;

/**
 * Ce coloane are o foaie Excel si ce scrie in fiecare celula pentru un rand de date
 * (folosit de ExcelUtils.writeExcel).
 */
public interface ExcelProcessor {
	public String[] getColumns();

	/** un Number se scrie ca numar, restul ca text; null lasa celula goala */
	public Object getCell(Object row, int col);
}
