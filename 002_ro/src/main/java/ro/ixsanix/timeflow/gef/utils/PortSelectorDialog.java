/*
 * Picker that offers a vector of ports in a combo box and records the one chosen. The constructor
 * builds the layout, packs and shows the dialog; with modal set it returns only after the dialog
 * closes, and the caller then reads getSelectedPort. OK stores the current combo item, while
 * Cancel or closing the window leave the result at null.
 */
package ro.ixsanix.timeflow.gef.utils;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

/** 
 * A JDialog subclass used for selecting a port from a list.
 */
public class PortSelectorDialog extends JDialog { 
	
	/**
	 * Null until OK is pressed; read it after the dialog has closed.
	 */
	private Port selectedPort;
    
    public PortSelectorDialog( Component associatedComponent, boolean modal, JFrame frameOwner, String promptText, Vector items) {
        super(frameOwner, promptText, modal); 
        
        buildLayout(items);     
        
        pack();
        setLocationRelativeTo(associatedComponent);
        setVisible(true);
    }
      
    private void buildLayout(Vector items) {    	
        JLabel label = new JLabel("Decizie");
        // Items are shown through their toString, and OK expects each of them to be a Port.
        JComboBox comboBox = new JComboBox(items);
        comboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				// Only logs the choice; the result is taken when OK is pressed, not here.
				System.out.println("item selected = "+ comboBox.getSelectedItem());				
			}        	
        });
        
        JPanel buttonPanel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// A non-Port item makes this cast fail; the error is printed and selectedPort
					// keeps its previous value, yet the dialog still closes.
					selectedPort = (Port)comboBox.getSelectedItem();	
				}
				catch(Throwable t) {
					t.printStackTrace();
				}				
				dispose();
			}        	
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {				
				dispose();
			}        	
        });
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.LINE_START;
        c.weightx = 0.5;        
        c.insets = new Insets(10, 10, 10, 10);
        
        // Row 0 puts the label and combo box side by side; row 1 holds the button panel spanning
        // both columns, aligned to the right edge.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        add(label, c);        
        c.gridx = 1;
        c.gridy = 0;
        add(comboBox, c);
        
        c.insets = new Insets(5, 5, 5, 5);
        c.ipadx = 0;
        c.ipady = 0;        
        c.weightx = 0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 1;        
        c.gridwidth = 2;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_END;
        add(buttonPanel, c);        
    }

	public final Port getSelectedPort() {
		return selectedPort;
	}
	
	/* ------------- TEST -------------- */
	public static void main(String args[]) {
		// Manual check: a button in a frame opens the picker over five sample ports.
		final JFrame frame = new JFrame("skdjf");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JButton button = new JButton("button");
		final Vector ports = new Vector();
		ports.add(new Port("port1", ""));
		ports.add(new Port("port2", ""));
		ports.add(new Port("port3", ""));
		ports.add(new Port("port4", ""));
		ports.add(new Port("port5", ""));
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The result is not read, so this only exercises layout and closing.
				new PortSelectorDialog(button, true, frame, "Alegeti un port", ports);
			}			
		});
		frame.add(button);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);	
	}
    
}// end class
