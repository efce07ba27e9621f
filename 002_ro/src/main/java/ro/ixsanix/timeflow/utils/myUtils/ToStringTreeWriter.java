/*
 * TreeDumper appender that writes one line per task, made of the prefix followed by the task's
 * toString text.
 */
package ro.ixsanix.timeflow.utils.myUtils;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.newtodo.TaskXmlAppender;

public final class ToStringTreeWriter
    implements TaskXmlAppender
{

    public final void append(StringBuilder sb, TaskNode taskNode, String prefix)
    {
        TreeDumper.appendLine(sb, taskNode.toString(), prefix);
    }
}
