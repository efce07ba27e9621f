/* Small replacement of Tigris GEF's FigEdgePoly for this project: an edge drawn as a polyline with bend points. */
package org.tigris.gef.presentation;

public class FigEdgePoly extends FigEdge
{
	private static final long serialVersionUID = 1L;

	public FigEdgePoly()
	{
	}
}
