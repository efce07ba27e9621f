/*
 * Searches a Swing container tree depth-first for components of a given class, and finds a button
 * by its exact text. The tests use these to reach the controls of demo frames and panels.
 */
package ro.ixsanix.utils.gui;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.AbstractButton;

/**
 * Test support: finds the components of a window or panel, as the tests drive them.
 */
public class Components {
	/** Every component of the type inside c, each before the components it holds. */
	public static <T> Vector<T> all(Container c, Class<T> type) {
		Vector<T> v = new Vector<T>();
		// The recursion descends into every Container child, so matches nested inside panels are
		// found, in pre-order.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) v.add(type.cast(k));
			if (k instanceof Container) v.addAll(all((Container) k, type));
		}
		return v;
	}

	/** The first button inside c with exactly this text, or null. */
	public static AbstractButton button(Container c, String text) {
		// The first match in the pre-order walk wins; equals is called on the given text, so a
		// button with a null label never matches.
		for (AbstractButton b : all(c, AbstractButton.class)) if (text.equals(b.getText())) return b;
		return null;
	}
}
