/*
 * Round-trips a fixed diagram through its XML file. draw builds the diagram in the editor through
 * ManualFigAdder. describe flattens every node, port, edge, bend point and free text into one
 * string, and the tests compare that string before and after export, clear and import. All editor
 * work runs inside edt, while the file contents are checked afterwards on the test thread.
 */
package ro.ixsanix.timeflow.gef.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigPoly;
import org.tigris.gef.presentation.FigText;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.base.DiagramEditor;
import ro.ixsanix.timeflow.gef.base.MyGraphModel;
import ro.ixsanix.timeflow.gef.gui.data.ConfigData;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.mymodel.relations.EdgeLink;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;
import ro.ixsanix.timeflow.gef.xml.xmldata.NodeData;

/** The workflow editor's diagram file: save, open and export. */
class DiagramXmlTest {

	/** Draws START -> Aprobat (decision da/nu) -> Semneaza / Respinge, plus a free text. */
	private static void draw(String attached) {
		// Every later add and describe's reads go to the current editor, so the editor is opened
		// before anything is added.
		DiagramEditor.open();
		// NodeData takes the marker type, the name, the details, the attached files, the ports and
		// the bounds x, y, width and height.
		FigNode start = ManualFigAdder.addNode(new NodeData(SingleSlotMarker.class, new ConfigData("START"), "", new Vector(), new Vector(), 20, 20, 80, 40));
		Vector ports = new Vector();
		// Only the first port has a description, so the round trip shows whether descriptions
		// survive.
		ports.add(new Port("da", "aprobat"));
		ports.add(new Port("nu", ""));
		// The details hold <, > and &, which the file must escape.
		FigNode decision = ManualFigAdder.addNode(new NodeData(BatchSlotMarker.class, new ConfigData("Aprobat"), "Se verifica <cererea> & actele", new Vector(), ports, 200, 20, 120, 50));
		Vector files = new Vector();
		files.add(attached);
		FigNode yes = ManualFigAdder.addNode(new NodeData(NodeSlotMarker.class, new ConfigData("Semneaza"), "", files, new Vector(), 200, 200, 100, 40));
		FigNode no = ManualFigAdder.addNode(new NodeData(LinkSlotMarker.class, new ConfigData("Respinge"), "", new Vector(), new Vector(), 400, 200, 150, 40));
		Vector bend = new Vector();
		// One bend point on the first edge, while the other edges are straight.
		bend.add(new Point(150, 100));
		ManualFigAdder.addEdge(start, decision, bend, null);
		// Edges out of the decision name the port they use, and other edges pass null.
		ManualFigAdder.addEdge(decision, yes, new Vector(), (Port)ports.get(0));
		ManualFigAdder.addEdge(decision, no, new Vector(), (Port)ports.get(1));
		// A free text figure outside the graph model, found later only among the layer contents.
		ManualFigAdder.addText("Flux cereri", 400, 20, 100, 30);
	}

	/** Everything the file keeps, node by node and edge by edge. */
	private static String describe() {
		// Node indices in the edge lines come from this list, so the order of nodes after import
		// must match the order before.
		MyGraphModel gm = (MyGraphModel)Globals.curEditor().getGraphModel();
		List nodes = gm.getNodes();
		StringBuffer sb = new StringBuffer();
		for (Iterator i = nodes.iterator(); i.hasNext();) {
			NodeModel node = (NodeModel)i.next();
			BaseModelFig fig = (BaseModelFig)node.getFigNode();
			FigData data = fig.getFigData();
			// Name, details and attached files, then the figure bounds.
			sb.append(node.getClass().getSimpleName()).append(' ').append(data.getName()).append('|').append(data.getTitle())
					.append('|').append(data.getPorts()).append('|').append(fig.getBounds());
			if (fig instanceof DecisionFig) {
				for (Iterator p = ((DecisionFig)fig).getConnections().iterator(); p.hasNext();) {
					Port port = (Port)p.next();
					// Each port is written as name/description/highlight flag.
					sb.append(' ').append(port.getName()).append('/').append(port.getDescription()).append('/').append(port.isHighlighted());
				}
			}
			sb.append('\n');
		}
		for (Iterator i = gm.getEdges().iterator(); i.hasNext();) {
			Link link = (Link)i.next();
			// Edges are written as from->to by node index, with the port name when there is one,
			// as in 1->2 da.
			sb.append(nodes.indexOf(link.getFrom())).append("->").append(nodes.indexOf(link.getTo()))
					.append(link.getPort() == null ? "" : " " + link.getPort().getName());
			FigPoly path = (FigPoly)((EdgeLink)link).getFigEdge().getFig();
			// Only the inner points are written, because the first and last points are the ends at
			// the nodes. A straight edge therefore adds nothing, and the first edge adds its bend
			// at (150, 100).
			for (int p = 1; p < path.getNumPoints() - 1; p++) sb.append(' ').append(path.getPoint(p));
			sb.append('\n');
		}
		for (Iterator i = Globals.curEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
			Fig f = (Fig)i.next();
			// Free texts from the layer contents, each with its bounds.
			if (f instanceof FigText) sb.append(((FigText)f).getText()).append(f.getBounds()).append('\n');
		}
		return sb.toString();
	}

