/*
 * Shows a two-row table whose first column is drawn by ButtonRenderer and edited through
 * ButtonEditor, and exits the JVM when the window closes.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JButtonTableExample extends JFrame {
  public JButtonTableExample() {
    super("JButtonTable Example");


    DefaultTableModel model = new DefaultTableModel();
    model.setDataVector(new Object[][]{
        {"button 1", "foo"},
        {"button 2", "bar"}
    },
        new Object[]{"Button", "String"});


    JTable table = new JTable(model);
    // getColumn looks the column up by its header identifier, so "Button" must equal the name
    // given to setDataVector, or an IllegalArgumentException is thrown.
    table.getColumn("Button").setCellRenderer(new ButtonRenderer());
    table.getColumn("Button").setCellEditor(
        new ButtonEditor(new JCheckBox()));

    JScrollPane scrollpane = new JScrollPane(table);
    getContentPane().add(scrollpane);

    setSize(400, 100);
    // The frame becomes visible inside the constructor, so the window listener in main is attached
    // only after it is already on screen.
    setVisible(true);
  }

  public static void main(String[] args) {
    JButtonTableExample test = new JButtonTableExample();
    test.addWindowListener(new WindowAdapter() {
      @Override
      public final void windowClosing(WindowEvent e) {
        // Without this listener, closing the window would use JFrame's default close operation,
        // which only hides it.
        System.exit(0);
      }
    });
  }
}
