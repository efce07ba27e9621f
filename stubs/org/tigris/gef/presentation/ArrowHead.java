/* Small replacement of Tigris GEF's ArrowHead for this project: the mark drawn at an end of an edge. */
package org.tigris.gef.presentation;

import java.awt.Point;
import java.io.Serializable;

public abstract class ArrowHead implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int arrow_width = 7, arrow_height = 12;

	/** Paints the head at tip, for a line coming from start. */
	public abstract void paint(Object g, Point start, Point tip);

	/** The two back corners of a head at tip for a line coming from start. */
	protected Point[] wings(Point start, Point tip)
	{
		double dx = tip.x - start.x, dy = tip.y - start.y;
		double len = Math.sqrt(dx * dx + dy * dy);
		if (len == 0)
			return null;
		double ux = dx / len, uy = dy / len;
		double bx = tip.x - ux * arrow_height, by = tip.y - uy * arrow_height;
		return new Point[] {
			new Point((int)Math.round(bx - uy * arrow_width), (int)Math.round(by + ux * arrow_width)),
			new Point((int)Math.round(bx + uy * arrow_width), (int)Math.round(by - ux * arrow_width)) };
	}
}
