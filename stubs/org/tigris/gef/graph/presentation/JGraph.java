/* Small replacement of Tigris GEF's JGraph for this project: the Swing panel of a diagram, a scroll pane
 * around the drawing surface of its Editor. A new JGraph shows an empty DefaultGraphModel. */
package org.tigris.gef.graph.presentation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tigris.gef.base.Editor;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;

public class JGraph extends JPanel
{
	private Editor editor;
	private JScrollPane scrollPane;
	private DrawingPane pane;

	/** The surface the editor paints on; it grows with the figures. */
	private final class DrawingPane extends JPanel
	{
		private Dimension drawingSize = new Dimension(400, 300);

		DrawingPane()
		{
			setBackground(Color.white);
			setOpaque(true);
			setFocusable(true);
		}

		public Dimension getPreferredSize()
		{
			Dimension d = new Dimension(drawingSize);
			if (editor != null)
			{
				Rectangle r = editor.getLayerManager().getActiveLayer().calcDrawingArea();
				d.width = Math.max(d.width, r.x + r.width + 50);
				d.height = Math.max(d.height, r.y + r.height + 50);
			}
			return d;
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			if (editor != null)
				editor.paint(g);
		}
	}

	public JGraph()
	{
		this(new DefaultGraphModel());
	}

	public JGraph(GraphModel gm)
	{
		super(new BorderLayout());
		pane = new DrawingPane();
		editor = new Editor(gm, pane);
		DefaultGraphRenderer r = new DefaultGraphRenderer();
		editor.setGraphNodeRenderer(r);
		editor.setGraphEdgeRenderer(r);
		editor.setGraphModel(gm);
		scrollPane = new JScrollPane(pane);
		add(scrollPane, BorderLayout.CENTER);
	}

	public Editor getEditor() { return editor; }
	public GraphModel getGraphModel() { return editor.getGraphModel(); }
	public void setGraphModel(GraphModel gm) { editor.setGraphModel(gm); }
	public void setGraphNodeRenderer(GraphNodeRenderer r) { editor.setGraphNodeRenderer(r); }
	public void setGraphEdgeRenderer(GraphEdgeRenderer r) { editor.setGraphEdgeRenderer(r); }
	public void addModeChangeListener(ModeChangeListener l) { editor.addModeChangeListener(l); }
	public JScrollPane getScrollPane() { return scrollPane; }

	/** The size of the drawing surface (it grows further when figures lie beyond it). */
	public void setDrawingSize(int w, int h)
	{
		pane.drawingSize = new Dimension(w, h);
		pane.revalidate();
		pane.repaint();
	}

	/** The size the panel asks for. */
	public void setDefaultSize(int w, int h)
	{
		setPreferredSize(new Dimension(w, h));
	}

	// Mouse and key listeners listen to the drawing surface, in drawing coordinates.
	public synchronized void addMouseListener(MouseListener l)
	{
		if (pane == null)
			super.addMouseListener(l);
		else
			pane.addMouseListener(l);
	}

	public synchronized void addMouseMotionListener(MouseMotionListener l)
	{
		if (pane == null)
			super.addMouseMotionListener(l);
		else
			pane.addMouseMotionListener(l);
	}

	public synchronized void addKeyListener(KeyListener l)
	{
		if (pane == null)
			super.addKeyListener(l);
		else
			pane.addKeyListener(l);
	}
}
