/*
 * Contract for appending one task's text to a StringBuilder after a prefix.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import ro.ixsanix.timeflow.TaskNode;

public interface TaskXmlAppender {

 void append(StringBuilder sb, TaskNode task, String tab);
}
