package ro.ixsanix.timeflow.utils.myUtils;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.newtodo.TaskXmlAppender;

/**
 * Renders the expanded part of a JTree as text, one line per visible node.
 */
public final class TreeDumper
{
    /**
     * Builds the string representation of the tree starting at the given node,
     * iteratively appending its expanded children.
     * @param tree Any <code>javax.swing.JTree</code> instance.
     * @param node The path of the starting node of the tree.
     * @param classNameAppender Component class that gets notified for the need to append
     * anything from <code>TaskNode</code> instance.
     * @return The whole tree as a <code>java.lang.String</code> instance, or an empty string
     * if <code>node</code> is null.
     */
    public static String dump(JTree tree, TreePath node, TaskXmlAppender classNameAppender){
        String result;
        if (node != null){
            StringBuilder sb = new StringBuilder();
            dumpNode(tree, node, sb, "", true, classNameAppender);
            result = sb.toString();
        } else {
            result = "";
        }
        return result;
    }


    /**
     * Worker method that adds the node at <code>node</code> to the string representation.
     * Calls itself to add the children as well.
     */
    private static void dumpNode(JTree tree, TreePath node, StringBuilder sb, String prefix,
                                 boolean lastNode, TaskXmlAppender classNameAppender){
        // "+--" marks an expanded non-leaf; "|--" marks everything else, including collapsed
        // branches.
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)node.getLastPathComponent();
        String suffix = "--";
        if ( !currentNode.isLeaf() && tree.isExpanded(node)){
            suffix = "+" + suffix;
        } else {
            suffix = "|" + suffix;
        }
        String currentPrefix = prefix + suffix;
        // Every node's user object must be a TaskNode, or this cast fails.
        TaskNode taskNode = (TaskNode)currentNode.getUserObject();
        classNameAppender.append(sb, taskNode, currentPrefix);
        // Children of a last sibling get blank padding, while the others keep a '|' rail so the
        // line continues below. For an expanded root with children A and B, the output is
        // "+--root", "    |--A", "    |--B".
        if (lastNode){
            currentPrefix = prefix + "    ";
        } else {
            currentPrefix = prefix + "|" + "   ";
        }
        // Collapsed nodes end the recursion, so their hidden descendants are left out.
        if ( !currentNode.isLeaf() && tree.isExpanded(node) ){
            int totalChildren = currentNode.getChildCount();
            for (int x = 0; x < totalChildren; x++){
                Object o = currentNode.getChildAt(x);
                TreePath potentialChild = node.pathByAddingChild(o);
                dumpNode(tree, potentialChild, sb, currentPrefix, x+1 >= totalChildren, classNameAppender);
            }
        }
    }


    /**
     * Adds lineContent followed by newLine to the string builder.
     * @param builder The string builder to get the new row appended.
     * @param lineContent The actual line.
     * @param prefix The prefix given to this row.
     */
    public static void appendLine(StringBuilder builder, String lineContent, String prefix){
        builder.append(prefix).append(lineContent).append("\n");
    }

}
