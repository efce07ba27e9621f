/*
 * Prompt with one text field and an OK button, preloaded with the given text fully selected so
 * typing replaces it. The constructor shows the dialog; once a modal one closes, getResult holds
 * the entered text if Enter or OK closed it, and null if Escape or the window's close control did.
 */
package ro.ixsanix.timeflow.gef.utils;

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
import javax.swing.JTextField;

/** 
 * A JDialog subclass used for popping up a text input dialog.
 */
public final class TextInputDialog extends JDialog { 
	
	private JTextField textField;
	private String result;
	private JButton okButton;
    
    public TextInputDialog( Component associatedComponent, boolean modal, JDialog dialogParent, String promptText, String initialText) {
        super(dialogParent, promptText, modal);
        
        // Must run before buildLayout, which adds the field and button created here.
        initTextField(initialText);
        buildLayout();
        
        pack();
        setLocationRelativeTo(associatedComponent);
        setVisible(true);
    }
    
    private void initTextField(String text) {
    	textField = new JTextField(10);
    	textField.setText(text);
    	// initialText must be non-null, since its length is read here.
    	textField.select(0, text.length());
    	textField.addKeyListener(new KeyListener() { 			
			@Override
			public final void keyTyped(KeyEvent e) {}		
			@Override
			public final void keyReleased(KeyEvent e) {
				// Keys are handled on release, so Enter and Escape act only once the key comes
				// back up.
				if( e.getKeyCode() == KeyEvent.VK_ENTER) {
					result = new String(textField.getText());
					dispose();
				}
				else if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
					dispose();
				}
			}
			@Override
			public final void keyPressed(KeyEvent e) {}
		});
    	okButton = new JButton("OK");
    	okButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				result = textField.getText();
				dispose();
			}    		
    	});
    }
   
    private void buildLayout() {    	
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;
        
        c.insets = new Insets(10, 10, 10, 10);
        
        // Field and button share row 0, field in column 0 and button in column 1, each filling its
        // cell.
        c.gridx = 0;
        c.gridy = 0;
        getContentPane().add(textField, c); 
        c.gridx = 1;
        c.gridy = 0;
        getContentPane().add(okButton, c);
    }

	public final String getResult() {
		return result;
	}
    
}// end class
