/*
 * Tree renderer that takes the default rendering first and then, for nodes whose user object is a
 * TaskNode, picks font style and colour from the task's status and shows the task's toString.
 * Every other node gets plain black 14-point text. Every value must be a DefaultMutableTreeNode,
 * because the renderer casts it.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.todo.AbstractTodoPanel;

public final class TaskTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object o = node.getUserObject();
        if (o instanceof TaskNode) {
            TaskNode t = (TaskNode) o;

            int s = t.getStatus();
            // font and colour depend on the task status
            switch (s) {
                case 1:
                    setFont(new Font(null,Font.BOLD,14));
                    setForeground(Color.black);
                    break;
                case 4:
                    setFont(new Font(null,Font.PLAIN,14));
                    setForeground(Color.red);
                    break;
                case 3:
                    setFont(new Font(null,Font.ITALIC,14));
                    setForeground(Color.blue);
                    break;
                case 6:
                    setFont(new Font(null,Font.BOLD,14));
                    setForeground(AbstractTodoPanel.attentionColor);
                    break;
            }
            setText(t.toString());
        } else {
            setFont(new Font(null,Font.PLAIN,14));
            setForeground(Color.black);
        }
        // The same renderer instance is returned and reused for every cell.
        return this;
    }
}
