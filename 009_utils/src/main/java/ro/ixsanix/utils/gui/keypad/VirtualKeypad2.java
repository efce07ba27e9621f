/*
 * Lays out a text field above a ten-column grid of character keys, with a four-column bottom grid
 * of optional weekday keys and backspace. Every key appends its text to the field, backspace
 * removes the last character, and getValueS returns the whole text. mode only sets the font size
 * shared by the field and all keys.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Tastatura pe ecran pentru text: cifre, litere, spatiu si stergere, deasupra campul cu textul
 * scris. mode este marimea fontului tastelor (singurul apelant da touchSelectorFontSize);
 * addDays adauga taste cu zilele saptamanii.
 */
public class VirtualKeypad2 extends JPanel {
	private static final String[] DAYS = {"Luni", "Marti", "Miercuri", "Joi", "Vineri", "Sambata", "Duminica"};
	private JTextField valueField = new JTextField();
	private Font font;

	public VirtualKeypad2(int mode, boolean addDays) {
		super(new BorderLayout());
		font = new Font(null, Font.BOLD, mode);
		valueField.setFont(font);
		add(valueField, BorderLayout.NORTH);
		JPanel keys = new JPanel(new GridLayout(0, 10, 2, 2));
		String chars = "1234567890QWERTYUIOPASDFGHJKL-ZXCVBNM.,";
		// The string has 39 characters; with the space key that makes 40 keys, four full rows of
		// ten. The third row ends in "-", and the fourth is Z X C V B N M . , followed by the
		// space key.
		for (int i = 0; i < chars.length(); i++) keys.add(key(chars.substring(i, i + 1), chars.substring(i, i + 1)));
		// The key is labelled "_" but appends a space.
		keys.add(key("_", " "));
		add(keys, BorderLayout.CENTER);
		JPanel bottom = new JPanel(new GridLayout(0, 4, 2, 2));
		if (addDays) {
			// Each day appends its name and a trailing space, so pressing Luni then Marti gives
			// "Luni Marti ".
			for (int i = 0; i < DAYS.length; i++) bottom.add(key(DAYS[i], DAYS[i] + " "));
		}
		JButton back = new JButton("<-");
		back.setFont(font);
		back.setFocusable(false);
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String s = valueField.getText();
				if (s.length() > 0) valueField.setText(s.substring(0, s.length() - 1));
			}
		});
		// With days, the bottom grid holds eight keys, two rows of four; without them, backspace
		// stands alone in a single row.
		bottom.add(back);
		add(bottom, BorderLayout.SOUTH);
	}

	private JButton key(String label, final String text) {
		JButton b = new JButton(label);
		b.setFont(font);
		b.setFocusable(false);
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueField.setText(valueField.getText() + text);
			}
		});
		return b;
	}

	public String getValueS() {
		return valueField.getText();
	}
}
