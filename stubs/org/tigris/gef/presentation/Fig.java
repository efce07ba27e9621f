/* Small replacement of Tigris GEF's Fig for this project (own code written from the project's callers):
 * the base figure, with bounds, colours, flags, an owner, popups and painting. */
package org.tigris.gef.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.plot2d.Java2d;

public class Fig implements Serializable
{
	private static final long serialVersionUID = 1L;

	protected int _x, _y, _w, _h;
	protected boolean _filled = true;
	protected Color _lineColor = Color.black;
	protected Color _fillColor = Color.white;
	protected int _lineWidth = 1;
	protected boolean _dashed;
	protected Object _owner;
	protected transient Layer _layer;
	protected Fig _group;
	protected boolean _locked, _resizable = true, _movable = true;
	/** the drawing helper of this figure */
	protected transient Object plotter = new Java2d();

	public Fig()
	{
	}

	public Fig(int x, int y, int w, int h)
	{
		_x = x; _y = y; _w = w; _h = h;
	}

	public Fig(int x, int y, int w, int h, Color lineColor, Color fillColor)
	{
		this(x, y, w, h);
		_lineColor = lineColor;
		setFillColor(fillColor);
	}

	/** Draws the figure on the Graphics given as Object. */
	public void paint(Object g)
	{
	}

	/** The actions or menu items of this figure's right-click menu. */
	public Vector getPopUpActions(MouseEvent me)
	{
		return new Vector();
	}

	// ----- geometry
	public Rectangle getBounds() { return new Rectangle(_x, _y, _w, _h); }
	public int getX() { return _x; }
	public int getY() { return _y; }
	public int getWidth() { return _w; }
	public int getHeight() { return _h; }
	public Point getCenter() { return new Point(_x + _w / 2, _y + _h / 2); }

	public void setBounds(int x, int y, int w, int h)
	{
		damage();
		setBoundsImpl(x, y, w, h);
		damage();
	}

