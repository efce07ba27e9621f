/* Small replacement of Tigris GEF's FigCircle for this project: an ellipse in its bounds that paints itself. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public class FigCircle extends Fig
{
	private static final long serialVersionUID = 1L;

	public FigCircle(int x, int y, int w, int h)
	{
		super(x, y, w, h);
	}

	public FigCircle(int x, int y, int w, int h, Color lineColor, Color fillColor)
	{
		super(x, y, w, h, lineColor, fillColor);
	}

	public void paint(Object g)
	{
		Graphics2D g2 = lineGraphics(g);
		paintShape(g2, new Ellipse2D.Float(_x, _y, _w, _h),
				new Ellipse2D.Float(_x, _y, Math.max(_w - 1, 0), Math.max(_h - 1, 0)));
		g2.dispose();
	}

	public boolean hit(Rectangle r)
	{
		return new Ellipse2D.Double(_x, _y, _w, _h).intersects(r);
	}

	public Point connectionPoint(Point p)
	{
		double rx = _w / 2.0, ry = _h / 2.0, cx = _x + rx, cy = _y + ry;
		double a = Math.atan2((p.y - cy) * rx, (p.x - cx) * Math.max(ry, 0.0001));
		return new Point((int)Math.round(cx + rx * Math.cos(a)), (int)Math.round(cy + ry * Math.sin(a)));
	}
}
