/*
 * Palette action that creates a node model of a configured class through the shared ModelFacade.
 */
package ro.ixsanix.timeflow.gef.base;

import org.tigris.gef.base.CmdCreateNode;

import ro.ixsanix.utils.Logger;

public final class NodeCreateAction extends CmdCreateNode
{
	public NodeCreateAction (Object arg, String name)
	{
		// The argument must be a Class; the name doubles as the tooltip text.
		super((Class)arg, name);
		setShortDescription (name);
	}

	public final Object makeNode ()
	{
		// Falls back to GEF's default class; a rejected class is logged and yields null.
		Class nodeClass = (Class) getArg("className", DEFAULT_NODE_CLASS);

		Object newNodeModel = null;

		try
		{
			newNodeModel = ModelFacade.getInstance().createElement(nodeClass);
		}
		catch (IllegalArgumentException iae)
		{
			Logger.logException (this, iae);
		}

		return newNodeModel;
	}

	private void setShortDescription (String description)
	{
		this.putValue ("ShortDescription", description);
	}
}
