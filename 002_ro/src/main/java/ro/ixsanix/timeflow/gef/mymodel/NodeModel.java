/*
 * A RelationHolder that also keeps the association ends whose target it is, along with the GEF
 * FigNode that draws it. Association.setTarget calls addAssociation and removeAssociation, which
 * keeps this collection in step with each association's target field.
 */
package ro.ixsanix.timeflow.gef.mymodel;

import java.util.ArrayList;
import java.util.Collection;

import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.mymodel.relations.AssociationEnd;

public class NodeModel extends RelationHolder {
	private Collection associations = new ArrayList();
	protected FigNode figNode;

	public final void addAssociation(AssociationEnd association) {
		associations.add(association);

	}

	public final void removeAssociation(AssociationEnd association) {
		associations.remove(association);
	}

	public final void setFigNode(FigNode figNode) {
		this.figNode = figNode;
	}

	public final FigNode getFigNode() {
		return figNode;
	}

}
