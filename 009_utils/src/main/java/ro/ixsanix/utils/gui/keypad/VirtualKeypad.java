/*
 * Builds a three-column touch keypad whose buttons broadcast each press to every added
 * KeypadListener, in the order the listeners were added. Digits go through digit, and the other
 * keys go through key, which maps a one-letter code to a listener method. button gives every key
 * the shared font and makes it unfocusable.
 */
package ro.ixsanix.utils.gui.keypad;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Tastatura numerica pe ecran (touch): cifre, punct, stergere, Enter si OK. Fiecare apasare merge
 * la ascultatori.
 */
public class VirtualKeypad extends JPanel {
	private Vector listeners = new Vector();
	private Font font;

	public VirtualKeypad(int fontSize) {
		// With zero rows, GridLayout adds as many rows of three as needed: the 14 buttons fill
		// five rows, the last holding Enter and OK.
		super(new GridLayout(0, 3, 2, 2));
		font = new Font(null, Font.BOLD, fontSize);
		// i takes the values 7, 4 and 1, so the rows read 7 8 9, 4 5 6, 1 2 3, as on a calculator
		// keypad.
		for (int i = 7; i > 0; i -= 3) {
			for (int j = i; j < i + 3; j++) digit(j);
		}
		key(".", 'D');
		digit(0);
		key("<-", 'B');
		key("Enter", 'E');
		key("OK", 'O');
	}

	private void digit(final int d) {
		add(button(String.valueOf(d), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Iterator i = listeners.iterator(); i.hasNext();) ((KeypadListener) i.next()).keypadPressed(d);
			}
		}));
	}

	private void key(String label, final char what) {
		add(button(label, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				for (Iterator i = listeners.iterator(); i.hasNext();) {
					KeypadListener l = (KeypadListener) i.next();
					// Only D, B and E are tested, so any other code, here O, reaches okPressed.
					if (what == 'D') l.decimalPressed();
					else if (what == 'B') l.backspace();
					else if (what == 'E') l.enterPressed();
					else l.okPressed();
				}
			}
		}));
	}

	private JButton button(String label, ActionListener al) {
		JButton b = new JButton(label);
		b.setFont(font);
		// An unfocusable button leaves keyboard focus where it was, for example in NumberKeypad's
		// text field.
		b.setFocusable(false);
		b.addActionListener(al);
		return b;
	}

	public void addKeypadListener(KeypadListener l) {
		// Nothing checks for duplicates, so a listener added twice gets two calls per press.
		listeners.add(l);
	}
}
