/* Small replacement of Tigris GEF's FigDiamond for this project: a diamond in its bounds that paints itself. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.tigris.gef.plot2d.Java2d;

public class FigDiamond extends Fig
{
	private static final long serialVersionUID = 1L;

	public FigDiamond(int x, int y, int w, int h, Color lineColor, Color fillColor)
	{
		super(x, y, w, h, lineColor, fillColor);
	}

	public void paint(Object g)
	{
		Graphics2D g2 = lineGraphics(g);
		Java2d.drawDiamond(g2, _filled, _fillColor, _lineWidth, _lineColor, _x, _y, _w, _h);
		g2.dispose();
	}

	public boolean hit(Rectangle r)
	{
		return Java2d.diamond(_x, _y, _w, _h).intersects(r);
	}
}
