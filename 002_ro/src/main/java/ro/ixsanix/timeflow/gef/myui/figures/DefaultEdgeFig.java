/*
 * Plain model edge that adds nothing to ModelEdgeFig and only passes on its owner and layer.
 */
package ro.ixsanix.timeflow.gef.myui.figures;

import org.tigris.gef.base.Layer;

import ro.ixsanix.timeflow.gef.myui.ModelEdgeFig;

public final class DefaultEdgeFig extends ModelEdgeFig {
  public DefaultEdgeFig(final Object owner, final Layer layer) {
    super(owner, layer);
  }
}
