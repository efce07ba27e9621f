/*
 * Puts a combo over a filterable model in a shown frame and, on the event thread, types into its
 * editor by setting the text and sending keyReleased straight to the box, then reads back which
 * items the model keeps.
 */
package ro.ixsanix.utils.gui.xcombo;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Typing in the combo filters its list to the items that start with the text.
 */
class XComboBoxTest {

	/** the filtered items, sorted (the model keeps them in a Hashtable, in no set order) */
	static String shown(FilterableComboBoxModel m) {
		// The TreeSet sorts in String order, where capitals come first, so Apa plata precedes apa
		// minerala.
		java.util.TreeSet s = new java.util.TreeSet();
		for (int i = 0; i < m.getSize(); i++) s.add(m.getElementAt(i));
		return String.join(",", s);
	}

	static void type(XComboBox box, String text, int keyCode) {
		JTextField f = (JTextField) box.getEditor().getEditorComponent();
		f.setText(text);
		// Enter is sent as a newline; any other key carries the last typed character, so the text
		// must not be empty then.
		char ch = keyCode == KeyEvent.VK_ENTER ? '\n' : text.charAt(text.length() - 1);
		box.keyReleased(new KeyEvent(f, KeyEvent.KEY_RELEASED, 0, 0, keyCode, ch));
	}

	@Test
	void typingFiltersTheList() throws Exception {
		List items = Arrays.asList("Apa plata", "apa minerala", "Bere", "Cafea", "Ceai");
		final FilterableComboBoxModel model = new FilterableComboBoxModel(items);
		final XComboBox box = new XComboBox(model);
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JFrame("xcombo");
			f.add(box);
			f.pack();
			f.setVisible(true);
			assertEquals(items.size(), model.getSize(), "before typing the list holds every item");
			type(box, "c", KeyEvent.VK_C);
			assertEquals("Cafea,Ceai", shown(model));
			type(box, "ca", KeyEvent.VK_A);
			assertEquals("Cafea", shown(model));
			type(box, "a", KeyEvent.VK_A);
			assertEquals("Apa plata,apa minerala", shown(model), "case does not matter");
			assertEquals("Apa plata", model.getElementAt(0), "filtered items keep list order");
			Object first = model.getElementAt(0);
			type(box, "a", KeyEvent.VK_ENTER);
			assertEquals(first, box.getSelectedItem(), "Enter picks the first filtered item");
			assertEquals(first, box.getText());
			type(box, "ca", KeyEvent.VK_C);
			// Had the filter narrowed the previous "a" list, ca would match nothing; finding Cafea
			// shows it searches all five items again.
			assertEquals("Cafea", shown(model), "a letter inserted before \"a\" filters all items again");
			f.dispose();
		});
	}
}
