/*
 * Shows a modal dialog with one button per Tag2 choice, laid out in a grid, and records the tag
 * that was clicked. The constructor builds the layout, then shows the dialog. Because the dialog
 * is modal, the constructor returns only after a button click disposes it or the user closes it.
 * Callers read getSelectedIndex and getSelectedText after construction.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import ro.ixsanix.timeflow.Tag2;

public final class AnswerDialog extends JDialog {

	/**
	 * Holds the clicked tag's id, not its position in the choices Vector; it stays -1 if the
	 * dialog is closed without a click.
	 */
	private int selectedIndex = -1;
	/**
	 * Stays the empty string when no button was clicked, so it can be read right after the
	 * constructor returns.
	 */
	private String selectedText = "";
	private JFrame owner;

	public AnswerDialog(final JFrame owner, final int gridSize, final Vector choices) {
		super(owner, "Alegeti raspunsul", true);
		this.owner = owner;
		this.buildLayout(choices, gridSize);
	}

	public final String getSelectedText() {
		return this.selectedText;
	}

	/**
	 * Expects every element of choices to be a Tag2, because each is cast without a check.
	 */
	private void buildLayout(final Vector choices, final int gridSize) {
		this.setLayout(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(10, 10, 10, 10);
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;

		// The label gets zero weights so it claims none of the spare space; weights go back to 1
		// before the buttons are added.
		gbc.weightx = 0;
		gbc.weighty = 0;
		final JLabel label = new JLabel("");
		this.add(label, gbc);
		gbc.weightx = 1;
		gbc.weighty = 1;

		for (final Iterator i = choices.iterator(); i.hasNext();) {
			final Tag2 tag = (Tag2) i.next();

			// The HTML adds a blank line above and below the name to make each button taller, and
			// centers the text.
			final JButton button = new JButton(
					"<html><center>&nbsp;<br>" + tag.getName() + "<br>&nbsp;</center></html>");
			button.addActionListener(new ActionListener() {
				public final void actionPerformed(final ActionEvent ae) {
					AnswerDialog.this.selectedIndex = tag.getId();
					AnswerDialog.this.selectedText = tag.getName();
					// Disposing the modal dialog ends the blocking setVisible call, which lets the
					// constructor return to the caller.
					AnswerDialog.this.dispose();
				}
			});
			this.add(button, gbc);

			++gbc.gridx;
			// Wraps to the next row after gridSize buttons: with gridSize 3, five choices fill
			// cells 0,1,2 of row 0, then 0,1 of row 1. A gridSize of 0 or less never matches, so
			// every button lands in one row.
			if (gbc.gridx == gridSize) {
				gbc.gridx = 0;
				++gbc.gridy;
			}
		}

		// adjust size
		this.pack();
		final int thisWidth = this.getWidth();
		final int thisHeight = this.getHeight();

		int newX = 0;
		int newY = 0;

		if (this.owner != null) {
			final int width = this.owner.getWidth();
			final int height = this.owner.getHeight();

			// Centers the dialog on the owner: an owner at x 100 and 800 wide, with a 300 wide
			// dialog, gives newX = 100 + 250 = 350. With no owner the dialog stays at 0,0.
			newX = this.owner.getX() + (width - thisWidth) / 2;
			newY = this.owner.getY() + (height - thisHeight) / 2;
		}

		// Clamps the position to the screen origin when the dialog is larger than its owner.
		if (newX < 0) {
			newX = 0;
		}
		if (newY < 0) {
			newY = 0;
		}

		this.setBounds(newX, newY, thisWidth, thisHeight);

		// focus on the empty label
		label.requestFocusInWindow();
		// Focus is requested before showing so that no choice button starts with keyboard focus.
		// This call blocks until the dialog is disposed.
		this.setVisible(true);
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
}
