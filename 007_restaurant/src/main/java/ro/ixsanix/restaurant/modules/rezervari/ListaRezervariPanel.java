/*
 * Shows one row per room and one column per interval in a Swing table. raport loads both from
 * RezervariLogic, and GridModel and a custom renderer read them back. The intervals and camere
 * vectors are shared state: every action maps the selected row and column back into them, so they
 * must stay in step with the last raport. doStuff must run first, because it builds the filters,
 * grid and buttons and does the first load. The actions hand their work to the parent panel (new
 * and edited reservations) or to RezervariLogic and RestLogic, then call raport to redraw.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import mseries.ui.MDateEntryField;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Order;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.base.Table;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Constants;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Location;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The rooms × days grid of the reservations (RezervariLogic.getListaCamere over
 * getRezervariIntervals, days from noon to noon) with its actions: a new reservation on the
 * selected rooms and days, edit (and check-in) of the selected one, delete, checkout of a paid
 * stay, the hotel day close and the list of meal services.
 */
public class ListaRezervariPanel extends ReflectedJPanel implements CleanupRequired {
	/**
	 * Receives the chosen rooms and period for a new reservation, and the room and cell for an
	 * edit.
	 */
	private final RezervariPanel parent;

	private final JComboBox locatii = new JComboBox();

	private final JComboBox status = new JComboBox();

	private final MDateEntryField startField = new MDateEntryField(Formatters.SHORT_DATE_FORMAT_RO);

	private final JTextField zile = new JTextField("14", 3);

	/**
	 * Column descriptors from the last raport; grid column c shows element c - 1, since column 0
	 * holds the room.
	 */
	private Vector intervals = new Vector();

	/**
	 * One ListaCamereView per grid row, indexed by row number; replaced on each raport.
	 */
	private Vector camere = new Vector();

	private final GridModel model = new GridModel();

	final JTable grid = new JTable(model);

	public ListaRezervariPanel(RezervariPanel parent) {
		this.parent = parent;
	}

