/*
 * Opens a window holding one button, then prints the chars for codes 0 through 9999, each after a
 * space.
 */
package ro.ixsanix.timeflow.test.test.clipboard;

import javax.swing.JButton;
import javax.swing.JFrame;

public class Test {

    public static void main(final String[] args) {
        final JFrame frame = new JFrame();
        frame.add(new JButton("↶"));
        frame.pack();

        frame.setVisible(true);

        for (int i = 0; i < 10_000; i++) {
            System.out.print(" " + (char) i);
            // Code 0 also passes this test, so a line break follows the very first char and then
            // every fifty codes.
            if (i % 50 == 0) {
                System.out.println("");
            }
        }
    }
}
