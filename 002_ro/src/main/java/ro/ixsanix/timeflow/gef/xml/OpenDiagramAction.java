/*
 * Directory chooser action that calls DiagramXml.clearDiagram and then importDiagram, in that
 * order, so the imported diagram replaces the current one instead of being added to it.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.tigris.gef.base.Globals;

/**
 * Import: asks for an exported folder and opens &lt;folder&gt;/&lt;folder name&gt;.xml, its files
 * taken from the folder.
 */
public final class OpenDiagramAction extends AbstractAction {

	private JFrame parent;

	public OpenDiagramAction(final JFrame parent, final String label, final Icon icon) {
		super(label, icon);
		this.parent = parent;
	}

	public final void actionPerformed(final ActionEvent ae) {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling leaves the current diagram as it is.
		if (fileChooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File dir = fileChooser.getSelectedFile();
		final File xml = new File(dir, dir.getName() + ".xml");
		// Clearing happens before the file is read; if the folder holds no XML of its name,
		// importDiagram logs the parse failure and the editor stays empty.
		DiagramXml.clearDiagram();
		DiagramXml.importDiagram(xml.getAbsolutePath());
		Globals.showStatus("Diagram imported from " + dir.getAbsolutePath());
	}
}
