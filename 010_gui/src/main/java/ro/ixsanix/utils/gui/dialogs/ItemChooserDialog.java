/*
 * Shows a dialog with one button per item, laid out in rows of a given number of columns, and
 * stores the item whose button was pressed before closing. When asked, an extra entry labeled
 * LangRoAll.toate is appended to the items. isAll is true both when that entry was picked and when
 * nothing was picked, so callers read isAll and getSelected after the dialog is closed. Building
 * and showing both happen in the constructor.
 */
package ro.ixsanix.utils.gui.dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;

import ro.ixsanix.utils.gui.CenteredJDialog;
import ro.ixsanix.utils.multilang.LangRoAll;

public class ItemChooserDialog extends CenteredJDialog {
    private Object selected;
    /**
     * A separate String with the label's text; isAll compares by equals, so any item with equal
     * text also counts as the all entry.
     */
    private String allLabel = new String(LangRoAll.toate);

    public ItemChooserDialog(int columns, final Vector items, boolean addAll) {
        super("Alegeti unul din urmatoarele");
        this.selected = null;

        if (addAll) {
            // Adds to the caller's vector, so it grows by one on each construction with addAll
            // true.
            items.add(allLabel);
        }
        init(items, columns);
    }

    private void init(Vector items, int columns) {
        GridBagConstraints gridBagConstraints = null;
        this.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.weighty = 0;

        // This empty label receives the initial focus below, so no item button starts out focused.
        JLabel emptyLabel = new JLabel("");

        this.add(emptyLabel, gridBagConstraints);

        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;

        for (final Object item : items) {
            // The &nbsp; lines add padding above and below each item's text.
            final JButton itemButton = new JButton("<html><center>&nbsp;<br>" + item.toString() +
                    "<br>&nbsp;</center></html>");
            itemButton.addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    selected = item;
                    dispose();
                }
            });
            add(itemButton, gridBagConstraints);
            // Wraps after columns buttons: with columns 3, gridx runs 0, 1, 2, then resets to 0 on
            // the next row. If columns is 0 or negative gridx never equals it and all buttons stay
            // in one row.
            gridBagConstraints.gridx++;
            if (gridBagConstraints.gridx == columns) {
                gridBagConstraints.gridx = 0;
                gridBagConstraints.gridy++;
            }
        }

        this.pack();
        emptyLabel.requestFocusInWindow();
        center(2, 2);
        this.setVisible(true);
    }

    /**
     * A null selection, meaning the dialog closed without a button press, also counts as all.
     */
    public boolean isAll() {
        if (selected == null) {
            return true;
        } else {
            return selected.equals(allLabel);
        }
    }

    public Object getSelected() {
        return selected;
    }


}
