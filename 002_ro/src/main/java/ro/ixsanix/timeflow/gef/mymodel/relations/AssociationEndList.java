/*
 * An EndsHolder that lists the association ends whose source it is. Association.setSource
 * maintains the list through addEnd and removeEnd.
 */
package ro.ixsanix.timeflow.gef.mymodel.relations;

import java.util.ArrayList;
import java.util.List;

import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;

public final class AssociationEndList extends RelationHolder implements EndsHolder {

	private List ends=new ArrayList();

	/**
	 * Returns a copy, so a caller that changes the returned list does not alter this holder.
	 */
	public final List getEnds() {
		return new ArrayList(ends);
	}


	public final void addEnd(AssociationEnd end){
		ends.add(end);
	}

	public final void removeEnd(AssociationEnd end){
		// Removes only the first matching entry, and throws IllegalArgumentException if the end is
		// not present.
		if (!ends.remove(end)) {
			throw new IllegalArgumentException("Attempt to remove a non-existent association end");
		}
	}

}
