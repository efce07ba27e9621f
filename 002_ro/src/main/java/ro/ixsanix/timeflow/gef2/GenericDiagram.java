/*
 * Swing panel that wraps a GEF JGraph so a diagram can be shown read-only or edited. The
 * constructor registers GEF resource bundles and icon locations, sizes the graph and starts in
 * non-edit mode with a one-pixel grid guide. A mouse listener repaints the whole editor on every
 * click, press and release. Edit mode switches element selection and, once a toolbar has been set,
 * adds it to or removes it from the north edge. addFig and clearDiagram change the editor's
 * figures directly, and main shows the panel in a frame with a toolbar in edit mode.
 */
package ro.ixsanix.timeflow.gef2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.GuideGrid;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.ui.ToolBar;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

/**
 * Class for displaying a diagram. Includes JGraph component and a tool bar, if any.
 */
public class GenericDiagram extends JPanel {

	private JGraph graph;

	private ToolBar toolBar;

	/**
	 * creates a new graph and adds it to the content pane
	 */
	public GenericDiagram() {
		Localizer.addResource("GefBase",
				"org.tigris.gef.base.BaseResourceBundle");
		Localizer.addResource("GefPres",
				"org.tigris.gef.presentation.PresentationResourceBundle");

		Localizer.addLocale(Locale.getDefault());
		Localizer.switchCurrentLocale(Locale.getDefault());

		// Icons requested by name, such as those of the toolbar actions, are searched in these two
		// locations with the gif extension.
		ResourceLoader.addResourceExtension("gif");
		ResourceLoader.addResourceLocation("/org/tigris/gef/Images");
		ResourceLoader.addResourceLocation("/gef/Images");

		graph = new JGraph();

		 graph.setBackground(Color.white);
		 graph.setBackground(Color.RED);
		 graph.getEditor().getJComponent().setBackground(Color.RED);
		 graph.setOpaque(true);
		 graph.getEditor().getJComponent().setOpaque(true);

		setDiagramSize(640, 480);
		setLayout(new BorderLayout());
		add(graph, BorderLayout.CENTER);
		setBackground(Color.RED);
		// toolBar is still null at this point, so this call only turns selection off.
		setEditMode(false);
		// With a one-pixel grid, snapped positions equal the raw integer positions.
		getEditor().setGuide(new GuideGrid(1));

		// Damaging the whole editor on each press, release and click forces a full repaint instead
		// of repainting only the changed regions.
		graph.addMouseListener(new MouseAdapter() {

			public final void mouseClicked(final MouseEvent e) {
				repaintDiagram();
			}

			public final void mousePressed(final MouseEvent e) {
				repaintDiagram();
			}

			public final void mouseReleased(final MouseEvent e) {
				repaintDiagram();
			}

			private void repaintDiagram() {
				getEditor().damageAll();
			}

		});
	}

	/**
	 * Only takes effect on the next setEditMode call; setting the toolbar does not show it.
	 */
	public final void setToolBar(final ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	/**
	 * The same size is used as the graph's preferred size, default size and drawing size.
	 */
	public final void setDiagramSize(final int w, final int h) {
		graph.setPreferredSize(new Dimension(w, h));
		graph.setDefaultSize(w, h);
		graph.setDrawingSize(w, h);
	}

	public final void setEditMode(final boolean mode) {
		getEditor().setElementsSelectable(mode);
		if (toolBar != null) {
			if(mode) {
				add(toolBar, BorderLayout.NORTH);
			} else {
				remove(toolBar);
			}
		}
		// Lays the panel out again so the toolbar appears or disappears at once.
		this.validate();
	}

	public final JScrollPane getScrollPane() {
		return graph.getScrollPane();
	}

	public final void addFig(final Fig f) {
		// reset the mode manager
		Globals.nextMode();
		final Editor ed = getEditor();
		ed.add(f);
		ed.damageAll();
		ed.setCursor(Cursor.getDefaultCursor());
		ed.finishMode();
	}

	public final void clearDiagram() {
		final Editor ed = getEditor();
		// Iterates over a copy so that deleteFromModel can change the layer contents during the
		// loop; i.remove only shrinks the copy.
		final Vector figs = new Vector(ed.getLayerManager().getContents());
		for (Iterator i = figs.iterator(); i.hasNext();) {
			Fig fig = (Fig)i.next();
			i.remove();
			fig.deleteFromModel();
		}
	}
	
	public final Editor getEditor() {
		return graph.getEditor();
	}

	public static void main(final String[] args) {
		final JFrame frame = new JFrame("diagram");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final GenericDiagram diagram = new GenericDiagram();
		diagram.setToolBar(new DiagramToolBar());
		// Called after setToolBar so the toolbar is actually added.
		diagram.setEditMode(true);
		frame.add(diagram);
		frame.pack();
		frame.setSize(800, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
