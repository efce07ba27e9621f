/*
 * Provides a Swing tree node whose user object is a PersonalInfo, taking leaf and allows-children
 * status from that object's folder flag.
 */
package ro.ixsanix.timeflow.test.test.dndtree;

import javax.swing.tree.DefaultMutableTreeNode;

// Tree node that mirrors its children into the wrapped PersonalInfo.
public final class PersonalInfoNode extends DefaultMutableTreeNode {

    public PersonalInfoNode(PersonalInfo object) {
        super(object);
    }

    @Override
    public final boolean isLeaf() {
        // Always the negation of getAllowsChildren below; the cast requires the user object to be
        // a PersonalInfo.
        return !((PersonalInfo) getUserObject()).isFolder();
    }

    @Override
    public final boolean getAllowsChildren() {
        return ((PersonalInfo) getUserObject()).isFolder();
    }

    /**
     * The argument must be a PersonalInfoNode, otherwise the cast below throws after super.add has
     * already run.
     */
    public final void addChild(DefaultMutableTreeNode node) {
        super.add(node);
        final PersonalInfo add =
                (PersonalInfo) ((PersonalInfoNode) node).getUserObject();
        final PersonalInfo data = (PersonalInfo) getUserObject();
        data.addChild(add);
    }

    public final void removeChild(DefaultMutableTreeNode childNode) {
        // The Swing child goes first, then the matching model child is detached from the wrapped
        // PersonalInfo.
        super.remove(childNode);
        final PersonalInfo del =
                (PersonalInfo) ((PersonalInfoNode) childNode).getUserObject();
        final PersonalInfo data = (PersonalInfo) getUserObject();
        data.removeChild(del);
    }
}
