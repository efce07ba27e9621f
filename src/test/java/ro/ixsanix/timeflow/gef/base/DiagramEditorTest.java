/*
 * Drives the diagram editor as a user would, all inside one event-thread call. tool presses a
 * palette button found by its action's name or tooltip, place and link send synthetic mouse events
 * to the editor's component, and the naming dialog is answered through Swing.onDialog. Results are
 * copied into an array inside the lambda and checked afterwards on the test thread.
 */
package ro.ixsanix.timeflow.gef.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.figures.ProcessFig;

/** The workflow editor: nodes placed and linked with the palette tools, named in "Detalii". */
class DiagramEditorTest {
	/**
	 * Searches depth first for a button whose action carries the name as its short description or
	 * its name, then clicks it and stops looking in the current container. The recursion reports
	 * no hit back, so later siblings are still searched.
	 */
	private static void tool(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton) {
				Action a = ((AbstractButton)child).getAction();
				// && binds tighter than ||, so each half checks for a non-null action before
				// reading its value.
				if (a != null && name.equals(a.getValue(Action.SHORT_DESCRIPTION)) || a != null && name.equals(a.getValue(Action.NAME))) {
					((AbstractButton)child).doClick();
					return;
				}
			} else if (child instanceof Container) {
				tool((Container)child, name);
			}
		}
	}

	private static void mouse(JComponent c, int id, int x, int y) {
		// Only drag events carry the button-down modifier, and press and release carry none. Every
		// event is a single click of button 1 at the given point in the pane's coordinates.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private static void place(MainFrame frame, JComponent pane, String tool, int x, int y) {
		// Picking the tool first arms the next press, and the move before the press mirrors a real
		// pointer arriving at the spot.
		tool(frame.getCenterPanel(), tool);
		mouse(pane, MouseEvent.MOUSE_MOVED, x, y);
		mouse(pane, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(pane, MouseEvent.MOUSE_RELEASED, x, y);
	}

	private static void link(MainFrame frame, JComponent pane, int x1, int y1, int x2, int y2) {
		// Dependency is the edge tool. The press starts on the first node, the drag goes through
		// the midpoint to the target, and the release lands on the target.
		tool(frame.getCenterPanel(), "Dependency");
		mouse(pane, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(pane, MouseEvent.MOUSE_DRAGGED, (x1 + x2) / 2, (y1 + y2) / 2);
		mouse(pane, MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(pane, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	@Test
	void nodesArePlacedLinkedAndNamed() throws Exception {
		// Slots for the nodes, the edges and the named process figure, filled on the event thread
		// and read after edt returns.
		final Object[] result = new Object[3];
		Swing.edt(() -> {
			MainFrame frame = DiagramEditor.open();
			JComponent pane = frame.getGraph().getEditor().getJComponent();
			// The four nodes sit apart, so the link from (100, 60) to (100, 200) joins the
			// Connector to the Process, with the drag passing through (100, 130).
			place(frame, pane, "Connector", 100, 60);
			place(frame, pane, "Process", 100, 200);
			place(frame, pane, "Decision", 350, 60);
			place(frame, pane, "InputOutput", 350, 200);
			link(frame, pane, 100, 60, 100, 200);
			MyGraphModel gm = (MyGraphModel)frame.getGraphModel();
			// The node list is copied, while the edge list is kept as returned.
			result[0] = new Vector(gm.getNodes());
			result[1] = gm.getEdges();
			// Index 1 is the second node placed, the Process, and the kinds check below shows the
			// model keeps placement order.
			ProcessFig process = (ProcessFig)((NodeModel)gm.getNodes().get(1)).getFigNode();
			// Registered before the menu click, because that click blocks in the modal dialog
			// until the answer types the name and saves.
			Swing.onDialog(d -> {
				Swing.find(d, JTextField.class).setText("Cerere");
				Swing.click(d, "Save");
			});
			((JMenuItem)process.getPopUpActions(null).get(0)).doClick();
			result[2] = process;
		});
		List nodes = (List)result[0];
		StringBuffer kinds = new StringBuffer();
		for (Iterator i = nodes.iterator(); i.hasNext();) kinds.append(i.next().getClass().getSimpleName()).append(' ');
		// Class names of the model nodes in placement order, for Connector, Process, Decision and
		// InputOutput, each followed by a space.
		assertEquals("SingleSlotElement NodeSlotElement BatchElement LinkSlotElement ", kinds.toString());
		List edges = (List)result[1];
		assertEquals(1, edges.size());
		// Identity comparison: the link must hold the very node objects placed first and second.
		assertTrue(((Link)edges.get(0)).getFrom() == nodes.get(0) && ((Link)edges.get(0)).getTo() == nodes.get(1));
		assertEquals("Cerere", ((ProcessFig)result[2]).getFigData().getName());
	}
}
