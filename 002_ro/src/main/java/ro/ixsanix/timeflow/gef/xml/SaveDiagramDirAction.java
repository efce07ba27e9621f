/*
 * Directory chooser action that hands the chosen folder to DiagramXml.exportDiagramDir, which
 * creates the folder if needed. It reports success in the status bar and an IOException in an
 * error dialog.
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
 * Export: asks for a folder and writes the diagram and its attached files in it (zipped, the
 * folder is what the importer module takes in).
 */
public final class SaveDiagramDirAction extends AbstractAction {

	private JFrame parent;

	public SaveDiagramDirAction(final JFrame parent, final String label, final Icon icon) {
		super(label, icon);
		this.parent = parent;
	}

	public final void actionPerformed(final ActionEvent ae) {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A cancelled dialog writes nothing.
		if (fileChooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final File dir = fileChooser.getSelectedFile();
		try {
			DiagramXml.exportDiagramDir(dir);
			Globals.showStatus("Diagram exported to " + dir.getAbsolutePath());
		} catch (IOException e) {
			// The dialog shows the exception's message under the title "Eroare"; files already
			// copied into the folder stay there.
			JOptionPane.showMessageDialog(parent, e.getMessage(), "Eroare", JOptionPane.ERROR_MESSAGE);
		}
	}
}
