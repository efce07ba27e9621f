/*
 * Drives DialogUtils' confirm, input, message, item chooser and virtual keyboard dialogs through
 * Swing.onDialog, which is given its answers before the call that opens the dialogs, one answer
 * per dialog in the order they appear. Each answer records the dialog's title in titles and clicks
 * a button found by its text, so every test ends by checking the sequence of titles.
 * MultipleSelectionPanel is clicked directly, with no dialog.
 */
package ro.ixsanix.utils.gui.dialogs;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.gef.Swing;

/**
 * The modal helpers as their callers use them: each returns when its dialog ends, answered by the
 * test once it has finished showing.
 */
class DialogsTest {

	/** the titles of the dialogs answered, in turn */
	final Vector<String> titles = new Vector<String>();

	/** answers the next dialog once it has finished showing: presses the button with this text */
	Consumer<JDialog> press(final String button) {
		// Records the title first, then clicks the first button whose text contains the given
		// text; a text that matches no button makes find return null and the click throw.
		return d -> {
			titles.add(d.getTitle());
			find(d, AbstractButton.class, button).doClick();
		};
	}

	/**
	 * Searches depth first and returns the first component of the type in child order; with a null
	 * text any such component matches, otherwise its text must contain textPart, and that check
	 * casts to AbstractButton, so a text is only given when looking for buttons.
	 */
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

	@Test
	void confirmInputAndOkDialogs() throws Exception {
		Swing.onDialog(press("Yes"), press("No"));
		assertTrue(DialogUtils.confirmDialog(null, "Stergem", "Confirmare"));
		assertFalse(DialogUtils.confirmDialog(null, "Stergem", "Confirmare"));

		// the title argument is the prompt, the message the proposed text
		final String[] proposed = new String[1];
		Swing.onDialog(d -> {
			JTextField field = find(d, JTextField.class, null);
			proposed[0] = field.getText();
			field.setText("7");
			press("OK").accept(d);
		});
		// The input field opens holding the message argument, 12.50, and the helper returns what
		// was typed over it.
		assertEquals("7", DialogUtils.inputDialog(null, "12.50", "Introduceti suma"));
		assertEquals("12.50", proposed[0]);

		Swing.onDialog(press("OK"));
		DialogUtils.okDialog(null, "Operatie executata", "Succes");
		// The input dialog's title is Input whatever its arguments, while the confirm and message
		// dialogs show the title they were given.
		assertEquals("[Confirmare, Confirmare, Input, Succes]", titles.toString());
	}

	@Test
	void itemChooserReturnsTheChosenItemOrNullForAll() throws Exception {
		Vector items = new Vector();
		items.add("Bar");
		items.add("Terasa");
		items.add("Salon");
		final boolean[] hasAll = new boolean[1];
		Swing.onDialog(d -> {
			hasAll[0] = find(d, AbstractButton.class, "Toate") != null;
			press("Terasa").accept(d);
		}, press("Toate"));
		assertEquals("Terasa", DialogUtils.getItemChooserDialog(items, 2, true));
		assertTrue(hasAll[0], "addAll adds the 'all' button");
		assertNull(DialogUtils.getItemChooserDialog(items, 2, false));
		assertEquals("[Alegeti unul din urmatoarele, Alegeti unul din urmatoarele]", titles.toString());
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
		// Clicking Luni adds it and clicking the already selected Marti removes it, working on the
		// caller's vector itself rather than on a copy.
		assertSame(selected, p.getSelectedItems());
		assertEquals("[Luni]", selected.toString());
	}

	@Test
	void virtualKeyboardTypesTheText() throws Exception {
		final javax.swing.JFrame owner = new javax.swing.JFrame();
		owner.setSize(800, 600);
		Swing.onDialog(d -> {
			for (String key : new String[] { "Luni", "N", "R", "<-", "7" }) find(d, AbstractButton.class, key).doClick();
			press("OK").accept(d);
		});
		// The R pressed just before <- is missing from the result.
		assertEquals("Luni N7", DialogUtils.virtualKeyboardInputDialog(owner, "Detalii", 2.0f, 14, true));
		assertEquals("[Detalii]", titles.toString());

		// no owner frame: the dialog keeps its packed size
		Swing.onDialog(d -> {
			find(d, AbstractButton.class, "7").doClick();
			press("OK").accept(d);
		});
		assertEquals("7", DialogUtils.virtualKeyboardInputDialog(null, "Fara parinte", 2.0f, 14, true));
		assertEquals("[Detalii, Fara parinte]", titles.toString());
		owner.dispose();
	}
}
