package ro.ixsanix.timeflow.gui.newtodo;

import java.io.Serializable;

import javax.swing.tree.DefaultMutableTreeNode;

import ro.ixsanix.timeflow.TaskNode;

final class TreeTransferItem implements Serializable {
    DefaultMutableTreeNode node;
    Integer index;
    TaskNode item;

    public final DefaultMutableTreeNode getNode() {
        return node;
    }

    public final void setNode(DefaultMutableTreeNode node) {
        this.node = node;
    }

    public final void setItem(TaskNode taskNode) {
        item = taskNode;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // A shallow copy: the new item shares the same node, TaskNode and index references.
        TreeTransferItem clone = new TreeTransferItem();
        clone.index = this.index;
        clone.setItem(item);
        clone.setNode(node);
        return clone;
    }

}
