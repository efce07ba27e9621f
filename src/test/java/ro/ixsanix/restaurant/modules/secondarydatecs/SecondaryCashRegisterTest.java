package ro.ixsanix.restaurant.modules.secondarydatecs;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.ecr.aclas.AclasPty;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.Main;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The secondary cash register module from the restaurant start (behind the expiry check),
 * for the Bar section, beside the primary register, each on a device stand-in's pty. EcrFactory
 * reads its settings once for the program, so the primary is built on its own port first.
 */
class SecondaryCashRegisterTest {
	@TempDir
	static Path dir;

	@Test
	void sectionsSalesPrintedOnTheSecondaryRegisterOnEveryBill() throws Exception {
		// Points the printer spool into the temporary folder, so printed files stay inside the
		// test's folder.
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		TestDatabase.open(dir);
		RestLogic logic = RestLogic.getInstance();
		AclasPty primary = new AclasPty(null, 0);
		primary.settings();
		// The primary's driver type has to be in the configuration before getCashRegister is asked
		// for the register.
		Config.getInstance().updateValueAndCommit("ecrType", "aclas.Generic");
		assertNotNull(logic.getCashRegister());
		// the primary's worker has found its port before the secondary's scans the ports (the serial library's scan
		// is not safe from two threads at once)
		logic.getCashRegister().printX();
		assertEquals(Arrays.asList("1 LI ", "2 XR "), primary.next(2));
		AclasPty pty = new AclasPty(null, 0);
		pty.settings();
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// program's web server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port, "-modules", Module.class.getName(), "-secondaryEcrType", "aclas.Generic",
				"-secondaryEcrSectii", "Bar" };
		// Cleared so that the start begins with no user logged in.
		AdministrationPanel.loggedUser = null;
		JFrame frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		// invokeAndWait fills the first text and password fields and clicks the first button on
		// the event thread, and returns only after that click has been handled.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) all(frame.getContentPane(), JTextField.class).elementAt(0)).setText("admin");
			((JPasswordField) all(frame.getContentPane(), JPasswordField.class).elementAt(0)).setText("admin");
			((AbstractButton) all(frame.getContentPane(), AbstractButton.class).elementAt(0)).doClick();
		});

		// a soup (Bucatarie) and two beers (Bar), 10 paid by card, a bill without fiscal receipt
		Table table = logic.getTableById(1);
		// The order is opened for the waiter dana and is not committed yet.
		Order order = logic.newOrderNoCommit(table.getId(), UsersLogic.getInstance().getUserByLogin("dana").getId(), false);
		NomeclaturaLogic n = NomeclaturaLogic.getInstance();
		long t = System.currentTimeMillis();
		Vector sales = new Vector(Arrays.asList(logic.buildSaleNoCommit(n.getProductById(1), 0, 1, "", order.getId(), -1, 1, -1, -1, t),
				logic.buildSaleNoCommit(n.getProductById(5), 0, 2, "", order.getId(), -1, 1, -1, -1, t)));
		// The built sales are committed and the connection is released before productsSold and the
		// billing calls.
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		logic.productsSold(sales, order, table, null, false, null);
		logic.laPlataOrder(order, table, false, null, false, -1);
		logic.addPlataToOrder(order, new Plata(2, 10, "1", "Card", "", -1), -1);
		logic.printBonFiscalSeparat(order, false);
		// The two beers at 8.00 make 16.00: the card's 10.00 is the first payment line and the
		// remaining 6.00 the second.
		assertEquals(Arrays.asList("1 LI ", "2 SP 8.00|2.000|Bere||3", "3 PY 1|10.00", "4 PY 0|6.00", "5 OD "), pty.next(5));
		assertFalse(logic.getOrderById(order.getId()).isFiscal());

		// printed fiscally: the soup on the primary register with the card payment, the beers on the secondary
		logic.printBonFiscal(order, true);
		// The soup costs 12.50, so the card's 10.00 covers most of it and 2.50 is left for the
		// second payment line.
		assertEquals(Arrays.asList("1 LI ", "2 SP 12.50|1.000|Ciorba de burta||2", "3 PY 1|10.00", "4 PY 0|2.50", "5 OD "),
				primary.next(5));
		// The beers' 16.00 is a single payment line here, since the card payment went to the
		// primary.
		assertEquals(Arrays.asList("1 LI ", "2 SP 8.00|2.000|Bere||3", "3 PY 0|16.00", "4 OD "), pty.next(4));
		assertTrue(logic.getOrderById(order.getId()).isFiscal());
		frame.dispose();
	}
}
