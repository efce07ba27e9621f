/*
 * Turns the class objects that the palette and graph model pass in into new model objects.
 * createModelElement maps a marker type to an element, createRelation builds a link or association
 * between two holders, and removeHolderNode clears a relation's ends. Types are matched with
 * equals, so only the exact listed classes are accepted and anything else throws
 * IllegalArgumentException.
 */
package ro.ixsanix.timeflow.gef.mymodel;

import ro.ixsanix.timeflow.gef.mymodel.elements.BatchElement;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotElement;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotElement;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotElement;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.relations.Association;
import ro.ixsanix.timeflow.gef.mymodel.relations.AssociationEnd;
import ro.ixsanix.timeflow.gef.mymodel.relations.AssociationEndList;
import ro.ixsanix.timeflow.gef.mymodel.relations.EdgeLink;
import ro.ixsanix.timeflow.gef.mymodel.relations.EndsHolder;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;

/**
 * Makes the model objects for the classes the palette and the graph model ask for.
 */
public final class ModelFactory {

	/**
	 * Maps a requested type (a marker interface) to its element class; an unknown type throws
	 * IllegalArgumentException.
	 */
	public static Object createModelElement(Class type) {
		if (type.equals(SingleSlotMarker.class))
			return new SingleSlotElement();
		if (type.equals(BatchSlotMarker.class))
			return new BatchElement();
		if (type.equals(LinkSlotMarker.class))
			return new LinkSlotElement();
		if (type.equals(NodeSlotMarker.class))
			return new NodeSlotElement();
		// EndsHolder is the one requested type that is not a marker; it yields an
		// AssociationEndList.
		if (type.equals(EndsHolder.class))
			return new AssociationEndList();
		throw new IllegalArgumentException("Unknown model element " + type);
	}

	/**
	 * Makes a relation of the given type from source to target.
	 */
	public static Object createRelation(Class type, RelationHolder source, RelationHolder target) {
		if (type.equals(Link.class)) {
			EdgeLink link = new EdgeLink();
			link.setFrom(source);
			link.setTo(target);
			return link;
		}
		// The source must be an EndsHolder and the target a NodeModel; other holders fail the
		// casts with ClassCastException.
		if (type.equals(AssociationEnd.class)) {
			Association end = new Association();
			end.setSource((EndsHolder)source);
			end.setTarget((NodeModel)target);
			return end;
		}
		throw new IllegalArgumentException("Unknown relation " + type);
	}

	/**
	 * Detaches a removed relation from the holders it joined.
	 */
	public final void removeHolderNode(RelationHolder holder) {
		// Nulling both ends drops the relation's references to its holders; any other holder type
		// is left untouched.
		if (holder instanceof EdgeLink) {
			((EdgeLink)holder).setFrom(null);
			((EdgeLink)holder).setTo(null);
		}
		else if (holder instanceof Association) {
			((Association)holder).setSource(null);
			((Association)holder).setTarget(null);
		}
	}
}
