/*
 * Administration panel that shows user management and configuration as two tabs. Nothing is built
 * in the constructor: doStuff creates the tabs and then lays them out, and that order is required
 * because layoutPanel adds the tabs field, which is null until createTabs has run.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.gui.ConfigReport;
import ro.ixsanix.utils.users.gui.UsersPanel;

public class AdminPanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane tabs = null;
    private UsersPanel usersPanel;
    private ConfigReport configPanel;

    private void createTabs() {
        tabs = new JTabbedPane();

        // The users tab is backed by the UsersLogic instance, and the panel is kept in usersPanel
        // as it is added.
        tabs.add("Utilizatori", usersPanel = new UsersPanel(
                UsersLogic.getInstance()));

        tabs.add("Configurare", configPanel = new ConfigReport());

    }

    private void layoutPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints;

        // The single cell fills the whole panel in both directions with no insets, so the tabs
        // take up all the available space.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);

        add(tabs, gridBagConstraints);
    }

    // public methods
    public void doStuff() {
        createTabs();
        layoutPanel();
    }

    /**
     * Nothing to release; the method is empty.
     */
    public void cleanup() {
    }
}
