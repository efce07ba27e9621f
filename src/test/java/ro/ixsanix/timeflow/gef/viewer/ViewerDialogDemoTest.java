package ro.ixsanix.timeflow.gef.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.xml.DiagramXml;
import ro.ixsanix.timeflow.gef.xml.ParsedDiagram;

/** The progress viewer: a saved diagram opened and the named node outlined in red. */
class ViewerDialogDemoTest {
	@Test
	void theViewerHighlightsTheNamedNode(@TempDir File dir) throws Exception {
		final File file = new File(dir, "flux.xml");
		Files.write(file.toPath(), ("<diagram>\n"
				+ "<figure id=\"0\" name=\"Connector\" text=\"START\" detalii=\"\" x=\"20\" y=\"20\" width=\"80\" height=\"40\"></figure>\n"
				+ "<figure id=\"1\" name=\"Process\" text=\"Cerere\" detalii=\"\" x=\"20\" y=\"200\" width=\"100\" height=\"40\"></figure>\n"
				+ "<edge from=\"0\" to=\"1\"/>\n</diagram>\n").getBytes("UTF-8"));
		final FigNode[] figs = new FigNode[2];
		Swing.edt(() -> {
			// never closed here: closing the viewer ends the process
			ViewerDialogDemo demo = new ViewerDialogDemo();
			ParsedDiagram doc = DiagramXml.importDiagram(file.getPath());
			demo.setXmlDocument(doc);
			demo.setSelection(new SelectedName("Cerere"));
			figs[0] = doc.getNode("Cerere");
			figs[1] = doc.getNode("START");
		});
		assertEquals(Color.red, figs[0].getLineColor());
		assertEquals(2, figs[0].getLineWidth());
		assertNotEquals(Color.red, figs[1].getLineColor());
	}
}
