/*
 * Fills a multi-selection popup with one check box per item, each ticked when its item is already
 * selected. Each box is coloured through an optional ColorProvider. Clicking a box feeds its item
 * and new state back to the base box through setItemSelected. Listeners registered here go to the
 * base class's second listener list.
 */
package ro.ixsanix.timeflow.utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import ro.ixsanix.timeflow.gui.newtodo.ColorProvider;

/**
 * Multi-selection box whose popup holds one check box per value, coloured by the ColorProvider.
 * Ticking a box selects its value and tells the selection listeners.
 */
public class CheckList extends AbstractMultiSelectionBox {
	/**
	 * May stay null; the boxes then keep their look-and-feel foreground colour.
	 */
	private ColorProvider colorProvider;

	public CheckList(Collection values, int columns) {
		super(values, columns);
	}

	public CheckList(Object[] values, int columns) {
		super(values, columns);
	}

	public final void setColorProvider(ColorProvider colorProvider) {
		this.colorProvider = colorProvider;
	}

	/**
	 * Unticks every value without telling the selection listeners, so that values that carry their
	 * own selection (the loss file's TagSelection) keep it until they are ticked again.
	 */
	public final void resetSelection() {
		setItems(getItems());
	}

	public final void addSelectionListener(ItemListener l) {
		addItemListener2(l);
	}

	public final void removeSelectionListener(ItemListener l) {
		removeItemListener2(l);
	}

	/**
	 * Builds a new panel from the items and selection as they are at the time of the call, one box
	 * per row in a single column.
	 */
	protected Component createPopupContent() {
		Vector values = getItems();
		Vector selected = getSelectedItems();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (int i = 0; i < values.size(); i++) {
			final Object value = values.get(i);
			// A box starts ticked when the selected items contain an equal value; the label is
			// String.valueOf, so a null item reads "null".
			final JCheckBox box = new JCheckBox(String.valueOf(value), selected.contains(value));
			Color color = colorProvider == null ? null : colorProvider.getColor(value);
			// An item the provider has no colour for falls back to the provider's default colour;
			// if that is also null, the foreground is left as it is.
			if (color == null && colorProvider != null) color = colorProvider.getDefaultColor();
			if (color != null) box.setForeground(color);
			box.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each listener captures its own item and box, so a click reports exactly that
					// item with the box's new ticked state.
					setItemSelected(value, box.isSelected());
				}
			});
			panel.add(box);
		}
		return panel;
	}
}
