/* Small replacement of Tigris GEF's GraphEvent for this project: a node or edge added to or removed from a model. */
package org.tigris.gef.graph;

import java.util.EventObject;

public class GraphEvent extends EventObject
{
	private Object arg;

	public GraphEvent(Object source, Object arg)
	{
		super(source);
		this.arg = arg;
	}

	public Object getArg()
	{
		return arg;
	}
}
