/*
 * Lets a Date cell be typed as text. The date is formatted into the field when editing starts and
 * parsed back when the table asks for the value, with the value captured at the start as the
 * fallback.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.Component;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.utils.Formatters;

/**
 * Edits a Date cell as text in Formatters.DATE_AND_TIME_FORMAT. Text that is not such a date
 * leaves the old date in the cell.
 */
public class DateEditor extends DefaultCellEditor {
  private final JTextField field = new JTextField();
  private Object value;

  public DateEditor(JCheckBox checkBox) {
    super(checkBox);
    // Pressing Enter in the field ends the edit, which makes the table call getCellEditorValue.
    field.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        fireEditingStopped();
      }
    });
  }

  public Component getTableCellEditorComponent(JTable table, Object value,
      boolean isSelected, int row, int column) {
    this.value = value;
    // A value that is not a Date is shown through toString, and null as empty text; such text is
    // parsed as a date on commit all the same.
    field.setText(value instanceof Date ? Formatters.DATE_AND_TIME_FORMAT.format((Date) value)
        : (value == null ? "" : value.toString()));
    return field;
  }

  public Object getCellEditorValue() {
    try {
      return Formatters.DATE_AND_TIME_FORMAT.parse(field.getText());
    } catch (ParseException e) {
      // If the text does not parse, for example "abc", the value from the start of editing is
      // returned, so the cell keeps its old content.
      return value;
    }
  }
}
