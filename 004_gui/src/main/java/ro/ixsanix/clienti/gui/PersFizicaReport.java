/*
 * Filters the natural persons by name into l, shows them in a read-only table and exports them.
 * doStuff builds the panel and must run before Raport is pressed, because raport refreshes tm.
 * COLUMNS and cell are shared with the person list and the Excel export, so all three show the
 * same eight columns. The popup adapter gets this panel, and generateXLS writes the rows of the
 * last report.
 */
package ro.ixsanix.clienti.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.excel.ExcelProcessor;
import ro.ixsanix.utils.excel.ExcelUtils;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * The persons report: "Raport" lists the natural persons whose name holds the text typed (all when
 * none), in the list l. A press on the table opens its menu (PersFizicaReportPopupAdapter): the
 * contact data to Excel, e-mails, mobiles or faxes to a text file, an SMS to every mobile.
 */
public class PersFizicaReport extends ReflectedJPanel {
	/**
	 * The order must match the values in cell, index for index.
	 */
	static final String[] COLUMNS = { "Nume", "Prenume", "Telefon fix", "Telefon mobil", "Fax", "Email", "Oras", "Adresa" };

	/** The persons listed. */
	Vector l = new Vector();
	private JTextField nume = new JTextField(15);
	private AbstractTM tm;

	static Object cell(ClientPersFizica pf, int col) {
		String[] values = { pf.getLastname(), pf.getFirstname(), pf.getTelefonFix(), pf.getTelefonMobil(), pf.getFax(), pf.getEmail(),
				pf.getCity(), pf.getAddress1() };
		// col must be 0 to 7; a higher one throws ArrayIndexOutOfBoundsException.
		return values[col];
	}

	public void doStuff() {
		setLayout(new BorderLayout());
		JPanel criteria = new JPanel();
		criteria.add(new JLabel("Nume"));
		criteria.add(nume);
		JButton raport = new JButton("Raport");
		raport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				raport();
			}
		});
		criteria.add(raport);
		add(criteria, BorderLayout.NORTH);
		tm = new AbstractTM(COLUMNS, new Class[0], new TmInterface() {
			public Object getValueAt(int row, int col, Vector data) {
				return cell((ClientPersFizica) data.elementAt(row), col);
			}

			public boolean isCellEditable(int row, int col) {
				return false;
			}

			public void setValueAt(Object value, int row, int col, Vector data) {
			}
		});
		JTable table = new JTable(tm);
		table.addMouseListener(new PersFizicaReportPopupAdapter(this, table));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	private void raport() {
		// Matches on toString, i.e. "Last First", ignoring case: "ion" finds "Popescu Ion". An
		// empty field finds everyone, since every string contains "".
		String text = nume.getText().trim().toLowerCase();
		Vector v = new Vector();
		Vector all = ClientLogic.getInstance().getAllPersFiziceSorted();
		for (int i = 0; i < all.size(); i++) {
			if (all.elementAt(i).toString().toLowerCase().contains(text)) {
				v.add(all.elementAt(i));
			}
		}
		// A new vector replaces l rather than the old one being changed in place.
		l = v;
		tm.refresh(l);
	}

	/** The persons listed, with their contact data, to an Excel file. */
	void generateXLS(File file) {
		Hashtable criteria = new Hashtable();
		// Records the field's current text, untrimmed, with the file. The rows are still those of
		// the last report.
		criteria.put("Nume", nume.getText());
		try {
			ExcelUtils.writeExcel(file, l, new ExcelProcessor() {
				public String[] getColumns() {
					return COLUMNS;
				}

				public Object getCell(Object row, int col) {
					return cell((ClientPersFizica) row, col);
				}
			}, criteria);
		} catch (Exception e) {
			// Failures are only logged, so the caller gets no sign that the file was not written.
			Logger.logException(this, e);
		}
	}
}
