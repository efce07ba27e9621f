/*
 * Shows GridBagLayout at work: layoutButtons places six buttons on a three-row grid of one
 * container, and main builds a frame around that grid on the Swing event thread.
 */
package ro.ixsanix.timeflow.gef.gui;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class GridBagLayoutDemo {
    public static void layoutButtons(Container content) {
        content.setLayout(new GridBagLayout());

        // One constraints object is reused, so every field set for one button stays for the next
        // until it is changed.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;

        JButton button = new JButton("Button 1");
        c.weightx = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        content.add(button, c);

        button = new JButton("Button 2");
        c.fill = GridBagConstraints.HORIZONTAL;
        // Columns 1 and 2 share spare width in a 3:5 ratio while column 0 gets none. With 80 px
        // spare, column 1 grows by 30 px and column 2 by 50 px.
        c.weightx = 0.3;
        c.gridx = 1;
        c.gridy = 0;
        content.add(button, c);

        button = new JButton("Button 3");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.5;
        c.gridx = 2;
        c.gridy = 0;
        content.add(button, c);

        button = new JButton("Buttonaasdf");
        c.weightx = 0.0;
        c.anchor = GridBagConstraints.FIRST_LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 1;
        content.add(button, c);

        // Spans columns 1–2 and, as the only button with weighty above 0, takes all spare height.
        // Fill BOTH makes it grow into that space.
        button = new JButton("Long-Named Button 4");
        c.fill = GridBagConstraints.BOTH;
        c.ipady = 40;      //make this component tall
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.gridwidth = 2;
        c.gridx = 1;
        c.gridy = 1;
        content.add(button, c);

        // Keeps gridwidth 2 from the previous button. ipady and weighty must be reset here, or
        // this button would inherit the 40 px padding and the spare height.
        button = new JButton("5");
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipady = 0;       //reset to default
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.PAGE_START;
        c.insets = new Insets(10, 0, 0, 0);  //top padding
        c.gridx = 1;       //aligned with button 2
        c.gridwidth = 2;   //2 columns wide
        c.gridy = 2;       //third row
        content.add(button, c);
    }

    private static void createAndShowGui() {
        JFrame frame = new JFrame("GridBagLayoutDemo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        layoutButtons(frame.getContentPane());

        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        // invokeLater builds the frame on the event dispatch thread, where Swing components are
        // meant to be created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGui();
            }
        });
    }
}
