/* Small replacement of Tigris GEF's LayerManager for this project: the layers of an editor and the active one. */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import org.tigris.gef.presentation.Fig;

public class LayerManager
{
	private List layers = new ArrayList();
	private Layer active;
	private Editor editor;

	public LayerManager(Layer first, Editor editor)
	{
		this.editor = editor;
		addLayer(first);
	}

	public void addLayer(Layer l)
	{
		layers.add(l);
		l.addEditor(editor);
		active = l;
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
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			Fig f = ((Layer)layers.get(i)).hit(x, y);
			if (f != null)
				return f;
		}
		return null;
	}

	public void paint(Graphics g)
	{
		for (int i = 0; i < layers.size(); i++)
			((Layer)layers.get(i)).paint(g);
	}
}
