/*
 * JUnit tests that work the clients' screens through their components on the event thread, against
 * one database opened for the whole class. The connection and the ClientLogic singleton are shared
 * statics, and empty() deletes every client table before each test so that no test depends on
 * another. Fields are found by their captions, buttons by their text, and other components by
 * type. Dialogs are answered by handlers registered with Swing.onDialog before the call that opens
 * them. count() tallies ClientLogic change events by code.
 */
package ro.ixsanix.clienti.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jxl.Sheet;
import jxl.Workbook;
import mseries.ui.MDateEntryField;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gui.PersoanePanel;
import ro.ixsanix.timeflow.gui.SiasPersFizicaPanel;
import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.NamePanel;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The clients' screens on embedded Derby behind the expiry check, under Xvfb: persons and companies
 * added and edited in their forms, a person found by CNP, the persons report with its menu.
 */
class ClientiTest {
	/**
	 * Static, so JUnit creates it once for the class; it holds the database and the exported
	 * files.
	 */
	@TempDir
	static Path dir;

	static Connection db;

	static ClientLogic logic;

	/**
	 * Supplies the forms for dialogs opened by the tests; the persons form is the
	 * SiasPersFizicaPanel subclass, and the search test checks that its Nou dialog uses that
	 * class.
	 */
	static final ClientEditPanelProvider SIAS = new ClientEditPanelProvider() {
		public PersFizicaAddEditPanel getPfPanel() {
			return new SiasPersFizicaPanel();
		}

		public PersJuridicaAddEditPanel getPjPanel() {
			return new PersJuridicaAddEditPanel();
		}
	};

	@BeforeAll
	static void open() throws Exception {
		// Opened once; empty() clears its rows before each test.
		db = TestDatabase.open(dir);
		logic = ClientLogic.getInstance();
		// the forms' errors are printed, not shown in a modal dialog
		AbstractAppInit.daemon = true;
	}

	@BeforeEach
	void empty() throws Exception {
		// Cards, other documents, accounts and groups are emptied along with the clients; the one
		// commit after the loop makes all seven deletes visible.
		for (String table : new String[] { "clienti", "pers_fizice", "pers_juridice", "buletine", "alte_acte", "conturi_clienti", "grupuri_clienti" }) {
			db.createStatement().executeUpdate("delete from " + table);
		}
		db.commit();
	}

	/** The text field beside the caption. */
	static JTextField field(Container c, String caption) {
		// Relies on a caption being followed directly by its field in the same parent, as rows()
		// builds them. The first matching label that all() returns wins, so a repeated caption
		// such as Seria gives the card's field.
		for (JLabel l : all(c, JLabel.class)) {
			if (caption.equals(l.getText())) {
				Component[] row = l.getParent().getComponents();
				return (JTextField) row[Arrays.asList(row).indexOf(l) + 1];
			}
		}
		// A missing caption fails the test, with the caption as the message.
		throw new AssertionError(caption);
	}

	/**
	 * The one-element array lets the anonymous listener increment a value the caller can read;
	 * nothing here removes the listener from the shared logic.
	 */
	static int[] count(int code) {
		final int[] n = new int[1];
		logic.addListener(new EventListener() {
			public String getName() {
				return "test";
			}

			public void dataChanged() {
				n[0]++;
			}
		}, code);
		return n;
	}

