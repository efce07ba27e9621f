/*
 * Fills combo boxes and tests their selection, with the LangRoAll.toate entry placed first to mean
 * no filter. A combo whose model is a FilterableComboBoxModel is refilled through that model,
 * without the entry.
 */
package ro.ixsanix.utils.gui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Combo boxes whose first entry may be "all" (LangRoAll.toate), which stands for no filter.
 */
public class ComboUtils {
	/** A combo holding "all" and then the items; "all" is selected. */
	public static JComboBox buildComboWithAll(Collection items) {
		JComboBox combo = new JComboBox();
		replaceItemsForCombo(combo, items, true);
		return combo;
	}

	/** Puts the items in the combo after "all", in place of what it held. */
	public static void replaceItemsForCombo(JComboBox combo, Collection items) {
		replaceItemsForCombo(combo, items, true);
	}

	/**
	 * Puts the items in the combo, in place of what it held, after "all" when withAll is true. A
	 * search combo (XComboBox) lists only the items: its model takes them.
	 */
	public static void replaceItemsForCombo(JComboBox combo, Collection items, boolean withAll) {
		if (combo.getModel() instanceof FilterableComboBoxModel) {
			((FilterableComboBoxModel) combo.getModel()).refresh(new Vector(items));
			return;
		}
		// Removing everything first makes the call a replacement rather than an append.
		combo.removeAllItems();
		if (withAll) {
			combo.addItem(LangRoAll.toate);
		}
		for (Iterator it = items.iterator(); it.hasNext();) {
			combo.addItem(it.next());
		}
	}

	/** Something other than "all" is selected. */
	public static boolean anythingButAllSelected(JComboBox combo) {
		Object o = combo.getSelectedItem();
		// A null selection, as in an empty combo, also counts as nothing chosen.
		return o != null && !LangRoAll.toate.equals(o);
	}
}
