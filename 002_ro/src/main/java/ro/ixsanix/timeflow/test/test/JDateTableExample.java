/*
 * Shows a seven-row table whose first column holds Date values drawn by DateRenderer and edited
 * through DateEditor. It then prints two string checks to standard output, and closing the window
 * exits the JVM.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class JDateTableExample extends JFrame {
  public JDateTableExample() {
    super("JButtonTable Example");

    DefaultTableModel model = new DefaultTableModel();
    // Each row gets its own Date created while the array is built, so the times can differ by a
    // few milliseconds.
    model.setDataVector(new Object[][]{
        {new Date(), "foo"},
        {new Date(), "bar"},
        {new Date(), "asdasdasd"},
        {new Date(), "asdasdasd"},
        {new Date(), "asdasdasd"},
        {new Date(), "asdasdasd"},
        {new Date(), "asdasdasd"}
    },
        new Object[]{"Button", "String"});


    JTable table = new JTable(model);
    // The "Button" header name must match the identifier passed to setDataVector for getColumn to
    // find the column.
    table.getColumn("Button").setCellRenderer(new DateRenderer());
    table.getColumn("Button").setCellEditor(
        new DateEditor(new JCheckBox()));

    JScrollPane scrollpane = new JScrollPane(table);
    getContentPane().add(scrollpane);
    setSize(400, 100);
    setVisible(true);

    // substring(0, 0) yields an empty string, so this prints "substring = ||".
    System.out.println("substring = |" + "a".substring(0, 0) + "|");

    String p = "12";
    // With no comma present, split returns a one-element array holding the whole input, so the
    // loop prints "s1 = |12|" once.
    String[] split = p.split(",");
    for (int i = 0; i < split.length; i++) {
      String s1 = split[i];
      System.out.println("s1 = |" + s1 + "|");

    }
  }

  public static void main(String[] args) {
    JDateTableExample test = new JDateTableExample();
    test.addWindowListener
        (new WindowAdapter() {
         @Override
         public final void windowClosing(WindowEvent e) {
           System.exit(0);
         }
       });
  }
}
