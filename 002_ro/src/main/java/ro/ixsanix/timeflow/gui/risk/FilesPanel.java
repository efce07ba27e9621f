/*
 * Lists the files attached to the current damage, one row per DocumentView shown by its title. A
 * button attaches a file picked from disk through the owner's task service, under the damage's
 * task id. It then reloads this table, because the owner's getFilesPanel returns the panel
 * LossAddEditPanel built here. A DocumentSaveMouseAdapter is added to the table after display()
 * has run.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

final class FilesPanel extends AbstractListPanel {
	
	private final LossAddEditPanel owner;
	/**
	 * Parent component for the file chooser dialog; LossAddEditPanel passes itself.
	 */
	final Component parent;

	FilesPanel(LossAddEditPanel owner, Component parent) {
		this.owner = owner;
		this.parent = parent;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(),
				new TmInterface() {

					public Object getValueAt(int rowInModel, int columnInModel, Vector data) {
						DocumentView d = (DocumentView) data.elementAt(rowInModel);
						switch (columnInModel) {
						case 0:
							return d.getTitle();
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
		JButton addDocument = new JButton("Ataseaza fisier");
		addDocument.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Nothing happens when no damage is loaded or its task id is -1, since the
				// attachment is stored under that task id.
				if (owner.getCurrentDamage() == null || owner.getCurrentDamage().getTaskId() == -1) {
					return;
				}
				JFileChooser c = new JFileChooser();
				int rVal = c.showOpenDialog(parent);
				if (rVal == JFileChooser.APPROVE_OPTION) {
					File selectedFile = c.getSelectedFile();
					// Only the bare file name becomes the document name; the absolute path is
					// passed separately.
					String docName = selectedFile.getName();
					owner.getTaskService().attachFile(owner.getCurrentDamage().getTaskId(), docName, "autor", "filename", selectedFile.getAbsolutePath(), "comentarii");
					//then refresh panel
					owner.getFilesPanel().refreshTable();
				}
			}
		});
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
		// An id of -1 means no damage, so an empty list is shown without querying the service.
		if (owner.getDamageId() != -1) {
			return owner.getTaskService().getAttachments(owner.getDamageId());
		}
		return new Vector();
	}

	public String[] buildColumns() {
		return new String[] { "Nume fisier" };
	}

	public Class[] buildTypes() {
		return new Class[] { String.class };
	}

	@Override
	public void doStuff() {
		display();
		table.addMouseListener(new DocumentSaveMouseAdapter(this));
	}
}
