/*
 * Palette whose constructor ignores the given graph model and only logs, and whose defineButtons
 * adds one button that turns off element selection in GEF's current editor.
 */
package ro.ixsanix.timeflow.gef.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.ui.PaletteFig;

public final class DiagramPalette extends PaletteFig {
	public DiagramPalette(GraphModel gm) {
		System.out.println("new PaletteFigModified created");
	}
	
	public final void defineButtons() {
		
		final JButton loadDiagramButton = new JButton("load Diagram");
		loadDiagramButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				// Globals.curEditor() yields the editor active when the button is pressed, not one
				// fixed at construction.
				Editor curEditor = Globals.curEditor();
				curEditor.setElementsSelectable(false); // avoid dragging over jGraph				
			}			
		});
		add(loadDiagramButton);
		
	}
}// end class
