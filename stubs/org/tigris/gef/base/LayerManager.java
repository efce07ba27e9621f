/* Small replacement of Tigris GEF's LayerManager for this project: the layer of an editor (here an editor has one). */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.List;

import org.tigris.gef.presentation.Fig;

public class LayerManager
{
	private Layer active;

	public LayerManager(Layer first, Editor editor)
	{
		active = first;
		first.setEditor(editor);
	}

	public Layer getActiveLayer() { return active; }

	/** The figures of the active layer. */
	public List getContents()
	{
		return active.getContents();
	}

	public void add(Fig f) { active.add(f); }

	public Fig hit(int x, int y)
	{
		return active.hit(x, y);
	}

	public void paint(Graphics g)
	{
		active.paint(g);
	}
}
