/*
 * An association from an EndsHolder source to a NodeModel target that keeps back-references on
 * both sides. Setting either end takes this association out of the old end's collection and puts
 * it into the new end's collection.
 */
package ro.ixsanix.timeflow.gef.mymodel.relations;

import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;

public final class Association extends RelationHolder implements AssociationEnd {

	private EndsHolder source;
	private NodeModel target;

	public final EndsHolder getSource() {
		return source;
	}

	public final NodeModel getTarget() {
		return target;
	}

	public final void setSource(EndsHolder newSource) {
		// Any non-null source must be an AssociationEndList, otherwise the cast throws
		// ClassCastException.
		AssociationEndList source2 = (AssociationEndList) newSource;
		AssociationEndList source1 = (AssociationEndList) this.source;
		// Setting the same source again returns early, so the end is not removed and re-added.
		if (source1 == newSource) {
			return;
		}
		if (source1 != null) {
			source1.removeEnd(this);
		}
		// A null newSource only detaches this association from its old source.
		this.source = newSource;
		if (source2 != null) {
			source2.addEnd(this);
		}

	}

	public final void setTarget(NodeModel newTarget) {
		NodeModel source2 = (NodeModel) newTarget;
		NodeModel source1 = (NodeModel) this.target;
		if (source1 == newTarget) {
			return;
		}
		if (source1 != null) {
			source1.removeAssociation(this);
		}
		// The order is to remove from the old target, store the new one, then register with it. A
		// null target leaves the association unattached.
		this.target = source2;
		if (source2 != null) {
			source2.addAssociation(this);
		}
	}

}
