/*
 * Builds and shows the diagram editor window. It registers the GEF resource bundles, locale and
 * image lookup first, then wires together a MyGraphModel, its MainFrame, one DiagramRenderer for
 * both nodes and edges, and the palette toolbar.
 */
package ro.ixsanix.timeflow.gef.base;

import java.util.Locale;

import javax.swing.JFrame;

import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.timeflow.gef.gefModified.PaletteFigModified;
import ro.ixsanix.timeflow.gef.gui.data.VectorHolder;

/**
 * Start of the workflow diagram editor: a MainFrame on a MyGraphModel, drawn by DiagramRenderer,
 * with the node palette.
 */
public final class DiagramEditor
{
	public static MainFrame open()
	{
		Localizer.addResource("GefBase", "org.tigris.gef.base.BaseResourceBundle");
		Localizer.addResource("GefPres", "org.tigris.gef.presentation.PresentationResourceBundle");
		Localizer.addLocale(Locale.getDefault());
		Localizer.switchCurrentLocale(Locale.getDefault());
		ResourceLoader.addResourceExtension("gif");
		ResourceLoader.addResourceLocation("/org/tigris/gef/Images");

		MyGraphModel model = new MyGraphModel();
		MainFrame frame = new MainFrame("Diagrama", model);
		// The frame is built from the model, so the model is given its frame only afterwards.
		model.setFrame(frame);
		DiagramRenderer renderer = new DiagramRenderer(frame, frame.getCenterPanel(), new VectorHolder());
		frame.getGraph().setGraphNodeRenderer(renderer);
		frame.getGraph().setGraphEdgeRenderer(renderer);
		frame.setToolBar(new PaletteFigModified(model));
		frame.setBounds(10, 10, 800, 600);
		frame.setVisible(true);
		return frame;
	}

	public static void main(String[] args)
	{
		// Only the stand-alone start exits the JVM on close; callers of open() keep the frame's
		// default close operation.
		open().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
