package ro.ixsanix.restaurant.modules.webcontrol;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.restaurant.gui.restaurant.RestaurantTouchMainTest.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.ecr.aclas.AclasPty;
import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.restaurant.gui.Main;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The web control page from the restaurant start (behind the expiry check), its fiscal
 * receipts on the device stand-in's pty.
 */
class WebControlTest {
	@TempDir
	static Path dir;

	/**
	 * Set by the test before collected runs, which reads orders through it.
	 */
	static RestLogic logic;

	/**
	 * On the program's touch screen, the waiter (logged in) sells a beer at the table, bills it (one
	 * note) and collects it; with Ctrl held on Incasat no fiscal receipt is printed. Returns its id.
	 */
	static int collected(TouchMain2 main, String table, boolean ctrl) throws Exception {
		tap(main, table);
		TouchOrder2 o = all(main, TouchOrder2.class).elementAt(0);
		click(o, "Bar");
		click(o, "<html><center>Bere</center></html>");
		// The dialog that follows the beer is answered No.
		Swing.onDialog(press("No"));
		click(o, "Nota");
		tap(main, table);
		int id = o.getOrder().getId();
		AbstractButton incasat = button(o, "Incasat");
		// doClick carries no modifiers, so a press and a release are posted instead, with the
		// button-1 mask plus Ctrl when asked, at a point inside the button.
		int mask = InputEvent.BUTTON1_DOWN_MASK | (ctrl ? InputEvent.CTRL_DOWN_MASK : 0);
		for (int type : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(incasat, type, 0, mask, 5, 5, 1, false, MouseEvent.BUTTON1));
		}
		// The empty task is queued behind the posted press and release, so the collected check
		// comes after they are handled.
		Swing.edt(() -> {});
		assertTrue(logic.getOrderById(id).isIncasat());
		return id;
	}

	/**
	 * The last page fetched, kept for the contains checks and for failure messages.
	 */
	static String page;

	/** The page for the query; returns the listed orders as "tip id". */
	static String get(int port, String query) throws Exception {
		page = new String(new URL("http://127.0.0.1:" + port + "/webcontrol/" + query).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
		StringBuffer orders = new StringBuffer();
		// A listed order shows its type (NF or F), one word, the waiter dana and 8 before its
		// printBon link. Group 1 is the type and group 2 the id, so a row ending in "id=17" yields
		// "NF 17".
		Matcher m = Pattern.compile("(N?F) \\S+ dana 8 <a href=\"\\?action=printBon&amp;id=(\\d+)\"").matcher(page);
		while (m.find()) {
			// The orders are joined with ", " in page order, so an empty string means that no
			// order is listed.
			orders.append(orders.length() > 0 ? ", " : "").append(m.group(1) + " " + m.group(2));
		}
		return orders.toString();
	}

	@Test
	void listFilterChangeMinutesAndPrintFiscally() throws Exception {
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		TestDatabase.open(dir);
		AclasPty pty = new AclasPty(null, 0);
		pty.settings();
		Config.getInstance().updateValueAndCommit("ecrType", "aclas.Generic");
		logic = RestLogic.getInstance();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port, "-modules", Module.class.getName() };
		AdministrationPanel.loggedUser = null;
		JFrame frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) all(frame.getContentPane(), JTextField.class).elementAt(0)).setText("admin");
			((JPasswordField) all(frame.getContentPane(), JPasswordField.class).elementAt(0)).setText("admin");
			((AbstractButton) all(frame.getContentPane(), AbstractButton.class).elementAt(0)).doClick();
		});
		// The touch screen is found among the frame's components once the admin login has gone
		// through.
		TouchMain2 main = all(frame.getContentPane(), TouchMain2.class).elementAt(0);
		tap(main, "Masa 1");
		login(main, "dana", "1111");
		click(all(main, TouchOrder2.class).elementAt(0), "Plan");
		// Masa 1 and Masa 3 are collected with Ctrl and Masa 2 without it; each call checks that
		// its order was collected.
		int nf1 = collected(main, "Masa 1", true), f = collected(main, "Masa 2", false), nf2 = collected(main, "Masa 3", true);
		assertEquals(Arrays.asList("1 LI ", "2 SP 8.00|1.000|Bere||3", "3 PY 0|8.00", "4 OD "), pty.next(4), "only the normal one");

		// The default list shows only the NF orders, newest first (nf2 before nf1), and offers the
		// ALL filter.
		assertEquals("NF " + nf2 + ", NF " + nf1, get(port, ""), page);
		assertTrue(page.contains("?action=filter&amp;value=ALL\">Arata ALL"), page);
		// With ALL the fiscal order f appears between the two, and the page then offers the NF
		// filter instead.
		assertEquals("NF " + nf2 + ", F " + f + ", NF " + nf1, get(port, "?action=filter&value=ALL"));
		assertTrue(page.contains("?action=filter&amp;value=NF\">Arata NF"), page);
		assertEquals("NF " + nf2 + ", NF " + nf1, get(port, "?action=filter&value=NF"));
		// a filter request without a value keeps the filter
		assertEquals("NF " + nf2 + ", NF " + nf1, get(port, "?action=filter"));
		// A window of 0 minutes lists nothing, while 60 minutes brings both orders back.
		assertEquals("", get(port, "?action=minutes&value=0"));
		assertEquals("NF " + nf2 + ", NF " + nf1, get(port, "?action=minutes&value=60"));

		// one printed fiscally, then all that are listed
		assertEquals("NF " + nf2, get(port, "?action=printBon&id=" + nf1));
		assertEquals(Arrays.asList("1 LI ", "2 SP 8.00|1.000|Bere||3", "3 PY 0|8.00", "4 OD "), pty.next(4));
		// printAllNf prints everything listed, here only nf2, which leaves the NF list empty.
		assertEquals("", get(port, "?action=printAllNf"));
		assertEquals(Arrays.asList("1 LI ", "2 SP 8.00|1.000|Bere||3", "3 PY 0|8.00", "4 OD "), pty.next(4));
		// After both prints all three orders are listed as F.
		assertEquals("F " + nf2 + ", F " + f + ", F " + nf1, get(port, "?action=filter&value=ALL"));
		frame.dispose();
	}
}