	public void doStuff() {
		setLayout(new BorderLayout());
		ComboUtils.replaceItemsForCombo(locatii, receptii(), true);
		// Index 0 applies no status filter; any other index i is sent as status code i + 1, so the
		// order of these labels fixes the code each one asks for (index 1 sends 2).
		ComboUtils.replaceItemsForCombo(status, java.util.Arrays.asList(RezervariLogic.REZERVARI_LABEL,
				RezervariLogic.SOSIRI_LABEL, RezervariLogic.CAZATA_LABEL, RezervariLogic.CHECKOUT_LABEL,
				RezervariLogic.ISTORIC_LABEL), true);
		// The grid starts one day before today.
		startField.setValue(DateUtils.addDaysToDate(new Date(), -1));
		JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filters.add(new JLabel("Locatie"));
		filters.add(locatii);
		filters.add(new JLabel(LangRoAll.status));
		filters.add(status);
		filters.add(new JLabel(LangRoAll.start));
		filters.add(startField);
		filters.add(new JLabel("Zile"));
		filters.add(zile);
		filters.add(button("Afiseaza", e -> raport()));
		add(filters, BorderLayout.NORTH);

		grid.setCellSelectionEnabled(true);
		grid.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		grid.getTableHeader().setReorderingAllowed(false);
		grid.setRowHeight(24);
		grid.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable t, Object v, boolean sel, boolean focus, int r, int c) {
				// Calls the base renderer with empty text first so that it applies its selection
				// and focus styling, then sets text and colours according to the kind of value.
				super.getTableCellRendererComponent(t, "", sel, focus, r, c);
				if (v instanceof ListaCamereCell) {
					ListaCamereCell cell = (ListaCamereCell) v;
					setText(cell.getText());
					setToolTipText(cell.getStatusString() + (cell.getClient() != null ? ": " + cell.getClient() : ""));
					// A selected cell darkens its own status colour instead of taking the table's
					// selection colour, so the status stays readable.
					setBackground(sel ? cell.getBackground().darker() : cell.getBackground());
					setForeground(sel ? Color.WHITE : cell.getForeground());
				} else {
					// Any value that is not a cell is the room label of column 0; grey marks a
					// defective room and yellow a dirty one, and defective wins when both are set.
					ListaCamereView view = (ListaCamereView) camere.elementAt(r);
					setText(String.valueOf(v));
					setBackground(view.isDefecta() ? Color.GRAY : view.isMurdara() ? Color.YELLOW : Color.WHITE);
					setForeground(Color.BLACK);
				}
				return this;
			}
		});
		grid.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					modifica();
				}
			}
		});
		add(new JScrollPane(grid), BorderLayout.CENTER);

		JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT));
		actions.add(button("Rezervare noua", e -> rezervareNoua()));
		actions.add(button(LangRoAll.modifica, e -> modifica()));
		// Check-in opens the same editor as modify.
		actions.add(button("Checkin", e -> modifica()));
		actions.add(button(LangRoAll.sterge, e -> sterge()));
		actions.add(button("Checkout", e -> checkout()));
		actions.add(button("Inchidere zi", e -> inchidereZi()));
		actions.add(button("Lista servicii", e -> RezervariLogic.getInstance().printListaServicii(this)));
		add(actions, BorderLayout.SOUTH);
		// First load, so the grid is filled as soon as the panel is built.
		raport();
	}

	private static JButton button(String text, ActionListener l) {
		JButton b = new JButton(text);
		b.addActionListener(l);
		return b;
	}

	/** The reception locations (tip 2). */
	private static Vector receptii() {
		Vector v = new Vector();
		for (Iterator i = RestLogic.getInstance().getLocations().iterator(); i.hasNext();) {
			Location l = (Location) i.next();
			if (l.getTip() == 2) {
				v.add(l);
			}
		}
		return v;
	}

	/** Reloads the grid for the period and filters. */
	public void raport() {
		Date start;
		try {
			start = startField.getValue();
		} catch (ParseException e) {
			// An unparsable start falls back to today.
			start = new Date();
		}
		// Day count: a valid integer, raised to at least 1; anything else gives 14. For example
		// "0" gives 1 and "abc" gives 14.
		int days = Validators.correctInteger(zile.getText()) ? Math.max(1, Integer.parseInt(zile.getText())) : 14;
		// Days run from noon to noon, so the start moves to 12:00 of its day and the end lies the
		// given number of days later at the same hour.
		start = DateUtils.setTimeToDate(start, 12, 0, 0, 0);
		intervals = RezervariLogic.getRezervariIntervals(start, DateUtils.addDaysToDate(start, days));
		Hashtable filters = new Hashtable();
		if (ComboUtils.anythingButAllSelected(locatii)) {
			filters.put(Constants.LOCATIE_KEY, locatii.getSelectedItem());
		}
		if (status.getSelectedIndex() > 0) {
			filters.put(RezervariLogic.STATUS_KEY, Integer.valueOf(status.getSelectedIndex() + 1));
		}
		camere = RezervariLogic.getInstance().getListaCamere(filters, intervals);
		// The column count follows the interval count, so the structure change rebuilds the
		// columns; that resets their widths, which is why the room column width is set again
		// afterwards.
		model.fireTableStructureChanged();
		grid.getColumnModel().getColumn(0).setPreferredWidth(140);
	}

	/** The rooms of the selected rows. */
	private Vector selectedRooms() {
		Vector v = new Vector();
		int[] rows = grid.getSelectedRows();
		for (int i = 0; i < rows.length; i++) {
			// No row sorter is installed, so the selected view rows index camere directly.
			v.add(camere.elementAt(rows[i]));
		}
		return v;
	}

	/** The selected reservation cell, or null (with a message) when none is selected. */
	private ListaCamereCell selectedCell() {
		int r = grid.getSelectedRow(), c = grid.getSelectedColumn();
		// Only columns above 0 can hold a reservation cell; when several cells are selected, the
		// first selected row and column are used.
		if (r >= 0 && c > 0) {
			ListaCamereCell cell = (ListaCamereCell) model.getValueAt(r, c);
			// Any status above LIBERA counts as a reservation; a free cell falls through to the
			// error below.
			if (cell.getStatus() > RezervariLogic.LIBERA) {
				return cell;
			}
		}
		DialogUtils.errorDialog(this, "Selectati o rezervare", LangRoAll.nuPotContinua);
		return null;
	}

	private void rezervareNoua() {
		int[] cols = grid.getSelectedColumns();
		Vector rooms = selectedRooms();
		// Refuses when no room or no column is selected, or when the highest selected column is 0,
		// meaning only the room column is selected.
		if (rooms.isEmpty() || cols.length == 0 || cols[cols.length - 1] == 0) {
			DialogUtils.errorDialog(this, "Selectati camerele si zilele", LangRoAll.nuPotContinua);
			return;
		}
		// The selected columns are treated as one span from the first to the last, gaps included,
		// and a selected column 0 makes the span start at column 1. For example, columns 2, 3 and
		// 4 give intervals 1 to 3, and the period runs from the start of interval 1 to the stop of
		// interval 3.
		int first = Math.max(cols[0], 1);
		Column a = (Column) intervals.elementAt(first - 1), b = (Column) intervals.elementAt(cols[cols.length - 1] - 1);
		parent.newRezervation(rooms, a.getStart(), b.getStop());
	}

	private void modifica() {
		ListaCamereCell cell = selectedCell();
		if (cell != null) {
			Vector rooms = new Vector();
			// Only the first selected row's room goes to the editor, matching the cell that
			// selectedCell returned.
			rooms.add(camere.elementAt(grid.getSelectedRow()));
			parent.editRezervation(rooms, cell);
		}
	}

	/** The program's logged user, else a receptionist who logs in now. */
	private static User user() {
		User u = AdministrationPanel.loggedUser;
		// A null from the login request means there is no user, and callers then do nothing.
		return u != null ? u : UsersLogic.getInstance().requestReceptionerLogin(GuiUtils.currentFrame,
				VpConfig.getInstance().allowPasswords, true);
	}

	private void sterge() {
		ListaCamereCell cell = selectedCell();
		// Nothing happens without a selected reservation and a confirmation.
		if (cell == null || !DialogUtils.confirmDialog(this, "Stergem rezervarea " + cell.getClient(), LangRoAll.confirmare)) {
			return;
		}
		User u = user();
		// Deleting needs a user, either the logged one or one who logs in now; without one the
		// grid is left as it is.
		if (u != null) {
			RezervariLogic.getInstance().stergeRezervare(cell.getIdCalendar(), u,
					(ListaCamereView) camere.elementAt(grid.getSelectedRow()), cell);
			raport();
		}
	}

	/**
	 * Ends a stay (status 4 or 5) whose order is all paid: the order is collected, the stay goes
	 * to the history and the room is left dirty.
	 */
	private void checkout() {
		ListaCamereCell cell = selectedCell();
		if (cell == null) {
			return;
		}
		if (cell.getStatus() != RezervariLogic.CAZATA && cell.getStatus() != RezervariLogic.CHECKOUT) {
			DialogUtils.errorDialog(this, "Camera nu este cazata", LangRoAll.nuPotContinua);
			return;
		}
		ListaCamereView view = (ListaCamereView) camere.elementAt(grid.getSelectedRow());
		RestLogic logic = RestLogic.getInstance();
		// The room's id also serves as its table id when looking up the open order.
		Order order = logic.getOpenOrderAtTable(logic.getTableById(view.getIdCamera()));
		if (order != null) {
			for (Iterator i = logic.getSales(order.getId(), false, -1, new ScreenSaleInterface()).iterator(); i.hasNext();) {
				// A sale counts as paid once it is printed; the first unprinted sale stops the
				// checkout before anything has changed.
				if (!((Sale) i.next()).isPrinted()) {
					DialogUtils.errorDialog(this, view.getLabel() + " are produse neachitate", LangRoAll.nuPotContinua);
					return;
				}
			}
		}
		if (!DialogUtils.confirmDialog(this, "Checkout " + view.getLabel() + " " + cell.getClient(), LangRoAll.confirmare)) {
			return;
		}
		// The checkout runs on the pool's connection and is committed here; the connection is
		// released whether it succeeds or fails.
		ConnectionPool pool = ConnectionPool.getInstance();
		try {
			RezervariLogic.getInstance().checkout(view.getIdCamera());
			pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			DialogUtils.errorDialog(this, e.getMessage(), LangRoAll.nuPotContinua);
			// On failure the order stays open, the room's state is untouched and the grid is not
			// reloaded.
			return;
		} finally {
			pool.releaseConnection();
		}
		// The order is closed and the room marked dirty only after the commit, so a failed
		// checkout leaves both as they were.
		if (order != null) {
			logic.closeOrder(order);
		}
		logic.setCameraMurdara(view.getIdCamera(), true);
		raport();
	}

	private void inchidereZi() {
		if (DialogUtils.confirmDialog(this, "Inchidem ziua hoteliera", LangRoAll.confirmare)) {
			RezervariLogic.getInstance().inchidereZiHoteliera(this, VpConfig.getInstance().hotelAddProductAtInchidereZiHoteliera);
			raport();
		}
	}

	public void cleanup() {
	}

	/** Column 0: the room; then one ListaCamereCell per interval. */
	private class GridModel extends AbstractTableModel {
		public int getRowCount() {
			return camere.size();
		}

		public int getColumnCount() {
			// One column per interval, plus the room column.
			return intervals.size() + 1;
		}

		public String getColumnName(int c) {
			return c == 0 ? "Camera" : ((Column) intervals.elementAt(c - 1)).getLabel();
		}

		public Object getValueAt(int r, int c) {
			ListaCamereView view = (ListaCamereView) camere.elementAt(r);
			// Column c reads element c - 1 of the view's data, so each view must hold its cells in
			// interval order, one per interval.
			return c == 0 ? view.getLabel() : view.getData().elementAt(c - 1);
		}
	}
}
