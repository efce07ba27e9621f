/*
 * Adapts the generic to-do panel to damage records. It uses a plain tree without drag and drop and
 * offers an empty popup menu. The content area is a header above an embedded loss editor that
 * fills the remaining space. Tree selections feed the loss editor: a TaskNode is passed as is, and
 * any other non-null selection is replaced by a blank node. Saves in the editor are reported back
 * through itemSaved.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.gui.todo.AbstractTodoPanel;
import ro.ixsanix.users.UsersLogic;

public class RiskTodoPanel extends AbstractTodoPanel {
    /**
     * Created in createContentPanel; onSelectionChanged dereferences it, so it must run first.
     */
    private LossAddEditPanel lossPanel;

    @Override
    public final boolean useDragDropTree() {
        return false;
    }

    @Override
    public final JPopupMenu createPopupMenu(Hashtable taskIdsMap) {
        return new JPopupMenu();
    }

    @Override
    public final JPanel createContentPanel() {
        lossPanel = new LossAddEditPanel(getUser()) {
            @Override
            public final void onDamageSaved(Object item) {
                RiskTodoPanel.this.itemSaved(item);
            }
        };
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        // The header row gets zero weight, so all extra width and height go to the loss panel in
        // row 1 with weight 1.
        cs.weightx = 0d;
        cs.weighty = 0d;
        cs.fill = GridBagConstraints.BOTH;
        cs.anchor = GridBagConstraints.CENTER;
        cs.insets = new Insets(0, 0, 0, 0);
        cs.gridx = 0;
        cs.gridy = 0;
        panel.add(createHeaderPanel(), cs);
        cs.gridy++;
        cs.weightx = 1d;
        cs.weighty = 1d;
        panel.add(lossPanel, cs);

        return panel;
    }

    @Override
    public void doStuff() {
        super.doStuff();
        refreshTree();
    }

    @Override
    public final void onSelectionChanged(Object selectedObject) {
        // A null selection leaves the editor showing its previous item.
        if (selectedObject == null) return;

        if (selectedObject instanceof TaskNode) {
            lossPanel.setItem(selectedObject);
        } else {
            // Non-task selections become a placeholder node whose task and parent ids are both -1.
            TaskNode node = new TaskNode();
            node.setTaskId(-1);
            node.setParentId(-1);
            lossPanel.setItem(node);
        }
    }

    @Override
    public final Vector getUsers() {
        return UsersLogic.getInstance().getAllUsers();
    }
}
