/* Small replacement of Tigris GEF's ModeSelect for this project: click or drag a rubber band to select,
 * drag to move, drag a handle to resize (or reshape a line), right-click for the figure's popup menu,
 * Delete to delete, arrows to nudge. */
package org.tigris.gef.base;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigLine;
import org.tigris.gef.presentation.FigPoly;

public class ModeSelect extends Mode
{
	private Fig handleFig;
	private int handle = -1;
	private Point last;
	private boolean moving;
	private Rectangle band;
	private Point bandStart;

	public ModeSelect()
	{
	}

	public void mousePressed(MouseEvent e)
	{
		int x = e.getX(), y = e.getY();
		SelectionManager sm = editor.getSelectionManager();
		if (SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger())
		{
			showPopup(e);
			return;
		}
		if (!editor.canSelectElements())
			return;
		List sel = sm.getFigs();
		for (int i = sel.size() - 1; i >= 0; i--)
		{
			Fig f = (Fig)sel.get(i);
			int h = SelectionManager.handleAt(f, x, y);
			if (h >= 0 && !f.getLocked() && (f.isResizable() || f instanceof FigEdge))
			{
				handleFig = f;
				handle = h;
				e.consume();
				return;
			}
		}
		Fig f = hitSelectable(x, y);
		if (f != null)
		{
			if (e.isShiftDown() || e.isControlDown())
				sm.toggle(f);
			else if (!sm.containsFig(f))
				sm.select(f);
			last = new Point(x, y);
			moving = true;
			e.consume();
		}
		else
		{
			if (!e.isShiftDown())
				sm.deselectAll();
			bandStart = new Point(x, y);
			band = new Rectangle(x, y, 0, 0);
		}
	}

	/** The top figure under the point that can be selected. */
	private Fig hitSelectable(int x, int y)
	{
		List c = editor.getLayerManager().getContents();
		Rectangle r = new Rectangle(x - 2, y - 2, 5, 5);
		for (int i = c.size() - 1; i >= 0; i--)
		{
			Fig f = (Fig)c.get(i);
			if (!f.getLocked() && f.hit(r))
				return f;
		}
		return null;
	}

	private void showPopup(MouseEvent e)
	{
		Fig f = editor.hit(e.getX(), e.getY());
		if (f == null)
			return;
		if (editor.canSelectElements() && !f.getLocked() && !editor.getSelectionManager().containsFig(f))
			editor.getSelectionManager().select(f);
		Vector actions = f.getPopUpActions(e);
		if (actions == null || actions.isEmpty())
			return;
		JPopupMenu popup = new JPopupMenu();
		for (int i = 0; i < actions.size(); i++)
		{
			Object a = actions.get(i);
			if (a instanceof JMenuItem)
				popup.add((JMenuItem)a);
			else if (a instanceof Action)
				popup.add((Action)a);
			else if (a instanceof Component)
				popup.add((Component)a);
		}
		popup.show(editor.getJComponent(), e.getX(), e.getY());
		e.consume();
	}

	public void mouseDragged(MouseEvent e)
	{
		int x = e.getX(), y = e.getY();
		if (handleFig != null)
		{
			dragHandle(x, y);
			e.consume();
		}
		else if (moving)
		{
			List sel = editor.getSelectionManager().getFigs();
			Fig first = sel.isEmpty() ? null : (Fig)sel.get(0);
			int dx = x - last.x, dy = y - last.y;
			if (first != null)
			{
				Point p = new Point(first.getX() + dx, first.getY() + dy);
				editor.snap(p);
				dx = p.x - first.getX();
				dy = p.y - first.getY();
			}
			if (dx == 0 && dy == 0)
				return;
			move(sel, dx, dy);
			last.translate(dx, dy);
			editor.damageAll();
			e.consume();
		}
		else if (band != null)
		{
			band = new Rectangle(bandStart);
			band.add(x, y);
			editor.damageAll();
		}
	}

	/** Moves a point of a line, polygon or edge, or a corner or side of a box. */
	private void dragHandle(int x, int y)
	{
		Fig f = handleFig;
		Fig p = f instanceof FigEdge ? ((FigEdge)f).getFig() : f;
		if (SelectionManager.useReshape && p instanceof FigPoly)
		{
			FigPoly poly = (FigPoly)p;
			boolean end = f instanceof FigEdge && (handle == 0 || handle == poly.getNumPoints() - 1);
			if (!end)
				poly.setPoint(handle, x, y);
			if (f instanceof FigEdge)
				((FigEdge)f).computeRoute();
			f.calcBounds();
			editor.damageAll();
			return;
		}
		if (SelectionManager.useReshape && p instanceof FigLine && !(f instanceof FigEdge))
		{
			FigLine l = (FigLine)p;
			if (handle == 0)
				l.setShape(x, y, l.getX2(), l.getY2());
			else
				l.setShape(l.getX1(), l.getY1(), x, y);
			return;
		}
		if (f instanceof FigEdge)
			return;
		Rectangle r = f.getBounds();
		int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height;
		if (handle == 0 || handle == 6 || handle == 7) x1 = x;
		if (handle == 2 || handle == 3 || handle == 4) x2 = x;
		if (handle == 0 || handle == 1 || handle == 2) y1 = y;
		if (handle == 4 || handle == 5 || handle == 6) y2 = y;
		Dimension min = f.getMinimumSize();
		if (x2 - x1 < min.width)
		{
			if (x1 == r.x) x2 = x1 + min.width; else x1 = x2 - min.width;
		}
		if (y2 - y1 < min.height)
		{
			if (y1 == r.y) y2 = y1 + min.height; else y1 = y2 - min.height;
		}
		f.setBounds(x1, y1, x2 - x1, y2 - y1);
		editor.damageAll();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (band != null)
		{
			SelectionManager sm = editor.getSelectionManager();
			List c = editor.getLayerManager().getContents();
			for (int i = 0; i < c.size(); i++)
			{
				Fig f = (Fig)c.get(i);
				if (!f.getLocked() && band.width > 2 && band.contains(f.getBounds()))
					sm.addToSelection(f);
			}
		}
		handleFig = null;
		handle = -1;
		moving = false;
		band = null;
		editor.damageAll();
	}

	public void keyPressed(KeyEvent e)
	{
		if (!editor.canSelectElements())
			return;
		List sel = editor.getSelectionManager().getFigs();
		int k = e.getKeyCode();
		if (k == KeyEvent.VK_DELETE)
		{
			for (int i = 0; i < sel.size(); i++)
				((Fig)sel.get(i)).deleteFromModel();
			editor.getSelectionManager().deselectAll();
			e.consume();
			return;
		}
		int dx = k == KeyEvent.VK_LEFT ? -1 : k == KeyEvent.VK_RIGHT ? 1 : 0;
		int dy = k == KeyEvent.VK_UP ? -1 : k == KeyEvent.VK_DOWN ? 1 : 0;
		if (dx == 0 && dy == 0)
			return;
		move(sel, dx, dy);
		editor.damageAll();
	}

	/** Moves the movable, unlocked figures of sel; edges follow their nodes. */
	private static void move(List sel, int dx, int dy)
	{
		for (int i = 0; i < sel.size(); i++)
		{
			Fig f = (Fig)sel.get(i);
			if (f.isMovable() && !f.getLocked() && !(f instanceof FigEdge))
				f.translate(dx, dy);
		}
	}

	public void paint(Graphics g)
	{
		if (band != null)
		{
			g.setColor(Globals.getPrefs().getRubberbandColor());
			g.drawRect(band.x, band.y, band.width, band.height);
		}
	}
}
