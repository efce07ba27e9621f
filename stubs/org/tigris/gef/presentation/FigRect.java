/* Small replacement of Tigris GEF's FigRect for this project: a rectangle that paints itself. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class FigRect extends Fig
{
	private static final long serialVersionUID = 1L;

	public FigRect(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public FigRect(int x, int y, int w, int h, Color lineColor, Color fillColor)
	{
		super(x, y, w, h, lineColor, fillColor);
	}

	public void paint(Object g)
	{
		Graphics2D g2 = lineGraphics(g);
		paintShape(g2, new Rectangle(_x, _y, _w, _h),
				new Rectangle(_x, _y, Math.max(_w - 1, 0), Math.max(_h - 1, 0)));
		g2.dispose();
	}
}
