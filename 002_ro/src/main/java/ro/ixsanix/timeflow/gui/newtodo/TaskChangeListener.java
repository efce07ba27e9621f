/*
 * Listener, tagged as a standard event listener, that is told of task changes through a tree panel
 * event.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.util.EventListener;

public interface TaskChangeListener extends EventListener {
    void taskChanged(TreePanelEvent ev);
}
