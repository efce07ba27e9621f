/* Small replacement of Tigris GEF's GraphListener for this project: told when a graph model changes. */
package org.tigris.gef.graph;

public interface GraphListener
{
	void nodeAdded(GraphEvent e);
	void nodeRemoved(GraphEvent e);
	void edgeAdded(GraphEvent e);
	void edgeRemoved(GraphEvent e);
}
