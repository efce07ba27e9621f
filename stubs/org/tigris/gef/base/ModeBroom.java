/* Small replacement of Tigris GEF's ModeBroom for this project: dragging pushes the figures met by a
 * broom line (across the drag direction) along, to tidy a diagram. */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.List;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;

public class ModeBroom extends Mode
{
	/** half the length of the broom */
	private static final int HALF = 60;
	private Point start, cur;

	public ModeBroom()
	{
	}

	public void mousePressed(MouseEvent e)
	{
		start = new Point(e.getX(), e.getY());
		cur = new Point(start);
		e.consume();
	}

	/** The broom: a line across the drag direction through the mouse. */
	private Rectangle broom()
	{
		boolean horizontal = Math.abs(cur.x - start.x) >= Math.abs(cur.y - start.y);
		return horizontal ? new Rectangle(cur.x, cur.y - HALF, 1, 2 * HALF)
				: new Rectangle(cur.x - HALF, cur.y, 2 * HALF, 1);
	}

	public void mouseDragged(MouseEvent e)
	{
		if (start == null)
			return;
		Point prev = cur;
		cur = new Point(e.getX(), e.getY());
		boolean horizontal = Math.abs(cur.x - start.x) >= Math.abs(cur.y - start.y);
		int d = horizontal ? cur.x - prev.x : cur.y - prev.y;
		Rectangle b = broom();
		List c = editor.getLayerManager().getContents();
		for (int i = 0; i < c.size(); i++)
		{
			Fig f = (Fig)c.get(i);
			if (f instanceof FigEdge || !f.isMovable() || f.getLocked() || !f.getBounds().intersects(b))
				continue;
			Rectangle r = f.getBounds();
			int dx = 0, dy = 0;
			if (horizontal)
				dx = d > 0 ? cur.x - r.x : d < 0 ? cur.x - (r.x + r.width) : 0;
			else
				dy = d > 0 ? cur.y - r.y : d < 0 ? cur.y - (r.y + r.height) : 0;
			f.translate(dx, dy);
		}
		editor.damageAll();
		e.consume();
	}

	public void mouseReleased(MouseEvent e)
	{
		start = null;
		editor.damageAll();
		done();
	}

	public void paint(Graphics g)
	{
		if (start == null)
			return;
		Rectangle b = broom();
		g.setColor(Globals.getPrefs().getRubberbandColor());
		g.fillRect(b.x - 1, b.y - 1, b.width + 2, b.height + 2);
	}
}
