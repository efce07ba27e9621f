/*
 * Opens the decision configuration dialog on the test thread, where the constructor blocks while
 * the dialog is modal. The answer is therefore queued first: it types a name and details, presses
 * "sterge tot" and saves. The results are read from the FigData passed in and from the dialog.
 */
package ro.ixsanix.timeflow.gef.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Vector;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.gui.data.VectorHolder;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

/** The "Detalii" dialog of a decision: saved name and details; linked decisions stay. */
class FigConfigurationDialogTest {
	@Test
	void saveKeepsTheFieldsAndDeleteAllSparesLinkedDecisions() {
		FigData data = new FigData();
		Vector files = new Vector();
		// A single attached file, which "sterge tot" removes.
		files.add("/tmp/contract.pdf");
		data.setPorts(files);
		Port linked = new Port("da", "");
		// Connected to a node, so this port counts as linked and is kept.
		linked.connect(new NodeModel());
		Vector ports = new Vector();
		ports.add(linked);
		ports.add(new Port("nu", ""));
		Swing.onDialog(d -> {
			Swing.find(d, JTextField.class).setText("Aprobat");
			Swing.find(d, JTextArea.class).setText("Se verifica cererea");
			Swing.click(d, "sterge tot");
			Swing.click(d, "Save");
		});
		// Modal with a null owner, so the constructor returns only after the queued answer has
		// saved and closed the dialog.
		FigConfigurationDialog dialog = new FigConfigurationDialog(null, true, null, "Configurare Decision", "DECISION", new VectorHolder(), data, ports);
		assertTrue(dialog.isSaved());
		assertEquals("Aprobat", data.getName());
		assertEquals("Se verifica cererea", data.getTitle());
		assertEquals(0, data.getPorts().size());
		// Of the two ports only the linked one remains among the decisions, and the free nu port
		// is dropped.
		assertEquals(1, dialog.getDecisions().size());
		assertEquals(linked, dialog.getDecisions().get(0));
	}
}
