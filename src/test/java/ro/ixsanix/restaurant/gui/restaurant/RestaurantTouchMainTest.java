/*
 * Drives the touch POS through one real Swing frame against a test database in a temporary folder.
 * open prepares the database, the working folder and the print spool once, and start builds a
 * screen on the event thread. The helpers then tap tables on the plan, log a waiter in on the
 * keypad, press buttons and answer dialogs queued with Swing.onDialog. Assertions read the
 * screen's components, the order's stored state through RestLogic and the job files in the spool.
 * The public static helpers and the titles vector are also imported by the order panel's tests, so
 * titles is cleared before each group of dialogs whose titles are checked.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;

import restaurant.FigCircleTable;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.gui.touch2.LocationPanel2;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.gui.touch2.WaitersSelection2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;

/**
 * The restaurant's touch POS: the table plan, the waiter's login on the keypad, the
 * preorder sent to the sections, seats, the bill with its confirmation and separate notes, payments
 * by type, the closing, the table's state on the plan, the idle logout.
 */
public class RestaurantTouchMainTest {
	@TempDir
	static Path dir;

	/**
	 * The second and third tables of location 1 in name order, taken in open.
	 */
	static Table masa1, masa2;

	@BeforeAll
	static void open() throws Exception {
		// The database must be open before RestLogic is asked for tables a few lines below.
		TestDatabase.open(dir);
		// user.dir sends the program's relative files to the temporary folder; printer.spool is
		// where print jobs land as files, which printed counts.
		System.setProperty("user.dir", dir.toString());
		System.setProperty("printer.spool", dir.resolve("spool").toString());
		// Sorted by name, so elementAt(1) and elementAt(2) are the second and third tables.
		Vector tables = RestLogic.getInstance().getTablesByLocationSortedByName(1);
		masa1 = (Table) tables.elementAt(1);
		masa2 = (Table) tables.elementAt(2);
		// Both static vectors start empty before any TouchMain2 is built.
		TouchMain2.locations = new Vector();
		TouchMain2.sectii = new Vector();
		// A bill above 20 asks for confirmation; the first test's bill of 56 meets the Confirmare
		// dialog because of this.
		VpConfig.getInstance().notaMaxValue = 20;
	}

	/** The touch screen, built as the framework does, in the frame. */
	public static TouchMain2 start(JFrame frame, final TouchMain2 screen) throws Exception {
		// A one-element holder lets the lambda refer to the screen, because a lambda can only
		// capture effectively final locals; doStuff and the frame setup run inside Swing.edt.
		final TouchMain2[] main = { screen };
		Swing.edt(() -> {
			main[0].doStuff();
			// removeAll lets a later start reuse the same frame and replace the previous screen,
			// as the idle part of the first test does.
			frame.getContentPane().removeAll();
			frame.add(main[0]);
			frame.setSize(1200, 900);
			frame.setVisible(true);
			frame.validate();
		});
		return main[0];
	}

	/**
	 * Takes the first JGraph in the screen and casts every figure on its layer to FigCircleTable,
	 * so it expects a plan holding only tables; it returns null when no table has that name.
	 */
	static Fig fig(TouchMain2 main, String name) {
		JGraph g = all(main, JGraph.class).elementAt(0);
		for (Iterator i = g.getEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
			Fig f = (Fig) i.next();
			if (((FigCircleTable) f).getTableName().equals(name)) return f;
		}
		return null;
	}

	/** A tap on the table of the plan. */
	public static void tap(TouchMain2 main, String table) throws Exception {
		Swing.edt(() -> {
			// The table's centre, in the plan's coordinates; the press and release go straight to
			// the viewport's view, with button 1 and a click count of 1.
			Point p = fig(main, table).getCenter();
			Component c = all(main, JGraph.class).elementAt(0).getScrollPane().getViewport().getView();
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
			c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
		});
	}

	static boolean showing(TouchMain2 main, Class type) {
		// True only if a component of the type exists and the first one found is on screen; a
		// panel that is built but hidden counts as not showing.
		return !all(main, type).isEmpty() && ((Component) all(main, type).elementAt(0)).isShowing();
	}

	/** The waiter's photo button, then the password on the keypad. */
	public static void login(TouchMain2 main, String waiter, String password) throws Exception {
		Swing.edt(() -> {
			// The keypad panel must already be in the screen, so login follows a tap that asked
			// for a waiter.
			WaitersSelection2 w = all(main, WaitersSelection2.class).elementAt(0);
			for (JLabel l : all(w, JLabel.class)) {
				// A waiter's name label shares its parent with the photo button, which is that
				// parent's first child; the button is clicked only when that child is a button.
				if (waiter.equals(l.getText()) && l.getParent().getComponent(0) instanceof AbstractButton) {
					((AbstractButton) l.getParent().getComponent(0)).doClick();
				}
			}
			// Each character of the password is the text of one keypad button, and OK submits the
			// password.
			for (char c : password.toCharArray()) button(w, "" + c).doClick();
			button(w, "OK").doClick();
		});
	}

