/* Small replacement of Tigris GEF's MutableGraphModel for this project: a graph model the editor can change. */
package org.tigris.gef.graph;

public interface MutableGraphModel extends GraphModel
{
	boolean canAddNode(Object node);
	boolean canAddEdge(Object edge);
	void addNode(Object node);
	void addEdge(Object edge);
	void removeNode(Object node);
	void removeEdge(Object edge);
	boolean containsNode(Object node);
	boolean containsEdge(Object edge);
	boolean canConnect(Object fromPort, Object toPort);
	boolean canConnect(Object fromPort, Object toPort, Class edgeClass);
	Object connect(Object fromPort, Object toPort);
	Object connect(Object fromPort, Object toPort, Class edgeClass);
}
