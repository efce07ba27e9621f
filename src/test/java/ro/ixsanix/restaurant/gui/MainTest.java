/*
 * Runs the restaurant program twice. First it runs as a separate JVM through Main's command line,
 * which must exit cleanly without creating the database folder it is pointed at. Then it runs in
 * process on a test database: the test fills the login form and checks the tabs and the touch
 * settings that the arguments set.
 */
package ro.ixsanix.restaurant.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.restaurant.gui.orders.KeysTouchMain;
import ro.ixsanix.restaurant.gui.restaurant.RestaurantTouchMain;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Components;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The restaurant program started as its user starts it, from the run folder: it shows its splash
 * and ends at DatabaseManager's expiry check, before it opens or creates its database; behind
 * the check, the framework's start with the restaurant init opens its screens after the login.
 */
class MainTest {
	@TempDir
	Path dir;

	@Test
	void startEndsAtTheExpiryCheck() throws Exception {
		// Only a path; the run must leave it uncreated.
		File db = dir.resolve("restaurant").toFile();
		// Surefire sets its own class path property when tests run forked; otherwise the JVM's
		// class path serves.
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// Output and errors both go to one file in the temp folder, so a full pipe cannot block
		// the child.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
				Main.class.getName(), "-db", db.getPath()).directory(new File("."))
				.redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
		// A bounded wait keeps a hung start from stalling the build.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the start did not end");
		assertEquals(0, p.exitValue());
		assertFalse(db.exists());
	}

	@Test
	void behindTheCheckTheLoginOpensTheScreens() throws Exception {
		TestDatabase.open(dir);
		int port, pdaPort;
		// Port 0 makes the system choose free ports; the sockets close at the end of the block so
		// the program can bind them.
		try (ServerSocket s = new ServerSocket(0); ServerSocket s2 = new ServerSocket(0)) {
			port = s.getLocalPort();
			pdaPort = s2.getLocalPort();
		}
		String[] args = { "-webPort", "" + port, "-pdaPort", "" + pdaPort, "-locatii", "Salon", "-autoMarcaj", "true" };
		// Cleared so the login runs from scratch even if another test logged in.
		AdministrationPanel.loggedUser = null;
		// the default modules, started at the login, leave out the secondary register, whose default model has no driver
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Errors are captured until the login is done, so the modules it starts can be checked for
		// EcrFactory messages.
		System.setErr(new PrintStream(log, true));
		JFrame frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		assertEquals("Restaurant - www.vendor.example", frame.getTitle());
		// Filled and clicked on the event thread; invokeAndWait returns only after the click has
		// been handled.
		SwingUtilities.invokeAndWait(() -> {
			Components.all(frame.getContentPane(), JTextField.class).elementAt(0).setText("admin");
			Components.all(frame.getContentPane(), JPasswordField.class).elementAt(0).setText("admin");
			Components.all(frame.getContentPane(), AbstractButton.class).elementAt(0).doClick();
		});
		System.setErr(err);
		assertFalse(log.toString().contains("EcrFactory"), log.toString());
		JTabbedPane tabs = Components.all(frame.getContentPane(), JTabbedPane.class).elementAt(0);
		assertEquals("Touch", tabs.getTitleAt(0));
		assertTrue(tabs.getComponentAt(0) instanceof RestaurantTouchMain);
		assertEquals("Comenzi", tabs.getTitleAt(1));
		assertTrue(tabs.getComponentAt(1) instanceof KeysTouchMain);
		// The -locatii and -autoMarcaj arguments reach the touch screen's static settings.
		assertEquals("[Salon]", TouchMain2.locations.toString());
		assertTrue(TouchMain2.autoMarcaj);
		assertFalse(TouchMain2.controllerMode);
		frame.dispose();
	}
}
