/*
 * Starts a desktop program in two steps. execute shows the splash, builds the DatabaseManager from
 * the init's settings and gives it to ConnectionPool, then calls start, which needs that
 * connection. start shows a login panel in the window. Only when its listener fires after a login
 * are the modules, the web server and the tabs started. Closing the window closes each tab so
 * panels can clean up, and then exits.
 */
package ro.ixsanix.utils.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.mortbay.jetty.Server;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Module;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.DatabaseManager;
import ro.ixsanix.utils.gui.splash.SplashScreenMain;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The desktop start of the programs: connect the database (DatabaseManager, settings of the init),
 * then start(...) does the rest.
 */
public class Main {
	/** Key of the Jetty server in the parameters given to Module.init. */
	public static final String JETTY_KEY = "Runtime_Jetty_Key";

	/**
	 * Calling start directly skips the splash and the database setup, which must then already be
	 * done.
	 */
	public static void execute(String[] args, String site, String text, AbstractAppInit init,
			BoPanelProvider boPanelProvider, JFrame frame) throws SQLException {
		SplashScreenMain.start(init.getTitle());
		DatabaseManager dm = DatabaseManager.getInstance(init.getDbMode(), init.getDbPort(), init.getDbHost(),
				init.getDbType(), init.getDbName(), AbstractAppInit.daemon);
		ConnectionPool.getInstance().setDatabaseManager(dm);
		start(args, site, text, init, boPanelProvider, frame);
	}

	/**
	 * What follows the connection (ConnectionPool must hold one, on a database with the schema):
	 * opens the main window (GuiUtils.currentFrame) with the login; once a user logs in
	 * (AdministrationPanel.loggedUser), starts the modules and shows their views and the init's
	 * screens. Returns the window.
	 */
	public static JFrame start(final String[] args, String site, String text, final AbstractAppInit init,
			final BoPanelProvider boPanelProvider, JFrame frame) {
		final JFrame window = frame != null ? frame : new JFrame();
		// The text part is added only when it is not empty: "App - site" or "App - site - text".
		window.setTitle(init.getTitle() + " - " + site + (text.length() > 0 ? " - " + text : ""));
		// Set before any panel or dialog is built, since CenteredJDialog takes it as its owner.
		GuiUtils.currentFrame = window;
		final JTabbedPane tabs = new JTabbedPane();
		window.getContentPane().add(new AdministrationPanel(UsersLogic.getInstance(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The login panel is removed from the window and the tabs take its place.
				window.getContentPane().removeAll();
				window.getContentPane().add(tabs, BorderLayout.CENTER);
				window.setJMenuBar(buildMenu(window, tabs, boPanelProvider));
				// The init's own views come first and the modules' views after them, and the tabs
				// keep that order.
				Vector views = new Vector(init.getViews());
				// Modules and the web server are started each time this listener fires, which is
				// after a login.
				views.addAll(startModules(args, init));
				for (int i = 0; i < views.size(); i++) {
					ModuleView view = (ModuleView) views.elementAt(i);
					try {
						// Each panel is made by reflection with its no-argument constructor, given
						// the init's user log, prepared by doStuff and only then added. Any
						// failure is logged and only that tab is skipped; the rest continue.
						ReflectedJPanel panel = (ReflectedJPanel) Class.forName(view.getPanelClassName()).newInstance();
						panel.setUserLogInterface(init.getUserLogInterface());
						panel.doStuff();
						tabs.addTab(view.getTitle(), panel);
					} catch (Exception ex) {
						Logger.logException(Main.class, ex);
					}
				}
				window.validate();
				window.repaint();
			}
		}), BorderLayout.CENTER);
		// Closing is left to the listener below, so the tabs can clean up before exit.
		window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Always closes index 0, because removing a tab shifts the others down.
				while (tabs.getTabCount() > 0) {
					closeTab(tabs, 0);
				}
				Utils.systemExit();
			}
		});
		window.setSize(1024, 768);
		window.setLocationRelativeTo(null);
		// The splash may not exist when start is called without execute.
		if (SplashScreenMain.getInstance() != null) {
			SplashScreenMain.getInstance().stop();
		}
		window.setVisible(true);
		return window;
	}

	/**
	 * Creates each module of the init, gives it the command line and the Jetty server (under
	 * JETTY_KEY), then starts the server. Returns the modules' views.
	 */
	private static Vector startModules(String[] args, AbstractAppInit init) {
		// The server is prepared before the modules so each one can reach it through JETTY_KEY. It
		// is started only after all of them have run init.
		Server server = (Server) init.prepareWebServer(init.getWebServerPort());
		Hashtable parameters = new Hashtable();
		parameters.put(JETTY_KEY, server);
		Vector views = new Vector();
		String[] modules = init.getModules();
		for (int i = 0; i < modules.length; i++) {
			try {
				// A module that fails to load or to init is logged and left out; the other modules
				// still start.
				Module module = (Module) Class.forName(modules[i]).newInstance();
				module.init(args, parameters);
				Collection moduleViews = module.getViews();
				if (moduleViews != null) {
					views.addAll(moduleViews);
				}
			} catch (Exception e) {
				Logger.logException(Main.class, e);
			}
		}
		try {
			init.startWebServer();
		} catch (Exception e) {
			Logger.logException(Main.class, e);
		}
		return views;
	}

	private static JMenuBar buildMenu(final JFrame window, final JTabbedPane tabs,
			final BoPanelProvider boPanelProvider) {
		JMenu menu = new JMenu("Program");
		JMenuItem admin = new JMenuItem("Administrare");
		admin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// A CancelException from the provider means there is no panel, so no tab is
					// added.
					tabs.addTab("Administrare", boPanelProvider.getBoPanel(window));
					tabs.setSelectedIndex(tabs.getTabCount() - 1);
				} catch (CancelException ex) {
				}
			}
		});
		JMenuItem close = new JMenuItem("Inchide fereastra");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The selected index is -1 when there are no tabs.
				if (tabs.getSelectedIndex() >= 0) {
					closeTab(tabs, tabs.getSelectedIndex());
				}
			}
		});
		menu.add(admin);
		menu.add(close);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		return bar;
	}

	private static void closeTab(JTabbedPane tabs, int index) {
		Component c = tabs.getComponentAt(index);
		// The tab is removed before cleanup runs on its component.
		tabs.removeTabAt(index);
		if (c instanceof CleanupRequired) {
			((CleanupRequired) c).cleanup();
		}
	}
}
