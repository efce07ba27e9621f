/*
 * Popup menu whose first element is a single component centered in its own panel. The String
 * constructor wraps the name in a JLabel with insets of 1 and 2 pixels and adds a separator under
 * it.
 */
package ro.ixsanix.timeflow.utils.myUtils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class LabelledPopupMenu
    extends JPopupMenu
{

    public LabelledPopupMenu(String name)
    {
        this(new JLabel(name));
        addSeparator();
    }
    public LabelledPopupMenu(Component comp, Insets insets)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        // Fill 0 and anchor 10 are GridBagConstraints.NONE and CENTER, so the component keeps its
        // preferred size and stays centered.
        c.fill = 0;
        c.anchor = 10;
        c.insets = insets;
        c.gridx = 0;
        c.gridy = 0;
        panel.add(comp, c);
        add(panel);
    }

    private LabelledPopupMenu(Component comp)
    {
        this(comp, new Insets(1, 2, 1, 2));
    }
}
