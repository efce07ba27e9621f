/*
 * Supplies the task tree view for an AbstractTodoPanel and asks that panel whether drag and drop
 * is wanted. The owner is passed through a thread-local stash, so it is available even if
 * createTree runs while this object is still being constructed.
 */
package ro.ixsanix.timeflow.gui.todo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import ro.ixsanix.timeflow.gui.DragDropTree;
import ro.ixsanix.timeflow.gui.TreeViewPanel;

final class AbstractTodoPanel$34 extends TreeViewPanel {
    final AbstractTodoPanel owner;

    /**
     * Holds the owner only for the duration of one construction on the current thread.
     */
    private static final ThreadLocal<AbstractTodoPanel> PENDING_OWNER = new ThreadLocal<AbstractTodoPanel>();

    AbstractTodoPanel$34(AbstractTodoPanel todopanel) {
        // stashOwner runs as an argument expression before the superclass constructor, so the
        // owner is stored before any superclass code can call createTree.
        this(stashOwner(todopanel));
    }

    private AbstractTodoPanel$34(Void unused) {
        // Copies the stashed owner into the field and then clears the thread-local, so it does not
        // keep a reference after construction.
        owner = PENDING_OWNER.get();
        PENDING_OWNER.remove();
    }

    private static Void stashOwner(AbstractTodoPanel todopanel) {
        PENDING_OWNER.set(todopanel);
        return null;
    }

    @Override
    public final JTree createTree(TreeNode root) {
        // While owner is still unassigned, for instance during superclass construction, the
        // stashed value is used instead.
        AbstractTodoPanel currentOwner = owner != null ? owner : PENDING_OWNER.get();
        if (currentOwner.useDragDropTree()) {
            return new DragDropTree(root);
        } else {
            // The plain tree turns on text antialiasing before each paint.
            return new JTree(root) {
                @Override
                public final void paint(Graphics g) {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setRenderingHint(
                            RenderingHints.KEY_TEXT_ANTIALIASING,
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    super.paint(g2);
                }
            };
        }
    }
}
