/* Small replacement of Tigris GEF's NetEdge for this project: a model edge between two NetPorts. By default
 * it is drawn as a polyline with an arrow head at the destination. */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigEdgePoly;

public class NetEdge implements Serializable
{
	private NetPort sourcePort, destPort;

	public NetEdge()
	{
	}

	public NetPort getSourcePort() { return sourcePort; }
	public NetPort getDestPort() { return destPort; }

	/** Joins the two ports through this edge. */
	public void connect(NetPort from, NetPort to)
	{
		sourcePort = from;
		destPort = to;
		from.addEdge(this);
		to.addEdge(this);
	}

	public void dispose()
	{
		if (sourcePort != null)
			sourcePort.removeEdge(this);
		if (destPort != null)
			destPort.removeEdge(this);
	}

	public FigEdge makePresentation(Layer layer)
	{
		FigEdge fe = new FigEdgePoly();
		fe.setDestArrowHead(new ArrowHeadGreater());
		return fe;
	}

	public FigEdge presentationFor(Layer layer)
	{
		Fig f = layer == null ? null : layer.presentationFor(this);
		return f instanceof FigEdge ? (FigEdge)f : makePresentation(layer);
	}
}
