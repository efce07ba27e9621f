/*
 * Shows a cell's value as the label of one reused button. Pressing the button prints its label to
 * standard output and stops editing at once. getCellEditorValue then hands back the value captured
 * when editing began, so the model cell keeps its content.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Edits a cell as a button: clicking it reports the pressed label on the console and ends the
 * edit, leaving the value as it was.
 */
public class ButtonEditor extends DefaultCellEditor {
  protected final JButton button = new JButton();
  private Object value;

  public ButtonEditor(JCheckBox checkBox) {
    // The check box only serves the DefaultCellEditor constructor; this editor always returns the
    // button as its component.
    super(checkBox);
    button.setOpaque(true);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.out.println(button.getText() + ": pressed");
        // Stopping the edit makes the table read getCellEditorValue, which gives back the stored
        // value unchanged.
        fireEditingStopped();
      }
    });
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    this.value = value;
    button.setText(value == null ? "" : value.toString());
    return button;
  }

  public Object getCellEditorValue() {
    return value;
  }
}
