/*
 * Shows the config settings in a two-column table built from Config.getAll, whose row vectors
 * serve directly as the model's data. Only the value column can be edited. Each edit is written
 * back through Config as its own committed transaction, keyed by the row's first column.
 */
package ro.ixsanix.utils.config.gui;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import ro.ixsanix.utils.config.Config;

/**
 * The settings in a table; a changed value is saved at once.
 */
public class ConfigReport extends JPanel {
	private DefaultTableModel model;

	public ConfigReport() {
		super(new BorderLayout());
		Vector columns = new Vector();
		columns.add("Cheie");
		columns.add("Valoare");
		model = new DefaultTableModel(Config.getInstance().getAll(), columns) {
			public boolean isCellEditable(int row, int column) {
				return column == 1;
			}

			public void setValueAt(Object value, int row, int column) {
				// The model changes before the save, so the table shows the new value even when
				// saving fails and the error is only logged.
				super.setValueAt(value, row, column);
				Config.getInstance().updateValueAndCommit((String) getValueAt(row, 0), (String) value);
			}
		};
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}
}
