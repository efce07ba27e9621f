/* Small replacement of Tigris GEF's FigNode for this project: the figure of a graph node, with port
 * figures bound to model ports and the edges attached to it kept on their ends. */
package org.tigris.gef.presentation;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FigNode extends FigGroup
{
	private static final long serialVersionUID = 1L;

	/** port -> the figure showing it */
	protected Map _ports = new LinkedHashMap();
	protected transient List _figEdges = new ArrayList();

	public FigNode()
	{
	}

	public FigNode(Object owner)
	{
		setOwner(owner);
	}

	public FigNode(Object owner, Collection figs)
	{
		for (Iterator it = figs.iterator(); it.hasNext();)
			addFig((Fig)it.next());
		setOwner(owner);
	}

	/** Shows the model port through the figure f (a part of this node). */
	public void bindPort(Object port, Fig f)
	{
		_ports.put(port, f);
	}

	public Fig getPortFig(Object port)
	{
		Fig f = (Fig)_ports.get(port);
		if (f == null && port != null && port.equals(getOwner()))
			return this;
		return f;
	}

	/** The port whose figure lies under (x, y); a node with no bound port is its own port. */
	public Object deepHitPort(int x, int y)
	{
		Rectangle r = new Rectangle(x - 3, y - 3, 7, 7);
		for (Iterator it = _ports.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			Fig f = (Fig)e.getValue();
			if (f.getBounds().intersects(r))
				return e.getKey();
		}
		if (_ports.isEmpty() && getBounds().intersects(r))
			return getOwner();
		return null;
	}

	public void addFigEdge(FigEdge e)
	{
		if (_figEdges == null)
			_figEdges = new ArrayList();
		if (!_figEdges.contains(e))
			_figEdges.add(e);
	}

	public void removeFigEdge(FigEdge e)
	{
		if (_figEdges != null)
			_figEdges.remove(e);
	}

	public List getFigEdges()
	{
		if (_figEdges == null)
			_figEdges = new ArrayList();
		return _figEdges;
	}

	/** Reroutes the edges attached to this node. */
	public void updateEdges()
	{
		List l = new ArrayList(getFigEdges());
		for (int i = 0; i < l.size(); i++)
			((FigEdge)l.get(i)).computeRoute();
	}

	protected void translateImpl(int dx, int dy)
	{
		super.translateImpl(dx, dy);
		updateEdges();
	}

	protected void setBoundsImpl(int x, int y, int w, int h)
	{
		super.setBoundsImpl(x, y, w, h);
		updateEdges();
	}

	/** Deletes the attached edges first, then the node. */
	public void deleteFromModel()
	{
		List l = new ArrayList(getFigEdges());
		for (int i = 0; i < l.size(); i++)
			((FigEdge)l.get(i)).deleteFromModel();
		super.deleteFromModel();
	}
}
