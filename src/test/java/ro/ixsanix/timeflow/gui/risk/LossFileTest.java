/*
 * Builds the loss-file form in a frame of its own, with the program started by Workspace for the
 * login and the database, and drives it in one long test: saving a new file under a parent task,
 * then each tab in turn. Lookup data is inserted first through ClientLogic and TaskService,
 * because the form's lists and values come from it. Results are checked in the components and with
 * SQL on the workspace connection, through helpers that find a field by its label, tick check-list
 * entries, read dialog messages and join table rows. The form is a subclass that reloads the item
 * after saving, and the later tabs depend on that reload.
 */
package ro.ixsanix.timeflow.gui.risk;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.click;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.answer;
import static ro.ixsanix.timeflow.gui.newtodo.Workspace.popup;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.Category;
import ro.ixsanix.timeflow.Category2;
import ro.ixsanix.timeflow.Engagement;
import ro.ixsanix.timeflow.Tag;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.PhysicalPersonPanel;
import ro.ixsanix.timeflow.gui.newtodo.Workspace;
import ro.ixsanix.timeflow.utils.CheckList;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * The loss files, in the program started behind the expiry check: the loss-file
 * form (subclassed as RiskTodoPanel does) on a parent task, then its tabs.
 */
class LossFileTest {
	/**
	 * A per-class temporary directory for the database and the attached and saved files.
	 */
	@TempDir
	static Path dir;
	static TaskService ts = TaskService.getInstance();
	/**
	 * Assigned inside the test rather than in a BeforeAll; stop closes it.
	 */
	static Workspace w;

	/** The field right of its label. */
	static Component field(Container c, String label) {
		// Matches a label's text exactly and returns the next child of the same parent; if no
		// label matches, an AssertionError carries the label.
		for (JLabel l : all(c, JLabel.class)) {
			if (label.equals(l.getText())) {
				Container p = l.getParent();
				for (int i = 0; i < p.getComponentCount(); i++) if (p.getComponent(i) == l) return p.getComponent(i + 1);
			}
		}
		throw new AssertionError(label);
	}

	/** Opens the check list as the user does and ticks the entry. */
	static void tick(CheckList list, String entry) throws Exception {
		edt(() -> {
			JTextField t = all(list, JTextField.class).get(0);
			// A left press at (2,2) on the list's text field opens its popup. Entries are matched
			// on their exact text, and the popup is hidden afterwards so the next call to popup()
			// finds a fresh one.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
			for (JCheckBox b : all(popup(), JCheckBox.class)) if (entry.equals(b.getText())) b.doClick();
			popup().setVisible(false);
		});
	}

	/**
	 * Registers a handler that records the message of the option pane in the next dialog, runs r,
	 * then returns what the handler recorded.
	 */
	static String message(Runnable r) {
		String[] m = new String[1];
		onDialog(d -> m[0] = "" + all(d, JOptionPane.class).get(0).getMessage());
		r.run();
		return m[0];
	}

	/**
	 * Joins every column of row r with " | "; an empty cell adds nothing, so a blank date gives
	 * "Proces verbal pompieri | false | ".
	 */
	static String row(JTable t, int r) {
		String s = "";
		for (int c = 0; c < t.getColumnCount(); c++) s += (c > 0 ? " | " : "") + t.getValueAt(r, c);
		return s;
	}

	/** The first row of the query, its columns joined by spaces. */
	static String one(String sql) throws Exception {
		// Asserts that there is a row; a null column shows as "null". The connection is committed
		// after the read.
		ResultSet rs = w.db.createStatement().executeQuery(sql);
		assertTrue(rs.next());
		String s = rs.getString(1);
		for (int c = 2; c <= rs.getMetaData().getColumnCount(); c++) s += " " + rs.getString(c);
		w.db.commit();
		return s;
	}

	/**
	 * A right-button press with the popup-trigger flag set inside the row's first cell.
	 */
	static void rightClick(JTable t, int row) {
		Rectangle r = t.getCellRect(row, 0, true);
		t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
	}

