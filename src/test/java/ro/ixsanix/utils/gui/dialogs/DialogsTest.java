package ro.ixsanix.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The modal helpers as their callers use them: each runs on its own thread while the test
 * answers the dialog that shows up.
 */
class DialogsTest {

	static <T> FutureTask<T> start(Callable<T> c) {
		FutureTask<T> f = new FutureTask<T>(c);
		new Thread(f).start();
		return f;
	}

	/** waits for a shown dialog with this title */
	static JDialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static <T extends Component> T find(Container c, Class<T> type, String textPart) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && (textPart == null || ((AbstractButton) k).getText().contains(textPart))) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type, textPart);
				if (t != null) return t;
			}
		}
		return null;
	}

	static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Presses the button that closes the dialog, again while the dialog stays: JOptionPane forgets
	 * a press made before its dialog has finished showing.
	 */
	static void close(JDialog d, String text) throws Exception {
		AbstractButton b = find(d, AbstractButton.class, text);
		for (int i = 0; i < 50 && d.isShowing(); i++) {
			click(b);
			Thread.sleep(100);
		}
	}

	@Test
	void confirmInputAndOkDialogs() throws Exception {
		FutureTask<Boolean> yes = start(() -> DialogUtils.confirmDialog(null, "Stergem", "Confirmare"));
		close(dialog("Confirmare"), "Yes");
		assertTrue(yes.get(5, TimeUnit.SECONDS));
		FutureTask<Boolean> no = start(() -> DialogUtils.confirmDialog(null, "Stergem", "Confirmare"));
		close(dialog("Confirmare"), "No");
		assertFalse(no.get(5, TimeUnit.SECONDS));

		// the title argument is the prompt, the message the proposed text
		FutureTask<String> in = start(() -> DialogUtils.inputDialog(null, "12.50", "Introduceti suma"));
		JDialog d = dialog("Input");
		JTextField field = find(d, JTextField.class, null);
		assertEquals("12.50", field.getText());
		field.setText("7");
		close(d, "OK");
		assertEquals("7", in.get(5, TimeUnit.SECONDS));

		FutureTask<Boolean> ok = start(() -> {
			DialogUtils.okDialog(null, "Operatie executata", "Succes");
			return true;
		});
		close(dialog("Succes"), "OK");
		assertTrue(ok.get(5, TimeUnit.SECONDS));
	}

	@Test
	void itemChooserReturnsTheChosenItemOrNullForAll() throws Exception {
		Vector items = new Vector();
		items.add("Bar");
		items.add("Terasa");
		items.add("Salon");
		FutureTask<Object> chosen = start(() -> DialogUtils.getItemChooserDialog(items, 2, true));
		JDialog d = dialog("Alegeti unul din urmatoarele");
		assertNotNull(find(d, AbstractButton.class, "Toate"), "addAll adds the 'all' button");
		click(find(d, AbstractButton.class, "Terasa"));
		assertEquals("Terasa", chosen.get(5, TimeUnit.SECONDS));

		FutureTask<Object> all = start(() -> DialogUtils.getItemChooserDialog(items, 2, false));
		click(find(dialog("Alegeti unul din urmatoarele"), AbstractButton.class, "Toate"));
		assertNull(all.get(5, TimeUnit.SECONDS));
	}

	@Test
	void multipleSelectionTogglesTheCallersVector() {
		Vector items = new Vector();
		items.add("Luni");
		items.add("Marti");
		items.add("Miercuri");
		Vector selected = new Vector();
		selected.add("Marti");
		MultipleSelectionPanel p = new MultipleSelectionPanel(items, 2, selected);
		find(p, AbstractButton.class, "Luni").doClick();
		find(p, AbstractButton.class, "Marti").doClick();
		assertSame(selected, p.getSelectedItems());
		assertEquals("[Luni]", selected.toString());
	}

	@Test
	void virtualKeyboardTypesTheText() throws Exception {
		final javax.swing.JFrame owner = new javax.swing.JFrame();
		owner.setSize(800, 600);
		FutureTask<String> text = start(() -> DialogUtils.virtualKeyboardInputDialog(owner, "Detalii", 2.0f, 14, true));
		JDialog d = dialog("Detalii");
		click(find(d, AbstractButton.class, "Luni"));
		click(find(d, AbstractButton.class, "N"));
		click(find(d, AbstractButton.class, "R"));
		click(find(d, AbstractButton.class, "<-"));
		click(find(d, AbstractButton.class, "7"));
		click(find(d, AbstractButton.class, "OK"));
		assertEquals("Luni N7", text.get(5, TimeUnit.SECONDS));
		owner.dispose();
	}
}
