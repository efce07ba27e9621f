/* Small replacement of Tigris GEF's plot2d.Java2d for this project: drawing helpers for shapes on a Graphics. */
package org.tigris.gef.plot2d;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class Java2d
{
	public Java2d()
	{
	}

	/** The diamond whose corners touch the middles of the sides of the box. */
	public static Polygon diamond(int x, int y, int w, int h)
	{
		return new Polygon(new int[] { x + w / 2, x + w, x + w / 2, x },
				new int[] { y, y + h / 2, y + h, y + h / 2 }, 4);
	}

	public static void drawDiamond(Object og, boolean filled, Color fillColor, int lineWidth, Color lineColor,
			int x, int y, int w, int h)
	{
		Graphics g = (Graphics)og;
		Polygon p = diamond(x, y, w - 1, h - 1);
		if (filled && fillColor != null)
		{
			g.setColor(fillColor);
			g.fillPolygon(p);
		}
		if (lineWidth > 0 && lineColor != null)
		{
			g.setColor(lineColor);
			g.drawPolygon(p);
		}
	}
}
