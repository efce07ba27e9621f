/*
 * Exposes the two ends of an association: an EndsHolder source and a NodeModel target.
 */
package ro.ixsanix.timeflow.gef.mymodel.relations;

import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

public interface AssociationEnd {

	public EndsHolder getSource();
	public NodeModel getTarget();

}
