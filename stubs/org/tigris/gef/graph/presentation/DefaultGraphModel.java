/* Small replacement of Tigris GEF's DefaultGraphModel for this project: a graph of NetNodes joined by
 * NetEdges between their NetPorts. */
package org.tigris.gef.graph.presentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.tigris.gef.graph.MutableGraphSupport;

public class DefaultGraphModel extends MutableGraphSupport
{
	private Vector nodes = new Vector();
	private Vector edges = new Vector();

	public DefaultGraphModel()
	{
	}

	public List getNodes() { return nodes; }
	public List getEdges() { return edges; }

	public List getPorts(Object node)
	{
		return node instanceof NetNode ? ((NetNode)node).getPorts() : new ArrayList();
	}

	public boolean canAddNode(Object node) { return node != null && !nodes.contains(node); }
	public boolean canAddEdge(Object edge) { return edge != null && !edges.contains(edge); }

	public void addNode(Object node)
	{
		if (!canAddNode(node))
			return;
		nodes.add(node);
		fireNodeAdded(node);
	}

	public void addEdge(Object edge)
	{
		if (!canAddEdge(edge))
			return;
		edges.add(edge);
		fireEdgeAdded(edge);
	}

	public void removeNode(Object node)
	{
		if (!nodes.contains(node))
			return;
		List ports = getPorts(node);
		for (int i = 0; i < ports.size(); i++)
		{
			if (ports.get(i) instanceof NetPort)
			{
				List es = new ArrayList(((NetPort)ports.get(i)).getEdges());
				for (int j = 0; j < es.size(); j++)
					removeEdge(es.get(j));
			}
		}
		nodes.remove(node);
		fireNodeRemoved(node);
	}

	public void removeEdge(Object edge)
	{
		if (!edges.contains(edge))
			return;
		edges.remove(edge);
		if (edge instanceof NetEdge)
			((NetEdge)edge).dispose();
		fireEdgeRemoved(edge);
	}

	public boolean canConnect(Object fromPort, Object toPort)
	{
		return fromPort instanceof NetPort && toPort instanceof NetPort && fromPort != toPort;
	}

	/** Joins the ports with an edge of the class the ports name; null when they name none. */
	public Object connect(Object fromPort, Object toPort)
	{
		if (!canConnect(fromPort, toPort))
			return null;
		Class c = NetPort.edgeClassBetween((NetPort)fromPort, (NetPort)toPort);
		return c == null ? null : connect(fromPort, toPort, c);
	}

	public Object connect(Object fromPort, Object toPort, Class edgeClass)
	{
		if (edgeClass == null || !canConnect(fromPort, toPort, edgeClass))
			return null;
		try
		{
			NetEdge e = (NetEdge)edgeClass.getDeclaredConstructor().newInstance();
			e.connect((NetPort)fromPort, (NetPort)toPort);
			addEdge(e);
			return e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
