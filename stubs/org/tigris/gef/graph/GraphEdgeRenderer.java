/* Small replacement of Tigris GEF's GraphEdgeRenderer for this project: makes the figure of a model edge. */
package org.tigris.gef.graph;

import java.util.Map;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigEdge;

public interface GraphEdgeRenderer
{
	FigEdge getFigEdgeFor(GraphModel graphModel, Layer lay, Object edge, Map styleAttributes);
}
