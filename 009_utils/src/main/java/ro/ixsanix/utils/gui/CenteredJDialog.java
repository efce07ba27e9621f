/*
 * Modal dialog owned by the main window held in GuiUtils.currentFrame, with a helper that
 * positions it from the screen size.
 */
package ro.ixsanix.utils.gui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

/**
 * A modal dialog that places itself on the screen.
 */
public class CenteredJDialog extends JDialog {
	public CenteredJDialog(String title) {
		super(GuiUtils.currentFrame, title, true);
	}

	/**
	 * Places the dialog so that the free screen space left of it is 1/xDiv of the whole free
	 * width, and above it 1/yDiv of the free height: center(2, 2) centres it.
	 */
	public void center(int xDiv, int yDiv) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the dialog's current size, so call it after pack or setSize. On a 1920-wide screen,
		// a 400-wide dialog goes to x = 760 with xDiv 2, and to x = 380 with xDiv 4.
		setLocation((screen.width - getWidth()) / xDiv, (screen.height - getHeight()) / yDiv);
	}
}
