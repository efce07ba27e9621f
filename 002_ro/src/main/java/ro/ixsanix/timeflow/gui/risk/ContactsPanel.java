/*
 * Lists the contact persons of the damage that LossAddEditPanel currently holds, one row per
 * Client in a single read-only HTML column. Rows come from the owner's task service, keyed by the
 * owner's damage id. The panel adds an "Adauga" button wired to a ContactPickerListener and a
 * RemovePersonMouseAdapter on the table, each given this panel.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

final class ContactsPanel extends AbstractListPanel {
	
	/**
	 * Source of the task service and the damage id that buildData reads on every load.
	 */
	final LossAddEditPanel owner;

	ContactsPanel(LossAddEditPanel owner) {
		this.owner = owner;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(),
				new TmInterface() {

					public Object getValueAt(int rowInModel,
											 int columnInModel,
											 Vector data) {
						Client c = (Client) data.elementAt(rowInModel);
						switch (columnInModel) {
							case 0:
								// Shows the Client's toString as the name, then fixed phone,
								// mobile phone and email, colored to match the header from
								// buildColumns.
								return "<html><font color=blue>" + c + "</font> , "+ "<font color=green>" + c.getTelefonFix() + "</font> , "+ "<font color=green>" + c.getTelefonMobil() + "</font> , " + "<font color=red>" + c.getEmail() + "</font></html>";
							default:
								return null;
						}
					}

					public boolean isCellEditable(int rowInModel, int columnInModel) {
						return false;
					}

					public void setValueAt(Object aValue, int rowInModel, int columnInModel, Vector data) {
					}
				});
		return tm;
	}

	public JPanel getBottomPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		JButton addDocument = new JButton("Adauga");
		addDocument.addActionListener(new ContactPickerListener(this));
		GridBagConstraints cdv = new GridBagConstraints();
		cdv.weightx = 0;
		cdv.weighty = 0;
		cdv.fill = GridBagConstraints.NONE;
		cdv.anchor = GridBagConstraints.LINE_END;
		cdv.gridx = 0;
		cdv.gridy = 0;
		p.add(addDocument, cdv);
		return p;
	}

	public Vector buildData() {
		// With no damage loaded, getDamageId yields -1 and that id is passed to the service
		// unchanged.
		return owner.getTaskService().getContactsOfTask(owner.getDamageId());
	}

	public String[] buildColumns() {
		return new String[]{"<html><font color=blue>Nume</font> , <font color=green>tel/fix</font> , <font color=green>tel/mobil</font> , <font color=red>email</font></html>"};
	}

	public Class[] buildTypes() {
		return new Class[]{String.class};
	}

	@Override
	public void doStuff() {
		display();
		// addMouseListener adds one more listener on each call, so every doStuff call attaches
		// another RemovePersonMouseAdapter.
		table.addMouseListener(new RemovePersonMouseAdapter(this));
	}

}
