/* Small replacement of Tigris GEF's Cmd for this project: a Swing action with named arguments whose work is doIt(). */
package org.tigris.gef.base;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.tigris.gef.util.ResourceLoader;

public abstract class Cmd extends AbstractAction
{
	protected Hashtable _args = new Hashtable();
	/** the modifier keys held when the action was last fired */
	protected int modifiers;

	/** An action named name, with the icon of that name. */
	public Cmd(String name)
	{
		super(name, ResourceLoader.lookupIconResource(name));
		putValue(Action.SHORT_DESCRIPTION, name);
	}

	public Object getArg(String key, Object defaultValue)
	{
		Object v = _args.get(key);
		return v == null ? defaultValue : v;
	}

	public void setArg(String key, Object value) { _args.put(key, value); }

	public void actionPerformed(ActionEvent e)
	{
		modifiers = e == null ? 0 : e.getModifiers();
		doIt();
	}

	public abstract void doIt();
}
