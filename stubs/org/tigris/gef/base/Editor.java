/* Small replacement of Tigris GEF's Editor for this project: shows the layers of a graph on a Swing
 * component, keeps the selection and the current mode, and hands mouse and key events to the figure
 * under the mouse (when it listens) and to the mode. */
package org.tigris.gef.base;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.Fig;

public class Editor implements MouseListener, MouseMotionListener, KeyListener
{
	private JComponent jComponent;
	private LayerPerspective layer;
	private LayerManager layerManager;
	private SelectionManager selectionManager = new SelectionManager(this);
	private Mode mode;
	private List modeListeners = new ArrayList();
	private Guide guide = new GuideGrid(8);
	private boolean elementsSelectable = true;

	public Editor(GraphModel gm, JComponent c)
	{
		jComponent = c;
		layer = new LayerPerspective(gm);
		layerManager = new LayerManager(layer, this);
		c.addMouseListener(this);
		c.addMouseMotionListener(this);
		c.addKeyListener(this);
		mode(new ModeSelect());
		Globals.curEditor(this);
	}

	// ----- model, layers, renderers
	public GraphModel getGraphModel() { return layer.getGraphModel(); }
	public void setGraphModel(GraphModel gm) { layer.setGraphModel(gm); }
	public LayerManager getLayerManager() { return layerManager; }
	public SelectionManager getSelectionManager() { return selectionManager; }
	public GraphNodeRenderer getGraphNodeRenderer() { return layer.getGraphNodeRenderer(); }
	public GraphEdgeRenderer getGraphEdgeRenderer() { return layer.getGraphEdgeRenderer(); }
	public void setGraphNodeRenderer(GraphNodeRenderer r) { layer.setGraphNodeRenderer(r); }
	public void setGraphEdgeRenderer(GraphEdgeRenderer r) { layer.setGraphEdgeRenderer(r); }
	public JComponent getJComponent() { return jComponent; }

	// ----- figures
	public void add(Fig f)
	{
		layerManager.add(f);
	}

	/** The top figure under the point, else null. */
	public Fig hit(int x, int y)
	{
		return layerManager.hit(x, y);
	}

	public void damageAll()
	{
		jComponent.revalidate();
		jComponent.repaint();
	}

	public void setCursor(Cursor c)
	{
		jComponent.setCursor(c);
	}

	/** The frame holding the component, else null. */
	public Frame findFrame()
	{
		Window w = SwingUtilities.getWindowAncestor(jComponent);
		return w instanceof Frame ? (Frame)w : null;
	}

	// ----- selection and grid
	public boolean canSelectElements() { return elementsSelectable; }

	public void setElementsSelectable(boolean b)
	{
		elementsSelectable = b;
		if (!b)
			selectionManager.deselectAll();
	}

	public void setGuide(Guide g) { guide = g; }

	/** Moves the point onto the grid. */
	public void snap(Point p)
	{
		if (guide != null)
			guide.snap(p);
	}

	// ----- modes
	public Mode getMode() { return mode; }

	public void mode(Mode m)
	{
		if (mode != null)
			mode.leave();
		mode = m;
		m.setEditor(this);
		setCursor(m.getInitialCursor());
		ModeChangeEvent e = new ModeChangeEvent(this);
		Object[] ls = modeListeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((ModeChangeListener)ls[i]).modeChange(e);
		damageAll();
	}

	/** Ends the current mode: the editor goes back to selecting. */
	public void finishMode()
	{
		mode(new ModeSelect());
	}

	public void addModeChangeListener(ModeChangeListener l) { modeListeners.add(l); }

	// ----- painting
	public void paint(Graphics g)
	{
		layerManager.paint(g);
		selectionManager.paint(g);
		mode.paint(g);
	}

	// ----- events: the figure under the mouse first (when it listens), then the mode
	private void toFig(MouseEvent e, int kind)
	{
		Fig f = hit(e.getX(), e.getY());
		if (!(f instanceof MouseListener))
			return;
		MouseListener l = (MouseListener)f;
		switch (kind)
		{
			case 0: l.mousePressed(e); break;
			case 1: l.mouseReleased(e); break;
			default: l.mouseClicked(e); break;
		}
	}

	public void mousePressed(MouseEvent e)
	{
		Globals.curEditor(this);
		jComponent.requestFocusInWindow();
		toFig(e, 0);
		if (!e.isConsumed())
			mode.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		toFig(e, 1);
		if (!e.isConsumed())
			mode.mouseReleased(e);
	}

	public void mouseClicked(MouseEvent e)
	{
		toFig(e, 2);
		if (!e.isConsumed())
			mode.mouseClicked(e);
	}

	public void mouseEntered(MouseEvent e)
	{
		Globals.curEditor(this);
		mode.mouseEntered(e);
	}

	public void mouseExited(MouseEvent e) { mode.mouseExited(e); }
	public void mouseDragged(MouseEvent e) { mode.mouseDragged(e); }
	public void mouseMoved(MouseEvent e) { mode.mouseMoved(e); }
	public void keyPressed(KeyEvent e) { mode.keyPressed(e); }
	public void keyReleased(KeyEvent e) { mode.keyReleased(e); }
	public void keyTyped(KeyEvent e) { mode.keyTyped(e); }
}
