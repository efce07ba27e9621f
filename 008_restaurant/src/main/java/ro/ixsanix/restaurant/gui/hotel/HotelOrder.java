/*
 * Extends the touch order screen with a hotel side panel: an agency combo with an invoice button,
 * a number keypad and a panel of the allowed payment types. The constructor finds the parent's
 * sales table by its model and turns on multi-row selection. It also wires
 * HotelOrderPaymentListener and HotelOrderInvoiceListener to this screen. setSelectedVectors
 * gathers the chosen sales into vectors supplied by the caller, getFacturaItemsWrapper maps sale
 * ids back to sales, and buildModPlata and getPerioadaForPrint give printable texts. The stay
 * dates are read from the calendar table on every call.
 */
package ro.ixsanix.restaurant.gui.hotel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.restaurant.base.ScreenSaleInterface;
import ro.ixsanix.restaurant.gui.touch2.TipPlataPanelNew;
import ro.ixsanix.restaurant.gui.touch2.TouchMain2;
import ro.ixsanix.restaurant.gui.touch2.TouchOrder2;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.AtrFloat;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.keypad.NumberKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.plati.Plata;
import ro.ixsanix.utils.plati.TipPlata;
import ro.ixsanix.utils.plati.TipPlataProvider;

/**
 * The order screen of a room (a table of a reception location): the order's sales one by one,
 * of which the selected ones (none selected: all) are paid by a payment type of the hotel (setting
 * hotelTipuriDePlata, labels comma separated; empty: all), with a keypad for another sum, or
 * invoiced to the room's client or to an agency (a company) with the client as delegate.
 */
public class HotelOrder extends TouchOrder2 {
	/**
	 * Companies offered as the invoicing agency, built by buildComboWithAll.
	 */
	final JComboBox agentii = ComboUtils.buildComboWithAll(ClientLogic.getInstance().getAllPersJuridiceSorted());

	final NumberKeypad kp;

	final TipPlataPanelNew platiPanel;

	/** The table showing the order's sales (built by TouchOrder2 over orderTm). */
	private JTable salesTable;

	public HotelOrder(RestLogic logic, TouchMain2 main, VpConfig config, Vector sectii, boolean autoMarcaj,
			boolean deleteAllPlateau) {
		super(logic, main, config, sectii, autoMarcaj, deleteAllPlateau);
		// The parent's constructor must already have added a JTable over orderTm, since the search
		// result is used on the next line.
		salesTable = findSalesTable(this);
		salesTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		kp = new NumberKeypad(config.touchSelectorFontSize);
		HotelOrderPaymentListener payments = new HotelOrderPaymentListener(this);
		Vector tipuri = new Vector();
		// Only the payment types that the payment listener allows appear in the panel.
		for (Iterator i = TipPlataProvider.getInstance().getTipPlata().iterator(); i.hasNext();) {
			TipPlata tp = (TipPlata) i.next();
			if (payments.allowTipPlata(tp)) {
				tipuri.add(tp);
			}
		}
		platiPanel = new TipPlataPanelNew(payments, tipuri, this);
		JPanel hotel = new JPanel(new BorderLayout(4, 4));
		JPanel top = new JPanel(new GridLayout(0, 1, 4, 4));
		top.add(new JLabel("Agentie"));
		top.add(agentii);
		JButton factura = new JButton("Factura");
		factura.addActionListener(new HotelOrderInvoiceListener(this, this));
		top.add(factura);
		hotel.add(top, BorderLayout.NORTH);
		hotel.add(kp, BorderLayout.CENTER);
		JPanel plata = new JPanel(new BorderLayout());
		plata.add(new JLabel("Plata selectie"), BorderLayout.NORTH);
		plata.add(platiPanel, BorderLayout.CENTER);
		hotel.add(plata, BorderLayout.SOUTH);
		add(hotel, BorderLayout.EAST);
	}

