/*
 * Shows one button per item in a grid with the given number of columns and lets the user toggle
 * each item in or out of a selection, shown by red text for selected and black for not selected.
 * When the caller passes a vector of selected items, that same vector is changed by every click
 * and is what getSelectedItems returns.
 */
package ro.ixsanix.utils.gui.dialogs;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panou care va permite selectia multipla de butoane.
 *
 */
public class MultipleSelectionPanel extends JPanel {
	/**
	 * Used only when the constructor gets null for the selection.
	 */
	private Vector selectedItems = new Vector();

	public MultipleSelectionPanel(Vector items,int columns,Vector selected) {
		if (selected != null) selectedItems = selected;

     setLayout(new GridBagLayout());

     // generez
     final GridBagConstraints c = new GridBagConstraints();
     c.fill = GridBagConstraints.BOTH;
     c.insets = new Insets(10,10,10,10);
     c.weightx = 1.0;
     c.weighty = 1.0;
     c.gridheight = 1;
     c.gridwidth = 1;
     c.anchor = GridBagConstraints.CENTER;

     // nu e cel mai frumos = focusul
     c.gridx = 0;
     c.gridy = 0;
     c.weightx = 0;
     c.weighty = 0;
     final JLabel label = new JLabel("");
     add(label,c);

     // construiesc tot
     c.weightx = 1.0;
     c.weighty = 1.0;
     final Iterator it = items.iterator();
     while (it.hasNext()) {
     	final Object item = it.next();
     	// The blank HTML lines above and below the item text make each button taller and keep the
     	// text centred.
     	final JButton button = new JButton("<html><center>&nbsp;<br>"+item.toString()+"<br>&nbsp;</center></html>");
     	button.addActionListener(new ActionListener() {
  				public final void actionPerformed(ActionEvent e) {
  					toggleSelection(item,button);
  				}
  			}

     	);
     	markIfSelected(item,button);
     	add(button,c);

     	// next position
     	c.gridx++;
     	// Wraps to the next row after the given column count; with 3 columns, buttons go to gridx
     	// 0, 1, 2, then the row grows and gridx restarts at 0. With 0 or fewer columns gridx never
     	// equals it, so all buttons stay on one row.
     	if (c.gridx == columns) {
     		c.gridx = 0;
     		c.gridy++;
     	}
     }

		// sa nu fie catva pe buton = aia care puncteaza
     label.requestFocusInWindow();
		setVisible(true);
	}

	private void markIfSelected(Object item, JButton button) {
		// Membership uses the items' equals, so an equal but separate object in the selection
		// still marks the button.
		if (selectedItems.contains(item)) {
			button.setForeground(Color.RED);
		}
	}

 	/**
 	 * Adds or removes the item and recolours the button to match, so the text colour always
 	 * mirrors membership.
 	 */
 	private void toggleSelection(Object item, JButton button) {
  	if (selectedItems.contains(item)) {
  		selectedItems.remove(item);
  		button.setForeground(Color.BLACK);
  	} else {
  		selectedItems.add(item);
  		button.setForeground(Color.RED);
  	}
	}

	public Vector getSelectedItems() {
		return selectedItems;
	}


}
