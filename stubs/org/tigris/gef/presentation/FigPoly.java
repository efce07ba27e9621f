/* Small replacement of Tigris GEF's FigPoly for this project: a polygon or polyline of points. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

public class FigPoly extends Fig
{
	private static final long serialVersionUID = 1L;

	/** the points, as java.awt.Point */
	protected List _points = new ArrayList();

	public FigPoly()
	{
		_fillColor = null;
		_filled = false;
	}

	public FigPoly(Color lineColor, Color fillColor)
	{
		_lineColor = lineColor;
		setFillColor(fillColor);
	}

	public FigPoly(int x, int y)
	{
		this();
		addPoint(x, y);
	}

	public void addPoint(int x, int y)
	{
		_points.add(new Point(x, y));
		calcBounds();
		damage();
	}

	public void setPolygon(Polygon p)
	{
		_points.clear();
		for (int i = 0; i < p.npoints; i++)
			_points.add(new Point(p.xpoints[i], p.ypoints[i]));
		calcBounds();
		damage();
	}

	public Polygon getPolygon()
	{
		Polygon p = new Polygon();
		for (int i = 0; i < _points.size(); i++)
		{
			Point pt = (Point)_points.get(i);
			p.addPoint(pt.x, pt.y);
		}
		return p;
	}

	public int getNumPoints() { return _points.size(); }
	public Point getPoint(int i) { return new Point((Point)_points.get(i)); }

	public void setPoint(int i, int x, int y)
	{
		damage();
		((Point)_points.get(i)).setLocation(x, y);
		calcBounds();
		damage();
	}

	/** Nothing here depends on whether a polygon is finished. */
	public void setComplete(boolean b) { }

	public void calcBounds()
	{
		if (_points.isEmpty())
			return;
		Rectangle r = getPolygon().getBounds();
		_x = r.x; _y = r.y; _w = r.width; _h = r.height;
	}

	protected void translateImpl(int dx, int dy)
	{
		for (int i = 0; i < _points.size(); i++)
			((Point)_points.get(i)).translate(dx, dy);
		calcBounds();
	}

	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		for (int i = 0; i < _points.size(); i++)
		{
			Point p = (Point)_points.get(i);
			p.x = x + (_w == 0 ? 0 : (p.x - _x) * w / _w);
			p.y = y + (_h == 0 ? 0 : (p.y - _y) * h / _h);
		}
		calcBounds();
	}

	public boolean hit(Rectangle r)
	{
		if (drawsFill() && _points.size() > 2 && getPolygon().intersects(r))
			return true;
		Rectangle g = new Rectangle(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
		for (int i = 1; i < _points.size(); i++)
		{
			Point a = (Point)_points.get(i - 1), b = (Point)_points.get(i);
			if (new Line2D.Double(a, b).intersects(g))
				return true;
		}
		return false;
	}

	public void paint(Object g)
	{
		Polygon p = getPolygon();
		Graphics2D g2 = lineGraphics(g);
		if (drawsFill() && p.npoints > 2)
		{
			g2.setColor(_fillColor);
			g2.fillPolygon(p);
		}
		if (drawsLine())
		{
			g2.setColor(_lineColor);
			g2.drawPolyline(p.xpoints, p.ypoints, p.npoints);
		}
		g2.dispose();
	}
}
