/* Small replacement of Tigris GEF's default node and edge renderers for this project: NetNodes and NetEdges
 * make their own figures; an edge's ends go on the figures of its ports. */
package org.tigris.gef.graph.presentation;

import java.util.Map;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

public class DefaultGraphRenderer implements GraphNodeRenderer, GraphEdgeRenderer
{
	public FigNode getFigNodeFor(GraphModel gm, Layer lay, Object node, Map styleAttributes)
	{
		return node instanceof NetNode ? ((NetNode)node).presentationFor(lay) : null;
	}

	public FigEdge getFigEdgeFor(GraphModel gm, Layer lay, Object edge, Map styleAttributes)
	{
		if (!(edge instanceof NetEdge))
			return null;
		NetEdge ne = (NetEdge)edge;
		FigEdge fe = ne.presentationFor(lay);
		if (fe.getOwner() == null)
			fe.setOwner(edge);
		attach(fe, lay, ne.getSourcePort(), true);
		attach(fe, lay, ne.getDestPort(), false);
		fe.computeRoute();
		return fe;
	}

	private static void attach(FigEdge fe, Layer lay, NetPort port, boolean source)
	{
		if (port == null || lay == null)
			return;
		Fig f = lay.presentationFor(port.getParent());
		if (!(f instanceof FigNode))
			return;
		FigNode fn = (FigNode)f;
		Fig pf = fn.getPortFig(port);
		if (source)
		{
			fe.setSourcePortFig(pf != null ? pf : fn);
			fe.setSourceFigNode(fn);
		}
		else
		{
			fe.setDestPortFig(pf != null ? pf : fn);
			fe.setDestFigNode(fn);
		}
	}
}
