/*
 * Dialog for editing multi-line text, shown from the constructor with the old text pre-selected.
 * Save stores the area's text in result and closes. Cancel or closing the window leaves result
 * null, so a null getResult means no change. When modal, the constructor returns only after the
 * dialog is closed.
 */
package gef.utils.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextAreaDialog extends JDialog
{
	//***********//
	// variables //
	//***********//
	private String result = null;
	
	//***************//
	// constructors //
	//***************//
	public TextAreaDialog(Component parent, boolean modal, JFrame parentFrame, 
			final String title, String oldStr)
	{
		super(parentFrame, title, modal);
		buildControls(oldStr);
		
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	
	//*******************//
	// utility methods //
	//*******************//
	private void buildControls(final String oldStr)
	{
		final JTextArea textArea = new JTextArea();
		textArea.setText(oldStr);
		// oldStr must not be null, since its length is read; selecting all of it lets typing
		// replace it at once.
		textArea.select(0, oldStr.length());
		
		JPanel buttons = new JPanel();
		JButton saveButton = new JButton("Save");
		saveButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				result = textArea.getText();
				dispose();
			}
		});
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		buttons.add(saveButton);
		buttons.add(cancelButton);
		
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 0.5;
		gbc.weighty = 0.5;
		gbc.insets = new Insets(3,3,3,3);
		gbc.gridx = 0;
		gbc.gridy = 0;
		// Internal padding of 200 pixels each way keeps the scroll pane large even for short text,
		// and the 0.5 weights let it take extra space on resize.
		gbc.ipadx = 200;
		gbc.ipady = 200;
		
		JScrollPane scrollPane = new JScrollPane(textArea);
		add(scrollPane, gbc);
		// The button row keeps its natural size and sits centered under the text area.
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.ipadx = 0;
		gbc.ipady = 0;
		add(buttons, gbc);
	}
	
	//***********//
	// accessors //
	//***********//
	public final String getResult()
	{
		return result;
	}
	
}
