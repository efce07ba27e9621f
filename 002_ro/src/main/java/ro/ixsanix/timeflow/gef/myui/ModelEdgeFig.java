/*
 * Base edge figure that routes between the nearest points of its end nodes and, when deleted, also
 * removes its owner from the model.
 */
package ro.ixsanix.timeflow.gef.myui;

import org.tigris.gef.base.Layer;

import ro.ixsanix.timeflow.gef.base.ModelFacade;
import ro.ixsanix.timeflow.gef.gefModified.AntialiasedEdgeFig;

public class ModelEdgeFig extends AntialiasedEdgeFig {

  public ModelEdgeFig(Object owner, Layer layer) {
    setBetweenNearestPoints(true);
    setLayer(layer);
    setOwner(owner);
  }

  /**
   * The parent removes the figure first; then the owner element is dropped through the shared
   * ModelFacade, so diagram and model stay in step.
   */
  @Override
  public void deleteFromModel() {
    System.out.println("MyModelElementEdgeFig deleteFromModel()");
    super.deleteFromModel();
    /* Also remove the owner element from the model. */
    ModelFacade.getInstance().removeElement(getOwner());
  }

}
