/* Small replacement of Tigris GEF's GraphModel for this project: nodes, ports and edges a diagram shows. */
package org.tigris.gef.graph;

import java.util.List;

public interface GraphModel
{
	List getNodes();
	List getEdges();
	List getPorts(Object node);
	void addGraphEventListener(GraphListener l);
	void removeGraphEventListener(GraphListener l);
	void setConnectionConstrainer(ConnectionConstrainer cc) throws GraphModelException;
}
