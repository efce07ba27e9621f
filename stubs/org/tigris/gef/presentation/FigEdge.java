/* Small replacement of Tigris GEF's FigEdge for this project: a line figure between the port figures
 * of two nodes, routed again when they move, with optional arrow heads. */
package org.tigris.gef.presentation;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public class FigEdge extends Fig
{
	private static final long serialVersionUID = 1L;

	protected Fig _fig;
	protected Fig _sourcePortFig, _destPortFig;
	protected FigNode _sourceFigNode, _destFigNode;
	protected ArrowHead _arrowHeadStart, _arrowHeadEnd;
	protected boolean _betweenNearestPoints;

	public FigEdge()
	{
		FigPoly p = new FigPoly();
		p.addPoint(0, 0);
		p.addPoint(0, 0);
		setFig(p);
		setResizable(false);
	}

	/** The figure drawing the path: a FigPoly. */
	public Fig getFig() { return _fig; }

	public void setFig(Fig f)
	{
		_fig = f;
		f.setGroup(this);
		computeRoute();
	}

	public void setSourcePortFig(Fig f) { _sourcePortFig = f; }
	public void setDestPortFig(Fig f) { _destPortFig = f; }

	public void setSourceFigNode(FigNode n)
	{
		if (_sourceFigNode != null)
			_sourceFigNode.removeFigEdge(this);
		_sourceFigNode = n;
		if (n != null)
			n.addFigEdge(this);
	}

	public void setDestFigNode(FigNode n)
	{
		if (_destFigNode != null)
			_destFigNode.removeFigEdge(this);
		_destFigNode = n;
		if (n != null)
			n.addFigEdge(this);
	}

	public void setSourceArrowHead(ArrowHead a) { _arrowHeadStart = a; damage(); }
	public void setDestArrowHead(ArrowHead a) { _arrowHeadEnd = a; damage(); }
	public void setBetweenNearestPoints(boolean b) { _betweenNearestPoints = b; }

	private static Point center(Fig f)
	{
		Rectangle r = f.getBounds();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** An end meets the outline of its port figure when asked, or when that figure is large (a node's
	 * body); a small port marker takes the end at its centre. */
	private boolean onOutline(Fig portFig)
	{
		return _betweenNearestPoints || portFig.getWidth() > 12 || portFig.getHeight() > 12;
	}

	/** Puts the ends of the path on the port figures, keeping the bend points between. */
	public void computeRoute()
	{
		if (_sourcePortFig == null || _destPortFig == null)
		{
			calcBounds();
			return;
		}
		damage();
		Point sc = center(_sourcePortFig), dc = center(_destPortFig);
		FigPoly p = (FigPoly)_fig;
		while (p.getNumPoints() < 2)
			p.addPoint(sc.x, sc.y);
		int n = p.getNumPoints();
		Point towardsSource = n > 2 ? p.getPoint(1) : dc;
		Point towardsDest = n > 2 ? p.getPoint(n - 2) : sc;
		Point s = onOutline(_sourcePortFig) ? _sourcePortFig.connectionPoint(towardsSource) : sc;
		Point d = onOutline(_destPortFig) ? _destPortFig.connectionPoint(towardsDest) : dc;
		p.setPoint(0, s.x, s.y);
		p.setPoint(n - 1, d.x, d.y);
		calcBounds();
		damage();
	}

	public void calcBounds()
	{
		_fig.calcBounds();
		Rectangle r = _fig.getBounds();
		_x = r.x; _y = r.y; _w = r.width; _h = r.height;
	}

	/** The ends of the path, as {start, next-to-start, next-to-end, end}; null before it has two points. */
	private Point[] ends()
	{
		FigPoly p = (FigPoly)_fig;
		int n = p.getNumPoints();
		return n < 2 ? null : new Point[] { p.getPoint(0), p.getPoint(1), p.getPoint(n - 2), p.getPoint(n - 1) };
	}

	protected void translateImpl(int dx, int dy)
	{
		_fig.translateImpl(dx, dy);
		calcBounds();
	}

	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		_fig.setBoundsImpl(x, y, w, h);
		calcBounds();
	}

	public boolean hit(Rectangle r)
	{
		return _fig.hit(r);
	}

	public void setLineColor(Color c)
	{
		super.setLineColor(c);
		_fig.setLineColor(c);
	}

	public void setLineWidth(int w)
	{
		super.setLineWidth(w);
		_fig.setLineWidth(w);
	}

	public void setDashed(boolean d)
	{
		super.setDashed(d);
		_fig.setDashed(d);
	}

	public Color getLineColor()
	{
		return _fig.getLineColor();
	}

	/** Detaches from both nodes, then takes the edge off the diagram and out of the model. */
	public void deleteFromModel()
	{
		setSourceFigNode(null);
		setDestFigNode(null);
		super.deleteFromModel();
	}

	public void paint(Object g)
	{
		_fig.paint(g);
		Point[] e = ends();
		if (e == null)
			return;
		java.awt.Graphics2D g2 = lineGraphics(g);
		g2.setColor(getLineColor());
		if (_arrowHeadStart != null)
			_arrowHeadStart.paint(g2, e[1], e[0]);
		if (_arrowHeadEnd != null)
			_arrowHeadEnd.paint(g2, e[2], e[3]);
		g2.dispose();
	}
}
