/*
 * Receives the user object of each node that a tree traversal visits.
 */
package ro.ixsanix.timeflow.gui.newtodo;

public interface TreeNodeVisitor {

	public void visit(Object obj);
	
}
