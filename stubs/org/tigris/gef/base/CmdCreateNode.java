/* Small replacement of Tigris GEF's CmdCreateNode for this project: makes a new model node (makeNode) and lets
 * the user place its figure with the mouse. */
package org.tigris.gef.base;

import org.tigris.gef.graph.presentation.NetNode;

public class CmdCreateNode extends Cmd
{
	public static Class DEFAULT_NODE_CLASS = NetNode.class;

	public CmdCreateNode(Class nodeClass, String name)
	{
		super(name);
		setArg("className", nodeClass);
	}

	/** A new instance of the "className" argument. */
	public Object makeNode()
	{
		try
		{
			return ((Class)getArg("className", DEFAULT_NODE_CLASS)).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void doIt()
	{
		Globals.mode(new ModePlace(this), (modifiers & java.awt.event.ActionEvent.SHIFT_MASK) != 0);
	}
}
