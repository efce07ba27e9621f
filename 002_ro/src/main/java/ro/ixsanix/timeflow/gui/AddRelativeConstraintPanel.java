/*
 * Dialog panel for adding or editing a relative constraint between two tasks: a start/finish
 * relation plus an offset given in months, weeks and days. When the "variabil" box is checked, the
 * three offset fields are disabled and save sends a zero offset. Relation names and the numeric
 * codes 3–6 are mapped both ways by relationToCode and codeToRelation. initForAdd offers only the
 * relation types the first task does not already use, while initForEdit locks the combo box to the
 * constraint's own type. The action button saves through TaskService and then closes the window.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

public class AddRelativeConstraintPanel extends ReflectedJPanel {

    /**
     * First and second task of the relation; both come from initForAdd arguments or from the
     * edited constraint.
     */
    private int firstId;
    private int secondId;
    private int editId;
    private JTextField monthsField;
    private JTextField weeksField;
    private JTextField daysField;
    private JLabel firstLabel;
    private JLabel secondLabel;
    private JComboBox relationCombo;
    private JCheckBox variableCheck;
    private JButton actionButton;
    private boolean editing;
    private TaskService manager = TaskService.getInstance();

    public AddRelativeConstraintPanel() {
        buildUi();
    }

    public final void buildUi() {
        setLayout(new GridBagLayout());

        firstLabel = new JLabel();
        secondLabel = new JLabel();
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

        Vector comboData = new Vector();
        relationCombo = new JComboBox(comboData);

        variableCheck = new JCheckBox("variabil");
        // Keeps the offset fields in step with the box: checked disables months, weeks and days,
        // unchecked enables them again.
        variableCheck.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    monthsField.setEnabled(false);
                    weeksField.setEnabled(false);
                    daysField.setEnabled(false);
                } else {
                    monthsField.setEnabled(true);
                    weeksField.setEnabled(true);
                    daysField.setEnabled(true);
                }
            }
        });

        GridBagConstraints gBC = new GridBagConstraints();
        gBC.weightx = 1;
        gBC.weighty = 1;
        gBC.fill = GridBagConstraints.BOTH;
        gBC.anchor = GridBagConstraints.CENTER;
        gBC.insets = new Insets(2, 2, 2, 2);
        gBC.gridx = 0;
        gBC.gridy = 0;

        // Row 0 has 13 cells, from the empty caption to the check box, which is why the button row
        // below uses gridwidth 13.
        add(new JLabel(""), gBC);
        gBC.gridx++;
        add(firstLabel, gBC);
        gBC.gridx++;
        add(relationCombo, gBC);
        gBC.gridx++;
        add(new JLabel(" si "), gBC);
        gBC.gridx++;
        add(secondLabel, gBC);
        gBC.gridx++;
        add(new JLabel(" + \u0394T "), gBC);
        gBC.gridx++;
        monthsField = new JTextField(3);
        add(monthsField, gBC);
        gBC.gridx++;
        add(new JLabel("luni"), gBC);
        gBC.gridx++;
        weeksField = new JTextField(3);
        add(weeksField, gBC);
        gBC.gridx++;
        add(new JLabel("saptamani"), gBC);
        gBC.gridx++;
        daysField = new JTextField(3);
        add(daysField, gBC);
        gBC.gridx++;
        add(new JLabel("zile"), gBC);
        gBC.gridx++;
        add(variableCheck, gBC);

        gBC.gridx = 0;
        gBC.gridy++;
        gBC.gridwidth = 13;
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(actionButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, gBC);
    }

    public void doStuff() {
    }

    public final void initForAdd(int task, int otherTask, int relation) {
        editing = false;
        firstId = task;
        secondId = otherTask;

        // setez relatii valide
        Vector types = Constraint.secondGroupTypes();
        // Each type already on one of the task's constraints is taken out of the candidate list;
        // removeElement matches by equals on the Integer and removes one occurrence per
        // constraint.
        Vector constraints = manager.getConstraintsOfTask(task);
        for (Iterator it = constraints.iterator(); it.hasNext();) {
            Constraint constraint = (Constraint) it.next();
            Integer type = constraint.getType();
            types.removeElement(type);
        }

        Vector relations = new Vector();
        for (Iterator it = types.iterator(); it.hasNext();) {
            Integer type = (Integer) it.next();
            relations.add(codeToRelation(type));
        }
        // Combo entries are relation names, not codes, so save has to convert the selected name
        // back with relationToCode.
        ComboUtils.replaceItemsForCombo(relationCombo, relations, false);
        // If the requested relation was removed above, it is not in the non-editable combo box and
        // the selection stays as it was.
        relationCombo.setSelectedItem(codeToRelation(relation));
        firstLabel.setText(manager.getTaskName(task));
        secondLabel.setText(manager.getTaskName(otherTask));
        // setez variabilitatea
        if (variableCheck.isSelected()) {
            // doClick goes through the normal toggle, so the item listener re-enables the offset
            // fields for a fresh entry.
            variableCheck.doClick();
        }
        actionButton.setText("Adauga");
        actionButton.setMnemonic('A');
    }

    public final void initForEdit(int constraint) {
        editing = true;
        editId = constraint;

        Constraint cons = manager.getConstraint(constraint);

        firstId = cons.getIdTask();
        secondId = cons.getIdTask2();

        // setez combo-ul
        Vector relations = new Vector();
        // Only the existing type is offered, so the relation itself cannot be changed while
        // editing.
        relations.add(codeToRelation(cons.getType()));
        ComboUtils.replaceItemsForCombo(relationCombo, relations, false);

        firstLabel.setText(manager.getTaskName(cons.getIdTask()));
        secondLabel.setText(manager.getTaskName(cons.getIdTask2()));
        // the stored offset, in the months (30 days), weeks and days that save adds up again
        long days = cons.getDelta() / (24L * 3600 * 1000);
        // Example: 45 days shows as 1 month (45 / 30), 2 weeks (15 / 7) and 1 day (15 % 7); save
        // turns this back into 30 + 14 + 1 = 45 days.
        monthsField.setText(String.valueOf(days / 30));
        weeksField.setText(String.valueOf(days % 30 / 7));
        daysField.setText(String.valueOf(days % 30 % 7));
        // setez variabilitatea
        if (cons.isActive()) {
            if (!variableCheck.isSelected()) {
                variableCheck.doClick();
            }
        } else {
            if (variableCheck.isSelected()) {
                variableCheck.doClick();
            }
        }

        actionButton.setText("Salveaza");
        actionButton.setMnemonic('S');
    }

    public final void save() {
        // get relation type
        String stype = (String) relationCombo.getSelectedItem();
        int type = relationToCode(stype);

        // delta in milliseconds
        long delta = 0;
        // get variable
        boolean var = variableCheck.isSelected();
        // With the box checked, the fields are ignored and delta stays 0.
        if (!var) {
            // get delta
            String monthsString = monthsField.getText();
            // An empty field adds nothing. A field that is not a valid integer shows an error
            // dialog and is also left out, but saving still continues.
            if (monthsString.length() > 0) {
                if (Validators.correctInteger(monthsString)) {
                    // The 30L makes the product long arithmetic; in int, 30 * 24 * 3600 * 1000 =
                    // 2,592,000,000 would exceed Integer.MAX_VALUE.
                    delta = delta + Integer.parseInt(monthsString) * 30L * 24 * 3600
                            * 1000;
                } else {
                    DialogUtils.errorDialog(this, "Eroare input",
                            "Campul incorrect");
                }
            }
            String weeksString = weeksField.getText();
            if (weeksString.length() > 0) {
                if (Validators.correctInteger(weeksString)) {
                    delta = delta + Integer.parseInt(weeksString) * 7L * 24 * 3600
                            * 1000;
                } else {
                    DialogUtils.errorDialog(this, "Eroare input",
                            "Campul incorrect");
                }
            }
            String daysString = daysField.getText();
            if (daysString.length() > 0) {
                if (Validators.correctInteger(daysString)) {
                    delta = delta + Integer.parseInt(daysString) * 24L * 3600 * 1000;
                } else {
                    DialogUtils.errorDialog(this, "Eroare input",
                            "Campul incorrect");
                }
            }
        }
        if (editing) {
            // A relative constraint uses no date or operator, so the current time and an empty
            // details string are passed instead.
            manager.updateConstraint(editId, firstId, secondId, type,
                    new Date(), delta, "", var, this);
        } else {
            manager.scheduleTask(firstId, secondId, type, new Date(), delta,
                    "", var, this);
        }
    }

    /**
     * Maps start-start to 3, finish-finish to 4, start-finish to 5 and finish-start to 6; any
     * other text gives -1, and a null relation throws NullPointerException at equals.
     */
    public static int relationToCode(String relation) {
        int result = -1;

        if (relation.equals("start-start")) {
            result = 3;
        } else if (relation.equals("start-finish")) {
            result = 5;
        } else if (relation.equals("finish-start")) {
            result = 6;
        } else if (relation.equals("finish-finish")) {
            result = 4;
        }

        return result;
    }

    /**
     * Inverse of relationToCode for codes 3–6; any other code falls back to "start-start", so e.g.
     * 7 and 3 show the same name.
     */
    public static String codeToRelation(int code) {
        String result = "start-start";
        if (code == 3) {
            result = "start-start";
        } else if (code == 5) {
            result = "start-finish";
        } else if (code == 4) {
            result = "finish-finish";
        } else if (code == 6) {
            result = "finish-start";
        }

        return result;
    }

    public static void showAddDialog(int task, int otherTask, int type) {
        AddRelativeConstraintPanel panel = new AddRelativeConstraintPanel();
        panel.initForAdd(task, otherTask, type);
        BaseDialog.showDialog(GuiUtils.currentFrame, panel, "Adaugare constrangere");
    }

    public static void showEditDialog(int constraint) {
        AddRelativeConstraintPanel panel = new AddRelativeConstraintPanel();
        panel.initForEdit(constraint);
        BaseDialog.showDialog(GuiUtils.currentFrame, panel, "Modificare constrangere");
    }

    public final void closeWindow() {
        Component c = SwingUtilities.getRoot(this);
        if (c instanceof Window) {
            ((Window) c).dispose();
        }
    }
}
