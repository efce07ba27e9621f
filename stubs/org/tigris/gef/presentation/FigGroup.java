/* Small replacement of Tigris GEF's FigGroup for this project: figures painted, moved and sized as one. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class FigGroup extends Fig
{
	private static final long serialVersionUID = 1L;

	protected List _figs = new ArrayList();

	public FigGroup()
	{
	}

	public void addFig(Fig f)
	{
		_figs.add(f);
		f.setGroup(this);
		calcBounds();
		damage();
	}

	public void removeAll()
	{
		damage();
		for (int i = 0; i < _figs.size(); i++)
			((Fig)_figs.get(i)).setGroup(null);
		_figs.clear();
	}

	public int getFigCount() { return _figs.size(); }
	public Fig getFigAt(int i) { return (Fig)_figs.get(i); }

	public void calcBounds()
	{
		Rectangle r = null;
		for (int i = 0; i < _figs.size(); i++)
		{
			Fig f = (Fig)_figs.get(i);
			r = r == null ? f.getBounds() : r.union(f.getBounds());
		}
		if (r != null)
		{
			_x = r.x; _y = r.y; _w = r.width; _h = r.height;
		}
	}

	protected void translateImpl(int dx, int dy)
	{
		for (int i = 0; i < _figs.size(); i++)
			((Fig)_figs.get(i)).translateImpl(dx, dy);
		_x += dx; _y += dy;
	}

	/** Scales every part into the new bounds. */
	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		for (int i = 0; i < _figs.size(); i++)
		{
			Fig f = (Fig)_figs.get(i);
			int nx = x + (_w == 0 ? 0 : (f.getX() - _x) * w / _w);
			int ny = y + (_h == 0 ? 0 : (f.getY() - _y) * h / _h);
			int nw = _w == 0 ? f.getWidth() : f.getWidth() * w / _w;
			int nh = _h == 0 ? f.getHeight() : f.getHeight() * h / _h;
			f.setBoundsImpl(nx, ny, nw, nh);
		}
		_x = x; _y = y; _w = w; _h = h;
	}

	public boolean hit(Rectangle r)
	{
		for (int i = 0; i < _figs.size(); i++)
			if (((Fig)_figs.get(i)).hit(r))
				return true;
		return false;
	}

	/** The first part is the body of the group; lines meet its outline. */
	public Point connectionPoint(Point p)
	{
		return _figs.isEmpty() ? super.connectionPoint(p) : ((Fig)_figs.get(0)).connectionPoint(p);
	}

	public void setLineColor(Color c)
	{
		super.setLineColor(c);
		for (int i = 0; i < _figs.size(); i++)
			((Fig)_figs.get(i)).setLineColor(c);
	}

	public void setFillColor(Color c)
	{
		super.setFillColor(c);
		for (int i = 0; i < _figs.size(); i++)
			((Fig)_figs.get(i)).setFillColor(c);
	}

	/** Parts drawn without a line (width 0) stay so. */
	public void setLineWidth(int w)
	{
		super.setLineWidth(w);
		for (int i = 0; i < _figs.size(); i++)
		{
			Fig f = (Fig)_figs.get(i);
			if (f.getLineWidth() > 0)
				f.setLineWidth(w);
		}
	}

	public void paint(Object g)
	{
		for (int i = 0; i < _figs.size(); i++)
			((Fig)_figs.get(i)).paint(g);
	}
}
