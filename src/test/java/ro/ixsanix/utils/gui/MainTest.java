/*
 * Drives Main.start with a TestInit listing one reflected screen, the admin screen given by class
 * name, a test module and a module class that does not exist. Login is done by typing into the
 * first text and password fields and clicking the first button, on the event thread. Static fields
 * in the nested classes record what the application handed them. The test can then check the log
 * interface, the module's arguments and parameters, and cleanup.
 */
package ro.ixsanix.utils.gui;

import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mortbay.jetty.Server;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.UserLogInterface;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.gui.AdministrationPanel;
import ro.ixsanix.utils.users.gui.UsersPanel;

/**
 * The desktop start from the step after the connection (DatabaseManager ends the program at its
 * expiry check, so the test opens an embedded Derby database itself and hands it to the pool), run
 * under Xvfb: login, the init's screens and modules, the Jetty server, the back office.
 */
class MainTest {
	@TempDir
	static Path dir;

	/**
	 * A log interface that ignores every call; the test only checks that this same instance
	 * reaches the screens.
	 */
	static UserLogInterface log = new UserLogInterface() {
		public void addUserLogNoCommit(int userId, String message) {
		}

		public void addUserLogCommit(int userId, String message) {
		}

		public void addBOUserLogNoCommit(String message) {
		}

		public void addBOUserLogCommit(String message) {
		}
	};

	/**
	 * A screen built from its class name: doStuff records the instance in last and the
	 * userLogInterface it was given, and cleanup marks it as cleaned.
	 */
	public static class Screen extends ReflectedJPanel implements CleanupRequired {
		/**
		 * Static so the test can reach the instance the application created.
		 */
		static Screen last;

		boolean cleaned;

		UserLogInterface logSeen;

		public void doStuff() {
			last = this;
			logSeen = userLogInterface;
			add(new JLabel("ecran"));
		}

		public void cleanup() {
			cleaned = true;
		}
	}

	public static class ModuleScreen extends ReflectedJPanel {
		public void doStuff() {
			add(new JLabel("modul"));
		}
	}

	/**
	 * A module whose init stores its arguments in static fields, so a null parameters shows that
	 * init has not run.
	 */
	public static class TestModule implements Module {
		static Hashtable parameters;

		static String[] args;

		public String getModuleName() {
			return "Modul";
		}

		public Collection getViews() {
			return Arrays.asList(new ModuleView(ModuleScreen.class.getName(), getModuleName()));
		}

		public void init(String[] args, Hashtable parameters) {
			TestModule.args = args;
			TestModule.parameters = parameters;
		}
	}

	public static class TestInit extends AbstractAppInit {
		public TestInit(String[] args) {
			super(args);
		}

		public String getTitle() {
			return "Test";
		}

		public String getDefaultDbName() {
			return "test";
		}

		public String[] getModules() {
			// The second name has no class; the start goes on, and only the real module's view
			// becomes a tab.
			return new String[] { TestModule.class.getName(), "no.such.Module" };
		}

		public Collection getViews() {
			return Arrays.asList(new ModuleView(Screen.class.getName(), "Ecran"),
					new ModuleView("ro.ixsanix.timeflow.gui.AdminPanel", "Administrare"));
		}

		public UserLogInterface getUserLogInterface() {
			return log;
		}
	}

	@BeforeAll
	static void open() throws Exception {
		// The database must be in the pool before Main.start runs.
		TestDatabase.open(dir);
	}

	/**
	 * Fills the first text field and password field found and clicks the first button, all inside
	 * invokeAndWait, so the login handler has run when this returns.
	 */
	static void login(JFrame frame, String user, String password) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) all(frame.getContentPane(), JTextField.class).elementAt(0)).setText(user);
			((JPasswordField) all(frame.getContentPane(), JPasswordField.class).elementAt(0)).setText(password);
			((AbstractButton) all(frame.getContentPane(), AbstractButton.class).elementAt(0)).doClick();
		});
	}

	@Test
	void loginThenScreensModulesAndJetty() throws Exception {
		int port;
		// Binding port 0 asks the system for a free port, and the socket is closed again so the
		// web server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port };
		// Reset because loggedUser is static and may still be set from an earlier run.
		AdministrationPanel.loggedUser = null;
		final JFrame frame = Main.start(args, "www.vendor.example", "", new TestInit(args), new ro.ixsanix.utils.BoPanelProvider() {
			public javax.swing.JPanel getBoPanel(JFrame f) throws ro.ixsanix.utils.CancelException {
				return UsersLogic.getInstance().getAdminPanel((TrickyInterface) null);
			}
		}, null);
		assertSame(frame, GuiUtils.currentFrame);
		assertTrue(frame.isVisible());
		// The title joins the init's title and the second argument of start.
		assertEquals("Test - www.vendor.example", frame.getTitle());

		// a wrong password is refused: the login stays, nothing is started
		login(frame, "admin", "gresit");
		assertNull(AdministrationPanel.loggedUser);
		assertTrue(all(frame.getContentPane(), JTabbedPane.class).isEmpty());
		// The third label in the content pane carries the error text.
		assertEquals("Utilizator sau parola gresita", ((JLabel) all(frame.getContentPane(), JLabel.class).elementAt(2)).getText());
		// Modules start only after a successful login.
		assertNull(TestModule.parameters);

		login(frame, "admin", "admin");
		assertEquals("admin", AdministrationPanel.loggedUser.getLogin());
		final JTabbedPane tabs = (JTabbedPane) all(frame.getContentPane(), JTabbedPane.class).elementAt(0);
		// The init's two views come first, then the module's view.
		assertEquals(3, tabs.getTabCount());
		assertEquals("Ecran", tabs.getTitleAt(0));
		assertEquals("Administrare", tabs.getTitleAt(1));
		assertEquals("Modul", tabs.getTitleAt(2));
		// the timeflow admin screen, built by class name: users and settings
		assertEquals(1, all((Container) tabs.getComponentAt(1), UsersPanel.class).size());
		assertSame(log, Screen.last.logSeen);

		// the module got the command line and the Jetty server, started after the modules
		assertSame(args, TestModule.args);
		// The module's parameters hold the running Jetty server under this key; it is stopped here
		// so the port is freed.
		Server server = (Server) TestModule.parameters.get("Runtime_Jetty_Key");
		assertTrue(server.isStarted());
		server.stop();

		// back office for a back-office user, then closing a screen cleans it up
		SwingUtilities.invokeAndWait(() -> {
			// The first item of the first menu opens the back office as a fourth tab. With tab 0
			// selected, the second item closes that screen, which calls its cleanup and leaves
			// three tabs.
			frame.getJMenuBar().getMenu(0).getItem(0).doClick();
			assertTrue(tabs.getComponentAt(3) instanceof UsersPanel);
			tabs.setSelectedIndex(0);
			frame.getJMenuBar().getMenu(0).getItem(1).doClick();
		});
		assertTrue(Screen.last.cleaned);
		assertEquals(3, tabs.getTabCount());
		// The Jetty server was already stopped, so disposing the frame is the last step.
		frame.dispose();
	}
}
