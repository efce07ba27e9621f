/* Small replacement of Tigris GEF's SetModeAction for this project: a tool bar action that puts the current
 * editor in a new instance of a mode class, with one mode argument (shift makes the mode sticky). */
package org.tigris.gef.base;

import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class SetModeAction extends AbstractAction
{
	/** "desiredModeClass" -> the mode class (subclasses also look up "shouldBeSticky", which nothing sets) */
	protected Hashtable args = new Hashtable();
	/** the arguments handed to the new mode's init */
	protected Hashtable modeArgs = new Hashtable();

	public SetModeAction(Class modeClass, String argKey, Object argValue, String name, ImageIcon icon)
	{
		super(name, icon);
		args.put("desiredModeClass", modeClass);
		if (argKey != null && argValue != null)
			modeArgs.put(argKey, argValue);
		String tip = name != null ? name : argKey;
		if (tip != null)
			putValue(Action.SHORT_DESCRIPTION, tip);
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Mode m = (Mode)((Class)args.get("desiredModeClass")).getDeclaredConstructor().newInstance();
			m.init(modeArgs);
			Globals.mode(m, e != null && (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
