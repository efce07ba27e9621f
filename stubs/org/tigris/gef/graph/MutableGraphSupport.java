/* Small replacement of Tigris GEF's MutableGraphSupport for this project: listeners, events and the
 * connection rules shared by the graph models. */
package org.tigris.gef.graph;

import java.util.ArrayList;
import java.util.List;

public abstract class MutableGraphSupport implements MutableGraphModel
{
	private transient List listeners = new ArrayList();
	private ConnectionConstrainer constrainer;

	public void addGraphEventListener(GraphListener l)
	{
		if (!listeners.contains(l))
			listeners.add(l);
	}

	public void removeGraphEventListener(GraphListener l)
	{
		listeners.remove(l);
	}

	public void setConnectionConstrainer(ConnectionConstrainer cc) throws GraphModelException
	{
		constrainer = cc;
	}

	public boolean containsNode(Object node)
	{
		return getNodes().contains(node);
	}

	public boolean containsEdge(Object edge)
	{
		return getEdges().contains(edge);
	}

	/** Asks the constrainer, when there is one, then the two-argument rule. */
	public boolean canConnect(Object fromPort, Object toPort, Class edgeClass)
	{
		if (constrainer != null && !constrainer.isConnectionValid(edgeClass, fromPort, toPort))
			return false;
		return canConnect(fromPort, toPort);
	}

	private void fire(int kind, Object arg)
	{
		GraphEvent e = new GraphEvent(this, arg);
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			GraphListener l = (GraphListener)ls[i];
			switch (kind)
			{
				case 0: l.nodeAdded(e); break;
				case 1: l.nodeRemoved(e); break;
				case 2: l.edgeAdded(e); break;
				default: l.edgeRemoved(e); break;
			}
		}
	}

	public void fireNodeAdded(Object node) { fire(0, node); }
	public void fireNodeRemoved(Object node) { fire(1, node); }
	public void fireEdgeAdded(Object edge) { fire(2, edge); }
	public void fireEdgeRemoved(Object edge) { fire(3, edge); }
}