	/**
	 * Depth-first search of the component tree for the JTable whose model is orderTm; each
	 * component is checked before its children, and the first match is returned, or null.
	 */
	private JTable findSalesTable(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTable && ((JTable) k).getModel() == orderTm) {
				return (JTable) k;
			}
			if (k instanceof Container) {
				JTable t = findSalesTable((Container) k);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The order's sales one by one (each paid or invoiced on its own). */
	public void refreshOrderSales() {
		// With no order the table is emptied; otherwise the current clientFilter1 is passed as the
		// sales filter.
		orderTm.updateTable(order == null ? new Vector() : logic.getSales(order.getId(), false, clientFilter1, new ScreenSaleInterface()));
	}

	/**
	 * Fills vp with the selected sales (none selected: all) that s accepts, vsid with their ids and
	 * total with their sum; a sale whose prerequisite is not met goes only if the user confirms.
	 */
	public void setSelectedVectors(Vector vp, Vector vsid, AtrFloat total, SelectSaleInterface s) {
		int[] rows = salesTable.getSelectedRows();
		if (rows.length == 0) {
			// With nothing selected every row is taken; three rows give indexes 0, 1 and 2.
			rows = new int[orderTm.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
		}
		float sum = 0;
		for (int i = 0; i < rows.length; i++) {
			Sale sale = orderTm.getEntryAtRow(rows[i]);
			// Sales that s rejects are skipped silently; a sale with an unmet prerequisite asks
			// the user once for that sale.
			if (!s.canSelectSale(sale)) {
				continue;
			}
			String m = s.prequisitesNotMet(sale);
			if (m != null && !DialogUtils.confirmDialog(this, m, LangRoAll.confirmare)) {
				continue;
			}
			vp.add(sale);
			vsid.add(Integer.valueOf(sale.getId()));
			// The sum covers accepted sales only; totals of 10.5 and 4 give 14.5 when both pass.
			sum += sale.getTotal();
		}
		total.setValue(sum);
		// The error shows when vsid ends up empty; nothing is thrown, so the caller has to test
		// vsid before going on.
		if (vsid.isEmpty()) {
			DialogUtils.errorDialog(this, s.errorMessageSelectionNoResults(), LangRoAll.nuPotContinua);
		}
	}

	/** The room's current stay (checked in or checking out): { start, stop }, or null. */
	private Timestamp[] stay() {
		// Takes the stay with the latest start among this table's rows in status 4 or 5, or null
		// when there is none; the query runs inside Sql.commit.
		return (Timestamp[]) Sql.commit(this, null, () -> Sql.first(rs -> new Timestamp[] { rs.getTimestamp(1), rs.getTimestamp(2) },
				"select start, stop from calendar where id_table = ? and status in (4, 5) order by start desc", table.getId()));
	}

	/**
	 * The sales of the order with these ids, as the invoice's or the receipt's items;
	 * HotelNrNoptiZeroException when the room's stay is shorter than a night.
	 */
	public Vector getFacturaItemsWrapper(int idOrder, Vector vsid) throws HotelNrNoptiZeroException {
		Timestamp[] stay = stay();
		// Nights are the stay length in days, rounded to the nearest whole day, and zero throws.
		// For example, noon to 10:00 the next day is 22 hours, 0.92 days, one night, while 10:00
		// to 20:00 is 0.42 days, zero nights. With no stay the check is skipped.
		if (stay != null && Math.round((stay[1].getTime() - stay[0].getTime()) / (double) DateUtils.dayMillis) == 0) {
			throw new HotelNrNoptiZeroException(table.getLabel() + ": " + getPerioadaForPrint());
		}
		Vector items = new Vector();
		// Sales are read again without a seat filter (-1), and only those whose id is in vsid are
		// kept, in the order the read returns them.
		for (Iterator i = logic.getSales(idOrder, false, -1, new ScreenSaleInterface()).iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			if (vsid.contains(Integer.valueOf(s.getId()))) {
				items.add(s);
			}
		}
		return items;
	}

	/**
	 * Copies the items into a new typed vector; the elements are not checked to be Sale here.
	 */
	public Vector<Sale> convertToSale(Vector items) {
		return new Vector<Sale>(items);
	}

	/** The stay's period, "start - stop" (dates), or "" with no stay. */
	public String getPerioadaForPrint() {
		Timestamp[] stay = stay();
		return stay == null ? "" : Formatters.DATE_FORMAT_RO.format(stay[0]) + " - " + Formatters.DATE_FORMAT_RO.format(stay[1]);
	}

	/** The payment types of the order's payments when the sales are all paid, else "Neachitat". */
	public String buildModPlata(Vector vsid) {
		for (Iterator i = orderTm.getAllSales().iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			// Only the table model's sales whose id is in vsid are tested, and a single unprinted
			// one gives "Neachitat".
			if (vsid.contains(Integer.valueOf(s.getId())) && !s.isPrinted()) {
				return "Neachitat";
			}
		}
		Vector labels = new Vector();
		// Labels of every payment of the order (filter -1), without duplicates and in first-seen
		// order: payments by cash, card and cash give "cash, card". With no payments the result is
		// an empty string.
		for (Iterator i = logic.getPlatiForOrder(order, -1).iterator(); i.hasNext();) {
			String l = TipPlataProvider.getInstance().getTipPlataById(((Plata) i.next()).getIdTipPlata()).getLabel();
			if (!labels.contains(l)) {
				labels.add(l);
			}
		}
		return String.join(", ", labels);
	}

	/** The seat a payment is for: the chosen one, or none. */
	public int getClientIndexForAdaugare(int clientFilter) {
		// Negative filters such as -1 become 0.
		return Math.max(clientFilter, 0);
	}

	/** The order's payments of the seat chosen, shown again with its sales and totals. */
	public Vector getPlatiForCurrentView() {
		// Reloads the sales and the total first so that the screen matches the payments returned.
		refreshOrderSales();
		updateOrderTotal();
		return order == null ? new Vector() : logic.getPlatiForOrder(order, clientFilter1);
	}

	/** The type is among the labels of the setting (comma separated), or the setting is empty. */
	public boolean isTipPlataAllowed(TipPlata tp, String setting) {
		String allowed = Config.getInstance().getString(setting, "");
		// An empty or unset setting allows every type; otherwise the type's label must equal one
		// of the comma-separated entries.
		return !Validators.correctString(allowed) || ro.ixsanix.utils.Utils.splitString(allowed, ',').contains(tp.getLabel());
	}
}
