/*
 * Opens a window with one button for each look-and-feel default whose key contains both "Tree" and
 * "Icon" and whose value is an Icon. Each matching key and value is also printed to standard
 * output.
 */
package ro.ixsanix.timeflow.test;

import java.io.IOException;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class Test {
  public static void main(String[] args) throws IOException, InterruptedException {

    UIDefaults val = UIManager.getLookAndFeelDefaults();
    JPanel p = new JPanel();
    
    for (Enumeration<?> it1 = val.keys(); it1.hasMoreElements();) {
      String key = (String) it1.nextElement();
      Object value = val.get(key);
      // contains is case-sensitive, so a key spelled "treeicon" is skipped.
      if (key.contains("Tree") && key.contains("Icon")) {
        System.out.println("key = " + key + ", value = " + value);
        // Matching values that are not Icon instances are printed but get no button.
        if (value instanceof Icon) {
          Icon ic = (Icon) value;
          JButton comp = new JButton(ic);
          p.add(comp);
        }
      }
    }

    JFrame f = new JFrame("");
    
    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    f.add(p);
    // pack sizes the frame to the buttons' preferred sizes; a null reference component then
    // centres it on the screen.
    f.pack();
    f.setLocationRelativeTo(null);
    f.setVisible(true);
  }
}
