/* Small replacement of Tigris GEF's Mode for this project: what the editor does with the mouse and keys
 * (select, create, connect...). */
package org.tigris.gef.base;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;

public abstract class Mode implements MouseListener, MouseMotionListener, KeyListener
{
	protected Editor editor;
	protected Hashtable _args = new Hashtable();

	/** Takes the arguments of the mode (for instance the class of what it creates). */
	public void init(Hashtable args)
	{
		if (args != null)
			_args = args;
	}

	public Object getArg(String key)
	{
		return _args.get(key);
	}

	public void setEditor(Editor e) { editor = e; }

	public Cursor getInitialCursor()
	{
		return Cursor.getDefaultCursor();
	}

	/** Paints what the mode shows while it works (a rubber band, a figure being made). */
	public void paint(Graphics g)
	{
	}

	/** Called when the editor leaves this mode. */
	public void leave()
	{
	}

	/** The mode has done its work: it stays when sticky, else the editor goes back to selecting. */
	public void done()
	{
		if (!Globals.getSticky() && editor != null)
			editor.finishMode();
	}

	public void mouseClicked(MouseEvent e) { }
	public void mousePressed(MouseEvent e) { }
	public void mouseReleased(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseDragged(MouseEvent e) { }
	public void mouseMoved(MouseEvent e) { }
	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
	public void keyTyped(KeyEvent e) { }
}
