/*
 * A contract for a directed link between two RelationHolders that may be tied to a Port.
 */
package ro.ixsanix.timeflow.gef.mymodel.relations;

import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

public interface Link {

	public RelationHolder getFrom();
	public RelationHolder getTo();
	public void setPort(Port port);
	public Port getPort();
}
