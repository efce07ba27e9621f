/*
 * Opens a frame with one button for trying MessageDialog by hand; closing the frame ends the
 * program.
 */
package ro.ixsanix.timeflow.gef.utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;

public class TestDialog {

	public static void main(String[] arg) {
		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JButton button = new JButton("button");
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The constructor shows the dialog itself and, being modal, returns only once it
				// is closed.
				new MessageDialog(button, true, frame, "text", "skljskldfgdlkfgskldfgklsdflgwerg;");
				
			}
			
		});
		frame.add(button);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
