/*
 * Gathers four editors, for tariffs, damage types, documents and expense types, as tabs of one
 * tabbed pane that fills the whole panel. The constructor builds everything, so all four tab
 * panels are created together with this panel, and doStuff does nothing.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.ReflectedJPanel;

public class ModificariPanel extends ReflectedJPanel {
    public ModificariPanel() {
        buildLayout();
    }

    public void doStuff() {
    }

    public final void buildLayout() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        // Weights of 1 with BOTH fill let the tabbed pane take all the space the panel gets.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;

        JTabbedPane pane = new JTabbedPane();

        pane.add("Tarife",new TarifePanel());
        pane.add("Tip Daune",new TipDaunePanel());
        pane.add("Documente",new DocumentePanel());
        pane.add("Tip cheltuiala",new CheltuiriAddEditPanel());

        gbc.gridx = 0;
        gbc.gridy = 0;
        add(pane,gbc);
    }

}
