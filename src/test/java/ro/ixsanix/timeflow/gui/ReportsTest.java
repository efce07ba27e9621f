/*
 * Runs three report panels against one database filled once in @BeforeAll: a task for a client, a
 * work entry of 90 minutes at rate 20 (value 30.00) and a 12.50 expense. Each panel is put in the
 * shared frame by show. The report is run with "Raport" and its rows and total label are checked.
 * Printing is counted by the files in the spool folder. The proforma saves a PDF through a file
 * chooser and marks the work row as invoiced, which moves 30.00 from uninvoiced to invoiced in the
 * financial totals.
 */
package ro.ixsanix.timeflow.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gui.LookupListsTest.one;
import static ro.ixsanix.timeflow.gui.LookupListsTest.row;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Timestamp;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.Category;
import ro.ixsanix.timeflow.Expense;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.WorkEntry;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.JMultilineLabel;
import ro.ixsanix.utils.reports.AbstractReportPanel;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The reports on embedded Derby behind the expiry check, under Xvfb: the financial report (filters,
 * totals, the proforma PDF that marks the rows invoiced), the tariff/time report and the activity
 * report, each printed through the printing (the printer stand-in's spool folder).
 */
class ReportsTest {
	/**
	 * Shared by both tests, so the spool count and the invoiced flag carry over between them.
	 */
	@TempDir
	static Path dir;

	static Connection db;

	static JFrame frame;

	@BeforeAll
	static void data() throws Exception {
		db = TestDatabase.open(dir);
		// The working folder and the spool folder both lie inside the test folder, so spooled()
		// counts only this class's print jobs.
		System.setProperty("user.dir", dir.toString());
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		AdministrationPanel.loggedUser = UsersLogic.getInstance().getUserById(1);
		frame = GuiUtils.currentFrame = new JFrame("rapoarte");
		TaskService ts = TaskService.getInstance();
		int client = ClientLogic.getInstance().addPersJuridica("Asigurari SA", "RO1", "", "", "", "", "");
		int t = ts.addTaskCommit(-1, "Dauna 1", 1);
		ts.setClientOfTask(t, client);
		WorkEntry w = new WorkEntry();
		w.setPosition(t);
		w.setTaskId(1);
		w.setUserId(client);
		w.setDate(new Timestamp(System.currentTimeMillis()));
		// 90 minutes at rate 20 is 1.5 h × 20 = 30.00. The reports print this as "1 ore 30 min".
		w.setMinutes(90);
		w.setRate(20);
		ts.insertWorkEntry(w);
		Category c = new Category();
		c.setLabel("Transport");
		ts.insertCategory(c);
		Expense e = new Expense();
		// The only category, the one just inserted.
		e.setCategory((Category) ts.getAllCategories().elementAt(0));
		e.setQuantity(t);
		e.setSortOrder(1);
		e.setDate(new Timestamp(System.currentTimeMillis()));
		e.setTitle("taxi");
		// With the 30.00 of work, this gives the 42.50 grand total.
		e.setAmount(12.5F);
		ts.insertBusinessExpense(e);
	}

	/**
	 * Builds the panel on the EDT, replaces the frame's content with it, and returns the same
	 * panel so that a call can declare and show it at once.
	 */
	static <T extends AbstractReportPanel> T show(T p) throws Exception {
		edt(() -> {
			p.doStuff();
			frame.getContentPane().removeAll();
			frame.add(p);
			frame.setSize(1100, 600);
			frame.setVisible(true);
		});
		return p;
	}

	/**
	 * The number of files under spool/default. It is 0 when the folder does not exist yet, because
	 * listFiles then returns null.
	 */
	static int spooled() {
		File[] f = dir.resolve("spool/default").toFile().listFiles();
		return f == null ? 0 : f.length;
	}

	/**
	 * The text of the panel's first JMultilineLabel, where the reports print their totals.
	 */
	static String total(AbstractReportPanel p) {
		return all(p, JMultilineLabel.class).get(0).getText();
	}

	/** Runs the report with both dates on 01/01/2000, a day before the data; the rows listed. */
	static int rowsBefore2000(AbstractReportPanel p) throws Exception {
		edt(() -> {
			all(p, JTextField.class).get(0).setText("01/01/2000");
			all(p, JTextField.class).get(1).setText("01/01/2000");
			button(p, "Raport").doClick();
		});
		// Read after the EDT block has run the report.
		return all(p, JTable.class).get(0).getRowCount();
	}

	@Test
	void financialReportProformaMarksTheRowsInvoiced() throws Exception {
		RaportFinanciar p = show(new RaportFinanciar());
		JTable t = all(p, JTable.class).get(0);
		edt(() -> button(p, "Raport").doClick());
		// Two rows: the work entry and the expense.
		assertEquals(2, t.getRowCount());
		assertEquals("Total facturat: 0.00    Total nefacturat: 42.50    Total general: 42.50", total(p));
		// only the income
		edt(() -> {
			// The "Income" filter leaves only the work entry.
			all(p, JComboBox.class).get(1).setSelectedItem("Income");
			button(p, "Raport").doClick();
		});
		assertEquals(1, t.getRowCount());
		// The first 26 characters hold the task, the user and the client; later columns depend on
		// the date.
		assertEquals("Dauna 1 admin Asigurari SA", row(t, 0).substring(0, 26));

		// the save chooser cancelled: the error dialog, and no row is marked invoiced
		Swing.onDialog(d -> all(d, JFileChooser.class).get(0).cancelSelection(), d -> {
		});
		edt(() -> button(p, "Proforma").doClick());
		assertEquals("0", one(db, "select facturat from tranzactii"));

		File pdf = dir.resolve("proforma.pdf").toFile();
		Swing.onDialog(d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(pdf);
			fc.approveSelection();
		});
		edt(() -> button(p, "Proforma").doClick());
		// The first four bytes, read as ISO-8859-1, must be the PDF signature.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
		assertEquals("1", one(db, "select facturat from tranzactii"));
		// Only the work row is marked, which gives the totals below: invoiced 30.00, uninvoiced
		// 12.50, grand total still 42.50.
		assertEquals("0", one(db, "select facturat from business_expenses"));
		edt(() -> {
			// Index 0 takes the type filter off again, so both rows are counted.
			all(p, JComboBox.class).get(1).setSelectedIndex(0);
			button(p, "Raport").doClick();
		});
		assertEquals("Total facturat: 30.00    Total nefacturat: 12.50    Total general: 42.50", total(p));

		// The count is taken first, because the folder may already hold jobs from the other test.
		int before = spooled();
		edt(() -> button(p, "Print").doClick());
		assertEquals(before + 1, spooled());

		// a period before the data lists nothing
		assertEquals(0, rowsBefore2000(p));
	}

	@Test
	void tariffAndActivityReportsPrint() throws Exception {
		TarifeReport p = show(new TarifeReport());
		JTable t = all(p, JTable.class).get(0);
		edt(() -> button(p, "Raport").doClick());
		assertEquals("Dauna 1 Asigurari SA admin", row(t, 0).substring(0, 26));
		// 90 minutes shown as hours and minutes, then the rate 20.00 and the value 30.00.
		assertTrue(row(t, 0).endsWith(" work 1 ore  30 min 20.00 30.00"), row(t, 0));
		assertEquals("Valoare totala: 30.00", total(p));
		// This count also serves the activity report, which makes the second job, hence before + 2
		// below.
		int before = spooled();
		edt(() -> button(p, "Print").doClick());
		assertEquals(before + 1, spooled());
		assertEquals(0, rowsBefore2000(p));

		RaportActivitate a = show(new RaportActivitate());
		JTable at = all(a, JTable.class).get(0);
		edt(() -> button(a, "Raport").doClick());
		assertTrue(at.getRowCount() > 0);
		assertEquals("Dauna 1", at.getValueAt(0, 2));
		edt(() -> button(a, "Print").doClick());
		assertEquals(before + 2, spooled());
	}
}
