/*
 * File chooser action that saves the current diagram to one XML file through
 * DiagramXml.exportDiagram, keeping attached files as full paths, and reports the result as
 * SaveDiagramDirAction does.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.tigris.gef.base.Globals;

/**
 * Asks for an xml file and saves the current diagram in it.
 */
public final class SaveDiagramFileAction extends AbstractAction {

	private JFrame parent;

	public SaveDiagramFileAction(final JFrame parent, final String label, final Icon icon) {
		super(label, icon);
		this.parent = parent;
	}

	public final void actionPerformed(final ActionEvent ae) {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileFilter(new XmlFileFilter());
		if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		String path = fileChooser.getSelectedFile().getAbsolutePath();
		// ".xml" is appended only when the chosen name has no extension: "flow" becomes
		// "flow.xml", while "flow.txt" is kept as typed.
		if (FileExtensions.getFileExtension(new File(path)) == null) {
			path += ".xml";
		}
		try {
			DiagramXml.exportDiagram(path);
			Globals.showStatus("Diagram saved to " + path);
		} catch (IOException e) {
			// Errors appear in a dialog; the status bar is updated only on success.
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Eroare", JOptionPane.ERROR_MESSAGE);
		}
	}
}
