package ro.ixsanix.utils.gui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label that shows text of several lines (lines split at "\n", long lines wrapped at words).
 */
public class JMultilineLabel extends JTextArea {
	/**
	 * Not editable, unfocusable, transparent, borderless and set in the label font, so the text
	 * area looks like a plain label.
	 */
	public JMultilineLabel() {
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setLineWrap(true);
		setWrapStyleWord(true);
		setFont(UIManager.getFont("Label.font"));
		setBorder(null);
	}
}
