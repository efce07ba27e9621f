/*
 * Writes a two-figure diagram file, then loads it into the progress viewer on the event thread
 * with the node named Cerere selected. It then closes the viewer window through a closing event.
 * The checks compare the line colour and width of the selected figure with those of the unselected
 * one.
 */
package ro.ixsanix.timeflow.gef.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.xml.DiagramXml;
import ro.ixsanix.timeflow.gef.xml.ParsedDiagram;

/** The progress viewer: a saved diagram opened, the named node outlined in red, the viewer closed. */
class ViewerDialogDemoTest {
	@Test
	void theViewerHighlightsTheNamedNode(@TempDir File dir) throws Exception {
		final File file = new File(dir, "flux.xml");
		// The figures carry ids 0 and 1, which the edge uses. text is the name that the selection
		// and getNode look up.
		Files.write(file.toPath(), ("<diagram>\n"
				+ "<figure id=\"0\" name=\"Connector\" text=\"START\" detalii=\"\" x=\"20\" y=\"20\" width=\"80\" height=\"40\"></figure>\n"
				+ "<figure id=\"1\" name=\"Process\" text=\"Cerere\" detalii=\"\" x=\"20\" y=\"200\" width=\"100\" height=\"40\"></figure>\n"
				+ "<edge from=\"0\" to=\"1\"/>\n</diagram>\n").getBytes("UTF-8"));
		final FigNode[] figs = new FigNode[2];
		Swing.edt(() -> {
			ViewerDialogDemo demo = new ViewerDialogDemo();
			ParsedDiagram doc = DiagramXml.importDiagram(file.getPath());
			demo.setXmlDocument(doc);
			demo.setSelection(new SelectedName("Cerere"));
			figs[0] = doc.getNode("Cerere");
			figs[1] = doc.getNode("START");
		});
		// closing the viewer leaves the program that opened it running
		final Frame[] viewer = new Frame[1];
		Swing.edt(() -> {
			for (Frame f : Frame.getFrames()) {
				// The viewer is found among all frames by its title and visibility, and the last
				// match wins.
				if ("Class Diagram".equals(f.getTitle()) && f.isShowing()) viewer[0] = f;
			}
			// Sends the same closing event that the window's close button does.
			viewer[0].dispatchEvent(new WindowEvent(viewer[0], WindowEvent.WINDOW_CLOSING));
		});
		// The empty task returns only after the events queued by the close have been handled.
		Swing.edt(() -> { });
		// Not displayable means the frame was disposed, not just hidden.
		assertFalse(viewer[0].isDisplayable());
		assertEquals(Color.red, figs[0].getLineColor());
		assertEquals(2, figs[0].getLineWidth());
		// START keeps its usual outline.
		assertNotEquals(Color.red, figs[1].getLineColor());
	}
}
