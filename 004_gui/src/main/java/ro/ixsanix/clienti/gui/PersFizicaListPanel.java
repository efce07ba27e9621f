/*
 * Lists every natural person from ClientLogic in a read-only table and hands double-clicked rows
 * to a DoubleClicked action. Columns and cells come from PersFizicaReport. setLogic must come
 * before doStuff, because buildData reads logic.
 */
package ro.ixsanix.clienti.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.DoubleClicked;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * The natural persons, sorted by name; a double-click hands the person of the row to the action.
 */
public class PersFizicaListPanel extends AbstractListPanel {
	private ClientLogic logic;
	private DoubleClicked action;

	public void setLogic(ClientLogic logic) {
		this.logic = logic;
	}

	public void setAction(DoubleClicked action) {
		this.action = action;
	}

	public void doStuff() {
		display();
		// The listener goes on the table after display(), and each further doStuff call adds
		// another one.
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				// rowAtPoint gives -1 below the last row, so clicks on empty space are ignored.
				// Single clicks, and any click before setAction, are ignored too.
				if (e.getClickCount() == 2 && row >= 0 && action != null) {
					action.doubleClicked(tm.getObjectAt(row));
				}
			}
		});
	}

	public AbstractTM buildTableModel() {
		return new AbstractTM(buildColumns(), buildTypes(), new TmInterface() {
			public Object getValueAt(int row, int col, Vector data) {
				// Shares PersFizicaReport.cell, so this list and the report show the same columns.
				return PersFizicaReport.cell((ClientPersFizica) data.elementAt(row), col);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object value, int row, int col, Vector data) {
			}
		});
	}

	public JPanel getBottomPanel() {
		return null;
	}

	public Vector buildData() {
		return logic.getAllPersFiziceSorted();
	}

	public String[] buildColumns() {
		return PersFizicaReport.COLUMNS;
	}

	public Class[] buildTypes() {
		return new Class[0];
	}
}
