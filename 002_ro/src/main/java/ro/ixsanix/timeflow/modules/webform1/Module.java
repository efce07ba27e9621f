/*
 * Mounts the first web form's web application on the shared Jetty server, then fills the static
 * lookup tables of ProspectsManager. Zone ids map to region names, zone ids map to operator
 * logins, and logins map to phone numbers. The tables are filled even when mounting fails, and
 * each init call overwrites the same keys.
 */
package ro.ixsanix.timeflow.modules.webform1;

import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;

import org.mortbay.jetty.Server;

import ro.ixsanix.prospects.ProspectsManager;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.gui.Main;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "Web form 1";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] args, Hashtable props) throws ModuleInstantiationException {
        // The host must store the Jetty server in props under Main.JETTY_KEY before calling init.
        Server s = (Server)props.get(Main.JETTY_KEY);
        try {
            s.addWebApplication("/webform1","./webapps/webform1/");
        } catch (IOException e) {
            // A mount failure is only logged and init returns normally, so the tables below are
            // still filled.
            Logger.logException(this,e);
            Logger.logError(this,getModuleName()+" not started");
        }
        ProspectsManager.zoneNames.put("1","Bucuresti si ilfov");
        ProspectsManager.zoneNames.put("2","Banat");
        ProspectsManager.zoneNames.put("3","Bucovina");
        ProspectsManager.zoneNames.put("4","Crisana");
        ProspectsManager.zoneNames.put("5","Dobrogea");
        ProspectsManager.zoneNames.put("6","Maramures");
        ProspectsManager.zoneNames.put("7","Moldova");
        ProspectsManager.zoneNames.put("8","Muntenia");
        ProspectsManager.zoneNames.put("9","Oltenia");
        ProspectsManager.zoneNames.put("10","Transilvania");

        // Values are comma-separated logins, so zone "1" has two operators and every other zone
        // has one.
        ProspectsManager.operatorLogins.put("1","elena,mihai");
        ProspectsManager.operatorLogins.put("2","elena");
        ProspectsManager.operatorLogins.put("3","ana");
        ProspectsManager.operatorLogins.put("4","elena");
        ProspectsManager.operatorLogins.put("5","mihai");
        ProspectsManager.operatorLogins.put("6","elena");
        ProspectsManager.operatorLogins.put("7","ana");
        ProspectsManager.operatorLogins.put("8","mihai");
        ProspectsManager.operatorLogins.put("9","ana");
        ProspectsManager.operatorLogins.put("10","elena");
        // Keyed by the same logins that appear in operatorLogins.
        ProspectsManager.phoneNumbers.put("ana","0700000001");
        ProspectsManager.phoneNumbers.put("elena","0700000002");
        ProspectsManager.phoneNumbers.put("mihai","0700000003");
    }
}
