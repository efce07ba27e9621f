/*
 * Tests TouchOrder2 on a plain TouchMain2 screen, reusing the touch test class's start, tap,
 * login, click, press, titles and table helpers on one shared frame. open adds a loyalty card row
 * to the temporary database before any screen exists. In the reader case, a background thread
 * waits until the card dialog shows and then sends a card code over a local TCP socket.
 */
package ro.ixsanix.restaurant.gui.restaurant;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.restaurant.gui.restaurant.RestaurantTouchMainTest.*;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.CardInputDialog;

/**
 * The touch order panel of a table (TouchMain2's own): the loyalty card typed or read by the
 * reader, a sales file imported into the preorder and the bill checked.
 */
class TouchOrder2Test {
	@TempDir
	static Path tmp;

	/**
	 * One frame for both tests; every call to order builds a fresh screen in it through start.
	 */
	static JFrame frame = new JFrame();

	@BeforeAll
	static void open() throws Exception {
		Connection c = TestDatabase.open(tmp);
		// The only card the tests know: code 12345678, client 7, promotion 1. Code 99999999 is
		// never inserted, so it stays unknown.
		c.createStatement().executeUpdate("insert into carduri_fidelitate (cod, id_client, id_promotie) values ('12345678', 7, 1)");
		// Committed so that RestLogic's own connection can see the row.
		c.commit();
		System.setProperty("user.dir", tmp.toString());
		System.setProperty("printer.spool", tmp.resolve("spool").toString());
		TouchMain2.locations = new Vector();
		TouchMain2.sectii = new Vector();
		GuiUtils.currentFrame = frame;
	}

	/** The order panel of the table, its waiter logged in. */
	static TouchOrder2 order(String table) throws Exception {
		// Each call builds a new TouchMain2, taps the table and logs dana in; the order panel is
		// the first TouchOrder2 found.
		TouchMain2 main = start(frame, new TouchMain2());
		tap(main, table);
		login(main, "dana", "1111");
		return all(main, TouchOrder2.class).elementAt(0);
	}

	@Test
	void aLoyaltyCardTypedOrReadAttachesItsClientAndPromotion() throws Exception {
		final TouchOrder2 typed = order("Masa 1");
		click(typed, "Bucatarie");
		click(typed, "<html><center>Snitel</center></html>");
		click(typed, "<html><center>Snitel</center></html>");
		click(typed, "Marcaj");
		// typed in the card dialog: 50 spent reaches the first prize
		titles.clear();
		// The first answer records the card dialog's title and types the code into its password
		// field; press then records and answers the next dialog, the prizes.
		Swing.onDialog(d -> {
			titles.add(d.getTitle());
			all(d.getContentPane(), JPasswordField.class).elementAt(0).setText("12345678");
		}, press("OK"));
		click(typed, "Fidelitate");
		assertEquals("[Card, Premii posibile]", titles.toString());
		assertEquals(7, RestLogic.getInstance().getOrderById(typed.getOrder().getId()).getIdClient());
		assertTrue(labels(typed).contains("Promotie: Client fidel"));

		// from the reader stand-in, while the card dialog waits; an unknown card changes nothing
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so that the card
		// reader, configured on the next line, can listen there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Set before the Masa 2 screen is built.
		Config.getInstance().updateValueAndCommit("cardReaderPort", "" + port);
		final TouchOrder2 read = order("Masa 2");
		// The thread starts before the click that opens the dialog, and it connects only once the
		// dialog shows. The unknown code leaves the order unsent, so getOrder stays null.
		card(port, "99999999");
		click(read, "Fidelitate");
		assertNull(read.getOrder());
		card(port, "12345678");
		click(read, "Fidelitate");
		assertEquals(1, RestLogic.getInstance().getOrderById(read.getOrder().getId()).getIdPromotie());
		assertTrue(labels(read).contains("Client: 7"));
	}

	/** Once the card dialog shows, the reader reads the card. */
	static void card(final int port, final String code) {
		// Polls every 20 ms. Errors are only printed, so a failed send shows up as a failing
		// assertion in the test thread.
		new Thread(() -> {
			try {
				while (!cardDialogShowing()) Thread.sleep(20);
				try (Socket s = new Socket("127.0.0.1", port)) {
					// The PrintWriter flushes on println, so the code goes out followed by a line
					// break.
					new PrintWriter(s.getOutputStream(), true).println(code);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	static boolean cardDialogShowing() {
		// Checks every window of the process for a CardInputDialog that is showing.
		for (Window w : Window.getWindows()) if (w instanceof CardInputDialog && w.isShowing()) return true;
		return false;
	}

	static Vector<String> labels(TouchOrder2 o) {
		Vector<String> v = new Vector<String>();
		for (JLabel l : all(o, JLabel.class)) v.add(l.getText());
		return v;
	}

	@Test
	void salesImportedIntoThePreorderThenTheBillChecked() throws Exception {
		File xml = tmp.resolve("vanzari.xml").toFile();
		// Three sales: code 1 twice, code 99 once, and code 4 once with its own price of 5.5.
		Files.writeString(xml.toPath(), "<vanzari><vanzare cod=\"1\" cantitate=\"2\"/><vanzare cod=\"99\" cantitate=\"1\"/>"
				+ "<vanzare cod=\"4\" cantitate=\"1\" pret=\"5.5\"/></vanzari>");
		final TouchOrder2 o = order("Masa 3");
		titles.clear();
		// The first answer hands the file to the chooser and approves it; press("OK") then closes
		// the error dialog raised by code 99.
		Swing.onDialog(d -> {
			titles.add(d.getTitle());
			JFileChooser fc = all(d.getContentPane(), JFileChooser.class).elementAt(0);
			fc.setSelectedFile(xml);
			fc.approveSelection();
		}, press("OK"));
		click(o, "Import");
		assertEquals("[Selectati fisierul, Eroare]", titles.toString(), "code 99 is no product");
		JTable pre = table(o, 0);
		// Code 99 is skipped, which leaves two lines; the cells hold strings. The total is 30.5 =
		// 2 x 12.5 + 5.5.
		assertEquals(2, pre.getRowCount());
		assertEquals("Ciorba de burta", pre.getValueAt(0, 0));
		assertEquals("2", pre.getValueAt(0, 1));
		assertEquals("5.5", pre.getValueAt(1, 2));
		assertTrue(labels(o).contains("Total: 30.5"));

		// Marcaj sends the preorder first, so the bill check shows the sent lines.
		click(o, "Marcaj");
		final Vector<String> rows = new Vector<String>();
		Swing.onDialog(d -> {
			JTable t = all(d.getContentPane(), JTable.class).elementAt(0);
			for (int i = 0; i < t.getRowCount(); i++) rows.add(t.getValueAt(i, 0) + " " + t.getValueAt(i, 1) + " " + t.getValueAt(i, 2));
			assertFalse(t.isCellEditable(0, 1));
		});
		click(o, "Verificare nota");
		// The cells are HTML with a larger font; the soup shows quantity 2.0 and line value 25 = 2
		// x 12.5.
		assertEquals("[<html><font size=\"+1\">Ciorba de burta</font></html> <html><font size=\"+1\">2.0</font></html> <html><font size=\"+1\">25</font></html>,"
				+ " <html><font size=\"+1\">Apa plata</font></html> <html><font size=\"+1\">1.0</font></html> <html><font size=\"+1\">5.5</font></html>]", rows.toString());
	}
}
