/*
 * SalesReport keeps its rows as arrays of name, quantity text and date, and implements the panel's
 * hooks: getResult keeps the rows whose date falls in the period, the table model shows them read
 * only, ri describes them for printing and writeExcel writes them through an ExcelProcessor. The
 * first test clicks the panel's Raport, Print and Excel buttons on the event thread and checks the
 * table, the PDF file in the spool folder and the workbook. The second builds the report text
 * straight from PrintLogic.
 */
package ro.ixsanix.utils.reports;

import static ro.ixsanix.utils.gui.Components.button;
import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jxl.Sheet;
import jxl.Workbook;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * A sales report built on AbstractReportPanel the way the program's reports are: the period in the
 * criteria, the result in the table, printing through PrintLogic to the printer stand-in, Excel
 * through ExcelUtils.
 */
class AbstractReportPanelTest {
	@TempDir
	Path dir;

	static final String[] COLS = {"Produs", "Cantitate"};

	static class SalesReport extends AbstractReportPanel {
		Vector sales = new Vector();
		Hashtable criteria;
		ReportInterface ri = new ReportInterface() {
			public int getColumnCount() {
				return 2;
			}

			public int getColumnSize(int col) {
				// Widths are proportional: the name column gets 3 parts to the quantity's 1, which
				// the report text shows as proportional-column-width(3).
				return col == 0 ? 3 : 1;
			}

			public String getColumnName(int col) {
				return COLS[col];
			}

			public String getTotal(int col) {
				// data is the panel's current result, so the total row shows Total and the number
				// of rows.
				return col == 0 ? "Total" : String.valueOf(data.size());
			}

			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return new Hashtable();
			}

			public boolean isLandscape() {
				return true;
			}

			public String getCellContent(Object row, int col) {
				return (String) ((Object[]) row)[col];
			}
		};

		public void doStuff() {
		}

		public String getName() {
			return "Vanzari";
		}

		public Hashtable buildCriteria(Date start, Date stop) {
			Hashtable h = new Hashtable();
			h.put(Constants.START_KEY, start);
			h.put(Constants.STOP_KEY, stop);
			return h;
		}

		public Vector getResult(Hashtable c) {
			// Keeps the criteria so that the test can check the period the panel asked for.
			criteria = c;
			Vector v = new Vector();
			for (Object o : sales) {
				Date d = (Date) ((Object[]) o)[2];
				// Both ends are inclusive: a row dated exactly at START_KEY or STOP_KEY is kept.
				if (!d.before((Date) c.get(Constants.START_KEY)) && !d.after((Date) c.get(Constants.STOP_KEY))) v.add(o);
			}
			return v;
		}

		public void printReport() {
			PrintLogic.getInstance().printReport(this, ri, null, data);
		}

		public void printPreview() {
		}

		public void writeExcel(File f) {
			try {
				ExcelUtils.writeExcel(f, data, new ExcelProcessor() {
					public String[] getColumns() {
						return COLS;
					}

					public Object getCell(Object row, int col) {
						// The quantity is turned into an Integer for the sheet; text that is not a
						// whole number makes Integer.valueOf throw, and writeExcel rethrows that
						// unchecked.
						return col == 0 ? ((Object[]) row)[0] : (Object) Integer.valueOf((String) ((Object[]) row)[1]);
					}
				}, new Hashtable());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		public AbstractTM buildTableModel() {
			return new AbstractTM(COLS, new Class[] {String.class, String.class}, new TmInterface() {
				public Object getValueAt(int row, int col, Vector d) {
					return ((Object[]) d.get(row))[col];
				}

				public boolean isCellEditable(int row, int col) {
					return false;
				}

				public void setValueAt(Object value, int row, int col, Vector d) {
				}
			});
		}

		public JPanel buildTotalPanel() {
			return null;
		}

		public JPanel buildCustomParamsPanel() {
			return null;
		}

		public void refreshTotalPanel() {
		}

		public Comparator getComparatorForColumn(int col) {
			return null;
		}
	}

	@Test
	void reportPrintsAndWritesExcel() throws Exception {
		// errors are printed, not shown in a modal dialog
		AbstractAppInit.daemon = true;
		File spool = dir.resolve("spool").toFile();
		// The print job is expected under spool/default inside the temporary folder named by this
		// property.
		System.setProperty("printer.spool", spool.getPath());
		final SalesReport[] r = new SalesReport[1];
		final JFrame[] f = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			r[0] = new SalesReport();
			Date now = new Date();
			r[0].sales.add(new Object[] {"Cafea", "3", now});
			r[0].sales.add(new Object[] {"Ceai", "2", now});
			r[0].sales.add(new Object[] {"Bere", "5", DateUtils.addDaysToDate(now, -1)});
			f[0] = new JFrame("raport");
			f[0].add(r[0]);
			f[0].setSize(700, 400);
			f[0].setVisible(true);
			button(r[0], "Raport").doClick();
		});
		// the period is today, from its first to its last millisecond
		assertEquals(2, r[0].table.getRowCount());
		// Of the three sales, yesterday's Bere falls outside today's period; Cafea and Ceai stay
		// in their list order, so Ceai is row 1.
		assertEquals("Ceai", r[0].table.getValueAt(1, 0));
		assertEquals(DateUtils.getStartOfDay(new Date()), r[0].criteria.get(Constants.START_KEY));

		SwingUtilities.invokeAndWait(() -> button(r[0], "Print").doClick());
		File[] jobs = new File(spool, "default").listFiles();
		assertEquals(1, jobs.length);
		byte[] pdf = Files.readAllBytes(jobs[0].toPath());
		// Only the first four bytes are checked, read as ISO-8859-1 so that each byte maps to one
		// character.
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));

		// Excel: the button asks for the file; the .xls extension is added
		final String[] title = new String[1];
		Swing.onDialog(d -> {
			title[0] = d.getTitle();
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(dir.resolve("vanzari").toFile());
			fc.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> button(r[0], "Excel").doClick());
		assertEquals(LangRoAll.alegetiFisierulDestinatie, title[0]);
		// The file was chosen as vanzari with no extension, and the workbook is read from
		// vanzari.xls.
		File xls = dir.resolve("vanzari.xls").toFile();
		Workbook wb = Workbook.getWorkbook(xls);
		Sheet s = wb.getSheet(0);
		assertEquals("Produs", s.getCell(0, 0).getContents());
		assertEquals("Cafea", s.getCell(0, 1).getContents());
		// jxl takes the column first: column 1, row 2 is Ceai's quantity, below the header row and
		// Cafea's row, which makes three rows.
		assertEquals("2", s.getCell(1, 2).getContents());
		assertEquals(3, s.getRows());
		wb.close();
		SwingUtilities.invokeAndWait(() -> f[0].dispose());
	}

	@Test
	void reportTextHasTitleHeaderRowsAndTotals() {
		SalesReport r = new SalesReport();
		Vector rows = new Vector();
		rows.add(new Object[] {"Apa <plata>", "1"});
		String fo = PrintLogic.getInstance().buildReportPdfText(rows, r.ri);
		assertTrue(fo.contains("page-width=\"297mm\""), "landscape");
		assertTrue(fo.contains("proportional-column-width(3)"));
		assertTrue(fo.contains(">Vanzari<"));
		// The < and > in the product name come out escaped as &lt; and &gt;.
		assertTrue(fo.contains(">Apa &lt;plata&gt;<"));
		// The header, the data row and the totals row appear in that order in the text.
		assertTrue(fo.indexOf(">Produs<") < fo.indexOf(">Apa &lt;") && fo.indexOf(">Apa &lt;") < fo.indexOf(">Total<"));
	}
}
