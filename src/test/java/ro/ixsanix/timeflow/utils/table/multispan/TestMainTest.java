/*
 * Starts the span-table demo through Test.main, which resolves to the Test class of this package,
 * not to the JUnit annotation; that is why the annotation is written fully qualified. The test
 * then finds the showing JFrame, checks that it holds one MultiSpanTable and one SimpleListPanel,
 * and paints the content pane into an image.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.utils.table.SimpleListPanel;

/**
 * The span-table demo started from its main: a span table beside a list panel of ten rows.
 */
class TestMainTest {
	@org.junit.jupiter.api.Test
	void mainShowsTheSpanTableAndTheListPanel() throws Exception {
		// main is called from the test thread; the frame lookup and the painting are then done on
		// the event thread.
		Test.main(new String[0]);
		final JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			// The loop keeps the last showing JFrame it meets.
			for (Frame f : Frame.getFrames()) if (f.isShowing() && f instanceof JFrame) frame[0] = (JFrame) f;
		});
		assertNotNull(frame[0]);
		List tables = all(frame[0].getContentPane(), MultiSpanTable.class);
		List lists = all(frame[0].getContentPane(), SimpleListPanel.class);
		assertEquals(1, tables.size());
		assertEquals(1, lists.size());
		final JTable listTable = ((SimpleListPanel) lists.get(0)).getJTable();
		assertEquals(10, listTable.getRowCount());
		assertEquals(6, listTable.getColumnCount());
		SwingUtilities.invokeAndWait(() -> {
			// six columns but four types: painting must still work
			BufferedImage img = new BufferedImage(frame[0].getWidth(), frame[0].getHeight(), BufferedImage.TYPE_INT_RGB);
			frame[0].getContentPane().paint(img.getGraphics());
			// Row 9, column 5 is the last cell of the ten by six list table.
			assertEquals("test", listTable.getValueAt(9, 5));
			frame[0].dispose();
		});
	}
}
