/* Small replacement of Tigris GEF's LayerPerspective for this project: a layer that shows a graph model,
 * making figures through the renderers as nodes and edges come and go. */
package org.tigris.gef.base;

import java.util.List;

import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphEvent;
import org.tigris.gef.graph.GraphListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class LayerPerspective extends Layer implements GraphListener
{
	private GraphModel gm;
	private GraphNodeRenderer nodeRenderer;
	private GraphEdgeRenderer edgeRenderer;

	public LayerPerspective(GraphModel gm)
	{
		setGraphModel(gm);
	}

	public GraphModel getGraphModel() { return gm; }
	public GraphNodeRenderer getGraphNodeRenderer() { return nodeRenderer; }
	public GraphEdgeRenderer getGraphEdgeRenderer() { return edgeRenderer; }
	public void setGraphNodeRenderer(GraphNodeRenderer r) { nodeRenderer = r; }
	public void setGraphEdgeRenderer(GraphEdgeRenderer r) { edgeRenderer = r; }

	/** Shows another model: the figures of the old one go, those of the new one's nodes and edges come. */
	public void setGraphModel(GraphModel newGm)
	{
		if (gm != null)
			gm.removeGraphEventListener(this);
		removeAll();
		gm = newGm;
		if (gm == null)
			return;
		gm.addGraphEventListener(this);
		List ns = gm.getNodes();
		for (int i = 0; ns != null && i < ns.size(); i++)
			nodeAdded(new GraphEvent(gm, ns.get(i)));
		List es = gm.getEdges();
		for (int i = 0; es != null && i < es.size(); i++)
			edgeAdded(new GraphEvent(gm, es.get(i)));
	}

	public void nodeAdded(GraphEvent e)
	{
		Object node = e.getArg();
		if (presentationFor(node) != null || nodeRenderer == null)
			return;
		FigNode fn = nodeRenderer.getFigNodeFor(gm, this, node, null);
		if (fn != null)
		{
			if (fn.getOwner() == null)
				fn.setOwner(node);
			add(fn);
		}
	}

	public void edgeAdded(GraphEvent e)
	{
		Object edge = e.getArg();
		if (presentationFor(edge) != null || edgeRenderer == null)
			return;
		FigEdge fe = edgeRenderer.getFigEdgeFor(gm, this, edge, null);
		if (fe != null)
		{
			if (fe.getOwner() == null)
				fe.setOwner(edge);
			add(fe);
			fe.computeRoute();
		}
	}

	public void nodeRemoved(GraphEvent e)
	{
		Fig f = presentationFor(e.getArg());
		if (f != null)
			f.removeFromDiagram();
	}

	public void edgeRemoved(GraphEvent e)
	{
		Fig f = presentationFor(e.getArg());
		if (f instanceof FigEdge)
		{
			((FigEdge)f).setSourceFigNode(null);
			((FigEdge)f).setDestFigNode(null);
		}
		if (f != null)
			f.removeFromDiagram();
	}
}
