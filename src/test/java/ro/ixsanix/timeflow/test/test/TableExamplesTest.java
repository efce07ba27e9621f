/*
 * Drives the button and date table demos on the event thread. Each test finds the frame's JTable,
 * starts editing a cell, works the editor component and then checks what the model holds. Every
 * frame is disposed in finally, so a failed assertion leaves no window behind.
 */
package ro.ixsanix.timeflow.test.test;

import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ro.ixsanix.utils.Formatters;

/** The button and date table demos: edit a cell through the column's editor. */
class TableExamplesTest {
	@Test
	void buttonCellIsPressedAndKeepsItsLabel() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JButtonTableExample();
			try {
				JTable t = all(f.getContentPane(), JTable.class).get(0);
				// Row 1, column 0 is the second button cell; editCellAt installs its editor, so
				// getEditorComponent returns that button.
				t.editCellAt(1, 0);
				JButton b = (JButton) t.getEditorComponent();
				assertEquals("button 2", b.getText());
				b.doClick();
				// The click ends editing, and the cell keeps its label instead of taking a new
				// value.
				assertFalse(t.isEditing());
				assertEquals("button 2", t.getValueAt(1, 0));
			} finally {
				f.dispose();
			}
		});
	}

	@Test
	void dateCellTakesATypedDateAndRejectsOtherText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JDateTableExample();
			try {
				JTable t = all(f.getContentPane(), JTable.class).get(0);
				// Row 1's value is kept so the test can show later that a rejected edit leaves
				// this same object in place.
				Object old = t.getValueAt(1, 0);
				t.editCellAt(0, 0);
				((JTextField) t.getEditorComponent()).setText("2014-06-01 10:30");
				// stopCellEditing parses the typed text into a Date in the model, and formatting
				// that Date back gives the same text.
				t.getCellEditor().stopCellEditing();
				assertEquals("2014-06-01 10:30", Formatters.DATE_AND_TIME_FORMAT.format((Date) t.getValueAt(0, 0)));
				t.editCellAt(1, 0);
				((JTextField) t.getEditorComponent()).setText("maine");
				t.getCellEditor().stopCellEditing();
				// Text that does not parse is not stored: the cell still holds the very object
				// that was read before the edit.
				assertSame(old, t.getValueAt(1, 0));
			} finally {
				f.dispose();
			}
		});
	}
}
