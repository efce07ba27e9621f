/*
 * Base panel whose subclass supplies the model, data, column names, types and an optional bottom
 * panel. display builds the table from these once, and refreshTable later reloads the data into
 * the same model. tm and table stay null until display runs, so getTm, getJTable and refreshTable
 * rely on it having been called.
 */
package ro.ixsanix.utils.gui.table;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Panou cu un tabel peste un AbstractTM si, optional, un panou de butoane dedesubt.
 * Subclasa construieste modelul si datele; doStuff apeleaza display().
 */
public abstract class AbstractListPanel extends JPanel {
	public AbstractTM tm;
	public JTable table;

	public abstract AbstractTM buildTableModel();

	/** poate fi null */
	public abstract JPanel getBottomPanel();

	public abstract Vector buildData();

	public abstract String[] buildColumns();

	public abstract Class[] buildTypes();

	public abstract void doStuff();

	/**
	 * Construieste modelul, il umple cu buildData() si aseaza tabelul.
	 */
	protected void display() {
		tm = buildTableModel();
		// The model is filled before the JTable is created, so the table already sees the rows
		// when first laid out.
		tm.refresh(buildData());
		table = new JTable(tm);
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel bottom = getBottomPanel();
		if (bottom != null) add(bottom, BorderLayout.SOUTH);
	}

	public AbstractTM getTm() {
		return tm;
	}

	public JTable getJTable() {
		return table;
	}

	/** reincarca datele din buildData() */
	public void refreshTable() {
		// The JTable and model are kept; only the model's data Vector is replaced, and listeners
		// are told that all rows changed.
		tm.refresh(buildData());
	}
}
