/* Small replacement of Tigris GEF's ModeCreate for this project: press makes a new figure (from
 * createNewItem), dragging sizes it, release adds it to the diagram. */
package org.tigris.gef.base;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigLine;

public abstract class ModeCreate extends Mode
{
	protected Fig _newItem;
	protected int anchorX, anchorY;
	private boolean dragged;

	public ModeCreate()
	{
	}

	/** The new figure, at the snapped press point. */
	public abstract Fig createNewItem(MouseEvent me, int snapX, int snapY);

	public Cursor getInitialCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	public void mousePressed(MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		Point p = new Point(e.getX(), e.getY());
		editor.snap(p);
		anchorX = p.x;
		anchorY = p.y;
		dragged = false;
		_newItem = createNewItem(e, p.x, p.y);
		editor.damageAll();
		e.consume();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (_newItem == null)
			return;
		Point p = new Point(e.getX(), e.getY());
		editor.snap(p);
		if (!dragged && Math.abs(p.x - anchorX) < 3 && Math.abs(p.y - anchorY) < 3)
			return;
		dragged = true;
		if (_newItem instanceof FigLine)
			((FigLine)_newItem).setShape(anchorX, anchorY, p.x, p.y);
		else
			_newItem.setBounds(Math.min(anchorX, p.x), Math.min(anchorY, p.y),
					Math.max(Math.abs(p.x - anchorX), 1), Math.max(Math.abs(p.y - anchorY), 1));
		editor.damageAll();
		e.consume();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (_newItem == null)
			return;
		Fig f = _newItem;
		_newItem = null;
		editor.add(f);
		editor.getSelectionManager().select(f);
		editor.damageAll();
		e.consume();
		done();
	}

	public void paint(Graphics g)
	{
		if (_newItem != null)
			_newItem.paint(g);
	}
}
