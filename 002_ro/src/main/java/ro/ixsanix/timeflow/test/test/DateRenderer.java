/*
 * Formats Date values as date and time text and leaves every other value to the default label
 * rendering.
 */
package ro.ixsanix.timeflow.test.test;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

import ro.ixsanix.utils.Formatters;

/**
 * Draws a Date cell as date and time text (Formatters.DATE_AND_TIME_FORMAT).
 */
public class DateRenderer extends DefaultTableCellRenderer {
  protected void setValue(Object value) {
    if (value instanceof Date) {
      setText(Formatters.DATE_AND_TIME_FORMAT.format((Date) value));
    } else {
      super.setValue(value);
    }
  }
}
