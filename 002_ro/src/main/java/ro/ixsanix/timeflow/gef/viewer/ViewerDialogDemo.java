/*
 * Demo that opens a diagram viewer and outlines in red the node whose name the user types. The
 * constructor registers GEF resource bundles and image locations, then builds the model, frame and
 * renderer and shows the frame. main imports a diagram file into a ParsedDiagram, stores it with
 * setXmlDocument, and opens a small input window whose text field feeds setSelection; highlighting
 * needs both a document and a selection.
 */
package ro.ixsanix.timeflow.gef.viewer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.tigris.gef.graph.GraphModelException;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.timeflow.gef.base.ConnectionConstrainers;
import ro.ixsanix.timeflow.gef.base.DiagramRenderer;
import ro.ixsanix.timeflow.gef.base.MyGraphModel;
import ro.ixsanix.timeflow.gef.gui.data.LabelItem;
import ro.ixsanix.timeflow.gef.gui.data.LabelledVectorItem;
import ro.ixsanix.timeflow.gef.gui.data.VectorHolder;
import ro.ixsanix.timeflow.gef.xml.DiagramXml;
import ro.ixsanix.timeflow.gef.xml.ParsedDiagram;

public class ViewerDialogDemo {
	private DiagramFrame frame;
	private SelectedName selection;
	private ParsedDiagram xmlDoc;

	public ViewerDialogDemo() {
		// Bundles and image paths must be registered before DiagramFrame is built, since its menus
		// read localized titles and icons through them.
		Localizer.addResource("GefBase", "org.tigris.gef.base.BaseResourceBundle");
		Localizer.addResource("GefPres", "org.tigris.gef.presentation.PresentationResourceBundle");
		Localizer.addLocale(Locale.getDefault());
		Localizer.switchCurrentLocale(Locale.getDefault());
		ResourceLoader.addResourceExtension("gif");
		ResourceLoader.addResourceLocation("/org/tigris/gef/Images");
		ResourceLoader.addResourceLocation("/org/tigris/gefdemo/gef/Images");
		
		MyGraphModel workModel = new MyGraphModel();
		// The model receives a back-reference to this frame right after the frame is built.
		frame = new DiagramFrame("Class Diagram", workModel);
		((MyGraphModel)workModel).setFrame(frame);
		
		// Closing the window disposes the frame; the program that opened the viewer goes on.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent we) {
				frame.dispose();
			}
		});
		
		final DiagramPalette palette = new DiagramPalette(workModel);
		// Two labelled groups holding five sample entries with ids 0 to 4, wrapped in a
		// VectorHolder for the renderer.
		Vector groups = new Vector();
		Vector programmers = new Vector();
		programmers.add(new LabelItem("Vasile", 0));
		programmers.add(new LabelItem("Gigi", 1));
		programmers.add(new LabelItem("Petri", 2));
		Vector others = new Vector();
		others.add(new LabelItem("Barbu", 3));
		others.add(new LabelItem("Blabla", 4));
		groups.add( new LabelledVectorItem("programatori", 0, programmers) );
		groups.add( new LabelledVectorItem("altii", 1, others) );
		DiagramRenderer renderer = new DiagramRenderer(frame, frame.getContentPanel(), new VectorHolder(groups));
		// One renderer serves both nodes and edges.
		frame.getGraph().setGraphNodeRenderer(renderer);
        frame.getGraph().setGraphEdgeRenderer(renderer);
        try {
        	frame.getGraphModel().setConnectionConstrainer(ConnectionConstrainers.defaultConstrainer());
        }
        catch(GraphModelException e) {
        	// A refused constrainer is only printed; the frame is still shown.
        	e.printStackTrace();
        }
		frame.setBounds(10, 10, 650, 500);
		// Centering overrides the 10,10 position from setBounds while keeping the 650 by 500 size.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
	
	public final void setXmlDocument(ParsedDiagram doc) {
		xmlDoc = doc;
	}
	
	public final void setSelection(SelectedName selection) {
		this.selection = selection;
		highlightSelection();
	}
	
	private void highlightSelection() {
		// A selection made before the document is set is dropped, and setXmlDocument does not
		// re-run the highlight.
		if(selection == null || xmlDoc == null) return;
		FigNode fig = xmlDoc.getNode(selection.getName());
		if( fig != null) {
			fig.setLineWidth(2);
			fig.setLineColor(Color.red);
			// damage() marks the figure's area for repaint so the new outline appears; earlier
			// highlights are left in place.
			fig.damage();
		}
	}

	public static void main(final String[] args) {
		
		final ViewerDialogDemo demo = new ViewerDialogDemo();
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				// The first command-line argument names the diagram file; without one a built-in
				// default path is used.
				ParsedDiagram doc = DiagramXml.importDiagram(args.length > 0 ? args[0] : "/home/demo/testgef.xml");
				demo.setXmlDocument(doc);
				final JFrame frame = new JFrame();
				// Closing this input window ends the program, unlike closing the diagram frame.
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				final JTextField field = new JTextField(10);
				// A JTextField fires its action on Enter, so each entered name triggers a
				// highlight.
				field.addActionListener(new ActionListener() {
					@Override
					public final void actionPerformed(ActionEvent arg0) {
						demo.setSelection( new SelectedName(field.getText()) );
					}					
				});				
				frame.add(field);				
				frame.pack();
				frame.setVisible(true);	
			}			
		});		
	}

}// end class
