/*
 * Rebuilds diagram elements from loaded data by driving the current GEF editor directly instead of
 * through mouse modes. addNode creates a model element of the stored type and asks the editor's
 * renderer for its figure. It then copies configuration, title, ports and size onto the figure,
 * snaps it to the grid, adds it to the graph model and links it to an enclosing node figure.
 * addEdge finds ports on two existing node figures, connects them in the mutable graph model and
 * gives the resulting edge figure a polyline through the stored bend points. All three methods act
 * on whatever Globals.curEditor() returns, so that editor must be the target diagram when they
 * run.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.List;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeHooks;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.graph.MutableGraphModel;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigText;
import org.tigris.gef.undo.UndoManager;

import ro.ixsanix.timeflow.gef.base.ModelFacade;
import ro.ixsanix.timeflow.gef.base.MyGraphModel;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.mymodel.relations.EdgeLink;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.ConfigurableFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;
import ro.ixsanix.timeflow.gef.myui.figures.ConnectorFig;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;
import ro.ixsanix.timeflow.gef.xml.xmldata.NodeData;

public final class ManualFigAdder {
	/**
	 * Returns the figure even when the graph model refuses the node; in that case it is not added
	 * to the editor or selected.
	 */
	public static FigNode addNode(final NodeData nodeData) {
		final Object nodeModel = ModelFacade.getInstance()
				.createElement(nodeData.getType());

		// Paired with ce.finishMode() at the end of the method, so the insertion runs between a
		// mode change and its completion.
		Globals.nextMode();
		final Editor ce = Globals.curEditor();
		final GraphModel gm = ce.getGraphModel();
		final GraphNodeRenderer r = ce.getGraphNodeRenderer();
		final Layer layer = ce.getLayerManager().getActiveLayer();
		// The renderer picks the figure from the model object's type; no extra attributes are
		// passed.
		final FigNode figNode = r.getFigNodeFor(gm, layer, nodeModel, null);

		ConfigurableFig fig = null;

		if (figNode instanceof ConfigurableFig) {
			fig = (ConfigurableFig) figNode;
		}
		fig.setConfigData(nodeData.getConfigData());

		// Decision figures also receive the saved connection entries, appended to any they already
		// hold.
		if (figNode instanceof DecisionFig) {
			((DecisionFig) figNode).getConnections().addAll(nodeData.getConnections());
		}

		final FigData figData = fig.getFigData();
		figData.setTitle(nodeData.getTitle());
		figData.setPorts(nodeData.getPorts());

		System.out.println("ManualFigAdder.addNode(): fignode = " + figNode);

		// Each axis takes the larger of the stored size and the figure's minimum; e.g. stored
		// 80x30 with a minimum of 100x20 gives 100x30.
		final Dimension d = figNode.getMinimumSize();
		figNode.setSize(Math.max(nodeData.getWidth(), (int) d.getWidth()), Math.max(
				nodeData.getHeight(), (int) d.getHeight()));

		if (figNode == null)
			return null;

		ce.damageAll();

		final Point nextPoint = new Point(nodeData.getX(), nodeData.getY());

		// snap changes the point in place, so the figure lands on the grid position rather than at
		// the raw stored coordinates.
		ce.snap(nextPoint); // go to grid

		figNode.setLocation(nextPoint.x, nextPoint.y);

		ce.damageAll();

		final MutableGraphModel mgm = (MutableGraphModel) gm;

		if (mgm.canAddNode(nodeModel)) {
			// Starts an undo chain so the following additions are grouped together.
			UndoManager.getInstance().startChain();
			ce.add(figNode);
			mgm.addNode(nodeModel);
			// Gives the model node a reference back to its figure.
			if (nodeModel instanceof NodeModel)
				((NodeModel) nodeModel).setFigNode(figNode);

			Fig enclosingFig = null;
			final Rectangle b = figNode.getBounds();
			final Layer lay = ce.getLayerManager().getActiveLayer();
			// search all figures in this layer
			for (final Iterator it = lay.getContents().iterator(); it.hasNext();) {
				final Fig f = (Fig) it.next();
				if ((f.getUseTrapRect()) && (f instanceof FigNode)
						&& (f.isVisible()) && (!f.equals(figNode))) {
					final Rectangle trap = f.getTrapRect();
					if ((trap != null) && (trap.contains(b.x, b.y))
							&& (trap.contains(b.x + b.width, b.y + b.height))) {
						enclosingFig = f;
					}
				}
			}
			figNode.setEnclosingFig(enclosingFig);
			// Lets the model run its own placement step once the figure is positioned and linked.
			if (nodeModel instanceof GraphNodeHooks)
				((GraphNodeHooks) nodeModel).postPlacement(ce);
			ce.getSelectionManager().select(figNode);
		}
		ce.finishMode();
		return figNode;
	}

	/**
	 * Returns null when no port is found on the destination or when any step throws; the throwable
	 * is printed and swallowed. The finally block resets the preset-port state on the graph model
	 * in both cases.
	 */
	public static FigEdge addEdge(final FigNode source, final FigNode dest,
			final List points, final Port port) {
		FigEdge fe = null;

		try {
			// Get start port
			final FigNode startFigNode = source;
			final Object startPort;
			// Connector figures are hit-tested at their centre and other nodes at their top-left
			// corner; e.g. a connector at (100,40) sized 20x20 is probed at (110,50).
			if (source instanceof ConnectorFig) {
				startPort = startFigNode.deepHitPort(source.getX()
						+ (source.getWidth() / 2), source.getY()
						+ (source.getHeight() / 2));
			} else {
				startPort = startFigNode.deepHitPort(source.getX(), source.getY());
			}

			// Looked up now so it can be attached to the edge as its source port figure once the
			// edge exists.
			final Fig srcPortFig = startFigNode.getPortFig(startPort);
			System.out.println("startPort = " + startPort);

			// Create rubberband
			final FigPoly fp = new FigPoly(source.getX(), source.getY());
			fp.setLineColor(Globals.getPrefs().getRubberbandColor());
			fp.setFillColor(null);

			// Each stored point is appended as a bend in list order, after the starting vertex at
			// the source's top-left corner.
			if (points.size() > 0) {
				for (final Iterator it = points.iterator(); it.hasNext();) {
					final Point point = (Point) it.next();
					fp.addPoint(point.x, point.y);
				}
			}
			fp.addPoint(source.getX(), source.getY());

			final Fig newEdge = fp;

			final Editor ce = Globals.curEditor();

			// Preset port.
			if ((source instanceof DecisionFig) && (port != null)) {
				final MyGraphModel gm = (MyGraphModel) ce.getGraphModel();
				gm.setPresetPortMode(true);
				gm.setPresetPort(port);
			}

			final GraphModel gm = ce.getGraphModel();
			final MutableGraphModel mgm = (MutableGraphModel) gm;

			Object endPort;
			final FigNode endFigNode = dest;

			if (dest instanceof ConnectorFig) {
				endPort = endFigNode.deepHitPort(dest.getX() + (dest.getWidth() / 2),
						dest.getY() + (dest.getHeight() / 2));
			} else {
				endPort = endFigNode.deepHitPort(dest.getX(), dest.getY());
			}

			System.out.println("foundPort = " + endPort);

			// Without a destination port nothing is connected and fe stays null.
			if (endPort != null) {
				final Fig destPortFig = endFigNode.getPortFig(endPort);
				final FigPoly fep = (FigPoly) newEdge;

				ce.damageAll();

				fep.setComplete(true);
				final Object modelEdge = mgm.connect(startPort, endPort, Link.class);

				System.out.println("NewEdge = " + newEdge);

				startFigNode.damage();
				endFigNode.damage();

				final Layer lay = ce.getLayerManager().getActiveLayer();
				// Looks up the figure the layer holds for the new model edge; its drawn shape is
				// then replaced by the polyline built above.
				fe = (FigEdge) lay.presentationFor(modelEdge);

				// The polyline was drawn in the rubberband colour; it turns black because it
				// becomes the edge's permanent shape.
				fp.setLineColor(Color.black);
				fe.setFig(fp);

				fe.setSourcePortFig(srcPortFig);
				fe.setSourceFigNode(startFigNode);

				fe.setDestPortFig(destPortFig);
				fe.setDestFigNode(endFigNode);

				if (modelEdge instanceof EdgeLink) {
					((EdgeLink) modelEdge).setFigEdge(fe);
				}

				if (fe != null) {
					ce.getSelectionManager().select(fe);
				}

				ce.damageAll();

				// Both end nodes update their attached edges so the new edge is laid out against
				// them.
				if (startFigNode != null) {
					startFigNode.updateEdges();
				}
				if (endFigNode != null) {
					endFigNode.updateEdges();
				}
			}
		} catch (final Throwable e) {
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so the model is not left in preset-port mode.
			final Editor ce = Globals.curEditor();
			final MyGraphModel gm = (MyGraphModel) ce.getGraphModel();
			gm.setPresetPortMode(false);
			gm.setPresetPort(null);
		}
		return fe;
	}

	/**
	 * Adds a text figure with a fixed 15-point serif font and fixed colours at the given bounds to
	 * the current editor, without touching the graph model.
	 */
	public static void addText(final String text, final int x, final int y,
			final int w, final int h) {
		final FigText ft = new FigText(x, y, w, h, new Color(4, 75, 14), new Font(
				"Serif", Font.PLAIN, 15));
		ft.setLineColor(new Color(133, 75, 6));

		ft.setText(text);

		final Editor e = Globals.curEditor();
		e.add(ft);

		ft.damage();
	}
}