	/**
	 * Returns a handler that picks f in the dialog's first file chooser and approves it.
	 */
	static java.util.function.Consumer<javax.swing.JDialog> choose(Path f) {
		return d -> {
			JFileChooser fc = all(d, JFileChooser.class).get(0);
			fc.setSelectedFile(f.toFile());
			fc.approveSelection();
		};
	}

	@Test
	void lossFileAndItsTabs() throws Exception {
		// Started first, so the logged-in user exists before the lookup data and the form are
		// created.
		w = new Workspace(dir);
		int u = AdministrationPanel.loggedUser.getId();
		// the lookup lists: insurers, a damage type with its required document, a tariff, a category
		ClientLogic.getInstance().addPersJuridica("Asigurari SA", "RO1", "", "", "", "", "");
		// Only the second company's id is kept: it is the tariff's client and the co-insurer
		// ticked below, while client index 0 later selects the first company.
		int coId = ClientLogic.getInstance().addPersJuridica("Reasigurari SA", "RO2", "", "", "", "", "");
		Tag fire = new Tag();
		fire.setName("Incendiu");
		fire.setColor(Color.RED);
		// The damage type's id is used later as the order of the required document and as part of
		// the stored td_documents value.
		int fireId = ts.insertDamageType(fire);
		Category2 pv = new Category2();
		// Setting the order to the damage type's id gives that type this required document.
		pv.setOrder(fireId);
		pv.setCode("PV");
		pv.setName("Proces verbal pompieri");
		ts.insertTelepatDocument(pv);
		Engagement tariff = new Engagement();
		tariff.setClient(ClientLogic.getInstance().getClientById(coId));
		tariff.setUser(AdministrationPanel.loggedUser);
		// Rate 20 becomes the hourly tariff on the income tab, and 1.5 the value per km on the car
		// expense tab.
		tariff.setHours(10);
		tariff.setRate(20);
		tariff.setTotal(1.5f);
		ts.insertEngagement(tariff);
		Category transport = new Category();
		transport.setLabel("Transport");
		// Transport is the category that the business expense row shows.
		ts.insertCategory(transport);
		int parent = ts.addTaskByName("Daune", -1, u);

		JFrame f = new JFrame("Dosare dauna");
		// A one-element array lets the lambda hand back the panel it builds on the event dispatch
		// thread.
		LossAddEditPanel[] holder = new LossAddEditPanel[1];
		edt(() -> {
			holder[0] = new LossAddEditPanel(AdministrationPanel.loggedUser) {
				public void onDamageSaved(Object item) {
					// as RiskTodoPanel: the saved file is selected in the tree and loaded again
					TaskNode n = (TaskNode) item;
					// The name is read back from TaskService before the reload, so the node
					// carries the stored name.
					n.setName(ts.getTaskName(n.getTaskId()));
					setItem(n);
				}
			};
			f.add(holder[0]);
			f.setSize(1100, 800);
			f.setVisible(true);
		});
		LossAddEditPanel p = holder[0];
		// A node with id -1 under the parent task is a new, unsaved file; the tabs stay disabled
		// until it is saved.
		TaskNode fresh = new TaskNode();
		fresh.setTaskId(-1);
		fresh.setParentId(parent);
		edt(() -> p.setItem(fresh));
		JTabbedPane tabs = all(p, JTabbedPane.class).get(0);
		assertFalse(tabs.isEnabled());

		// an empty file is refused
		CheckList types = all(p, CheckList.class).get(0), coInsurers = all(p, CheckList.class).get(1);
		// With no damage type ticked, Adauga shows this message and adds no task under the parent.
		assertEquals("Alegeti tip dauna din lista!", message(() -> click(p, "<html><font size=4>Adauga</font></html>")));
		assertEquals("0", one("select count(*) from tasks_tasks where id_parent = " + parent));

		// the whole file: fields, client, damage type, co-insurer
		tick(types, "Incendiu");
		tick(coInsurers, "Reasigurari SA");
		edt(() -> {
			((JTextField) field(p, "Denumire *")).setText("Incendiu depozit");
			((JTextField) field(p, "Numar dosar *")).setText("D-17");
			((JTextField) field(p, "Nume asigurat *")).setText("Ion Pop");
			((JTextField) field(p, "Nume referinta")).setText("ref 9");
			((JComboBox) field(p, "Client *")).setSelectedIndex(0);
			click(p, "<html><font size=4>Adauga</font></html>");
		});
		// A positive id means the file was saved.
		int id = p.getDamageId();
		assertTrue(id > 0);
		// The joined columns in order: the name, liber2 to liber4 holding the file number, the
		// insured name and the co-insurer's id, liber6 holding the reference, td_documents as "|;"
		// followed by the damage type's id, and the client's company name.
		assertEquals("Incendiu depozit D-17 Ion Pop " + coId + " ref 9 |;" + fireId + " Asigurari SA",
				one("select t.nume, liber2, liber3, liber4, liber6, td_documents, c.denumire from tasks t join tasks_tasks tt"
						+ " on tt.id_task = t.id join pers_juridice c on c.id_client = t.id_client where t.id = " + id
						+ " and tt.id_parent = " + parent));
		// loaded again in edit mode: the tabs open, the damage type and co-insurer are ticked
		assertTrue(tabs.isEnabled());
		// The check list's text names each ticked entry followed by a comma.
		assertEquals("Incendiu,", all(types, JTextField.class).get(0).getText());
		assertEquals("Reasigurari SA,", all(coInsurers, JTextField.class).get(0).getText());

		// details: a comment goes into the history
		onDialog(answer("client anuntat"));
		// The first tab holds the details; the comment dialog is answered above, and the text
		// appears in that tab's first text area.
		click((Container) tabs.getComponentAt(0), "Adauga comentariu");
		assertTrue(all((Container) tabs.getComponentAt(0), JTextArea.class).get(0).getText().contains("client anuntat"));

		// contacts: a new person made from the picker (each name under its label) and added, loaded again
		// and saved with the same labels, then removed from the row's menu
		edt(() -> tabs.setSelectedIndex(1));
		Container contacts = (Container) tabs.getComponentAt(1);
		// Two dialogs in turn: in the picker, Nou opens the person form and Adauga then adds the
		// person; the second handler fills the form and closes it with OK.
		onDialog(d -> {
			button(d, "Nou").doClick();
			button(d, "Adauga").doClick();
		}, d -> {
			((JTextField) field(d, "Nume")).setText("Ionescu");
			((JTextField) field(d, "Prenume")).setText("Maria");
			((JTextField) field(d, "Telefon Mobil")).setText("0722");
			click(d, "OK");
		});
		click(contacts, "Adauga");
		JTable ct = all(contacts, JTable.class).get(0);
		assertEquals(1, ct.getRowCount());
		assertTrue(ct.getValueAt(0, 0).toString().contains("Ionescu Maria"));
		// One contact row for the file and one stored person, with surname and first name joined
		// by a space.
		assertEquals("1", one("select count(*) from persoane_contact where id_task = " + id));
		assertEquals("Ionescu Maria", one("select nume, prenume from pers_fizice"));
		// A separate person panel loads the stored person, showing each name under its own label,
		// and saving a changed first name updates the same row.
		PhysicalPersonPanel pp = new PhysicalPersonPanel();
		edt(() -> pp.setClient(ClientLogic.getInstance().getAllPersFiziceSorted().get(0)));
		assertEquals("Ionescu", ((JTextField) field(pp, "Nume")).getText());
		assertEquals("Maria", ((JTextField) field(pp, "Prenume")).getText());
		edt(() -> {
			((JTextField) field(pp, "Prenume")).setText("Mara");
			click(pp, "OK");
		});
		assertEquals("Ionescu Mara", one("select nume, prenume from pers_fizice"));
		edt(() -> rightClick(ct, 0));
		// Remove on the row menu deletes the contact row, which leaves the table and
		// persoane_contact empty.
		Workspace.choose(popup(), "Remove");
		assertEquals(0, ct.getRowCount());
		assertEquals("0", one("select count(*) from persoane_contact"));

		// required documents of the damage type: received, with its date, kept in the file
		edt(() -> tabs.setSelectedIndex(2));
		JTable dt = all((Container) tabs.getComponentAt(2), JTable.class).get(0);
		// The damage type's required document is listed as not received, with an empty date.
		assertEquals("Proces verbal pompieri | false | ", row(dt, 0));
		edt(() -> {
			// Ticks the received cell and enters a date, as a user editing the cells would.
			dt.setValueAt(true, 0, 1);
			dt.setValueAt("03/02/2025", 0, 2);
		});
		// Reloading the saved file shows that the values were stored and not only held in the
		// table.
		edt(() -> p.setItem(p.getCurrentDamage()));
		assertEquals("Proces verbal pompieri | true | 03/02/2025", row(dt, 0));

		// attached files: attach, then save a copy from the row's menu
		edt(() -> tabs.setSelectedIndex(3));
		Container files = (Container) tabs.getComponentAt(3);
		onDialog(choose(Files.writeString(dir.resolve("constatare.txt"), "pagube 3")));
		// The click opens the chooser that the handler above answers; the first row then shows the
		// file name.
		click(files, "Ataseaza fisier");
		JTable ft = all(files, JTable.class).get(0);
		assertEquals("constatare.txt", ft.getValueAt(0, 0));
		Path copy = dir.resolve("copie.txt");
		onDialog(choose(copy));
		edt(() -> rightClick(ft, 0));
		Workspace.choose(popup(), "Salveaza");
		assertEquals("pagube 3", Files.readString(copy));

		// income: a work entry of 1:30 priced from the user's tariff (20 an hour)
		edt(() -> tabs.setSelectedIndex(4));
		Container income = (Container) tabs.getComponentAt(4);
		// The work entries are on the first inner tab of the income tab.
		Container work = (Container) all(income, JTabbedPane.class).get(0).getComponentAt(0);
		// The rate of 20 from the tariff inserted above, shown with two decimals.
		assertEquals("20.00", ((JTextField) field(work, "Tarif pe ora")).getText());
		edt(() -> {
			((JTextField) field(work, "Durata (hh:mm)")).setText("1:30");
			click(work, "Adauga");
		});
		// 1:30 is 90 minutes, so at 20 an hour the entry costs 1.5 × 20 = 30.00.
		assertEquals("20.00 | 1 ore  30 min | 30.00", row(all(work, JTable.class).get(0), 0));
		// Stored as 90 minutes of work with a work_value of 20.0.
		assertEquals("90 20.0", one("select work_time, work_value from tranzactii where id_task = " + id));

		// expenses: business, car (km x the tariff per km), experts
		JTabbedPane expenses = all((Container) tabs.getComponentAt(5), JTabbedPane.class).get(0);
		// The expense tab's inner tabs in order: business, car, experts.
		Container business = (Container) expenses.getComponentAt(0), car = (Container) expenses.getComponentAt(1),
				experts = (Container) expenses.getComponentAt(2);
		edt(() -> {
			((JTextField) field(business, "Detalii")).setText("taxi");
			((JTextField) field(business, "Factura")).setText("F12");
			((JTextField) field(business, "Plata")).setText("chitanta");
			((JTextField) field(business, "Suma")).setText("45");
			click(business, "Adauga");
			((JTextField) field(car, "Distanta (km)")).setText("120");
			click(car, "Adauga");
			((JTextField) field(experts, "Suma")).setText("300");
			((JTextField) field(experts, "Detalii")).setText("expertiza");
			click(experts, "Adauga");
		});
		assertTrue(row(all(business, JTable.class).get(0), 0).endsWith("| taxi | F12 | chitanta | 45.00 | Transport"));
		// 120 km at 1.50 per km gives 180.00.
		assertTrue(row(all(car, JTable.class).get(0), 0).endsWith("| 120.00 | 1.50 | 180.00"));
		assertTrue(row(all(experts, JTable.class).get(0), 0).endsWith("| 300.00 | expertiza"));
		// The car expense is stored against this file's task id.
		assertEquals("" + id, one("select min(id_task) from car_expenses"));
		edt(() -> f.dispose());
	}

	@AfterAll
	static void stop() throws Exception {
		// Stops the server and disposes of the program's frame; the form's own frame was already
		// disposed at the end of the test.
		w.close();
	}
}