	@Test
	void aSavedDiagramOpensWithTheSameNodesAndEdges(@TempDir File dir) throws Exception {
		final File file = new File(dir, "flux.xml");
		final String[] before = new String[1];
		final ParsedDiagram[] parsed = new ParsedDiagram[1];
		Swing.edt(() -> {
			draw("/tmp/contract.pdf");
			before[0] = describe();
			try {
				// exportDiagram throws a checked exception, which a Runnable cannot, so it is
				// rethrown unchecked for invokeAndWait to report.
				DiagramXml.exportDiagram(file.getPath());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			DiagramXml.clearDiagram();
			// After the clear nothing is left: no nodes, edges or texts.
			assertEquals("", describe());
			parsed[0] = DiagramXml.importDiagram(file.getPath());
		});
		// Compared outside edt, after the import has finished on the event thread.
		assertEquals(before[0], describe());
		assertTrue(before[0].contains("0->1 java.awt.Point[x=150,y=100]\n1->2 da\n1->3 nu\n"), before[0]);
		// The parsed diagram finds a node both by its text and by its figure id, and both must
		// give the same figure.
		assertSame(parsed[0].getNode("Aprobat"), parsed[0].getNode("1"));
		// what the workflow runner and the decision list read: figure ids, names, ports on the edges
		String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The figure id follows node order, the decision is stored under its kind name, and its
		// details are escaped for XML.
		assertTrue(xml.contains("<figure id=\"1\" name=\"Decision\" text=\"Aprobat\" detalii=\"Se verifica &lt;cererea&gt; &amp; actele\""), xml);
		// The edge from the decision to Respinge keeps its port as index 1, the second port, nu.
		assertTrue(xml.contains("<edge from=\"1\" to=\"3\" port=\"1\">"), xml);
	}

	@Test
	void anExportedFolderHoldsTheDiagramAndItsFilesByName(@TempDir File dir) throws Exception {
		final File attached = new File(dir, "contract.pdf");
		// A few bytes, enough to compare the copy byte for byte.
		Files.write(attached.toPath(), "%PDF-1.4".getBytes());
		final File export = new File(dir, "flux");
		final String[] read = new String[1];
		Swing.edt(() -> {
			draw(attached.getPath());
			try {
				DiagramXml.exportDiagramDir(export);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			DiagramXml.clearDiagram();
			DiagramXml.importDiagram(new File(export, "flux.xml").getPath());
			read[0] = describe();
		});
		String xml = new String(Files.readAllBytes(new File(export, "flux.xml").toPath()), "UTF-8");
		// The file is listed by its bare name, not by its original path.
		assertTrue(xml.contains("<file name=\"contract.pdf\"/>"), xml);
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(export, "contract.pdf").toPath())));
		// After the import the node's file list points at the copy inside the export folder.
		assertTrue(read[0].contains("[" + new File(export, "contract.pdf").getPath() + "]"), read[0]);
	}
}
