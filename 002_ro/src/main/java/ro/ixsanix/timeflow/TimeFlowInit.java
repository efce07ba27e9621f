/*
 * Supplies the AbstractAppInit base with this program's title, default database name, module class
 * names and screen list, and routes the user log and the web server to the TaskService singleton.
 * Modules and views are named by fully qualified class-name strings, so the compiler does not
 * catch a renamed or moved class. prepareWebServer and startWebServer both go through
 * TaskService.getInstance(), so they act on the same server.
 */
package ro.ixsanix.timeflow;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.ModuleView;
import ro.ixsanix.utils.UserLogInterface;

/**
 * The timeflow program for the desktop start: its database, its six modules, the web server they
 * add their web applications to (TaskService's), and its screens.
 */
public class TimeFlowInit extends AbstractAppInit {
	public TimeFlowInit(String[] args) {
		super(args);
	}

	public String getTitle() {
		return "TimeFlow";
	}

	public String getDefaultDbName() {
		return "timeflow";
	}

	public String[] getModules() {
		return new String[] { "ro.ixsanix.timeflow.modules.calllog.Module", "ro.ixsanix.timeflow.modules.importer.Module",
				"ro.ixsanix.timeflow.modules.licensing.Module", "ro.ixsanix.timeflow.modules.listafirmeimport.Module",
				"ro.ixsanix.timeflow.modules.statemachine.Module", "ro.ixsanix.timeflow.modules.webform1.Module" };
	}

	public Collection getViews() {
		// Each ModuleView pairs a panel class name with the Romanian label shown for it, and the
		// vector keeps them in the order added.
		Vector views = new Vector();
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.newtodo.AbstractTodoPanelNew", "Sarcini"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.todo.AbstractTodoPanelImpl", "Sarcini (vechi)"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.risk.RiskTodoPanel", "Dosare daune"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.ModificariPanel", "Liste"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.RaportFinanciar", "Raport financiar"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.TarifeReport", "Raport tarife"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.RaportActivitate", "Raport activitate"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.ConstraintsRaport", "Constrangeri"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.ConstraintsDiagram", "Diagrama constrangeri"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.PersoanePanel", "Persoane"));
		views.add(new ModuleView("ro.ixsanix.clienti.gui.PersFizicaReport", "Raport persoane"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.GhiseuPanel", "Ghiseu"));
		views.add(new ModuleView("ro.ixsanix.timeflow.gui.AdminPanel", "Administrare"));
		return views;
	}

	public UserLogInterface getUserLogInterface() {
		return TaskService.getInstance();
	}

	public Object prepareWebServer(int port) {
		// startServer(port) runs first so that getServer() returns the server set up for this
		// port.
		TaskService.getInstance().startServer(port);
		return TaskService.getInstance().getServer();
	}

	public void startWebServer() throws Exception {
		TaskService.getInstance().runServer();
	}
}
