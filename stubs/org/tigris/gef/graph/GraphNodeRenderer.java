/* Small replacement of Tigris GEF's GraphNodeRenderer for this project: makes the figure of a model node. */
package org.tigris.gef.graph;

import java.util.Map;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.FigNode;

public interface GraphNodeRenderer
{
	FigNode getFigNodeFor(GraphModel graphModel, Layer lay, Object node, Map styleAttributes);
}
