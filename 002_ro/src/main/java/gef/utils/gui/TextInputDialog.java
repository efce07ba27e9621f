/*
 * Single-line text input dialog shown from the constructor. Enter in the field or the OK button
 * stores the text in result and closes; Escape or closing the window leaves result null.
 * buildControls must run before layoutControls, because the layout places the textField and
 * okButton fields it creates.
 */
package gef.utils.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;

public final class TextInputDialog extends JDialog
{
	//***********//
	// variables //
	//***********//
	private String result = null;
	
	private JTextField textField;
	private JButton okButton;
	
	
	//***************//
	// constructors //
	//***************//
	public TextInputDialog(Component parent, boolean modal, JFrame parentFrame, 
			String title, String oldStr)
	{
		super(parentFrame, title, modal);
		buildControls(oldStr);
		layoutControls();
		
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	
	//*******************//
	// utility methods //
	//*******************//
	private void buildControls(String str)
	{
		textField = new JTextField(10);
		textField.setText(str);
		// str must not be null; its text starts selected so typing replaces it.
		textField.select(0, str.length());
		textField.addKeyListener(new KeyListener()
		{
			public final void keyPressed(KeyEvent e) {}
			public final void keyTyped(KeyEvent e) {}
			// Acts on key release, so the dialog closes once the Enter or Escape key comes back
			// up.
			public final void keyReleased(KeyEvent e)
			{
				// on pressed enter, save text input
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					result = textField.getText();
					dispose();
				}
				// on pressed escape, just close, without saving
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					dispose();
				}
			}
		});
		
		okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				result = textField.getText();
				dispose();
			}
		});
	}
	private void layoutControls()
	{
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(10,10,10,10);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// The field and the OK button share row 0, with the field on the left.
		add(textField, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(okButton, gbc);
	}
	
	//***********//
	// accessors //
	//***********//
	public final String getResult()
	{
		return result;
	}
	
}
