/*
 * Dialog panel for adding or editing a date constraint that ties a task's start or stop to a date
 * through a comparison operator. showAddDialog and showEditDialog each build a fresh panel, fill
 * it with initForAdd or initForEdit, then open it in a BaseDialog. The action button calls save,
 * which sends the values to TaskService, and then closes the enclosing window; the cancel button
 * only closes it. save works out whether the constraint is on start or stop from startLabel's
 * text, so the init methods and save must keep that text to exactly "start " or "stop ".
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.timeflow.utils.DateTimeChooser;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class AddDateConstraintPanel extends ReflectedJPanel {

    private DateTimeChooser datePicker;
    /**
     * Task the constraint applies to; set by both init methods and passed to TaskService on save.
     */
    private int targetId;
    /**
     * Identifier of the constraint being changed; only read when editing is true.
     */
    private int editId;
    private JComboBox operatorCombo;
    private JLabel startLabel;
    private JButton actionButton;
    /**
     * Chooses between updateConstraint and scheduleTask in save.
     */
    private boolean editing;
    /**
     * TaskService instance taken once, when the panel is constructed.
     */
    private TaskService manager = TaskService.getInstance();

    public AddDateConstraintPanel() {
        datePicker = new DateTimeChooser(new Date());
        buildUi();
    }

    private void buildUi() {
        setLayout(new GridBagLayout());

        actionButton = new JButton("Adauga");
        actionButton.setMnemonic('A');
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                save();
                closeWindow();
            }
        });

        JButton cancelButton = new JButton("Renunta");
        cancelButton.setMnemonic('R');
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                closeWindow();
            }
        });

        startLabel = new JLabel("start ");

        // The order fixes the indices, so index 0, which initForAdd selects, is "<=".
        Vector opr = new Vector();
        opr.add("<=");
        opr.add("<");
        opr.add("=");
        opr.add(">=");
        opr.add(">");
        operatorCombo = new JComboBox(opr);

        GridBagConstraints gBC = new GridBagConstraints();
        gBC.weightx = 1;
        gBC.weighty = 1;
        gBC.fill = GridBagConstraints.BOTH;
        gBC.anchor = GridBagConstraints.CENTER;
        gBC.insets = new Insets(2, 2, 2, 2);
        gBC.gridx = 0;
        gBC.gridy = 0;

        // Row 0 holds five cells: caption, start/stop label, operator, date panel and time panel;
        // the button row below spans all five columns.
        add(new JLabel("Data "), gBC);
        gBC.gridx++;
        add(startLabel, gBC);
        gBC.gridx++;
        add(operatorCombo, gBC);

        gBC.gridx++;
        add(datePicker.getDatePanel(), gBC);
        gBC.gridx++;
        add(datePicker.getTimePanel(), gBC);

        gBC.gridx = 0;
        gBC.gridy++;
        gBC.gridwidth = 5;
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(actionButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, gBC);
    }

    public final void initForAdd(int task, Date refDate, boolean start) {
        editing = false;
        targetId = task;
        actionButton.setText("Adauga");
        actionButton.setMnemonic('A');
        startLabel.setText(start ? "start " : "stop ");
        // Resets the operator and date, because a panel may already hold values from an earlier
        // use.
        operatorCombo.setSelectedIndex(0);
        datePicker.setDateTime(refDate);
    }

    public final void initForEdit(int constraint) {
        editing = true;
        editId = constraint;

        actionButton.setText("Salveza");
        actionButton.setMnemonic('S');

        Constraint cons = manager.getConstraint(constraint);
        // Constraints of type two are stop constraints and all others are start constraints,
        // matching the 2/1 type that save writes back.
        if (cons.isTypeTwo()) {
            startLabel.setText("stop ");
        } else {
            startLabel.setText("start ");
        }
        targetId = cons.getIdTask();
        // The stored details string must equal one of the five operator strings; since the combo
        // box is not editable, any other value leaves the current selection as it is.
        operatorCombo.setSelectedItem(cons.getDetails());
        datePicker.setDateTime(cons.getData());

    }

    protected final void save() {
        String point = startLabel.getText();
        // 1 = start date constraint, 2 = stop date constraint
        int type = point.equals("start ") ? 1 : 2;
        if (editing) {
            // A date constraint has no second task and no offset, so -1, 0L and false are passed
            // for those values.
            manager.updateConstraint(editId, targetId, -1, type,
                    datePicker.getDateTime(), 0L,
                    operatorCombo.getSelectedItem().toString(), false, this);
        } else {
            manager.scheduleTask(targetId, -1, type,
                    datePicker.getDateTime(), 0L,
                    operatorCombo.getSelectedItem().toString(), false, this);
        }

    }

    public static void showAddDialog(int task, boolean start) {
        AddDateConstraintPanel panel = new AddDateConstraintPanel();
        panel.initForAdd(task, new Date(), start);
        BaseDialog.showDialog(GuiUtils.currentFrame, panel, "Adaugare constrangere");
    }

    public static void showEditDialog(int constraint) {
        AddDateConstraintPanel panel = new AddDateConstraintPanel();
        panel.initForEdit(constraint);
        BaseDialog.showDialog(GuiUtils.currentFrame, panel, "Modificare constrangere");
    }

    /**
     * Empty; this panel already builds its UI in the constructor.
     */
    public void doStuff() {
    }

    public final void closeWindow() {
        // Disposes only when the top-level container is a Window; with any other root, nothing is
        // closed.
        Component c = SwingUtilities.getRoot(this);
        if (c instanceof Window) {
            ((Window) c).dispose();
        }
    }
}
