/*
 * Builds a Swing panel whose filters (a start and stop date, a name, an address and a room text)
 * feed RezervariLogic.getRaportCazari, and shows the returned rows in a table. doStuff lays out
 * the panel and must run before either button exists. Both the show and the print button call
 * raport first. raport replaces the shared data vector and refreshes the criteria map, and the
 * table model and the printed report both read these, so the screen and the printout show the same
 * rows. cell is the single mapping from a row bean to the five column texts.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import mseries.ui.MDateEntryField;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The stays report: the stays (checked in, checking out or past) lying within the period, with
 * the client's name, address and identity document, filtered by name, address and room; shown,
 * then printed.
 */
public class CazariReport extends ReflectedJPanel {
	/**
	 * Column headings, in the order cell maps bean fields; the table model and the printed report
	 * both size themselves on this array.
	 */
	private static final String[] COLUMNS = { "Camera", "Perioada", "Nume", "Adresa", "Act" };

	private final MDateEntryField startField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);

	private final MDateEntryField stopField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);

	private final JTextField nume = new JTextField(10), adresa = new JTextField(10), camera = new JTextField(6);

	/**
	 * Rows from the last successful load, each a CazariReportBean; replaced as a whole by raport,
	 * never edited in place.
	 */
	private Vector data = new Vector();

	/**
	 * Criteria shown on the printout: the formatted start and stop dates under their labels; each
	 * load overwrites the same two entries.
	 */
	private final Hashtable criteria = new Hashtable();

	private final Model model = new Model();

	public CazariReport() {
		setName("Raport cazari");
	}

	public void doStuff() {
		setLayout(new BorderLayout());
		// Default period: from the first day of the current month to today.
		startField.setValue(DateUtils.getFirstDayOfCurrentMonth());
		stopField.setValue(new Date());
		JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT)), buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filters.add(new JLabel(LangRoAll.start));
		filters.add(startField);
		filters.add(new JLabel(LangRoAll.stop));
		filters.add(stopField);
		filters.add(new JLabel("Nume"));
		filters.add(nume);
		filters.add(new JLabel("Adresa"));
		filters.add(adresa);
		filters.add(new JLabel("Camera"));
		filters.add(camera);
		JButton show = new JButton("Afiseaza");
		show.addActionListener(e -> raport());
		buttons.add(show);
		JButton print = new JButton("Tipareste");
		// Reloads before printing; when a date does not parse, raport shows its error and leaves
		// data as it was, and that data is what gets printed.
		print.addActionListener(e -> {
			raport();
			PrintLogic.getInstance().printReport(this, report(), null, data);
		});
		buttons.add(print);
		JPanel north = new JPanel(new GridLayout(2, 1));
		north.add(filters);
		north.add(buttons);
		add(north, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	/** Loads the stays of the period: from the start day's beginning to the stop day's end. */
	void raport() {
		Hashtable filters = new Hashtable();
		try {
			filters.put(Constants.START_KEY, DateUtils.getStartOfDay(startField.getValue()));
			filters.put(Constants.STOP_KEY, DateUtils.getEndOfDay(stopField.getValue()));
			criteria.put(LangRoAll.start, Formatters.DATE_FORMAT_RO.format(startField.getValue()));
			criteria.put(LangRoAll.stop, Formatters.DATE_FORMAT_RO.format(stopField.getValue()));
		} catch (ParseException e) {
			DialogUtils.errorDialog(this, "Data incorecta", LangRoAll.nuPotContinua);
			return;
		}
		// The text filters go in as typed, empty strings included; how an empty filter matches is
		// up to getRaportCazari.
		filters.put("Nume", nume.getText());
		filters.put("Adresa", adresa.getText());
		filters.put("Camera", camera.getText());
		data = RezervariLogic.getInstance().getRaportCazari(filters);
		// data now points to a new vector, so the table is told that every row may have changed.
		model.fireTableDataChanged();
	}

	/**
	 * Maps a column index to its text; every index other than 0 to 3 falls to the default, so 4
	 * and any larger index give the document.
	 */
	private static String cell(Object row, int c) {
		CazariReportBean b = (CazariReportBean) row;
		switch (c) {
			case 0:
				return b.getCamera();
			case 1:
				return b.getInterval();
			case 2:
				return b.getNume();
			case 3:
				return b.getAdresa();
			default:
				return b.getAct();
		}
	}

	private ReportInterface report() {
		return new ReportInterface() {
			public int getColumnCount() {
				return COLUMNS.length;
			}

			public int getColumnSize(int column) {
				// The period and address columns get two width units and the others one; with five
				// columns the sizes run 1, 2, 1, 2, 1.
				return column == 1 || column == 3 ? 2 : 1;
			}

			public String getColumnName(int column) {
				return COLUMNS[column];
			}

			public String getTotal(int column) {
				// Only the first column has a total: the total label followed by the number of
				// loaded rows.
				return column == 0 ? LangRoAll.total + ": " + data.size() : "";
			}

			public String getReportTitle() {
				return getName();
			}

			public Hashtable getCriteria() {
				return criteria;
			}

			public boolean isLandscape() {
				return true;
			}

			public String getCellContent(Object row, int column) {
				return cell(row, column);
			}
		};
	}

	private class Model extends AbstractTableModel {
		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return COLUMNS.length;
		}

		public String getColumnName(int c) {
			return COLUMNS[c];
		}

		public Object getValueAt(int r, int c) {
			// Reads data at call time, so the rows follow the latest load once
			// fireTableDataChanged has run.
			return cell(data.elementAt(r), c);
		}
	}
}
