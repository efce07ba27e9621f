/* Small replacement of Tigris GEF's NetPort for this project: a connection point of a NetNode. */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetPort implements Serializable
{
	private NetNode parent;
	private List edges = new ArrayList();

	public NetPort(NetNode parent)
	{
		this.parent = parent;
	}

	public NetNode getParent() { return parent; }
	public List getEdges() { return edges; }
	public void addEdge(NetEdge e) { edges.add(e); }
	public void removeEdge(NetEdge e) { edges.remove(e); }

	/** The class of the edge made when this port is connected to peer; null when none. */
	protected Class defaultEdgeClass(NetPort peer)
	{
		return null;
	}

	/** The edge class of a connection between the two ports: the source's choice, else the destination's. */
	static Class edgeClassBetween(NetPort from, NetPort to)
	{
		Class c = from.defaultEdgeClass(to);
		return c != null ? c : to.defaultEdgeClass(from);
	}
}