	public void setBounds(Rectangle r)
	{
		setBounds(r.x, r.y, r.width, r.height);
	}

	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		_x = x; _y = y; _w = w; _h = h;
	}

	public void setLocation(int x, int y)
	{
		translate(x - getX(), y - getY());
	}

	public void setSize(int w, int h)
	{
		setBounds(getX(), getY(), w, h);
	}

	public void translate(int dx, int dy)
	{
		damage();
		translateImpl(dx, dy);
		damage();
	}

	protected void translateImpl(int dx, int dy)
	{
		_x += dx; _y += dy;
	}

	/** Recomputes the bounds from the parts; a plain figure has none. */
	public void calcBounds()
	{
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(4, 4);
	}

	/** The point of this figure's outline where a line coming from anotherPt meets it. */
	public Point connectionPoint(Point anotherPt)
	{
		Rectangle r = getBounds();
		double cx = r.getCenterX(), cy = r.getCenterY();
		double dx = anotherPt.x - cx, dy = anotherPt.y - cy;
		if (dx == 0 && dy == 0 || r.width == 0 || r.height == 0)
			return new Point((int)cx, (int)cy);
		double t = Math.min(dx == 0 ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy));
		t = Math.min(t, 1.0);
		return new Point((int)Math.round(cx + dx * t), (int)Math.round(cy + dy * t));
	}

	/** True when the figure covers some of the rectangle. */
	public boolean hit(Rectangle r)
	{
		return r.intersects(new Rectangle(_x, _y, Math.max(_w, 1), Math.max(_h, 1)));
	}

	// ----- life cycle
	public void damage()
	{
		if (_group != null)
			_group.damage();
		else if (_layer != null)
			_layer.damage();
	}

	/** Takes the figure off its layer. */
	public void removeFromDiagram()
	{
		if (_layer != null)
		{
			Layer l = _layer;
			damage();
			l.remove(this);
		}
	}

	/** Takes the figure off its layer, and its owner out of the graph model the layer shows. */
	public void deleteFromModel()
	{
		Layer l = _layer;
		removeFromDiagram();
		if (l != null && _owner != null && l.getGraphModel() instanceof MutableGraphModel)
		{
			MutableGraphModel mgm = (MutableGraphModel)l.getGraphModel();
			if (this instanceof FigNode && mgm.containsNode(_owner))
				mgm.removeNode(_owner);
			else if (this instanceof FigEdge && mgm.containsEdge(_owner))
				mgm.removeEdge(_owner);
		}
	}

	public Object getOwner() { return _owner; }
	public void setOwner(Object owner) { _owner = owner; }
	public Layer getLayer() { return _layer != null || _group == null ? _layer : _group.getLayer(); }
	public void setLayer(Layer layer) { _layer = layer; }
	public void setGroup(Fig group) { _group = group; }
	/** Figures here are not nested in other figures, so this keeps nothing. */
	public void setEnclosingFig(Fig f) { }

	// ----- colours and line
	public Color getFillColor() { return _fillColor; }
	public void setFillColor(Color c) { _fillColor = c; _filled = c != null; damage(); }
	public Color getLineColor() { return _lineColor; }
	public void setLineColor(Color c) { _lineColor = c; damage(); }
	public int getLineWidth() { return _lineWidth; }
	public void setLineWidth(int w) { _lineWidth = w; damage(); }
	public void setDashed(boolean d) { _dashed = d; damage(); }

	// ----- flags
	public boolean getLocked() { return _locked; }
	public void setLocked(boolean b) { _locked = b; }
	public boolean isResizable() { return _resizable; }
	public void setResizable(boolean b) { _resizable = b; }
	public boolean isMovable() { return _movable; }
	public void setMovable(boolean b) { _movable = b; }
	/** Figures here are always shown. */
	public boolean isVisible() { return true; }
	public boolean getUseTrapRect() { return false; }
	public Rectangle getTrapRect() { return getBounds(); }

	// ----- SVG
	public String getId()
	{
		int i = _layer == null ? -1 : _layer.getContents().indexOf(this);
		return "Fig" + i;
	}

	protected void appendSvgStyle(StringBuffer s)
	{
		s.append(" style='fill:").append(svgColor(_filled ? _fillColor : null))
			.append(";stroke:").append(svgColor(_lineColor))
			.append(";stroke-width:").append(_lineWidth).append("'");
	}

	private static String svgColor(Color c)
	{
		return c == null ? "none" : "rgb(" + c.getRed() + "," + c.getGreen() + "," + c.getBlue() + ")";
	}

	/** Tells of a changed property; nothing here listens to figures. */
	public void firePropChange(String name, Object oldValue, Object newValue)
	{
	}

	// ----- painting helpers for the primitive figures
	/** A copy of g whose stroke is at least the line width, dashed when asked. Dispose it after use. */
	protected Graphics2D lineGraphics(Object g)
	{
		Graphics2D g2 = (Graphics2D)((java.awt.Graphics)g).create();
		Stroke s = g2.getStroke();
		float w = s instanceof BasicStroke ? ((BasicStroke)s).getLineWidth() : 1f;
		if (_lineWidth > w || _dashed)
		{
			w = Math.max(w, _lineWidth);
			g2.setStroke(_dashed ? new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
					new float[] { 5f, 5f }, 0f) : new BasicStroke(w));
		}
		if (_lineColor != null)
			g2.setColor(_lineColor);
		return g2;
	}

	/** Fills inside in the fill colour, then draws outline in the line colour, each when the figure has it. */
	protected void paintShape(Graphics2D g2, Shape inside, Shape outline)
	{
		if (drawsFill())
		{
			g2.setColor(_fillColor);
			g2.fill(inside);
		}
		if (drawsLine())
		{
			g2.setColor(_lineColor);
			g2.draw(outline);
		}
	}

	protected boolean drawsFill()
	{
		return _filled && _fillColor != null;
	}

	protected boolean drawsLine()
	{
		return _lineWidth > 0 && _lineColor != null;
	}
}
