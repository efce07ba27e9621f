/*
 * Builds graph models directly, with no editor, and checks what connect allows. connect may open a
 * modal message or a port chooser from the test thread, so every call that can show one is
 * preceded by a Swing.onDialog answer. The shown buffer collects each message text for the checks.
 */
package ro.ixsanix.timeflow.gef.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;

/** The connection rules of the workflow model: outgoing limits and decision ports. */
class MyGraphModelTest {
	/**
	 * Per test instance, and JUnit makes a new instance for each test, so messages do not carry
	 * over between tests.
	 */
	private final StringBuffer shown = new StringBuffer();

	private Object node(MyGraphModel gm, Class type) {
		// Creates an element of the given marker type through the facade singleton, adds it to the
		// model and returns it.
		Object n = ModelFacade.getInstance().createElement(type);
		gm.addNode(n);
		return n;
	}

	/** Answers the next message box with OK, keeping its text. */
	private void answerMessage() {
		Swing.onDialog(d -> {
			// The message is read before this dispose, and Swing.onDialog's own dispose follows
			// it.
			shown.append(Swing.find(d, JOptionPane.class).getMessage());
			d.dispose();
		});
	}

	@Test
	void anEdgeBeyondTheNodesLimitIsRefusedUntilItsLinkIsRemoved() {
		MyGraphModel gm = new MyGraphModel();
		// Three process nodes: one source and two targets.
		Object process = node(gm, NodeSlotMarker.class);
		Object a = node(gm, NodeSlotMarker.class);
		Object b = node(gm, NodeSlotMarker.class);
		Object first = gm.connect(process, a, Link.class);
		assertNotNull(first);

		// The next connect shows a message, so its answer is set up first, because without it the
		// call would block.
		answerMessage();
		// A process takes only one outgoing link here, so the second connect returns null, adds no
		// edge and names Process in its message.
		assertNull(gm.connect(process, b, Link.class));
		assertEquals(1, gm.getEdges().size());
		assertTrue(shown.toString().contains("Process"), shown.toString());

		// Removing the edge frees the outgoing slot, so the same connect now succeeds.
		gm.removeEdge(first);
		Link second = (Link)gm.connect(process, b, Link.class);
		assertSame(b, second.getTo());
	}

	@Test
	void aDecisionLinkTakesAFreePortAndGivesItBackWhenRemoved() {
		MyGraphModel gm = new MyGraphModel();
		NodeModel decision = (NodeModel)node(gm, BatchSlotMarker.class);
		// The two ports are added to the figure's connections, and the chosen port comes from
		// there.
		DecisionFig fig = new DecisionFig(decision);
		decision.setFigNode(fig);
		Port yes = new Port("da", "");
		Port no = new Port("nu", "");
		fig.getConnections().add(yes);
		fig.getConnections().add(no);
		Object a = node(gm, NodeSlotMarker.class);
		Object b = node(gm, NodeSlotMarker.class);

		// The chooser picks the second port, nu, instead of the first entry.
		Swing.onDialog(d -> {
			Swing.find(d, JComboBox.class).setSelectedItem(no);
			Swing.click(d, "OK");
		});
		Link link = (Link)gm.connect(decision, a, Link.class);
		assertSame(no, link.getPort());
		// A port in use is marked as highlighted.
		assertTrue(no.isHighlighted());

		answerMessage();
		// Linking the same pair again is refused with a message, even though the port da is still
		// free.
		assertNull(gm.connect(decision, a, Link.class));
		assertTrue(shown.toString().contains("deja"), shown.toString());

		// Removing the link clears the highlight on its port.
		gm.removeEdge(link);
		assertFalse(no.isHighlighted());
		// OK with no new choice keeps the combo's first entry, and with nu released da comes
		// first.
		Swing.onDialog(d -> Swing.click(d, "OK"));
		assertSame(yes, ((Link)gm.connect(decision, b, Link.class)).getPort());
		// Cancel in the chooser makes connect return null.
		Swing.onDialog(d -> Swing.click(d, "Cancel"));
		assertNull(gm.connect(decision, a, Link.class));
	}
}