	@Test
	void personAddedWithItsCardAndEditedThenACompany() throws Exception {
		// Counts for the two event codes, checked after the person and company saves.
		int[] persons = count(41), clients = count(42);
		JFrame f = new JFrame("persoane");
		PersoanePanel p = new PersoanePanel();
		edt(() -> {
			p.doStuff();
			f.add(p);
			f.setSize(900, 900);
			f.setVisible(true);
		});
		PersFizicaAddEditPanel form = all(p, PersFizicaAddEditPanel.class).get(0);
		PersFizicaListPanel list = all(p, PersFizicaListPanel.class).get(0);
		NamePanel name = all(form, NamePanel.class).get(0);

		// no name, then a passport without its kind: both refused, nothing stored
		edt(() -> {
			name.setPrenume("Ion");
			field(form, "CNP").setText("1800101123456");
			button(form, LangRoAll.salveaza).doClick();
			name.setNume("Popescu");
			field(form, "Seria").setText("RX");
			field(form, "Numarul").setText("123456");
			field(form, "Data expirarii (dd/MM/yyyy)").setText("01/02/2030");
			name.setTelMobil("0722");
			// The last text field found in the form is the passport series; its kind is still
			// empty, so this second save is refused too.
			all(form, JTextField.class).lastElement().setText("P123");
			button(form, LangRoAll.salveaza).doClick();
		});
		assertTrue(logic.getAllClientsSorted().isEmpty());
		// No code-41 event was counted, so neither refused save reached logic.
		assertEquals(0, persons[0]);

		// a birth date that cannot be read is refused too, not stored as today
		JTextField born = all(all(name, MDateEntryField.class).get(0), JTextField.class).get(0);
		edt(() -> {
			field(form, "Tip act").setText("Pasaport");
			born.setText("abc");
			button(form, LangRoAll.salveaza).doClick();
		});
		assertTrue(logic.getAllClientsSorted().isEmpty());
		edt(() -> {
			// The two-digit year 80 is read as 1980, as the assertion below checks.
			born.setText("15/03/80");
			button(form, LangRoAll.salveaza).doClick();
		});
		ClientPersFizica pf = (ClientPersFizica) logic.getAllPersFiziceSorted().get(0);
		assertEquals("15/03/1980", Formatters.DATE_FORMAT_RO.format(pf.getDataNasterii()));
		assertEquals("Popescu Ion", pf.toString());
		// The card was written because series, number and CNP were filled; its expiry came from
		// the typed date, not today's default.
		assertEquals("1800101123456", logic.getBiCiById(pf.getIdBuletin()).getCnp());
		assertEquals("01/02/2030", Formatters.DATE_FORMAT_RO.format(logic.getBiCiById(pf.getIdBuletin()).getDataExpirarii()));
		assertEquals("Pasaport", logic.getPassportById(pf.getIdPassport()).getTipAct());
		// the list was told (41) and the form is empty again
		assertEquals(1, list.getJTable().getRowCount());
		// A store ends in clear(), so the name is blank again.
		assertEquals("", name.getNume());

		// a double-click on the row loads the person into the form; saving changes it in place
		edt(() -> {
			JTable t = list.getJTable();
			Rectangle r = t.getCellRect(0, 0, true);
			// A synthetic MOUSE_CLICKED with a click count of 2 at the first cell, just inside its
			// corner.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false));
			assertEquals("Popescu", name.getNume());
			assertEquals("RX", field(form, "Seria").getText());
			name.setTelMobil("0733");
			field(form, "Numarul").setText("654321");
			button(form, LangRoAll.salveaza).doClick();
		});
		ClientPersFizica edited = (ClientPersFizica) logic.getClientById(pf.getId());
		assertEquals("0733", edited.getTelefonMobil());
		// Same card id: the existing card was updated, not replaced.
		assertEquals(pf.getIdBuletin(), edited.getIdBuletin());
		assertEquals("654321", logic.getBiCiById(edited.getIdBuletin()).getNumarul());
		// Column 3 of the list shows the mobile number.
		assertEquals("0733", list.getJTable().getValueAt(0, 3));

		// a company, through the dialog the reservations open
		Swing.onDialog(d -> {
			field(d, "Denumire (*)").setText("Acme SRL");
			field(d, "CUI").setText("RO123");
			button(d, LangRoAll.salveaza).doClick();
		});
		edt(() -> new ClientEditDialog(f, logic, null, true, SIAS));
		assertEquals("[Acme SRL, Popescu Ion]", logic.getAllClientsSorted().toString());
		assertEquals("[Acme SRL]", logic.getAllPersJuridiceSorted().toString());
		assertEquals("RO123", logic.getPersJuridicaById(((Client) logic.getAllPersJuridiceSorted().get(0)).getId()).getCui());
		assertNull(logic.getPersJuridicaById(pf.getId()));
		// One person add and one edit give 2 code-41 events; the three stores (person add, person
		// edit, company add) give 3 of code 42.
		assertEquals(2, persons[0]);
		assertEquals(3, clients[0]);

		// the reservations' client combo, filtered by what is typed
		XComboBox box = new XComboBox(new FilterableComboBoxModel(logic.getAllClientsSorted()), true);
		edt(() -> {
			JTextField t = (JTextField) box.getEditor().getEditorComponent();
			t.setText("pop");
			box.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
		assertEquals(pf, box.getSelectedItem());
		edt(() -> f.dispose());
	}

	@Test
	void personFoundByCnpOrAddedFromTheSearch() throws Exception {
		// The card is stored first so the person can reference its id.
		int b = logic.addBuletin("XB", "1", "2900101000000", "", new Date(), new Date());
		logic.addPersFizica("Maria", "Ionescu", "", -1, "", b, -1, -1, "", "", "", "", "", "", "", "", new Date(), null, "");
		CnpSearchPanel s = new CnpSearchPanel("Solicitant", null, SIAS);
		JTextField cnp = all(s, JTextField.class).get(0);
		// The last label is the result line: either the found person or a not-found message.
		JLabel label = all(s, JLabel.class).lastElement();
		edt(() -> {
			cnp.setText("2900101000000");
			button(s, "Cauta").doClick();
			assertEquals("Ionescu Maria", s.getObject().toString());
			assertEquals("Ionescu Maria", label.getText());
			cnp.setText("1111111111111");
			button(s, "Cauta").doClick();
			assertNull(s.getObject());
			assertEquals("Nu exista persoana cu CNP 1111111111111", label.getText());
		});
		// "Nou" adds the person in the provider's form, then the search finds it
		Swing.onDialog(d -> {
			assertTrue(all(d, SiasPersFizicaPanel.class).size() == 1);
			NamePanel n = all(d, NamePanel.class).get(0);
			n.setNume("Vasile");
			n.setPrenume("Dan");
			field(d, "CNP").setText("1111111111111");
			button(d, LangRoAll.salveaza).doClick();
		});
		// Nou opens the dialog answered above; afterwards the search holds the new person.
		edt(() -> button(s, "Nou").doClick());
		assertEquals("Vasile Dan", s.getObject().toString());
	}

	/**
	 * Looks for a showing dialog that passes the predicate, polling up to 200 times at 50 ms
	 * (about 10 seconds) because the dialogs appear later on the event thread.
	 */
	static JDialog dialog(Predicate<JDialog> p) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && p.test((JDialog) w)) return (JDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/** Presses on the table, picks the menu item, saves to the file and closes the message. */
	static void export(JTable t, String item, File file) throws Exception {
		// pick() only queues the menu click, so the file chooser is waited for.
		pick(t, item);
		JFileChooser fc = all(dialog(d -> LangRoAll.alegetiFisierulDestinatie.equals(d.getTitle())), JFileChooser.class).get(0);
		edt(() -> {
			fc.setSelectedFile(file);
			fc.approveSelection();
		});
		// The success message ends each export and is closed so the next one can start.
		JDialog ok = dialog(d -> LangRoAll.succes.equals(d.getTitle()));
		edt(() -> ok.dispose());
	}

	static void pick(JTable t, String item) throws Exception {
		// A press flagged as a popup trigger at (5, 5), inside the first row, opens the table's
		// menu.
		edt(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
		// Queued rather than run inside edt(), so the popup opened by the press is showing when
		// the items are searched, and a modal dialog opened by the click does not block this
		// thread.
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows()) {
				for (JMenuItem m : all(w, JMenuItem.class)) {
					if (m.isShowing() && item.equals(m.getText())) m.doClick();
				}
			}
		});
	}

