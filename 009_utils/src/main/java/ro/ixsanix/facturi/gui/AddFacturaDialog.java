/*
 * Builds an invoice dialog from a list of Sale items. The header shows the client, delegate fields
 * filled from the Delegat, the payment mode and the issuer; the table and total come from the
 * sales. Emite calls emite, which in one transaction takes the next register number and writes the
 * invoice, its lines and its delegate, then prints a text version; the dialog closes either way.
 * Unit prices on screen, in the database and on paper all come from price(s).
 */
package ro.ixsanix.facturi.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.facturi.Delegat;
import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.utils.registre.RegistreLogic;
import ro.ixsanix.restaurant.base.Sale;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Issues an invoice for the items (sales) to the client: the number from the register
 * "facturi_emise", the delegate (editable), the payment mode and the issuer. "Emite" stores it
 * (facturi_emise, its lines and its delegate) and prints it on the printer of setting
 * printer_items_facturi; "Renunta" closes without an invoice. Shown at once.
 */
public class AddFacturaDialog extends JDialog {
	/**
	 * Editable copies of the delegate's data; emite reads them back, so the edits made here are
	 * what gets stored and printed.
	 */
	private final JTextField nume = new JTextField(20), serie = new JTextField(6), numar = new JTextField(10),
			politia = new JTextField(12);

	public AddFacturaDialog(boolean modal, Component parent, Vector items, int idClient, User emitent, Delegat delegat,
			String modPlata) {
		// Owned by the window that holds parent; when modal, the setVisible(true) at the end
		// blocks the constructor until the dialog is disposed.
		super(SwingUtilities.getWindowAncestor(parent), "Factura", modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		String client = String.valueOf(ClientLogic.getInstance().getClientById(idClient));
		nume.setText(delegat.getLabel());
		serie.setText(delegat.getSerBi());
		numar.setText(delegat.getNrBi());
		politia.setText(delegat.getPolitia());

		JPanel head = new JPanel(new GridLayout(0, 2, 4, 4));
		head.add(new JLabel(LangRoAll.client));
		head.add(new JLabel(client));
		head.add(new JLabel("Delegat"));
		head.add(nume);
		head.add(new JLabel("Act serie / numar"));
		JPanel act = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		act.add(serie);
		act.add(numar);
		head.add(act);
		head.add(new JLabel("Eliberat de"));
		head.add(politia);
		head.add(new JLabel("Mod plata"));
		head.add(new JLabel(modPlata));
		head.add(new JLabel("Emitent"));
		head.add(new JLabel(emitent.getLogin()));
		add(head, BorderLayout.NORTH);

		DefaultTableModel lines = new DefaultTableModel(new String[] { LangRoAll.produs, LangRoAll.cantitate, "Pret", LangRoAll.valoare }, 0);
		// Sum of the sales' own totals, the same sum emite prints.
		float total = 0;
		for (Iterator i = items.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			lines.addRow(new Object[] { s.getProductName(), Utils.getString3Decimals(s.getQuantity()),
					Utils.getString2Decimals(price(s)), Utils.getString2Decimals(s.getTotal()) });
			total += s.getTotal();
		}
		add(new JScrollPane(new JTable(lines)), BorderLayout.CENTER);

		JPanel buttons = new JPanel();
		buttons.add(new JLabel(LangRoAll.total + ": " + Utils.getString2Decimals(total)));
		JButton emite = new JButton("Emite");
		emite.addActionListener(e -> {
			emite(items, idClient, client, emitent, modPlata);
			// Closes even when the invoice was not stored.
			dispose();
		});
		buttons.add(emite);
		JButton renunta = new JButton(LangRoAll.renunta);
		renunta.addActionListener(e -> dispose());
		buttons.add(renunta);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/** The unit price after the discount. */
	private static float price(Sale s) {
		// E.g. a total of 45 for quantity 3 gives 15, the price after discount; quantity 0 falls
		// back to the list price instead of dividing by zero.
		return s.getQuantity() == 0 ? s.getPrice() : s.getTotal() / s.getQuantity();
	}

	private void emite(Vector items, int idClient, String client, User emitent, String modPlata) {
		Date now = new Date();
		// Number, header, lines and delegate go in one transaction; the id from the header insert
		// links the lines and the delegate row to it.
		Object nr = Sql.commit(this, null, () -> {
			// The register number becomes a string, stored in numar and returned for printing.
			String n = "" + RegistreLogic.getInstance().getNewNumberForRegistruNoCommit("facturi_emise", "Facturi emise");
			int id = Sql.insert("insert into facturi_emise (id_client, numar, dateadd, status) values (?, ?, ?, 1)", idClient, n,
					new java.sql.Timestamp(now.getTime()));
			for (Iterator i = items.iterator(); i.hasNext();) {
				Sale s = (Sale) i.next();
				Sql.update("insert into facturi_emise_items (id_factura, id_product, cantitate, pret) values (?, ?, ?, ?)", id,
						s.getIdProduct(), s.getQuantity(), price(s));
			}
			Sql.update("insert into facturi_emise_delegati (id_factura, nume, serie_bi, nr_bi, politia, mod_plata, id_emitent)"
					+ " values (?, ?, ?, ?, ?, ?, ?)", id, nume.getText(), serie.getText(), numar.getText(), politia.getText(),
					modPlata, emitent.getId());
			return n;
		});
		// A null result means the commit gave its default, so nothing is printed.
		if (nr == null) {
			return;
		}
		// The printed text repeats the items, total and delegate fields that were stored, dated
		// with the same moment as dateadd.
		StringBuffer text = new StringBuffer("Factura nr. " + nr + " din " + Formatters.DATE_FORMAT_RO.format(now) + "\n");
		text.append(LangRoAll.client).append(": ").append(client).append('\n');
		float total = 0;
		for (Iterator i = items.iterator(); i.hasNext();) {
			Sale s = (Sale) i.next();
			text.append(s.getProductName()).append("  ").append(Utils.getString3Decimals(s.getQuantity())).append(" x ")
					.append(Utils.getString2Decimals(price(s))).append(" = ").append(Utils.getString2Decimals(s.getTotal())).append('\n');
			total += s.getTotal();
		}
		text.append(LangRoAll.total).append(": ").append(Utils.getString2Decimals(total)).append('\n');
		text.append("Mod plata: ").append(modPlata).append('\n');
		text.append("Delegat: ").append(nume.getText()).append(", act ").append(serie.getText()).append(' ')
				.append(numar.getText()).append(", eliberat de ").append(politia.getText()).append('\n');
		text.append("Emitent: ").append(emitent.getLogin());
		PrintLogic.getInstance().printText(Config.getInstance().getString("printer_items_facturi"), "factura", text.toString());
	}
}
