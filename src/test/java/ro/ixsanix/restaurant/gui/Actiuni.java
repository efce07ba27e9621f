/*
 * Opens the restaurant application, logs in and returns its Actiuni tab, then drives its buttons.
 * press clicks on the event thread and answers each following dialog with one Consumer, in order.
 * onDialog arms one AWT listener at a time, and each listener arms the next before answering, so
 * dialogs opened by an answer are caught too. The other helpers write the text, spreadsheet and
 * DBF files that tests hand to the file choosers.
 */
package ro.ixsanix.restaurant.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.utils.gui.Components;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * Test support for the Actiuni screen: the screen as the restaurant start opens it, its buttons pressed
 * as the user presses them with each dialog answered in turn (the titles of the dialogs answered
 * are kept), and the files the user picks.
 */
class Actiuni {
	/**
	 * Titles of the dialogs answered by the latest press. The event thread adds to it, and it is
	 * cleared at the start of each press.
	 */
	static final Vector<String> titles = new Vector<String>();

	/**
	 * The Actiuni screen as the restaurant start opens it (behind the expiry check), after the
	 * administrator's login; its dialogs are the start's frame's.
	 */
	static ActiuniPanel panel() throws Exception {
		int port;
		// A free port for the application's web server, passed as -webPort.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String[] args = { "-webPort", "" + port };
		// Cleared so the start begins with no user logged in.
		AdministrationPanel.loggedUser = null;
		JFrame frame = Main.start(args, "www.vendor.example", "", new RestaurantInit(args), null, null);
		SwingUtilities.invokeAndWait(() -> {
			// The login relies on component order: the first text field, the first password field
			// and the first button of the frame.
			Components.all(frame.getContentPane(), JTextField.class).elementAt(0).setText("admin");
			Components.all(frame.getContentPane(), JPasswordField.class).elementAt(0).setText("admin");
			Components.all(frame.getContentPane(), AbstractButton.class).elementAt(0).doClick();
		});
		JTabbedPane tabs = Components.all(frame.getContentPane(), JTabbedPane.class).elementAt(0);
		// If no tab has that title, indexOfTab gives -1 and getComponentAt throws.
		return (ActiuniPanel) tabs.getComponentAt(tabs.indexOfTab("Actiuni"));
	}

	/**
	 * An answer that clicks the dialog's button with this text.
	 */
	static Consumer<JDialog> press(String button) {
		return d -> Swing.click(d, button);
	}

	static final Consumer<JDialog> yes = press("Yes"), no = press("No"), ok = press("OK");

	/**
	 * An answer that selects the file in the dialog's file chooser and approves it.
	 */
	static Consumer<JDialog> file(Path f) {
		return d -> {
			JFileChooser fc = Swing.find(d, JFileChooser.class);
			fc.setSelectedFile(f.toFile());
			fc.approveSelection();
		};
	}

	static final Consumer<JDialog> cancel = d -> Swing.find(d, JFileChooser.class).cancelSelection();

	/**
	 * An answer that types the text into the dialog's first text field and presses OK.
	 */
	static Consumer<JDialog> input(String text) {
		return d -> {
			Swing.find(d, JTextField.class).setText(text);
			Swing.click(d, "OK");
		};
	}

	/**
	 * Presses the button and answers the dialogs that follow, which must be exactly as many as the
	 * answers; gives their titles.
	 */
	@SafeVarargs
	static Vector<String> press(ActiuniPanel p, String button, Consumer<JDialog>... answers) throws Exception {
		titles.clear();
		final int[] answered = new int[1];
		// Each wrapper records the title and counts the dialog before running its answer, so a
		// failing answer still shows in the count and titles.
		Consumer<JDialog>[] each = new Consumer[answers.length];
		for (int i = 0; i < answers.length; i++) {
			final Consumer<JDialog> a = answers[i];
			each[i] = d -> {
				titles.add(d.getTitle());
				answered[0]++;
				a.accept(d);
			};
		}
		// The listeners are armed before the click, so the first dialog cannot open unseen.
		onDialog(SwingUtilities.getWindowAncestor(p), each, 0);
		// pressed in the event thread, as the user presses it: the dialogs run their modal loops there
		FutureTask<Object> click = new FutureTask<Object>(() -> Swing.click(p, button), null);
		SwingUtilities.invokeLater(click);
		// A modal dialog blocks inside the click, so this returns only when every dialog is
		// closed. A dialog left without an answer keeps the click from returning, and get times
		// out after 60 seconds.
		click.get(60, TimeUnit.SECONDS);
		// Fewer dialogs than answers fails here, listing the titles seen.
		assertEquals(answers.length, answered[0], "dialogs answered " + titles);
		return new Vector<String>(titles);
	}

	/**
	 * As Swing.onDialog, but only for the dialogs of the owner, so that a dialog that another
	 * screen shows meanwhile is not taken for the next one.
	 */
	static void onDialog(final Window owner, final Consumer<JDialog>[] actions, final int k) {
		// The chain stops once every answer has a listener.
		if (k == actions.length) return;
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				if (e.getID() != ComponentEvent.COMPONENT_SHOWN || !(e.getSource() instanceof JDialog)
						|| ((JDialog) e.getSource()).getOwner() != owner) return;
				// The listener removes itself and arms the next one before answering, so one
				// dialog is never answered twice and a dialog opened by this answer is caught.
				Toolkit.getDefaultToolkit().removeAWTEventListener(this);
				onDialog(owner, actions, k + 1);
				final JDialog d = (JDialog) e.getSource();
				// The answer runs later on the event thread, outside the dispatch of the show
				// event. dispose runs even if the answer throws, so the modal loop still ends.
				SwingUtilities.invokeLater(() -> {
					try {
						actions[k].accept(d);
					} finally {
						d.dispose();
					}
				});
			}
		}, AWTEvent.COMPONENT_EVENT_MASK);
	}

	static Path text(Path dir, String name, String... lines) throws Exception {
		// Lines joined with "\n", with a final newline, in UTF-8.
		return Files.write(dir.resolve(name), String.join("\n", lines).concat("\n").getBytes("UTF-8"));
	}

	/** a sheet: the header row, then the rows */
	static Path xls(Path dir, String name, String[]... rows) throws Exception {
		// Every cell is written as a text Label on a sheet named "Foaie"; row 0 holds the header.
		File f = dir.resolve(name).toFile();
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet sheet = wb.createSheet("Foaie", 0);
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) sheet.addCell(new Label(c, r, rows[r][c]));
		}
		wb.write();
		wb.close();
		return f.toPath();
	}

	/** a .dbf file of character fields */
	static Path dbf(Path dir, String name, String[] fields, String[]... rows) throws Exception {
		Path f = dir.resolve(name);
		DBFWriter w = new DBFWriter(new FileOutputStream(f.toFile()));
		DBFField[] ff = new DBFField[fields.length];
		for (int i = 0; i < fields.length; i++) {
			// Every field is a character field 40 wide; each row passes its values in field order.
			ff[i] = new DBFField(fields[i], DBFDataType.CHARACTER, 40);
		}
		w.setFields(ff);
		for (String[] r : rows) w.addRecord(r);
		w.close();
		return f;
	}
}
