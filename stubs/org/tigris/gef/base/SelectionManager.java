/* Small replacement of Tigris GEF's SelectionManager for this project: the selected figures of an editor,
 * with the handles drawn around them. */
package org.tigris.gef.base;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;
import org.tigris.gef.presentation.FigPoly;

public class SelectionManager
{
	/** half the side of a handle */
	static final int HS = 3;
	/** true: lines, polygons and edges show one handle per point (set by UseReshapeAction / CmdUseResize) */
	static boolean useReshape = true;

	private List selections = new ArrayList();
	private Editor editor;

	public SelectionManager(Editor editor)
	{
		this.editor = editor;
	}

	public void select(Fig f)
	{
		deselectAll();
		addToSelection(f);
	}

	/** Nothing is selected while the editor's elements cannot be selected. */
	public void addToSelection(Fig f)
	{
		if (f != null && !selections.contains(f) && editor.canSelectElements())
			selections.add(f);
		editor.damageAll();
	}

	public void deselect(Fig f)
	{
		if (selections.remove(f))
			editor.damageAll();
	}

	public void toggle(Fig f)
	{
		if (selections.contains(f))
			deselect(f);
		else
			addToSelection(f);
	}

	public void deselectAll()
	{
		selections.clear();
		editor.damageAll();
	}

	public boolean containsFig(Fig f) { return selections.contains(f); }
	public List getFigs() { return new ArrayList(selections); }

	/** The handle points of a figure: one per point for lines, polygons and edges (reshape), else the
	 * corners and the middles of the sides (clockwise from the top left). */
	static Point[] handles(Fig f)
	{
		if (useReshape && (f instanceof FigEdge || f instanceof FigPoly || f instanceof FigLine))
		{
			Fig p = f instanceof FigEdge ? ((FigEdge)f).getFig() : f;
			if (p instanceof FigPoly)
			{
				FigPoly poly = (FigPoly)p;
				Point[] res = new Point[poly.getNumPoints()];
				for (int i = 0; i < res.length; i++)
					res[i] = poly.getPoint(i);
				return res;
			}
			if (p instanceof FigLine)
			{
				FigLine l = (FigLine)p;
				return new Point[] { new Point(l.getX1(), l.getY1()), new Point(l.getX2(), l.getY2()) };
			}
		}
		Rectangle r = f.getBounds();
		int x2 = r.x + r.width, y2 = r.y + r.height, mx = r.x + r.width / 2, my = r.y + r.height / 2;
		return new Point[] { new Point(r.x, r.y), new Point(mx, r.y), new Point(x2, r.y), new Point(x2, my),
			new Point(x2, y2), new Point(mx, y2), new Point(r.x, y2), new Point(r.x, my) };
	}

	/** The index of the handle of f at (x, y), else -1. */
	static int handleAt(Fig f, int x, int y)
	{
		Point[] h = handles(f);
		for (int i = 0; i < h.length; i++)
			if (Math.abs(h[i].x - x) <= HS + 1 && Math.abs(h[i].y - y) <= HS + 1)
				return i;
		return -1;
	}

	public void paint(Graphics g)
	{
		Color c = Globals.getPrefs().getHandleColor();
		for (int i = 0; i < selections.size(); i++)
		{
			Fig f = (Fig)selections.get(i);
			Point[] h = handles(f);
			boolean solid = f.isResizable() && !f.getLocked() || f instanceof FigEdge;
			for (int j = 0; j < h.length; j++)
			{
				g.setColor(c);
				if (solid)
					g.fillRect(h[j].x - HS, h[j].y - HS, 2 * HS + 1, 2 * HS + 1);
				else
					g.drawRect(h[j].x - HS, h[j].y - HS, 2 * HS, 2 * HS);
			}
		}
	}
}
