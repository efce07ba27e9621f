/*
 * The base for model objects that take part in links. It keeps outgoing links in one list and
 * incoming links in another. EdgeLink.setFrom and setTo call these add and remove methods, so each
 * holder's lists match the endpoints of its links.
 */
package ro.ixsanix.timeflow.gef.mymodel;

import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ro.ixsanix.timeflow.gef.mymodel.relations.Link;

public class RelationHolder implements Serializable{

	/**
	 * Holds the links whose target is this holder. It is filled by EdgeLink.setTo, while relations
	 * is filled by setFrom.
	 */
	private List reverseRelations = new ArrayList();
	private List relations = new ArrayList();

	public RelationHolder() {
		new PropertyChangeSupport(this);
	}

	public final void addRelation(Link relation) {
		relations.add(relation);
	}

	public final void removeRelation(Link relation) {
		relations.remove(relation);
	}

	public final void addReverseRelation(Link reverse) {
		reverseRelations.add(reverse);
	}

	public final void removeReverseRelation(Link reverse) {
		reverseRelations.remove(reverse);
	}
}
