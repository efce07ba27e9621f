/*
 * Builds the reservations screen as a tab pane with three tabs: the reservation list, the add/edit
 * form and the accommodation report. The list and the form both receive this panel. Its
 * newRezervation, editRezervation and backToList methods fill the form or refresh the list and
 * then switch tabs. doStuff must run first, because init creates the child panels that the other
 * methods and cleanup use.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTabbedPane;

import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;

public class RezervariPanel extends ReflectedJPanel implements CleanupRequired {
	private JTabbedPane _tabbedPane = null;
	private ListaRezervariPanel rezervariPanel;
	private EditRezervarePanel adaugaRezervarePanel;

	public void doStuff() {
		init();
		display();
		// The list's doStuff runs last, after the tab pane has been built and laid out.
		rezervariPanel.doStuff();
	}

	private void init() {
		_tabbedPane = new JTabbedPane();
		
		rezervariPanel = new ListaRezervariPanel(this);
		_tabbedPane.add("Rezervari", rezervariPanel);

		adaugaRezervarePanel = new EditRezervarePanel(this);
		adaugaRezervarePanel.doStuff();
		_tabbedPane.add("Adauga rezervare", adaugaRezervarePanel);
		
		CazariReport cr = new CazariReport();
		cr.doStuff();
		_tabbedPane.add(cr.getName(), cr);
		
		// Every tab, including the report, gets the same userLogInterface. The cast requires every
		// tab component to be a ReflectedJPanel.
		for (int i = 0, tabs = _tabbedPane.getTabCount(); i < tabs; i++) {
			ReflectedJPanel p = (ReflectedJPanel) _tabbedPane.getComponentAt(i);
			p.setUserLogInterface(userLogInterface);
		}
	}

	/**
	 * The report panel is held in no field, so only the form and the list are reached here.
	 */
	public void cleanup() {
		adaugaRezervarePanel.cleanup();
		rezervariPanel.cleanup();
	}

	/**
	 * A single GridBag cell with weight 1.0 and fill BOTH lets the tab pane take the whole panel
	 * as it resizes.
	 */
	private void display() {
		setLayout(new GridBagLayout());
		GridBagConstraints consX = new GridBagConstraints();

		consX.gridx = 0;
		consX.gridy = 0;
		consX.weightx = 1.0;
		consX.weighty = 1.0;
		consX.gridheight = 1;
		consX.gridwidth = 1;
		consX.fill = GridBagConstraints.BOTH;
		consX.anchor = GridBagConstraints.CENTER;
		consX.insets = new Insets(0, 0, 0, 0);

		add(_tabbedPane, consX);
	}

	public void newRezervation(Vector cams, Date start, Date stop) {
		adaugaRezervarePanel.newRezervation(cams, start, stop);
		_tabbedPane.setSelectedComponent(adaugaRezervarePanel);
	}

	/**
	 * Passes the cell's calendar id, client, dates, status, product, promotion and sex to the
	 * form, then shows the form's tab.
	 */
	public void editRezervation(Vector cams, ListaCamereCell c) {
		adaugaRezervarePanel.setToEdit(
				cams,
				c.getIdCalendar(),
				c.getClient(),
				c.getStart(),
				c.getStop(),
				c.getStatus(),
				c.getIdProduct(),
				c.getIdPromotion(),
				c.getSex()
				);
		_tabbedPane.setSelectedComponent(adaugaRezervarePanel);
	}

	/**
	 * Switches to the list tab and calls raport on the list.
	 */
	public void backToList() {
		_tabbedPane.setSelectedComponent(rezervariPanel);
		rezervariPanel.raport();
	}
}
