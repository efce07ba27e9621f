/* Small replacement of Tigris GEF's ModeCreatePolyEdge for this project: press on a port of a node, release
 * on empty space to make a bend, release on a port of another node to connect the two through the graph
 * model (edge class from the "edgeClass" argument); Escape gives up. */
package org.tigris.gef.base;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;

public class ModeCreatePolyEdge extends Mode
{
	private Object startPort;
	private FigNode startNode;
	private Fig startPortFig;
	private FigPoly poly;
	private Point cur;

	public ModeCreatePolyEdge()
	{
	}

	public Cursor getInitialCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}

	private FigNode nodeAt(int x, int y)
	{
		java.util.List c = editor.getLayerManager().getContents();
		java.awt.Rectangle r = new java.awt.Rectangle(x - 2, y - 2, 5, 5);
		for (int i = c.size() - 1; i >= 0; i--)
		{
			Fig f = (Fig)c.get(i);
			if (f instanceof FigNode && f.hit(r))
				return (FigNode)f;
		}
		return null;
	}

	public void mousePressed(MouseEvent e)
	{
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		e.consume();
		if (poly != null)
			return;
		FigNode n = nodeAt(e.getX(), e.getY());
		Object port = n == null ? null : n.deepHitPort(e.getX(), e.getY());
		if (port == null)
			return;
		startNode = n;
		startPort = port;
		startPortFig = n.getPortFig(port);
		if (startPortFig == null)
			startPortFig = n;
		Point c = startPortFig.getCenter();
		poly = new FigPoly(c.x, c.y);
		poly.setLineColor(Globals.getPrefs().getRubberbandColor());
		poly.setFillColor(null);
		cur = new Point(e.getX(), e.getY());
	}

	public void mouseDragged(MouseEvent e) { mouseMoved(e); }

	public void mouseMoved(MouseEvent e)
	{
		if (poly == null)
			return;
		cur = new Point(e.getX(), e.getY());
		editor.damageAll();
	}

	public void mouseReleased(MouseEvent e)
	{
		if (poly == null || e.getButton() != MouseEvent.BUTTON1)
			return;
		e.consume();
		int x = e.getX(), y = e.getY();
		FigNode n = nodeAt(x, y);
		Object endPort = n == null || n == startNode ? null : n.deepHitPort(x, y);
		if (endPort == null)
		{
			Point lastPt = poly.getPoint(poly.getNumPoints() - 1);
			if (lastPt.distance(x, y) < 5)
				return;
			if (n == null)
				poly.addPoint(x, y);
			else if (n != startNode)
				cancel();
			return;
		}
		connect(n, endPort);
	}

	private void connect(FigNode endNode, Object endPort)
	{
		FigPoly path = poly;
		poly = null;
		GraphModel gm = editor.getGraphModel();
		Class edgeClass = (Class)getArg("edgeClass");
		Object edge = null;
		if (gm instanceof MutableGraphModel)
		{
			MutableGraphModel mgm = (MutableGraphModel)gm;
			edge = edgeClass == null ? mgm.connect(startPort, endPort) : mgm.connect(startPort, endPort, edgeClass);
		}
		if (edge != null)
		{
			Layer lay = editor.getLayerManager().getActiveLayer();
			Fig f = lay.presentationFor(edge);
			if (f == null && editor.getGraphEdgeRenderer() != null)
			{
				f = editor.getGraphEdgeRenderer().getFigEdgeFor(gm, lay, edge, null);
				if (f != null)
				{
					f.setOwner(edge);
					editor.add(f);
				}
			}
			if (f instanceof FigEdge)
			{
				FigEdge fe = (FigEdge)f;
				Fig endPortFig = endNode.getPortFig(endPort);
				path.addPoint(endNode.getCenter().x, endNode.getCenter().y);
				path.setLineColor(fe.getLineColor());
				path.setLineWidth(Math.max(fe.getFig().getLineWidth(), 1));
				fe.setFig(path);
				fe.setSourcePortFig(startPortFig);
				fe.setSourceFigNode(startNode);
				fe.setDestPortFig(endPortFig == null ? endNode : endPortFig);
				fe.setDestFigNode(endNode);
				fe.computeRoute();
				editor.getSelectionManager().select(fe);
			}
		}
		editor.damageAll();
		done();
	}

	private void cancel()
	{
		poly = null;
		editor.damageAll();
		done();
	}

	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE && poly != null)
			cancel();
	}

	public void paint(Graphics g)
	{
		if (poly == null)
			return;
		poly.paint(g);
		Point lastPt = poly.getPoint(poly.getNumPoints() - 1);
		g.setColor(Globals.getPrefs().getRubberbandColor());
		g.drawLine(lastPt.x, lastPt.y, cur.x, cur.y);
	}
}
