/*
 * Callback through which a fig receives the shared GraphContext; OpenGraphCmd calls it on each
 * loaded fig that implements it.
 */
package gef.data;

public interface Visitor
{
	public void visit(GraphContext context);
}
