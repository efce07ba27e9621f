/* Small replacement of Tigris GEF's ArrowHeadGreater for this project: an open ">" arrow head. */
package org.tigris.gef.presentation;

import java.awt.Graphics;
import java.awt.Point;

public class ArrowHeadGreater extends ArrowHead
{
	private static final long serialVersionUID = 1L;

	public ArrowHeadGreater()
	{
	}

	public void paint(Object g, Point start, Point tip)
	{
		Point[] w = wings(start, tip);
		if (w == null)
			return;
		Graphics gr = (Graphics)g;
		gr.drawLine(w[0].x, w[0].y, tip.x, tip.y);
		gr.drawLine(w[1].x, w[1].y, tip.x, tip.y);
	}
}
