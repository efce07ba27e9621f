/*
 * Reads import files into rows of strings and runs an import inside one database transaction.
 * importRows picks the reader: dbf when field names are given, Excel when the separator is 0,
 * otherwise delimited text. forEach then passes each row to a RowImport and tags any failure with
 * the file name and row number. inTransaction commits on success, or logs and rolls back, and
 * always releases the pooled connection. Importers that read two files before committing call
 * inTransaction and forEach directly.
 */
package ro.ixsanix.contabilitate.imports;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFReader;
import com.linuxense.javadbf.DBFRow;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;

/**
 * Randurile fisierelor de import: un fisier text cu campuri separate (fara randurile goale) sau
 * prima foaie a unui fisier Excel (fara randul de antet si fara randurile goale). Fiecare rand este
 * un Vector de String-uri, campurile goale incluse.
 */
public class Rows {

	public static Vector<Vector<String>> text(String file, char separator) throws IOException {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		String[] lines = FileUtils.readFileToString(file).split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			// Empty fields stay as entries, so column positions are fixed across rows.
			if (lines[i].trim().length() > 0) rows.add(Utils.splitStringKeepStructure(lines[i], separator, ' '));
		}
		return rows;
	}

	public static Vector<Vector<String>> excel(String file) throws IOException {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		try {
			Workbook wb = Workbook.getWorkbook(new File(file));
			Sheet sheet = wb.getSheet(0);
			// r starts at 1 to skip the header row.
			for (int r = 1; r < sheet.getRows(); r++) {
				// Rows can have different lengths; an importer reading a column past the end of a
				// short row gets an exception that fails the import.
				Cell[] cells = sheet.getRow(r);
				Vector<String> row = new Vector<String>();
				boolean empty = true;
				for (int c = 0; c < cells.length; c++) {
					row.add(cells[c].getContents().trim());
					// empty stays true only while every trimmed cell is empty; a row with no cells
					// counts as empty and is skipped.
					empty &= row.lastElement().length() == 0;
				}
				if (!empty) rows.add(row);
			}
			wb.close();
		} catch (BiffException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		}
		return rows;
	}

	/** campurile date ale fiecarei inregistrari (nesterse) dintr-un fisier dbf */
	public static Vector<Vector<String>> dbf(String file, String[] fields) throws IOException {
		Vector<Vector<String>> rows = new Vector<Vector<String>>();
		DBFReader reader = new DBFReader(new FileInputStream(file));
		try {
			DBFRow r;
			while ((r = reader.nextRow()) != null) {
				Vector<String> row = new Vector<String>();
				for (int i = 0; i < fields.length; i++) {
					String v = r.getString(fields[i]);
					// A null value becomes "", so every row has exactly fields.length entries, in
					// the order of fields.
					row.add(v == null ? "" : v.trim());
				}
				rows.add(row);
			}
		} catch (DBFException e) {
			throw new IOException(file + ": " + e.getMessage(), e);
		} finally {
			// The reader is closed in finally, also when a DBFException is converted.
			reader.close();
		}
		return rows;
	}

	/** importul unui rand */
	public interface RowImport {
		public void row(Vector<String> row) throws Exception;
	}

	/**
	 * Importa randurile fisierului (text cu separatorul dat, Excel cand separatorul este 0, sau dbf
	 * cu campurile date) intr-o singura tranzactie: toate, sau niciunul cand un rand este gresit (scris in log cu
	 * numarul lui). Intoarce true cand s-a importat.
	 */
	public static boolean importRows(Object who, String file, char separator, RowImport imp) {
		return importRows(who, file, separator, null, imp);
	}

	public static boolean importRows(Object who, String file, String[] dbfFields, RowImport imp) {
		return importRows(who, file, (char) 0, dbfFields, imp);
	}

	private static boolean importRows(final Object who, final String file, final char separator, final String[] dbfFields,
			final RowImport imp) {
		return inTransaction(who, new Job() {
			public void run() throws Exception {
				// A dbf field list wins over the separator; the dbf overload passes 0 anyway, and
				// 0 without fields selects Excel.
				Vector<Vector<String>> rows = dbfFields != null ? dbf(file, dbfFields) : separator == 0 ? excel(file) : text(file, separator);
				forEach(file, rows, imp);
			}
		});
	}

	/** fiecare rand, cu numele fisierului si numarul randului in eroarea unui rand gresit */
	public static void forEach(String file, Vector<Vector<String>> rows, RowImport imp) throws Exception {
		for (int i = 0; i < rows.size(); i++) {
			try {
				imp.row(rows.get(i));
			} catch (Exception e) {
				// i + 1 makes the numbers start at 1; for Excel, row 1 is the first row after the
				// header. The original exception's text is appended, so its type shows in the log.
				throw new Exception(file + ", randul " + (i + 1) + ": " + e, e);
			}
		}
	}

	public interface Job {
		public void run() throws Exception;
	}

	/** lucrarea intr-o singura tranzactie, facuta toata sau deloc (eroarea in log); true cand s-a facut */
	public static boolean inTransaction(Object who, Job job) {
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			job.run();
			// Commit happens only after the whole job has returned, so the rows are imported all
			// together or not at all.
			pool.commit();
			return true;
		} catch (Exception e) {
			// Only the message is logged for the failed job; a failing rollback is logged with its
			// full exception.
			Logger.logError(who, e.getMessage());
			try {
				pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(who, e1);
			}
			return false;
		} finally {
			// The connection is released on both paths.
			pool.releaseConnection();
		}
	}

	/** numar cu punct sau virgula zecimala */
	public static float number(String s) {
		// "12,5" and "12.5" both give 12.5; a value with a thousands mark such as "1.234,5"
		// becomes "1.234.5" and throws NumberFormatException, failing the row.
		return Float.parseFloat(s.trim().replace(',', '.'));
	}
}
