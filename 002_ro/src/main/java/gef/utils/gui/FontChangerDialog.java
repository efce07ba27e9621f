/*
 * Dialog that lets the user pick a font size from 10 to 40 in a combo box. The constructor builds
 * the controls, pre-selects the given size and shows the dialog. When modal, setVisible blocks
 * until OK or Cancel disposes it, so the caller reads getSelectedSize right after construction. OK
 * stores the parsed size; Cancel or closing the window leaves -1.
 */
package gef.utils.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class FontChangerDialog extends JDialog
{
	//***********//
	// variables //
	//***********//
	private int selectedSize = -1;
	
	/**
	 * Consecutive sizes starting at 10, so index i holds size i + 10.
	 */
	private final static String[] FONT_SIZES = new String[] {
		"10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
		"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", 
		"31", "32", "33", "34", "35", "36", "37", "38", "39", "40" 
	};
	
	//***************//
	// constructors //
	//***************//
	
	public FontChangerDialog(Component parent, boolean modal, JFrame parentFrame, 
			String title, int fontSize)
	{
		super(parentFrame, title, modal);
		layoutComponents(fontSize);
		setResizable(false);
		
		pack();
		// Centers over parent before showing; with modal true the next line does not return until
		// the dialog is disposed.
		setLocationRelativeTo(parent);
		setVisible(true);
	}
	
	
	//*******************//
	// utility methods //
	//*******************//
	private void layoutComponents(int fontSize)
	{
		JLabel fontSizeLabel = new JLabel("Font Size");
		
		final JComboBox fontSizeCombo = new JComboBox(FONT_SIZES);
		fontSizeCombo.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				System.out.println("item selected = " + fontSizeCombo.getSelectedItem());
			}
		});
		// Maps size to index by subtracting 10, e.g. 15 selects index 5, the "15" entry; sizes
		// outside 10..40 leave the combo box on its default first entry.
		if(fontSize >= 10 && fontSize <= 40) fontSizeCombo.setSelectedIndex(fontSize - 10);

		JPanel buttons = new JPanel();
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent e)
			{
				try
				{
					String selectedString = (String)fontSizeCombo.getSelectedItem();
					// Items are all numeric strings, so parsing normally succeeds; if it fails the
					// trace is printed, selectedSize stays -1 and the dialog still closes.
					selectedSize = Integer.parseInt(selectedString);
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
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
		buttons.add(okButton);
		buttons.add(cancelButton);
		
		// Row 0 holds the label in column 0 and the combo box in column 1; row 1 holds the button
		// panel spanning both columns.
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.weightx = 0.5;
		gbc.insets = new Insets(5,5,5,5);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		add(fontSizeLabel, gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(fontSizeCombo, gbc);
		
		gbc.insets = new Insets(5,5,2,5);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weighty = .5;
		gbc.fill = GridBagConstraints.NONE;
		// The button panel keeps its natural size (fill NONE) and sits at the line end of its row.
		gbc.anchor = GridBagConstraints.LINE_END;
		add(buttons, gbc);
	}
	
	
	//***********//
	// accessors //
	//***********//
	public final int getSelectedSize()
	{
		return selectedSize;
	}
	
	
	//****************//
	// test methods //
	//****************//
	public static void main(String args[])
	{
		// Test harness: a frame whose button opens a modal dialog preset to 15; closing the frame
		// exits the program.
		JFrame frame = new JFrame("skdjf");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		JButton button = new JButton("button");
		button.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent ev)
			{
				FontChangerDialog dialog = new FontChangerDialog(button, true, frame, "Font Size", 15);
			}
		});
		frame.add(button);
		
		frame.pack();
		
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	
}
