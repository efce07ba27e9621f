/*
 * The action run when a form finishes, to return to its list.
 */
package ro.ixsanix.utils.gui.table;

/**
 * Actiunea rulata la terminarea unui formular (inapoi la lista).
 */
public interface SwitchToList {
	public void doAction();
}