	@Test
	void personsReportWritesContactsAndSendsAnSmsToEachMobile() throws Exception {
		File log = dir.resolve("sms.log").toFile();
		// Level 5 logging to sms.log; the sent messages are read back from that file at the end.
		Logger.getInstance(5, log.getPath());
		logic.addPersFizica("Ana", "Avram", "", -1, "", -1, -1, -1, "", "0211", "0744111222", "ana@x.ro", "", "", "Iasi", "", new Date(), null, "");
		logic.addPersFizica("Radu", "Avramescu", "", -1, "", -1, -1, -1, "", "", "0755333444", "", "", "", "", "", new Date(), null, "");
		logic.addPersFizica("Ion", "Barbu", "", -1, "", -1, -1, -1, "", "", "0766", "", "", "", "", "", new Date(), null, "");
		// A company whose name also contains "avram"; the persons report must not list it.
		logic.addPersJuridica("Avram Impex", "RO1", "", "", "", "0799", "");
		PersFizicaReport r = new PersFizicaReport();
		JFrame f = new JFrame("raport");
		edt(() -> {
			r.doStuff();
			f.add(r);
			f.setSize(900, 600);
			f.setVisible(true);
			all(r, JTextField.class).get(0).setText("avram");
			button(r, "Raport").doClick();
		});
		JTable t = all(r, JTable.class).get(0);
		// Only the two persons whose names contain "avram" match; the third person and the company
		// do not.
		assertEquals(2, t.getRowCount());
		assertEquals("Avram", t.getValueAt(0, 0));

		export(t, "Excel date contact", dir.resolve("contacte").toFile());
		// Each export adds its extension (.xls or .txt) to the chosen file name.
		Sheet sheet = Workbook.getWorkbook(dir.resolve("contacte.xls").toFile()).getSheet(0);
		assertEquals("Telefon mobil", sheet.getCell(3, 1).getContents());
		assertEquals("0744111222", sheet.getCell(3, 2).getContents());
		assertEquals("Avramescu", sheet.getCell(0, 3).getContents());
		export(t, "Exporta adrese email", dir.resolve("email").toFile());
		export(t, "Exporta numere de mobil", dir.resolve("mobil").toFile());
		export(t, "Exporta numere fax", dir.resolve("fax").toFile());
		assertEquals(List.of("ana@x.ro"), Files.readAllLines(dir.resolve("email.txt")));
		// Both matched persons have a mobile, but only the first has an email and a fax.
		assertEquals(List.of("0744111222", "0755333444"), Files.readAllLines(dir.resolve("mobil.txt")));
		assertEquals(List.of("0211"), Files.readAllLines(dir.resolve("fax.txt")));

		pick(t, "Trimite SMS");
		// The SMS text prompt is the dialog that holds exactly one JOptionPane.
		JDialog text = dialog(d -> all(d, JOptionPane.class).size() == 1);
		edt(() -> {
			all(text, JTextField.class).get(0).setText("Va asteptam");
			button(text, UIManager.getString("OptionPane.okButtonText")).doClick();
		});
		JDialog confirm = dialog(d -> LangRoAll.confirmare.equals(d.getTitle()));
		edt(() -> button(confirm, UIManager.getString("OptionPane.yesButtonText")).doClick());
		edt(() -> f.dispose());
		String sent = new String(Files.readAllBytes(log.toPath()));
		assertTrue(sent.contains("SMS to 0744111222: Va asteptam"));
		assertTrue(sent.contains("SMS to 0755333444: Va asteptam"));
		// Splitting on the marker leaves one more piece than there are sends, so this asserts
		// exactly two.
		assertEquals(2, sent.split("SMS to ").length - 1);
	}

