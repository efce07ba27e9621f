/*
 * Builds a single-sheet workbook with jxl. It writes the criteria first, then the column header,
 * then one row per data element, and finally writes and closes the file.
 */
package ro.ixsanix.utils.excel;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Scrie date intr-un fisier .xls (jxl).
 */
public class ExcelUtils {

	/**
	 * Foaia are sus criteriile (cheie, valoare pe cate un rand), apoi antetul coloanelor si cate un
	 * rand pentru fiecare element din data.
	 */
	public static void writeExcel(File file, Vector data, ExcelProcessor processor, Map criteria) throws IOException, WriteException {
		WritableWorkbook wb = Workbook.createWorkbook(file);
		WritableSheet sheet = wb.createSheet("Raport", 0);
		int r = 0;
		// r advances once per criterion, in the map's iteration order. With two criteria they fill
		// rows 0 and 1 and the header lands on row 2; with none, the header is row 0.
		for (Iterator i = criteria.entrySet().iterator(); i.hasNext(); r++) {
			Map.Entry e = (Map.Entry) i.next();
			sheet.addCell(new Label(0, r, String.valueOf(e.getKey())));
			sheet.addCell(new Label(1, r, String.valueOf(e.getValue())));
		}
		String[] columns = processor.getColumns();
		for (int c = 0; c < columns.length; c++) sheet.addCell(new Label(c, r, columns[c]));
		for (Iterator i = data.iterator(); i.hasNext();) {
			Object row = i.next();
			// r is increased before writing, so the first data row sits right under the header.
			r++;
			for (int c = 0; c < columns.length; c++) {
				Object v = processor.getCell(row, c);
				// Numbers are written as numeric cells holding doubles. A null cell is skipped and
				// stays empty.
				if (v instanceof java.lang.Number) sheet.addCell(new Number(c, r, ((java.lang.Number) v).doubleValue()));
				else if (v != null) sheet.addCell(new Label(c, r, v.toString()));
			}
		}
		wb.write();
		wb.close();
	}
}
