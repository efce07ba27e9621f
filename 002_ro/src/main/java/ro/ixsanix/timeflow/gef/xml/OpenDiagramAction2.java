package ro.ixsanix.timeflow.gef.xml;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.tigris.gef.base.Globals;

/**
 * Displays a file chooser for opening a diagram and then opens the
 * selected xml file.
 */
public final class OpenDiagramAction2 extends AbstractAction {

	private Component parent;

	public OpenDiagramAction2(final Component parent, final String label,
			final Icon icon) {
		super(label, icon);
		this.parent = parent;
	}

	public final void actionPerformed(final ActionEvent ae) {

		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new XmlFileFilter());
		fileChooser.setPreferredSize(new Dimension(700, 500));

		Globals.showStatus("Opening diagram ...");

		// display open dialog
		final int returnVal = fileChooser.showOpenDialog(parent);

		// On cancel the current diagram stays as it is, and the status still shows the opening
		// message.
		if (returnVal == javax.swing.JFileChooser.APPROVE_OPTION) {
			final File file = fileChooser.getSelectedFile();

			// call import with the selected file's path
			System.out.println("path = " + file.getAbsolutePath());

			// The current diagram is cleared first so the file's figures are not mixed with the
			// ones already shown.
			DiagramXml.clearDiagram();
			DiagramXml.importDiagram(file.getAbsolutePath());

			Globals.showStatus("Diagram succesfull opened from "
					+ file.getAbsolutePath());
		}
	}
}
