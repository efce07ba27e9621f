/* Small replacement of Tigris GEF's FigLine for this project: a straight line between two points. */
package org.tigris.gef.presentation;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class FigLine extends Fig
{
	private static final long serialVersionUID = 1L;

	protected int _x1, _y1, _x2, _y2;

	public FigLine(int x1, int y1, int x2, int y2)
	{
		_x1 = x1; _y1 = y1; _x2 = x2; _y2 = y2;
		calcBounds();
	}

	public int getX1() { return _x1; }
	public int getY1() { return _y1; }
	public int getX2() { return _x2; }
	public int getY2() { return _y2; }
	public void setX1(int v) { damage(); _x1 = v; calcBounds(); damage(); }
	public void setY1(int v) { damage(); _y1 = v; calcBounds(); damage(); }
	public void setX2(int v) { damage(); _x2 = v; calcBounds(); damage(); }
	public void setY2(int v) { damage(); _y2 = v; calcBounds(); damage(); }

	public void setShape(int x1, int y1, int x2, int y2)
	{
		damage();
		_x1 = x1; _y1 = y1; _x2 = x2; _y2 = y2;
		calcBounds();
		damage();
	}

	public void calcBounds()
	{
		_x = Math.min(_x1, _x2); _y = Math.min(_y1, _y2);
		_w = Math.abs(_x2 - _x1); _h = Math.abs(_y2 - _y1);
	}

	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		boolean lx = _x1 <= _x2, ly = _y1 <= _y2;
		_x1 = lx ? x : x + w; _x2 = lx ? x + w : x;
		_y1 = ly ? y : y + h; _y2 = ly ? y + h : y;
		calcBounds();
	}

	protected void translateImpl(int dx, int dy)
	{
		_x1 += dx; _x2 += dx; _y1 += dy; _y2 += dy;
		calcBounds();
	}

	public boolean hit(Rectangle r)
	{
		Rectangle g = new Rectangle(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
		return new Line2D.Double(_x1, _y1, _x2, _y2).intersects(g);
	}

	public void paint(Object g)
	{
		if (!drawsLine())
			return;
		Graphics2D g2 = lineGraphics(g);
		g2.drawLine(_x1, _y1, _x2, _y2);
		g2.dispose();
	}
}
