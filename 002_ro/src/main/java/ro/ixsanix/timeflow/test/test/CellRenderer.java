/*
 * Paints agenda cells from the default label renderer, then replaces the background of unselected
 * cells: a tinted yellow when a task value is present, the table background otherwise.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws agenda cells: an empty cell blank, a cell holding a task with its text on a light
 * background, so that a task spanning several rows shows as one block.
 */
public class CellRenderer extends DefaultTableCellRenderer {
  private static final Color TASK = new Color(255, 245, 200);

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (!isSelected) {
      // Column 0 never gets the task colour, so a value there is drawn plain. Selected cells keep
      // the selection colours set by super.
      setBackground(value != null && column > 0 ? TASK : table.getBackground());
    }
    return this;
  }
}
