/*
 * Renders every cell it serves with this single button instance, which is relabelled and
 * recoloured on each call before being returned to the table for painting.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a cell as a button labelled with the cell's value.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {
  public ButtonRenderer() {
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    if (isSelected) {
      setForeground(table.getSelectionForeground());
      setBackground(table.getSelectionBackground());
    } else {
      setForeground(table.getForeground());
      // Unselected cells take the look-and-feel's button colour rather than the table background,
      // so they look like real buttons.
      setBackground(UIManager.getColor("Button.background"));
    }
    setText(value == null ? "" : value.toString());
    return this;
  }
}
