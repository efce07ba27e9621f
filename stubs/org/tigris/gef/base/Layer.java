/* Small replacement of Tigris GEF's Layer for this project: an ordered list of figures painted on the
 * editor that shows it. */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.presentation.Fig;

public class Layer
{
	public static final int BRING_FORWARD = 0, SEND_BACKWARD = 1, BRING_TO_FRONT = 2, SEND_TO_BACK = 3;

	protected ArrayList contents = new ArrayList();
	/** the editor showing this layer; none while the editor is being built */
	protected Editor editor;

	public void setEditor(Editor ed)
	{
		editor = ed;
	}

	/** The graph model this layer shows; a plain layer shows none. */
	public GraphModel getGraphModel()
	{
		return null;
	}

	public void add(Fig f)
	{
		if (f == null || contents.contains(f))
			return;
		contents.add(f);
		f.setLayer(this);
		damage();
	}

	public void remove(Fig f)
	{
		if (contents.remove(f))
		{
			if (f.getLayer() == this)
				f.setLayer(null);
			if (editor != null)
				editor.getSelectionManager().deselect(f);
			damage();
		}
	}

	public void removeAll()
	{
		Object[] a = contents.toArray();
		for (int i = 0; i < a.length; i++)
			remove((Fig)a[i]);
	}

	/** The live list of figures, bottom first. */
	public List getContents()
	{
		return contents;
	}

	/** The figure on this layer whose owner is obj, else null. */
	public Fig presentationFor(Object obj)
	{
		if (obj == null)
			return null;
		for (int i = 0; i < contents.size(); i++)
		{
			Fig f = (Fig)contents.get(i);
			if (f.getOwner() == obj)
				return f;
		}
		return null;
	}

	/** The smallest rectangle holding every figure. */
	public Rectangle calcDrawingArea()
	{
		Rectangle r = null;
		for (int i = 0; i < contents.size(); i++)
		{
			Rectangle b = ((Fig)contents.get(i)).getBounds();
			r = r == null ? b : r.union(b);
		}
		return r == null ? new Rectangle(0, 0, 0, 0) : r;
	}

	/** The top figure under the point, else null. */
	public Fig hit(int x, int y)
	{
		Rectangle r = new Rectangle(x - 2, y - 2, 5, 5);
		for (int i = contents.size() - 1; i >= 0; i--)
		{
			Fig f = (Fig)contents.get(i);
			if (f.hit(r))
				return f;
		}
		return null;
	}

	/** Moves f one step or all the way up or down the painting order. */
	public void reorder(Fig f, int how)
	{
		int i = contents.indexOf(f);
		if (i < 0)
			return;
		contents.remove(i);
		switch (how)
		{
			case BRING_FORWARD: contents.add(Math.min(i + 1, contents.size()), f); break;
			case SEND_BACKWARD: contents.add(Math.max(i - 1, 0), f); break;
			case BRING_TO_FRONT: contents.add(f); break;
			default: contents.add(0, f); break;
		}
		damage();
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < contents.size(); i++)
			((Fig)contents.get(i)).paint(g);
	}

	/** Asks the editor showing this layer to paint again. */
	public void damage()
	{
		if (editor != null)
			editor.damageAll();
	}
}