	public static void click(Container c, String text) throws Exception {
		Swing.edt(() -> button(c, text).doClick());
	}

	/** the titles of the dialogs answered */
	public static Vector<String> titles = new Vector<String>();

	/**
	 * Records the dialog's title before it presses the button, so a test can check which dialogs
	 * appeared and in what order.
	 */
	public static Consumer<JDialog> press(String text) {
		return d -> {
			titles.add(d.getTitle());
			button(d, text).doClick();
		};
	}

	/** Chooses the item in an item chooser dialog. */
	static Consumer<JDialog> choose(String item) {
		return d -> {
			for (AbstractButton b : all(d.getContentPane(), AbstractButton.class)) {
				// Item buttons carry HTML text with the item between <br> tags, so the match is on
				// that fragment, and every button that matches is clicked.
				if (b.getText().contains("<br>" + item + "<br>")) b.doClick();
			}
		};
	}

	/** How many jobs of that name the printer got. */
	static int printed(String printer, String job) {
		// Each printer is a subfolder of the spool. list returns null while the folder does not
		// exist, and the loop then counts 0. Job files end in "_" + job + ".txt", for example
		// _marcaj.txt.
		String[] files = new File(dir.toFile(), "spool/" + printer).list();
		int n = 0;
		for (int i = 0; files != null && i < files.length; i++) if (files[i].endsWith("_" + job + ".txt")) n++;
		return n;
	}

	@Test
	void aWaiterTakesTheOrderOfATableBillsItAndCollectsIt() throws Exception {
		JFrame frame = new JFrame();
		GuiUtils.currentFrame = frame;
		final TouchMain2 main = start(frame, new RestaurantTouchMain());
		assertTrue(showing(main, LocationPanel2.class));
		// This fill shows a free table; it comes back at the end once the order is collected,
		// while a billed table shows red.
		assertEquals(new Color(200, 255, 200), fig(main, "Masa 1").getFillColor());

		// no one logged in: the table asks for a waiter; a wrong password three times starts over
		tap(main, "Masa 1");
		assertTrue(showing(main, WaitersSelection2.class));
		// Three wrong passwords in a row: after the second the keypad still shows, and after the
		// third the plan is back.
		login(main, "dana", "9");
		login(main, "dana", "9");
		assertTrue(showing(main, WaitersSelection2.class));
		login(main, "dana", "9");
		assertTrue(showing(main, LocationPanel2.class));
		tap(main, "Masa 1");
		login(main, "dana", "1111");
		assertTrue(showing(main, RestaurantOrderPanel.class));
		final RestaurantOrderPanel order = all(main, RestaurantOrderPanel.class).elementAt(0);

		// two soups and a water in the preorder; a schnitzel for seat 1
		click(order, "Bucatarie");
		click(order, "<html><center>Ciorba de burta</center></html>");
		click(order, "<html><center>Ciorba de burta</center></html>");
		click(order, "Bar");
		click(order, "<html><center>Apa plata</center></html>");
		// The answer is queued before the click that opens the seat chooser; choosing 1 puts the
		// schnitzel that follows on seat 1.
		Swing.onDialog(choose("1"));
		click(order, "<html><center>Scaun<br>Toate</center></html>");
		click(order, "Bucatarie");
		click(order, "<html><center>Snitel</center></html>");
		// With seat 1 chosen, the preorder shows only that seat's line; back on Toate it shows all
		// four lines: two soup clicks, the water and the schnitzel.
		assertEquals(1, table(order, 0).getRowCount(), "the preorder shows seat 1's products");
		Swing.onDialog(choose("Toate"));
		click(order, "<html><center>Scaun<br>1</center></html>");
		assertEquals(4, table(order, 0).getRowCount());
		assertNull(order.getOrder(), "nothing sent yet");

		// marcaj: the sales join the order and go to their sections' printers
		click(order, "Marcaj");
		assertEquals(0, table(order, 0).getRowCount());
		// Tab 1 holds the sent order, where the two soup clicks become one line.
		assertEquals(3, table(order, 1).getRowCount(), "two soups as one line, the water, the schnitzel");
		assertEquals(1, printed("bucatarie", "marcaj"));
		assertEquals(1, printed("bar", "marcaj"));
		Order o = order.getOrder();

		// the bill: 56 above the limit of 20 is confirmed, one note per seat
		titles.clear();
		// Two answers for the two dialogs that Nota opens, in this order: the confirmation, then
		// the separate notes question.
		Swing.onDialog(press("Yes"), press("Yes"));
		click(order, "Nota");
		assertEquals("[Confirmare, Note separate]", titles.toString());
		assertTrue(showing(main, LocationPanel2.class));
		assertTrue(printed("default", "nota") > 0);
		assertTrue(RestLogic.getInstance().getOrderById(o.getId()).isLaPlata());
		assertEquals(new Color(255, 120, 120), fig(main, "Masa 1").getFillColor());

		// the waiter, still logged in, comes back: 50 by card, the rest in cash at the closing
		tap(main, "Masa 1");
		assertTrue(showing(main, RestaurantOrderPanel.class));
		// The card dialog proposes what is left to pay, 56. The test pays 50, which leaves 6 for
		// the cash payment that Incasat records.
		final String[] proposed = new String[1];
		Swing.onDialog(d -> {
			JTextField f = all(d.getContentPane(), JTextField.class).elementAt(0);
			proposed[0] = f.getText();
			f.setText("50");
			button(d, "OK").doClick();
		});
		click(order, "Card");
		assertEquals("56", proposed[0]);
		click(order, "Incasat");
		assertTrue(showing(main, LocationPanel2.class));
		assertTrue(RestLogic.getInstance().getOrderById(o.getId()).isIncasat());
		assertEquals(2, RestLogic.getInstance().getPlatiForOrder(o, -1).size());
		// elementAt(1) is the second payment: 56 - 50 = 6.
		assertEquals(6f, ((ro.ixsanix.utils.plati.Plata) RestLogic.getInstance().getPlatiForOrder(o, -1).elementAt(1)).getSuma(), 0.001);
		assertEquals(new Color(200, 255, 200), fig(main, "Masa 1").getFillColor());

		// idle: after touch2LogoutSeconds with no event the waiter is logged out, back to the plan
		VpConfig.getInstance().touch2LogoutSeconds = 1;
		// A fresh screen in the same frame; start replaces the old one.
		final TouchMain2 idle = start(frame, new RestaurantTouchMain());
		tap(idle, "Masa 2");
		login(idle, "dana", "1111");
		assertTrue(showing(idle, TouchOrder2.class));
		while (!showing(idle, LocationPanel2.class)) Thread.sleep(100); // until the idle logout
		tap(idle, "Masa 2");
		assertTrue(showing(idle, WaitersSelection2.class), "logged out: the waiter is asked again");
		frame.dispose();
	}

