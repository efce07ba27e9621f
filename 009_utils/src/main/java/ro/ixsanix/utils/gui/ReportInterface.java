/*
 * Describes a printable report to the code that prints it. It supplies the column count, relative
 * widths, headings and totals, the title and orientation, the criteria printed under the title,
 * and each cell's text.
 */
package ro.ixsanix.utils.gui;

import java.util.Hashtable;

/**
 * Cum se tipareste un raport: coloane (latimi relative), totaluri, titlu, criterii si continutul
 * fiecarei celule pentru un rand.
 */
public interface ReportInterface {
	public int getColumnCount();

	public int getColumnSize(int col);

	public String getColumnName(int col);

	public String getTotal(int col);

	public String getReportTitle();

	/** nume criteriu -> valoare, tiparite sub titlu */
	public Hashtable getCriteria();

	public boolean isLandscape();

	public String getCellContent(Object row, int col);
}
