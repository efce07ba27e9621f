/*
 * Turns Alt plus a letter, in either case, typed on a TreePanel into actions on that panel's
 * selected node or path; keys typed without Alt, or other letters, do nothing.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TodoKeyAdapter extends KeyAdapter {
    final TreePanel owner;

    TodoKeyAdapter(TreePanel owner) {
        this.owner = owner;
    }

    @Override
    public final void keyTyped(KeyEvent keyEvent) {

        if (keyEvent.isAltDown()) {
            String sourceKey = keyEvent.getKeyChar() + "";
            if (sourceKey.equalsIgnoreCase("a")) {
                // With nothing selected, Alt+A first selects the root so the menu has a node to
                // attach to, and it returns if there is still none.
                if (owner.getSelectedNode() == null) {
                    owner.selectRoot();
                }
                final DefaultMutableTreeNode node = owner.getSelectedNode();
                if (node == null) {
                    return;
                }

                Rectangle bounds = owner.getTree().getPathBounds(new TreePath(node.getPath()));
                Point location = bounds.getLocation();
                // The menu anchors 30 pixels right of the row and three quarters of the way down
                // it, e.g. row bounds at (10, 40) with height 20 give (40, 55).
                location.setLocation(location.x + 30, location.y + bounds.height * 3 / 4);
                owner.scrollToNode(node);

                owner.popupFactory.showPopupMenu(location, owner.getUser(), node, null, owner.getTree(), owner.getUsers(), owner.getStatuses());
                return;
            } else if (sourceKey.equalsIgnoreCase("e")) {
                Object object = owner.getSelectedObject();
                owner.renameNode(object);
            } else if (sourceKey.equalsIgnoreCase("p")) {
                TreePath treePath = owner.getSelectionPath();
                // Alt+P deselects the subtree under the current selection path.
                owner.deselectSubtree(treePath);
            } else if (sourceKey.equalsIgnoreCase("d")) {
                Object object = owner.getSelectedObject();
                AttachedFilesPanel.attachFilesTo(object, SwingUtilities.getRoot(owner));
            } else if (sourceKey.equalsIgnoreCase("c")) {
                Object object = owner.getSelectedObject();
                owner.addCommentToNode(object, SwingUtilities.getRoot(owner));
            } else if (sourceKey.equalsIgnoreCase("f")) {
                Object object = owner.getSelectedObject();
                Object status = null;
                // Alt+F applies the default status, as HTML, to the selection without asking.
                owner.applyStatus(TaskStatus.defaultStatus.toHtml());
            } else if (sourceKey.equalsIgnoreCase("s")) {
                final DefaultMutableTreeNode node = owner.getSelectedNode();
                if (node == null) {
                    return;
                }
                Rectangle bounds = owner.getTree().getPathBounds(new TreePath(node.getPath()));
                Point location = bounds.getLocation();
                // Alt+S places the status menu with the same offset as Alt+A, but it neither
                // selects the root nor scrolls.
                location.setLocation(location.x + 30, location.y + bounds.height * 3 / 4);

                owner.showStatusMenu(location, owner.getSelectedObject());
            }
        }
    }
}
