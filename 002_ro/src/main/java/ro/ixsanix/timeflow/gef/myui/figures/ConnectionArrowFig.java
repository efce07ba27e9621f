/*
 * Edge figure that puts an arrowhead only on ends attached to a node whose owner is a NodeModel.
 * The same ArrowHead instance serves both ends.
 */
package ro.ixsanix.timeflow.gef.myui.figures;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.ArrowHead;
import org.tigris.gef.presentation.ArrowHeadGreater;
import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.myui.ModelEdgeFig;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

public final class ConnectionArrowFig extends ModelEdgeFig {
  private ArrowHead arrowHead = new ArrowHeadGreater();

  public ConnectionArrowFig(final Object owner, final Layer layer) {
    super(owner, layer);
  }

  @Override
  public final void setDestFigNode(final FigNode node) {
    super.setDestFigNode(node);

    if (node.getOwner() instanceof NodeModel) {
      setDestArrowHead(arrowHead);
    }
  }

  @Override
  public final void setSourceFigNode(final FigNode node) {
    super.setSourceFigNode(node);
    if (node.getOwner() instanceof NodeModel) {
      setSourceArrowHead(arrowHead);
    }
  }
}
