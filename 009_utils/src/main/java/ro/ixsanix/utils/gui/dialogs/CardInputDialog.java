/*
 * Reads a card code into a masked password field and closes itself on Enter or as soon as the
 * typed text reaches the required length. A card reader that types a fixed-length code with no
 * Enter still ends the dialog. When the dialog is modal, showing it blocks the caller until one of
 * the two listeners calls dispose. The caller then reads the code with getCodAutentificare.
 */
package ro.ixsanix.utils.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Citeste codul unui card (tastat sau de la un cititor care tasteaza). Se inchide la Enter sau
 * cand codul are lungimea ceruta.
 */
public class CardInputDialog extends JDialog {
	private JPasswordField codField = new JPasswordField(20);
	private int length;

	public CardInputDialog(JFrame owner, boolean modal, int length) {
		super(owner, "Card", modal);
		this.length = length;
		getContentPane().add(new JLabel("Treceti cardul"), BorderLayout.NORTH);
		getContentPane().add(codField, BorderLayout.CENTER);
		codField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		codField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// The check runs after every insertion and uses >=, so a paste longer than length
				// also closes the dialog, and with length 0 the first character closes it.
				if (e.getDocument().getLength() >= CardInputDialog.this.length) dispose();
			}

			public void removeUpdate(DocumentEvent e) {
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	public String getCodAutentificare() {
		// Builds a new String from the field's character array; an empty field gives an empty
		// string.
		return new String(codField.getPassword());
	}
}