	@Test
	void groupsAndAccountsAsTheRestaurantReadsThem() throws Exception {
		int beta = logic.addPersJuridica("Beta SA", "RO9", "", "", "", "", "");
		int gama = logic.addPersJuridica("Gama SA", "RO8", "", "", "", "", "");
		// Only the first company is put in the group, and only it gets the account row (3, -5).
		db.createStatement().executeUpdate("insert into grupuri_clienti values ('pers_juridice_groups_tvaincasare', " + beta + ")");
		db.createStatement().executeUpdate("insert into conturi_clienti values (" + beta + ", 3, -5)");
		db.commit();
		assertTrue(logic.getPartnersInGroup("pers_juridice_groups_tvaincasare", -1).contains(logic.getClientById(beta)));
		assertFalse(logic.getPartnersInGroup("pers_juridice_groups_tvaincasare", -1).contains(logic.getClientById(gama)));
		// With the second company's id as the last argument, the result is empty.
		assertTrue(logic.getPartnersInGroup("pers_juridice_groups_tvaincasare", gama).isEmpty());
		assertEquals(-5f, ((ro.ixsanix.clienti.ValoareContClient) logic.getConturiClient(beta, 3).get(0)).getValoare());
		// There is no account 4, so the list is empty.
		assertTrue(logic.getConturiClient(beta, 4).isEmpty());
	}
}
