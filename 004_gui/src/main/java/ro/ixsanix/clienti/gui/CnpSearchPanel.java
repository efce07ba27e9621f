/*
 * Finds a natural person by the CNP typed and keeps it for the caller to read through getObject.
 * It shows the person's name or a not-found message, and it can open the add dialog and then look
 * the CNP up again.
 */
package ro.ixsanix.clienti.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;

/**
 * Picks a natural person by the CNP of its identity card: "Cauta" finds it (the label names it,
 * or says that none has that CNP); "Nou" adds one in the provider's form, then searches again.
 */
public class CnpSearchPanel extends JPanel {
	/**
	 * Each search overwrites this, so it is null after a search that finds no one.
	 */
	private Object object;
	private JLabel label = new JLabel(" ");
	private JTextField cnp = new JTextField(13);

	public CnpSearchPanel(String title, final JFrame frame, final ClientEditPanelProvider provider) {
		setBorder(new TitledBorder(title));
		add(new JLabel("CNP"));
		add(cnp);
		JButton search = new JButton("Cauta");
		search.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search();
			}
		});
		add(search);
		JButton add = new JButton("Nou");
		add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal, so search runs only after it closes. It finds the new
				// person only if its card got the CNP typed here.
				new ClientEditDialog(frame, ClientLogic.getInstance(), null, false, provider);
				search();
			}
		});
		add(add);
		add(label);
	}

	private void search() {
		ClientPersFizica pf = ClientLogic.getInstance().getPersFizicaByCnp(cnp.getText().trim());
		setObject(pf);
		setLabel(pf != null ? pf.toString() : "Nu exista persoana cu CNP " + cnp.getText().trim());
	}

	/** The person found, or null. */
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setLabel(String text) {
		label.setText(text);
	}
}
