/*
 * Receives the tree action listener tied to a selected item.
 */
package ro.ixsanix.timeflow.gui.newtodo;

public interface TaskCallback {
    void onSelect(TreeActionListener actionListener);
}
