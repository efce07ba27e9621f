package ro.ixsanix.timeflow.utils.table.multispan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The demo's job: select cells, Combine them into one, Split them again. */
class MultiSpanCellTableExampleTest {
	private static void collect(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) {
				collect((Container) k, out);
			}
		}
	}

	@Test
	void combineAndSplit() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			MultiSpanCellTableExample frame = new MultiSpanCellTableExample();
			try {
				List<Component> all = new ArrayList<Component>();
				collect(frame.getContentPane(), all);
				MultiSpanTable table = null;
				JButton combine = null;
				JButton split = null;
				for (Component k : all) {
					if (k instanceof MultiSpanTable) table = (MultiSpanTable) k;
					if (k instanceof JButton && "Combine".equals(((JButton) k).getText())) combine = (JButton) k;
					if (k instanceof JButton && "Split".equals(((JButton) k).getText())) split = (JButton) k;
				}
				SpanGrid grid = ((MultiSpanModel) table.getModel()).getSpanGrid();
				Rectangle single = table.getCellRect(2, 1, true);

				table.setRowSelectionInterval(2, 4);
				table.setColumnSelectionInterval(1, 2);
				combine.doClick();
				assertTrue(grid.isSpanOrigin(2, 1));
				assertFalse(grid.isSpanOrigin(4, 2));
				Rectangle area = table.getCellRect(4, 2, true);
				assertEquals(single.x, area.x);
				assertEquals(single.y, area.y);
				assertEquals(3 * single.height, area.height);
				assertEquals(table.getCellRect(2, 2, true).x + table.getCellRect(2, 2, true).width - single.x, area.width);
				Point inside = new Point(area.x + area.width - 2, area.y + area.height - 2);
				assertEquals(2, table.rowAtPoint(inside));
				assertEquals(1, table.columnAtPoint(inside));
				assertTrue(table.getSelectedRowCount() == 0);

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
