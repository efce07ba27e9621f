/*
 * Shows two numbers next to the look and feel's open-folder and leaf tree icons. They are filled
 * from TreePanel.countSelectedNodes each time the bound TreePanel fires event code 1. The
 * constructor creates the fields before laying them out, because layoutComponents adds them to the
 * panel and would fail on null fields.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import ro.ixsanix.utils.ReflectedJPanel;

public class TreeInfoPanel extends ReflectedJPanel {
    private JTextField leafCountField;
    private JTextField openCountField;

    public TreeInfoPanel() {
        initFields();
        layoutComponents();
    }

    private void initFields() {
        openCountField = new JTextField(4);
        // The minimum size is pinned to the preferred size so that GridBagLayout keeps room for
        // about four columns when space is tight.
        openCountField.setMinimumSize(openCountField.getPreferredSize());
        Font font = openCountField.getFont();
        // Both fields share this font, one point larger than the default text field font.
        Font bigFont = new Font(font.getFamily(), font.getStyle(), font.getSize() + 1);
        openCountField.setFont(bigFont);
        openCountField.setForeground(Color.BLUE);
        // Read-only and borderless so the counts look like labels.
        openCountField.setEditable(false);
        openCountField.setBorder(null);

        leafCountField = new JTextField(4);
        leafCountField.setMinimumSize(leafCountField.getPreferredSize());
        leafCountField.setFont(bigFont);
        leafCountField.setForeground(Color.GREEN);
        leafCountField.setEditable(false);
        leafCountField.setBorder(null);
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        // All four cells get weight 1, so extra space is spread evenly across the row.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;
        add(new JLabel((Icon) UIManager.get("Tree.openIcon")), gbc);
        gbc.gridx++;
        add(openCountField, gbc);
        gbc.gridx++;
        add(new JLabel((Icon) UIManager.get("Tree.leafIcon")), gbc);
        gbc.gridx++;
        add(leafCountField, gbc);
    }

    public void doStuff() {
    }

    public final void setValues(final String openVal, final String leafVal) {
        openCountField.setText(openVal);
        leafCountField.setText(leafVal);
    }

    public final void bindTreePanel(final TreePanel treePanel) {
        treePanel.addListener2(1, new TaskChangeListener() {
            public final void taskChanged(final TreePanelEvent evt) {
                TreePanel todoPanel = (TreePanel) evt.getSource();
                int[] values = todoPanel.countSelectedNodes();
                String strOpen = "";
                String strLeaf = "";
                // A null result leaves both fields empty; otherwise values[0] goes beside the open
                // icon and values[1] beside the leaf icon, e.g. {3, 12} shows 3 and 12.
                if (values != null) {
                    strOpen += values[0];
                    strLeaf += values[1];
                }
                setValues(strOpen, strLeaf);
            }
        });
    }

}
