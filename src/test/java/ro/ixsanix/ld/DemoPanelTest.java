/*
 * Builds the flowchart demo panel on the Swing event thread and counts the node and edge figures
 * in its editor's layer.
 */
package ro.ixsanix.ld;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Iterator;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

/** The flowchart demo: its seven nodes and the six edges between their ports. */
class DemoPanelTest {
	@Test
	void theFlowchartShowsItsNodesAndEdges() throws Exception {
		// An array, because the lambda cannot assign local variables; index 0 counts nodes and
		// index 1 counts edges.
		final int[] count = new int[2];
		SwingUtilities.invokeAndWait(() -> {
			DemoPanel panel = new DemoPanel();
			// Assumes the panel's first child is the JGraph.
			JGraph graph = (JGraph)panel.getComponent(0);
			for (Iterator i = graph.getEditor().getLayerManager().getContents().iterator(); i.hasNext();) {
				Object fig = i.next();
				if (fig instanceof FigNode) count[0]++;
				if (fig instanceof FigEdge) count[1]++;
			}
		});
		assertEquals(7, count[0]);
		assertEquals(6, count[1]);
	}
}
