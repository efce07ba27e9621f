package ro.ixsanix.restaurant;

import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The sales report (SalesEntry rows) as an Excel sheet.
 */
public class SalesExcelProcessor implements ExcelProcessor {
	public String[] getColumns() {
		return new String[] { "Categorie", LangRoAll.produs, "Pret", LangRoAll.cantitate, LangRoAll.discount, LangRoAll.valoare };
	}

	public Object getCell(Object row, int col) {
		SalesEntry s = (SalesEntry) row;
		switch (col) {
		case 0:
			return s.getCategory();
		case 1:
			return s.getProduct();
		case 2:
			return Float.valueOf(s.getPrice());
		case 3:
			return Float.valueOf(s.getQuantity());
		case 4:
			return Float.valueOf(s.getDiscount());
		default:
			return Float.valueOf(s.getTotal());
		}
	}
}
