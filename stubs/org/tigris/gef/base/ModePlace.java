/* Small replacement of Tigris GEF's ModePlace for this project: the figure of a new model node follows
 * the mouse; a click puts it there and adds the node to the graph model. */
package org.tigris.gef.base;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.FigNode;

public class ModePlace extends Mode
{
	private CmdCreateNode factory;
	private Object node;
	private FigNode fig;
	private boolean shown;

	public ModePlace(CmdCreateNode factory)
	{
		this.factory = factory;
	}

	public void setEditor(Editor e)
	{
		super.setEditor(e);
		makeFig();
	}

	private void makeFig()
	{
		node = factory.makeNode();
		GraphNodeRenderer r = editor.getGraphNodeRenderer();
		fig = node == null || r == null ? null
				: r.getFigNodeFor(editor.getGraphModel(), editor.getLayerManager().getActiveLayer(), node, null);
		shown = false;
	}

	private void follow(MouseEvent e)
	{
		if (fig == null)
			return;
		Point p = new Point(e.getX() - fig.getWidth() / 2, e.getY() - fig.getHeight() / 2);
		editor.snap(p);
		fig.setLocation(p.x, p.y);
		shown = true;
		editor.damageAll();
	}

	public void mouseMoved(MouseEvent e) { follow(e); }
	public void mouseDragged(MouseEvent e) { follow(e); }

	public void mouseReleased(MouseEvent e)
	{
		if (fig == null || e.getButton() != MouseEvent.BUTTON1)
			return;
		follow(e);
		GraphModel gm = editor.getGraphModel();
		if (gm instanceof MutableGraphModel && ((MutableGraphModel)gm).canAddNode(node))
		{
			editor.add(fig);
			((MutableGraphModel)gm).addNode(node);
			if (node instanceof GraphNodeHooks)
				((GraphNodeHooks)node).postPlacement(editor);
			editor.getSelectionManager().select(fig);
		}
		e.consume();
		if (Globals.getSticky())
			makeFig();
		else
		{
			fig = null;
			done();
		}
	}

	public void paint(Graphics g)
	{
		if (fig != null && shown)
			fig.paint(g);
	}
}
