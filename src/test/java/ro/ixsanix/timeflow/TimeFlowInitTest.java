/*
 * Starts the whole program on a fresh database kept in a temporary folder, logs in through the
 * login form on the event thread, and then checks the window title, the tabs and the web server.
 * The port is found before the start and passed in as -webPort, so the same number serves
 * Main.start and the HTTP requests. The server is null until login and running afterwards, so the
 * login step must come before the server checks.
 */
package ro.ixsanix.timeflow;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.utils.gui.Components.all;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.Main;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The timeflow start behind DatabaseManager's expiry check: the framework's Main.start with
 * TimeFlowInit on a fresh Derby database; admin / admin logs in, the modules start and TaskService's
 * Jetty server answers on the web port given.
 */
class TimeFlowInitTest {
	/**
	 * Static, so JUnit creates one folder for the whole class and the database opened in it lasts
	 * for the test.
	 */
	@TempDir
	static Path dir;

	@Test
	void loginStartsModulesAndWebServer() throws Exception {
		TestDatabase.open(dir);
		int port;
		// Binding port 0 lets the system pick a free port, and the socket closes at the end of the
		// try so the program can take that number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port };
		// The panel provider ignores the frame it receives and returns the users module's
		// administration panel.
		final JFrame frame = Main.start(args, "www.vendor.example", "", new TimeFlowInit(args), new BoPanelProvider() {
			public JPanel getBoPanel(JFrame f) throws CancelException {
				return UsersLogic.getInstance().getAdminPanel(null);
			}
		}, null);
		assertEquals("TimeFlow - www.vendor.example", frame.getTitle());
		// Before login the web server has not been created yet.
		assertNull(TaskService.getInstance().getServer());
		// invokeAndWait runs the typing and the click on the event thread and returns only after
		// the click's handlers have run, and the login assert below relies on that.
		SwingUtilities.invokeAndWait(() -> {
			all(frame.getContentPane(), JTextField.class).elementAt(0).setText("admin");
			all(frame.getContentPane(), JPasswordField.class).elementAt(0).setText("admin");
			// The first button in the content pane is used as the login button.
			all(frame.getContentPane(), AbstractButton.class).elementAt(0).doClick();
		});
		assertEquals("admin", AdministrationPanel.loggedUser.getLogin());
		// every screen of the init opened in its tab
		assertEquals(new TimeFlowInit(args).getViews().size(), all(frame.getContentPane(), JTabbedPane.class).get(0).getTabCount());

		assertTrue(TaskService.getInstance().getServer().isStarted());
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
		// No application is mapped at the root path, so Jetty answers 404, and any answer at all
		// shows the server is listening on the chosen port.
		assertEquals(404, c.getResponseCode());
		// the modules started: licensing's web application answers
		c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/licensing/").openConnection();
		assertEquals(200, c.getResponseCode());
		// Stopping the server and disposing the frame keeps its threads and window from outliving
		// the test.
		TaskService.getInstance().getServer().stop();
		frame.dispose();
	}
}
