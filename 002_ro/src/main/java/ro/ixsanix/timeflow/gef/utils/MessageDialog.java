/*
 * Small message box: each constructor lays out a centered label above an OK button, packs,
 * positions near the given component and shows itself, so building one is enough to display it.
 * Both the OK button and the Escape key dispose the dialog; when modal, the constructor call
 * returns only after the dialog closes. The two constructors differ only in the owner type, frame
 * or dialog.
 */
package ro.ixsanix.timeflow.gef.utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** 
 * A JDialog subclass used for showing a modal message.					
 */
public final class MessageDialog extends JDialog { 
        
    /** Creates a new instance of MessageDialog with a JFrame owner */
    public MessageDialog( Component associatedComponent, boolean modal,  JFrame frameOwner, String title, String messageText) {
        super(frameOwner, title, modal);
        
        // The components must exist before pack() so the window size fits the message.
        initComponents(messageText);
        setResizable(false);
        pack();
        setLocationRelativeTo(associatedComponent);
        // For a modal dialog this call blocks until the window is closed, whether by OK, Escape or
        // the title bar.
        setVisible(true); 
    } 
    /** Creates a new instance of MessageDialog with a JDialog owner */
    public MessageDialog( Component associatedComponent, boolean modal,  JDialog dialogParent, String title, String messageText) {
        super(dialogParent, title, modal);
        
        initComponents(messageText);
        setResizable(false);
        pack();
        setLocationRelativeTo(associatedComponent);
        setVisible(true);
    }
    
    private void initComponents(String messageText) {
    	final JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
        	public final void actionPerformed(ActionEvent e) {
        		dispose();
        	}
        });
        
        final AntialiasedLabel messageLabel = new AntialiasedLabel(messageText);
        
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Single-column grid: row 0 holds the message and row 1 the button, both kept at preferred
        // size with 10 pixel margins.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.weightx = 0.5;
        
        c.insets = new Insets(10, 10, 10, 10);
        
        c.gridx = 0;
        c.gridy = 0;
        add(messageLabel, c);
        c.gridx = 0;
        c.gridy = 1;       
        add(okButton, c);        
    }
    
    /**
     * JDialog builds its root pane inside its own constructor, so the Escape binding is in place
     * before initComponents runs.
     */
    @Override
    protected final JRootPane createRootPane() {
    	JRootPane rootPane = new JRootPane();
    	KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
    	AbstractAction escapeAction = new AbstractAction() {
    	    public final void actionPerformed( ActionEvent e ) {
    	        dispose();
    	    }
    	};
    	// WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child has focus, including the OK
    	// button.
    	InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    	inputMap.put( escapeKeyStroke, "ESCAPE" );
    	rootPane.getActionMap().put( "ESCAPE", escapeAction );  
    	
    	return rootPane;
    }
    
}// end class
