/*
 * Runs the multi-span demo on the event thread, selects a block of cells and presses the Combine
 * and Split buttons. After each press it reads the SpanGrid behind the table model and the table's
 * geometry. After combining, any covered cell reports the rectangle of the whole span, and hit
 * tests map back to the origin cell.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import static ro.ixsanix.utils.gui.Components.all;
import static ro.ixsanix.utils.gui.Components.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The demo's job: select cells, Combine them into one, Split them again. */
class MultiSpanCellTableExampleTest {
	@Test
	void combineAndSplit() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MultiSpanCellTableExample frame = new MultiSpanCellTableExample();
			try {
				MultiSpanTable table = all(frame.getContentPane(), MultiSpanTable.class).get(0);
				AbstractButton combine = button(frame.getContentPane(), "Combine");
				AbstractButton split = button(frame.getContentPane(), "Split");
				SpanGrid grid = ((MultiSpanModel) table.getModel()).getSpanGrid();
				// The bounds of one unspanned cell, measured before combining, are the yardstick
				// for the merged area and for the state after splitting.
				Rectangle single = table.getCellRect(2, 1, true);

				// Rows 2 to 4 and columns 1 to 2 form a 3 by 2 block whose origin is (2, 1).
				table.setRowSelectionInterval(2, 4);
				table.setColumnSelectionInterval(1, 2);
				combine.doClick();
				assertTrue(grid.isSpanOrigin(2, 1));
				assertFalse(grid.isSpanOrigin(4, 2));
				// Asking for a covered cell, here the bottom-right one, yields the whole span. It
				// has the origin's top-left corner, is three rows tall, and is as wide as from
				// column 1's left edge to column 2's right edge.
				Rectangle area = table.getCellRect(4, 2, true);
				assertEquals(single.x, area.x);
				assertEquals(single.y, area.y);
				assertEquals(3 * single.height, area.height);
				assertEquals(table.getCellRect(2, 2, true).x + table.getCellRect(2, 2, true).width - single.x, area.width);
				// A point near the span's bottom-right corner still hits row 2, column 1, the
				// origin.
				Point inside = new Point(area.x + area.width - 2, area.y + area.height - 2);
				assertEquals(2, table.rowAtPoint(inside));
				assertEquals(1, table.columnAtPoint(inside));
				// Combine leaves no cells selected.
				assertTrue(table.getSelectedRowCount() == 0);

				// Selecting the origin alone is enough for Split to undo the whole span, which the
				// origin's rectangle returning to one cell confirms.
				table.setRowSelectionInterval(2, 2);
				table.setColumnSelectionInterval(1, 1);
				split.doClick();
				assertTrue(grid.isSpanOrigin(4, 2));
				assertEquals(single, table.getCellRect(2, 1, true));
			} finally {
				frame.dispose();
			}
		});
	}
}
