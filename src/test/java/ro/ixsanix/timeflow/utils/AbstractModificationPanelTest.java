/*
 * Builds a minimal AbstractModificationPanel whose list shows two strings, then sends synthetic
 * mouse events to its table to check the mouse handling. A double click passes the clicked row's
 * object to insertObject. A right-button popup press selects the row and then asks the panel for
 * its popup menu. The anonymous panel records these calls in the test's fields.
 */
package ro.ixsanix.timeflow.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import ro.ixsanix.utils.gui.table.TmInterface;

/**
 * The list panel of AbstractModificationPanel with its mouse handler (TablePopupListener): a
 * double click hands the row's object to insertObject, the popup trigger selects the row first.
 */
class AbstractModificationPanelTest {
	/**
	 * Objects passed to insertObject, in call order; the assertion compares its toString.
	 */
	Vector inserted = new Vector();
	/**
	 * Counts calls to getPopupMenu, which returns null, so no menu is shown.
	 */
	int popups;

	AbstractModificationPanel panel() {
		return new AbstractModificationPanel() {
			public String[] getColumnNames() {
				return new String[] {"Nume"};
			}

			public Class[] getColumnTypes() {
				return new Class[] {String.class};
			}

			public TmInterface getTmInterface() {
				return new TmInterface() {
					// With one column, each row's value is the data element itself.
					public Object getValueAt(int row, int col, Vector data) {
						return data.get(row);
					}

					public boolean isCellEditable(int row, int col) {
						return false;
					}

					public void setValueAt(Object value, int row, int col, Vector data) {
					}
				};
			}

			// These become row 0 and row 1 of the table; the test clicks row 1.
			public Vector getData2() {
				Vector v = new Vector();
				v.add("Incendiu");
				v.add("Inundatie");
				return v;
			}

			public JPopupMenu getPopupMenu() {
				popups++;
				return null;
			}

			public void insertObject(Object obj) {
				inserted.add(obj);
			}

			public void addItem() {
			}

			public void edit(Object o) {
			}

			public void delete() {
			}

			public void reload() {
			}
		};
	}

	@Test
	void doubleClickInsertsTheRowAndPopupSelectsIt() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			AbstractModificationPanel p = panel();
			JFrame f = new JFrame();
			f.add(p);
			f.pack();
			f.setVisible(true);
			JTable t = p.listPanel.getJTable();
			// Events are aimed two pixels inside row 1's cell so that the table resolves them to
			// row 1.
			Rectangle r = t.getCellRect(1, 0, true);
			// MOUSE_CLICKED with a click count of 2 and button 1 is the double click.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1));
			assertEquals("[Inundatie]", inserted.toString());
			// A press with popupTrigger true and the right button down; the selection must move to
			// row 1 before the popup is requested.
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
			assertEquals(1, t.getSelectedRow());
			assertEquals(1, popups);
			// getObjectAt maps the row back to its data element.
			assertEquals("Inundatie", p.getTableModel().getObjectAt(1));
			f.dispose();
		});
	}
}
