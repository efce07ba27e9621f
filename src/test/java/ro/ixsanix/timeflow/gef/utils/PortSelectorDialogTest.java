/*
 * Shows the port chooser twice from the test thread, each time with an answer queued beforehand:
 * the first picks index 2 and confirms, and the second cancels.
 */
package ro.ixsanix.timeflow.gef.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import ro.ixsanix.timeflow.gef.Swing;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

/** The decision chooser: OK gives the chosen port, Cancel none. */
class PortSelectorDialogTest {
	@Test
	void okGivesTheChosenPortAndCancelNone() {
		Vector ports = new Vector();
		for (int i = 1; i <= 5; i++) ports.add(new Port("port" + i, ""));
		Swing.onDialog(d -> {
			Swing.find(d, JComboBox.class).setSelectedIndex(2);
			Swing.click(d, "OK");
		});
		// The same object as the third port, port3, so the dialog returns the list element itself.
		assertSame(ports.get(2), new PortSelectorDialog(null, true, null, "Alegeti un port", ports).getSelectedPort());
		Swing.onDialog(d -> Swing.click(d, "Cancel"));
		assertNull(new PortSelectorDialog(null, true, null, "Alegeti un port", ports).getSelectedPort());
	}
}
