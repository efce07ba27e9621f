/*
 * A contract for elements that count the items they hold against a fixed limit and report whether
 * there is room left.
 */
package ro.ixsanix.timeflow.gef.mymodel;

public interface CapacityLimited {
	public void increment();

	public boolean hasRoom();

	public void release();

	public void decrement();
	public int getLimit();
}
