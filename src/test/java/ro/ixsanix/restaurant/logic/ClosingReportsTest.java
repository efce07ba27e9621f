package ro.ixsanix.restaurant.logic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Components;

/**
 * The closing reports from the plan's buttons, as the run folder's conf/rapoarte.xml defines them,
 * after a day of two waiters: the X report of a waiter (its takings and products, printed), the Z report of the back
 * office (takings per location printed, sent by SMS, products written as Produse.xls, corrections
 * printed), which closes the day.
 */
class ClosingReportsTest {
	@TempDir
	static Path dir;

	static RestLogic logic;

	static Vector sms = new Vector();

	static User dana, vasile, admin;

	static LocationPanel2 plan;

	@BeforeAll
	static void open() throws Exception {
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		TestDatabase.open(dir);
		Config.getInstance().updateValueAndCommit("smsRaportNumere", "0711111111");
		logic = RestLogic.getInstance();
		assertEquals(Arrays.asList("0711111111"), logic.f);
		// the SMS daemon's outbox: what the program hands it
		logic.e = (text, recipients) -> sms.add(text + " -> " + recipients);
		// the start's init sets the touch screen's locations: all of them
		new RestaurantInit(new String[0]).getViews();
		UsersLogic ul = UsersLogic.getInstance();
		dana = ul.getUserByLogin("dana");
		vasile = ul.getUserByLogin("vasile");
		admin = ul.getUserByLogin("admin");
		plan = new LocationPanel2(logic, null, TouchMain2.locations);
	}

	static Order sell(int idTable, User waiter, int idProduct, float quantity) throws Exception {
		Table table = logic.getTableById(idTable);
		Order order = logic.newOrderNoCommit(idTable, waiter.getId(), false);
		Sale s = logic.buildSaleNoCommit(NomeclaturaLogic.getInstance().getProductByIdNoCommit(idProduct), 0, quantity, "",
				order.getId(), -1, 0, -1, -1, System.currentTimeMillis());
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(new Vector(Arrays.asList(s)), order, table, null, true, "bucatarie");
		return order;
	}

	static String printed() throws Exception {
		StringBuffer sb = new StringBuffer();
		File[] jobs = dir.resolve("spool").resolve("default").toFile().listFiles();
		Arrays.sort(jobs);
		for (File f : jobs) {
			sb.append(Files.readString(f.toPath())).append("\n#\n");
			f.delete();
		}
		return sb.toString();
	}

	static void yes(JDialog d) {
		Swing.click(d, "Yes");
	}

	/** Answers the login of the report button. */
	static Consumer<JDialog> login(String user, String password) {
		return d -> {
			Swing.find(d, JTextField.class).setText(user);
			Swing.find(d, JPasswordField.class).setText(password);
			Swing.click(d, "OK");
		};
	}

	/** Presses the plan's report button; returns once the reports are done. */
	static void press(String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> Components.button(plan, button).doClick());
	}

	@Test
	void xReportOfAWaiterThenZReportClosesTheDay() throws Exception {
		Order o1 = sell(1, dana, 1, 2);
		Sale bere = logic.buildSaleNoCommit(NomeclaturaLogic.getInstance().getProductById(5), 0, 1, "", o1.getId(), -1, 0, -1, -1, 0);
		logic.productsSold(new Vector(Arrays.asList(bere)), o1, logic.getTableById(1), null, false, null);
		logic.decrementSale(o1, bere, admin, "refuzat", 1, logic.getTableById(1), null);
		logic.closeOrder(o1);
		logic.closeOrder(sell(2, vasile, 2, 1));

		// X of dana: her takings and her products, each printed once confirmed
		Swing.onDialog(login("dana", "1111"), ClosingReportsTest::yes, ClosingReportsTest::yes);
		press("Raport X");
		String x = printed();
		assertTrue(x.contains("Raport X - Total operator\nOperator: dana\nSalon,Receptie,"), x);
		assertTrue(x.contains("Numerar: 25\nBucatarie: 25\nTotal: 25") || x.contains("Numerar: 25\nTotal: 25"), x);
		assertTrue(x.contains("Raport X - Produse operator") && x.contains("Ciorba de burta  2 x 12.5 = 25"), x);
		assertFalse(x.contains("Snitel"), x);
		assertTrue(sms.isEmpty());

		// Z of the back office: per location, by SMS, to Excel, the corrections; then the day is closed
		File xls = new File(FileUtils.getCurrentDir(), "Produse.xls");
		xls.delete();
		Swing.onDialog(login("admin", "admin"), ClosingReportsTest::yes, ClosingReportsTest::yes, ClosingReportsTest::yes);
		press("Raport Z");
		String z = printed();
		assertTrue(z.contains("Raport Z - Total\nOperator: Toti Operatorii\n") && z.contains("Total: 50"), z);
		// the takings of each location printed under its name
		assertTrue(z.contains("Raport Z - Total\nOperator: Toti Operatorii\nSalon\n"), z);
		assertEquals(Arrays.asList("Toate locatiile " + ro.ixsanix.utils.Formatters.DATE_FORMAT_RO.format(new java.util.Date())
				+ " Total: 50 -> [0711111111]"), sms);
		assertTrue(z.contains("Snitel  1 x 25 = 25"), z);
		assertTrue(z.contains("Raport corectii") && z.contains("Operator|Supervizor|Produs|Cantitate|Valoare|Data")
				&& z.contains("dana|admin|Bere - refuzat|1|8|"), z);
		Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
		assertEquals("Ciorba de burta", sheet.findCell("Ciorba de burta").getContents());
		assertEquals("25", sheet.getCell(5, sheet.findCell("Snitel").getRow()).getContents());
		xls.delete();

		// the next day starts empty
		Swing.onDialog(login("dana", "1111"), ClosingReportsTest::yes, ClosingReportsTest::yes);
		press("Raport X");
		assertFalse(printed().contains("Total: 25"));
	}
}
