package ro.ixsanix.timeflow.test.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.awt.Container;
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
	private static JTable table(Container c) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTable) return (JTable) k;
			if (k instanceof Container) {
				JTable t = table((Container) k);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test
	void buttonCellIsPressedAndKeepsItsLabel() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame f = new JButtonTableExample();
			try {
				JTable t = table(f.getContentPane());
				t.editCellAt(1, 0);
				JButton b = (JButton) t.getEditorComponent();
				assertEquals("button 2", b.getText());
				b.doClick();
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
				JTable t = table(f.getContentPane());
				Object old = t.getValueAt(1, 0);
				t.editCellAt(0, 0);
				((JTextField) t.getEditorComponent()).setText("2014-06-01 10:30");
				t.getCellEditor().stopCellEditing();
				assertEquals("2014-06-01 10:30", Formatters.DATE_AND_TIME_FORMAT.format((Date) t.getValueAt(0, 0)));
				t.editCellAt(1, 0);
				((JTextField) t.getEditorComponent()).setText("maine");
				t.getCellEditor().stopCellEditing();
				assertSame(old, t.getValueAt(1, 0));
			} finally {
				f.dispose();
			}
		});
	}
}
