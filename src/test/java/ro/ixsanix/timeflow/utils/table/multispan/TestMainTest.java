package ro.ixsanix.timeflow.utils.table.multispan;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;



import ro.ixsanix.timeflow.utils.table.SimpleListPanel;

/**
 * The span-table demo started from its main: a span table beside a list panel of ten rows.
 */
class TestMainTest {

	static void collect(Container c, Class type, List found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add(k);
			if (k instanceof Container) collect((Container) k, type, found);
		}
	}

	@org.junit.jupiter.api.Test
	void mainShowsTheSpanTableAndTheListPanel() throws Exception {
		Test.main(new String[0]);
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) if (f.isShowing() && f instanceof JFrame) frame[0] = (JFrame) f;
		});
		assertNotNull(frame[0]);
		List tables = new ArrayList(), lists = new ArrayList();
		collect(frame[0].getContentPane(), MultiSpanTable.class, tables);
		collect(frame[0].getContentPane(), SimpleListPanel.class, lists);
		assertEquals(1, tables.size());
		assertEquals(1, lists.size());
		final JTable listTable = ((SimpleListPanel) lists.get(0)).getJTable();
		assertEquals(10, listTable.getRowCount());
		assertEquals(6, listTable.getColumnCount());
		SwingUtilities.invokeAndWait(() -> {
			// six columns but four types: painting must still work
			BufferedImage img = new BufferedImage(frame[0].getWidth(), frame[0].getHeight(), BufferedImage.TYPE_INT_RGB);
			frame[0].getContentPane().paint(img.getGraphics());
			assertEquals("test", listTable.getValueAt(9, 5));
			frame[0].dispose();
		});
	}
}
