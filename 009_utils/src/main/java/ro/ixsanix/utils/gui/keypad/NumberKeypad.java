/*
 * Pairs a text field with a VirtualKeypad and registers itself as the keypad's listener, so each
 * button press edits the field's text directly. Digits append, the decimal key adds at most one
 * dot, backspace drops the last character, and Enter and OK do nothing here. getValue parses the
 * text on demand, while getValueS returns it raw.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextField;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * Tastatura numerica cu campul numarului scris deasupra (cantitatea de pe ecranele de comanda).
 * Campul gol sau gresit inseamna 1.
 */
public class NumberKeypad extends JPanel implements KeypadListener {
	private JTextField value = new JTextField(6);

	public NumberKeypad(int fontSize) {
		super(new BorderLayout());
		value.setFont(new Font(null, Font.BOLD, fontSize));
		add(value, BorderLayout.NORTH);
		VirtualKeypad vk = new VirtualKeypad(fontSize);
		vk.addKeypadListener(this);
		add(vk, BorderLayout.CENTER);
	}

	public void setNumber(float f) {
		value.setText(Utils.getString3Decimals(f));
	}

	public float getValue() {
		// Float.parseFloat only sees text that Validators.correctFloat has accepted; any other
		// text, including an empty field, gives 1.
		return Validators.correctFloat(value.getText()) ? Float.parseFloat(value.getText()) : 1;
	}

	public void reset() {
		value.setText("");
	}

	public void keypadPressed(int number) {
		value.setText(value.getText() + number);
	}

	public void decimalPressed() {
		// Only the first dot is added: pressing 1, ., ., 5 gives "1.5".
		if (value.getText().indexOf('.') < 0) value.setText(value.getText() + ".");
	}

	public void backspace() {
		String s = value.getText();
		// On an empty field this does nothing.
		if (s.length() > 0) value.setText(s.substring(0, s.length() - 1));
	}

	public void enterPressed() {
	}

	public void okPressed() {
	}

	/** The number as typed (empty when none). */
	public String getValueS() {
		return value.getText();
	}
}
