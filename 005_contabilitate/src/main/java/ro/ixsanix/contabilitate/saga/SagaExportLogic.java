/*
 * Exports paid sales for text-reading accounting programs. The user is asked for the period, then
 * the sales report is queried day by day inside one Sql.commit, which builds the text in memory.
 * The text is written to the export directory afterwards, outside the query.
 */
package ro.ixsanix.contabilitate.saga;

import java.awt.Component;
import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.contabilitate.imports.Rows;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.reports.SalesEntry;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ProductPriceInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Exportul vanzarilor pentru programele de contabilitate care le citesc dintr-un fisier text (Saga,
 * Platforma 9): perioada se cere ca la exportul WinMentor, iar fisierul
 * <contaExportDir>/<program>_<start>__<stop>.txt (datele aaaa-ll-zz) are un antet si cate un rand pe
 * zi, produs si pret al vanzarilor incasate: Data;Cod;Denumire;Cantitate;Pret;Valoare.
 */
public class SagaExportLogic {
	private static SagaExportLogic instance;

	public static synchronized SagaExportLogic getInstance() {
		if (instance == null) instance = new SagaExportLogic();
		return instance;
	}

	public String exportDateSaga(Component parent, ProductPriceInterface prices) {
		// Exports under the program name "saga" and returns what exportVanzari returns.
		return exportVanzari(parent, "saga");
	}

	/** fisierul scris, sau null cand o data este gresita sau fisierul nu s-a putut scrie */
	public String exportVanzari(Component parent, String program) {
		// The proposed start is the first day of the current month.
		Date start = perioada(parent, "Introduceti data de start", DateUtils.getFirstDayOfCurrentMonth());
		if (start == null) return null;
		// The proposed stop is the end of the month's last day: first of month, plus one month,
		// minus one day, end of day; in March that is the end of 31 March.
		Date stop = perioada(parent, "Introduceti data de stop",
				DateUtils.getEndOfDay(DateUtils.addDaysToDate(DateUtils.advanceOneMonth(DateUtils.getFirstDayOfCurrentMonth()), -1)));
		if (stop == null) return null;
		// The header is written first; the rows are appended inside the query callback, one per
		// product and price for each day.
		StringBuffer sb = new StringBuffer("Data;Cod;Denumire;Cantitate;Pret;Valoare\n");
		Object ok = Sql.commit(this, null, () -> {
			for (Iterator d = DateUtils.getDaysInPerioada(start, stop).iterator(); d.hasNext();) {
				Date zi = (Date) d.next();
				Hashtable info = new Hashtable();
				// Each day's window is clamped to [start, stop], so a start typed as 10:00 on the
				// 5th makes that day begin at 10:00, not midnight.
				info.put(Constants.START_KEY, zi.before(start) ? start : DateUtils.getStartOfDay(zi));
				info.put(Constants.STOP_KEY, DateUtils.getEndOfDay(zi).after(stop) ? stop : DateUtils.getEndOfDay(zi));
				Vector sales = RestLogic.getInstance().getSalesReportNoCommit(info, -1);
				for (Iterator i = sales.iterator(); i.hasNext();) {
					SalesEntry s = (SalesEntry) i.next();
					// Each line gets the day in dotted form and the product's internal code from a
					// separate query; quantity has 3 decimals, price and value 2.
					sb.append(Formatters.DOTTED_DATE_FORMAT_RO.format(zi)).append(';')
							.append(Sql.value("select cod from products where id = ?", s.getIdProduct())).append(';')
							.append(s.getProduct()).append(';').append(Utils.getString3Decimals(s.getQuantity())).append(';')
							.append(Utils.getString2Decimals(s.getPrice())).append(';')
							.append(Utils.getString2Decimals(s.getTotal())).append('\n');
				}
			}
			// TRUE is the callback's result; ok stays null unless the loop finished.
			return Boolean.TRUE;
		});
		// The directory is made absolute and created when missing before the file is written.
		File dir = new File(VpConfig.getInstance().contaExportDir).getAbsoluteFile();
		// The file name uses both period bounds in DATE_FORMAT.
		String file = new File(dir, program + "_" + Formatters.DATE_FORMAT.format(start) + "__" + Formatters.DATE_FORMAT.format(stop)
				+ ".txt").getPath();
		try {
			dir.mkdirs();
			FileUtils.writeTextToFile(file, sb.toString());
		} catch (Exception e) {
			ro.ixsanix.utils.Logger.logException(this, e);
			return null;
		}
		// The path is returned only when the write succeeded and ok is non-null.
		return ok == null ? null : file;
	}

	private static Date perioada(Component parent, String prompt, Date propusa) {
		// Proposes the given date in DATE_AND_TIME_FORMAT; input failing that format shows an
		// error dialog and yields null, and so does a parse error after validation.
		String s = DialogUtils.inputDialog(parent, Formatters.DATE_AND_TIME_FORMAT.format(propusa), prompt);
		if (!Validators.correctDate(s, Formatters.DATE_AND_TIME_FORMAT)) {
			DialogUtils.errorDialog(parent, "Format de data incorect", LangRoAll.nuPotContinua);
			return null;
		}
		try {
			return Formatters.DATE_AND_TIME_FORMAT.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
