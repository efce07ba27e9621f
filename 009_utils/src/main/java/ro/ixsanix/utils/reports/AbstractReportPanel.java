/*
 * Lays out a report screen with a criteria row, a table in the middle and an optional totals panel
 * below. The criteria row holds start and stop date fields (both set to today at first), the
 * subclass's own criteria panel, and the Raport, Print, Preview and Excel buttons. Raport turns
 * the two dates into a whole-day range and asks the subclass for a criteria table, then for the
 * rows; those rows become data and are pushed into the table model and then the totals. A click on
 * a column header sorts data in place with the subclass's comparator for that column and refreshes
 * the model. Print, Preview and Excel go straight to the subclass.
 */
package ro.ixsanix.utils.reports;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.dialogs.FileDialog;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Raport: criterii (perioada + parametrii proprii), tabelul rezultat, totaluri si butoanele
 * Raport, Print, Preview, Excel. Subclasa da criteriile, rezultatul si tiparirea.
 */
public abstract class AbstractReportPanel extends ReflectedJPanel {
	public JTable table;
	public AbstractTM tm;
	/**
	 * The rows on show, replaced by each run of raport and sorted in place by header clicks; the
	 * model is refreshed after every such change so the table does not show stale rows.
	 */
	public Vector data = new Vector();
	private JTextField startField, stopField;

	public AbstractReportPanel() {
		setLayout(new BorderLayout());
		JPanel criteria = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Date today = new Date();
		startField = new JTextField(Formatters.DATE_FORMAT_RO.format(today), 8);
		stopField = new JTextField(Formatters.DATE_FORMAT_RO.format(today), 8);
		criteria.add(new JLabel(LangRoAll.start));
		criteria.add(startField);
		criteria.add(new JLabel(LangRoAll.stop));
		criteria.add(stopField);
		// buildCustomParamsPanel, buildTableModel and buildTotalPanel run from this constructor,
		// before a subclass's own field initializers, so they must not depend on the subclass's
		// fields.
		JPanel custom = buildCustomParamsPanel();
		if (custom != null) criteria.add(custom);
		criteria.add(button("Raport", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				raport();
			}
		}));
		criteria.add(button("Print", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printReport();
			}
		}));
		criteria.add(button("Preview", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				printPreview();
			}
		}));
		criteria.add(button("Excel", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A null location means the dialog was left without a choice, and then nothing is
				// written.
				String file = FileDialog.getSaveDialogLocation(AbstractReportPanel.this, LangRoAll.alegetiFisierulDestinatie, "xls");
				if (file != null) writeExcel(new File(file));
			}
		}));
		add(criteria, BorderLayout.NORTH);

		tm = buildTableModel();
		// The model starts on the empty data vector, so the table shows no rows until raport runs.
		tm.refresh(data);
		table = new JTable(tm);
		// click pe antet: sortez dupa coloana, daca raportul da un comparator
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// columnAtPoint gives -1 for a point outside every column, and that -1 is passed
				// on to the subclass as it is.
				Comparator c = getComparatorForColumn(table.columnAtPoint(e.getPoint()));
				if (c != null) {
					// Collections.sort is stable, so rows that are equal under the comparator keep
					// the order they had before the click.
					Collections.sort(data, c);
					tm.refresh(data);
				}
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel total = buildTotalPanel();
		if (total != null) add(total, BorderLayout.SOUTH);
	}

	private static JButton button(String label, ActionListener l) {
		JButton b = new JButton(label);
		b.addActionListener(l);
		return b;
	}

	/**
	 * Ruleaza raportul pe perioada din campuri: de la inceputul primei zile pana la sfarsitul
	 * ultimei.
	 */
	public void raport() {
		Date start, stop;
		try {
			// Start is moved to the beginning of its day and stop to the end of its day, so the
			// same date in both fields covers that whole day; the order of the two dates is not
			// checked here.
			start = DateUtils.getStartOfDay(Formatters.DATE_FORMAT_RO.parse(startField.getText()));
			stop = DateUtils.getEndOfDay(Formatters.DATE_FORMAT_RO.parse(stopField.getText()));
		} catch (ParseException e) {
			DialogUtils.errorDialog(this, "Data incorecta", LangRoAll.nuPotContinua);
			return;
		}
		// The Hashtable from buildCriteria goes only to getResult, and the Vector that getResult
		// returns replaces data outright.
		data = getResult(buildCriteria(start, stop));
		tm.refresh(data);
		// Totals are refreshed last, once data and the model already hold the new rows.
		refreshTotalPanel();
	}

	public abstract void doStuff();

	public abstract String getName();

	public abstract Hashtable buildCriteria(Date start, Date stop);

	public abstract Vector getResult(Hashtable criteria);

	public abstract void printReport();

	public abstract void printPreview();

	public abstract void writeExcel(File file);

	public abstract AbstractTM buildTableModel();

	/** poate fi null */
	public abstract JPanel buildTotalPanel();

	/** poate fi null */
	public abstract JPanel buildCustomParamsPanel();

	public abstract void refreshTotalPanel();

	/** null: coloana nu se sorteaza */
	public abstract Comparator getComparatorForColumn(int col);
}
