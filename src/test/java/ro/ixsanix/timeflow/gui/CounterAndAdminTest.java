/*
 * Drives the counter screen, then the admin screen, in one shared frame. Two persons with ID cards
 * are stored through ClientLogic. Both are found by CNP in the counter panel's two search panels,
 * and "Adauga" turns the request into a task whose comment is a summary built from the persons and
 * the two text areas. A second "Adauga" with no person selected must only show a message. The
 * admin panel then replaces the counter panel, and a setting edited in its table must reach
 * Config.
 */
package ro.ixsanix.timeflow.gui;

import static org.junit.jupiter.api.Assertions.*;
import static ro.ixsanix.timeflow.gef.Swing.edt;
import static ro.ixsanix.timeflow.gef.Swing.onDialog;
import static ro.ixsanix.timeflow.gui.LookupListsTest.one;
import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.gui.CnpSearchPanel;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * On embedded Derby behind the expiry check, under Xvfb (the persons screen is driven in
 * ClientiTest): a counter request with both persons found by CNP becomes a task with the summary as
 * its comment; the admin screen's users and settings.
 */
class CounterAndAdminTest {
	@TempDir
	static Path dir;

	@Test
	void counterRequestBecomesATaskAndAdminEditsASetting() throws Exception {
		Connection db = TestDatabase.open(dir);
		ClientLogic cl = ClientLogic.getInstance();
		// A single timestamp serves as the card's two dates and the person's date. The summary
		// prints it after "eliberat la".
		Date d = new Date(1400000000000L);
		// addBuletin returns the new card's id, which is passed straight to addPersFizica as the
		// person's card.
		cl.addPersFizica("Maria", "Ionescu", "", -1, "", cl.addBuletin("XB", "11", "2900101000000", "", d, d), -1, -1, "", "", "", "", "", "", "", "", d, null, "");
		cl.addPersFizica("Dan", "Vasile", "", -1, "", cl.addBuletin("RX", "22", "1800101000000", "", d, d), -1, -1, "", "", "", "", "", "", "", "", d, null, "");
		AdministrationPanel.loggedUser = UsersLogic.getInstance().getUserById(1);
		JFrame f = GuiUtils.currentFrame = new JFrame("ghiseu");
		GhiseuPanel g = new GhiseuPanel();
		edt(() -> {
			g.doStuff();
			f.add(g);
			f.setSize(900, 700);
			f.setVisible(true);
			String[] cnp = { "2900101000000", "1800101000000" };
			for (int i = 0; i < 2; i++) {
				// Search panel 0 is the requester and panel 1 the beneficiary, as the order of the
				// summary's sections below shows.
				CnpSearchPanel s = all(g, CnpSearchPanel.class).get(i);
				all(s, JTextField.class).get(0).setText(cnp[i]);
				button(s, "Cauta").doClick();
			}
			all(g, JTextArea.class).get(0).setText("Certificat de mostenitor");
			all(g, JTextArea.class).get(1).setText("copie CI");
			button(g, "Adauga").doClick();
			// After a successful add, the requester panel is cleared. That is why the next
			// "Adauga" finds no person.
			assertNull(all(g, CnpSearchPanel.class).get(0).getObject());
		});
		// "Adauga" again with no person searched: a message, and no second task
		String tasks = one(db, "select count(*) from tasks");
		// A one-element array lets the dialog lambda hand the message back to the test thread.
		String[] m = new String[1];
		onDialog(dialog -> m[0] = "" + all(dialog, JOptionPane.class).get(0).getMessage());
		edt(() -> button(g, "Adauga").doClick());
		assertEquals("Selectati o persoana fizica ca solicitant si ca beneficiar.", m[0]);
		assertEquals(tasks, one(db, "select count(*) from tasks"));
		String comment = one(db, "select text from comentarii_task");
		// The summary is labelled sections, each followed by its lines and a newline: requester
		// name, CNP and card, then the beneficiary, then the request and the attached documents.
		assertTrue(comment.startsWith("Solicitant : \nMaria Ionescu\n2900101000000\nXB 11 eliberat la 13/05/2014"), comment);
		assertTrue(comment.contains("Beneficiar : \nDan Vasile\n1800101000000\nRX 22"), comment);
		assertTrue(comment.endsWith("Solicitare : \nCertificat de mostenitor\n\nActe anexate : \ncopie CI\n\n"), comment);
		// The task's user link carries id 2, not the logged-in user 1.
		assertEquals("2", one(db, "select tasks_tasks.id_user from tasks_tasks inner join comentarii_task on tasks_tasks.id_task = comentarii_task.id_task"));

		// admin: the users and the settings; a value typed in the table is saved
		AdminPanel a = new AdminPanel();
		edt(() -> {
			a.doStuff();
			// The counter panel is removed so that the admin panel is the only content.
			f.getContentPane().removeAll();
			f.add(a);
			f.validate();
			JTabbedPane tabs = all(a, JTabbedPane.class).get(0);
			assertEquals("Utilizatori", tabs.getTitleAt(0));
			assertEquals("Configurare", tabs.getTitleAt(1));
			// The second tab's component is searched for its table of settings.
			JTable settings = all((java.awt.Container) tabs.getComponentAt(1), JTable.class).get(0);
			for (int r = 0; r < settings.getRowCount(); r++) {
				// The key is in column 0 and the value in column 1. The assertion below reads the
				// value back through Config, so editing the table cell saves it.
				if ("agendaInterval".equals(settings.getValueAt(r, 0))) settings.setValueAt("15", r, 1);
			}
		});
		assertEquals(15, Config.getInstance().getInt("agendaInterval"));
		edt(() -> f.dispose());
	}
}