	/** A queue pushed on top of the one the idle watch peeks at: the taps and repaints stay out of its sight. */
	static class UnwatchedQueue extends EventQueue {
		/**
		 * pop takes this queue off and returns event handling to the queue it was pushed onto.
		 */
		void end() {
			pop();
		}
	}

	/** The waiter shown under the plan. */
	static String operator(LocationPanel2 plan) {
		// Returns the first label that starts with "Operator: ", or null; the rest of the text is
		// the waiter's name, or "-" when no one is logged in.
		for (JLabel l : all(plan, JLabel.class)) if (l.getText() != null && l.getText().startsWith("Operator: ")) return l.getText();
		return null;
	}

	@Test
	void aWaiterLoggingInAfterTheIdlePlanGetsTheWholeLogoutTime() throws Exception {
		// The value is kept and restored right after start, so only this screen gets 4 seconds and
		// later screens keep the configured value.
		int logoutSeconds = VpConfig.getInstance().touch2LogoutSeconds;
		VpConfig.getInstance().touch2LogoutSeconds = 4;
		JFrame frame = new JFrame();
		GuiUtils.currentFrame = frame;
		final TouchMain2 main = start(frame, new RestaurantTouchMain());
		VpConfig.getInstance().touch2LogoutSeconds = logoutSeconds;
		final LocationPanel2 plan = all(main, LocationPanel2.class).elementAt(0);
		// 8 seconds with no one logged in; the test checks that this earlier idle time does not
		// cut short the login that follows.
		Thread.sleep(8000); // the plan idle, no one logged in, twice the logout time
		UnwatchedQueue queue = new UnwatchedQueue();
		// Pushed after the idle wait, so the taps and the login go through this queue.
		Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
		try {
			tap(main, "Masa 2");
			login(main, "dana", "1111");
			// 1.5 seconds after the login, well under the 4 seconds.
			Thread.sleep(1500); // well inside the logout time
			assertTrue(showing(main, TouchOrder2.class), "the waiter is not logged out at once");
			assertEquals("Operator: dana", operator(plan));
			while (!showing(main, LocationPanel2.class)) Thread.sleep(100); // until the idle logout
			assertEquals("Operator: -", operator(plan));
		} finally {
			// Runs in finally, so the pushed queue is popped and the frame closed even when an
			// assertion fails.
			queue.end();
			frame.dispose();
		}
	}

	public static javax.swing.JTable table(TouchOrder2 order, int tab) {
		// Tab 0 holds the preorder and tab 1 the sent order; returns the first JTable inside the
		// chosen tab.
		return all((Container) all(order, javax.swing.JTabbedPane.class).elementAt(0).getComponentAt(tab), javax.swing.JTable.class).elementAt(0);
	}
}
