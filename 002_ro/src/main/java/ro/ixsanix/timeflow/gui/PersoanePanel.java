/*
 * Builds a two-tab people manager over ClientLogic, with a list of natural persons and an add/edit
 * form. Double-clicking a list row loads that object into the form and switches to the form tab,
 * and the form's SwitchToList action switches back to the list. The list reloads on every
 * PERS_FIZICE_CHANGED event. Everything is created in doStuff, and buildLayout, which doStuff
 * calls last, needs tabbedPane to be set already.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JTabbedPane;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersFizicaListPanel;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.SwitchToList;

public class PersoanePanel extends ReflectedJPanel implements CleanupRequired {

    private JTabbedPane tabbedPane = null;

    public void doStuff() {
        tabbedPane = new JTabbedPane();

        ClientLogic logic = ClientLogic.getInstance();

        // The form is a SiasPersFizicaPanel, and it shares one ClientLogic instance with the list.
        final PersFizicaAddEditPanel addEditPanel = new SiasPersFizicaPanel();
        addEditPanel.setLogic(logic);

        final PersFizicaListPanel listPanel = new PersFizicaListPanel();
        listPanel.setLogic(logic);
        // The list is set up before the listener and the tab are attached, so it holds data when
        // it first appears.
        listPanel.doStuff();

        // refresh the list whenever person data changes
        logic.addListener(new EventListener() {
            public final void dataChanged() {
                listPanel.refreshTable();
            }

            public final String getName() {
                return "ClientiPanelPersFizica";
            }
        }, ClientLogic.PERS_FIZICE_CHANGED);

        // When the form asks to go back, the list tab is selected.
        addEditPanel.setAction(new SwitchToList() {
            public final void doAction() {
                tabbedPane.setSelectedComponent(listPanel);
            }
        });

        listPanel.setAction(new DoubleClicked() {
            // The row-and-column variant of the double click is ignored; only the single-object
            // variant opens the editor.
            public final void doubleClicked(Object row, Object column, int type) {

            }

            public final void doubleClicked(Object o) {
                addEditPanel.setObjectToEdit(o);
                tabbedPane.setSelectedComponent(addEditPanel);
            }
        });

        tabbedPane.add("Lista persoane", listPanel);
        tabbedPane.add("Adaugare persoane", addEditPanel);

        buildLayout();
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        add(tabbedPane, gbc);
    }

    public void cleanup() {
    }
}
