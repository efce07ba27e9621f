/*
 * Window that hosts a GEF JGraph canvas under a menu bar of file and edit commands. Construction
 * funnels through the (name, JGraph) constructor, which creates the panels and menu bar before
 * setupGraph assembles them; the public (name, GraphModel) constructor then swaps in the given
 * model. The menu bar sits in the content pane's NORTH region rather than the root pane's menu
 * slot, and getJMenuBar and setJMenuBar are overridden to work on that same field. Showing the
 * frame registers it as GEF's global status bar.
 */
package ro.ixsanix.timeflow.gef.viewer;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import org.tigris.gef.base.CmdUseResize;
import org.tigris.gef.base.DeleteFromModelAction;
import org.tigris.gef.base.ExitAction;
import org.tigris.gef.base.Globals;
import org.tigris.gef.base.UseReshapeAction;
import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.ui.IStatusBar;
import org.tigris.gef.ui.PaletteFig;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.timeflow.gef.xml.OpenDiagramAction2;
import ro.ixsanix.timeflow.gef.xml.SaveDiagramFileAction;

public final class DiagramFrame extends JFrame implements IStatusBar, Cloneable, ModeChangeListener {
	
	/**
	 * Canvas placed in canvasPanel; its editor has element selection turned off.
	 */
	private JGraph graph;
	/**
	 * Exposed through getContentPanel so other code can add components around the bordered canvas.
	 */
	private JPanel contentPanel;
	private JPanel canvasPanel;
	private JMenuBar menuBar;

	public DiagramFrame() {
		this("untitled");
	}

	private DiagramFrame(String name) {
		this(name, new JGraph());
		// Printed after the whole frame has been built by the chained constructor.
		System.out.println("creting New Frame");
	}

	private DiagramFrame(String name, JGraph graph) {
        super(name);
        PaletteFig pg = new PaletteFig();
        contentPanel = new JPanel(new BorderLayout());
        canvasPanel = new JPanel(new BorderLayout());       
        menuBar = new JMenuBar();
        setupGraph(graph);
    }
	
	private void setupGraph(JGraph graph) {
        this.graph = graph;
        Container contentPane = getContentPane();
        // createMenus adds into menuBar, so the constructor must create the bar before calling
        // setupGraph.
        createMenus();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(menuBar, BorderLayout.NORTH);
       
        // Nesting: the content pane holds menuBar at NORTH and contentPanel at CENTER;
        // contentPanel holds canvasPanel, which holds the graph inside a lowered etched border.
        canvasPanel.add(this.graph, BorderLayout.CENTER);
        canvasPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        
        contentPanel.add(canvasPanel, BorderLayout.CENTER);
        contentPane.add(contentPanel, BorderLayout.CENTER);
        // Default size; ViewerDialogDemo later resizes the frame through setBounds.
        setSize(300, 250);
        // Mode changes of the graph are reported to modeChange below.
        this.graph.addModeChangeListener(this);        
        this.graph.getEditor().setElementsSelectable(false); // jGraph will not respond to mouse events     
    }       

    public DiagramFrame(String name, GraphModel model) {
        this(name);
        // Runs after the default JGraph is built, replacing its initial model.
        applyGraphModel(model);
    }

    @Override
    public final Object clone() {
        return null;
    }

    public final JGraph getGraph() {
        return graph;
    }

    public final GraphModel getGraphModel() {
        // Reads the model from the graph on each call, so it reflects applyGraphModel and any
        // later setGraphModel.
        return graph.getGraphModel();
    }

    @Override
    public final JMenuBar getJMenuBar() {
        return menuBar;
    }

    public final void modeChange(ModeChangeEvent mce) {
        if (!Globals.getSticky())
            Globals.mode();        
    }

    private void applyGraphModel(GraphModel model) {
        graph.setGraphModel(model);       
    }

    @Override
    public final void setJMenuBar(JMenuBar menubar) {
    	// BorderLayout lays out one component per region, so the new bar takes over the NORTH slot
    	// from the old one.
    	menuBar = menubar;
        getContentPane().add(menuBar, BorderLayout.NORTH);
    }
    
    private void createMenus() {
        // Menu titles come from the GefBase resource bundle, which ViewerDialogDemo registers
        // before building the frame.
        final JMenu fileMenu = new JMenu(Localizer.localize("GefBase", "File"));
        fileMenu.setMnemonic('F');
        menuBar.add(fileMenu);        
        // Open and Save are given this frame; each icon is looked up by name through
        // ResourceLoader.
        JMenuItem openItem = fileMenu.add(new OpenDiagramAction2(this, "Open", ResourceLoader.lookupIconResource("Open", "Open")));        
        JMenuItem saveItem = fileMenu.add(new SaveDiagramFileAction(this, "Save", ResourceLoader.lookupIconResource("Save", "Save")));
        JMenuItem exitItem = fileMenu.add(new ExitAction("Exit", ResourceLoader.lookupIconResource("Exit", "Exit")));
        final JMenu editMenu = new JMenu(Localizer.localize("GefBase", "Edit"));
        editMenu.setMnemonic('E');
        menuBar.add(editMenu);
        final JMenu selectMenu = new JMenu(Localizer.localize("GefBase", "Select"));
        editMenu.add(selectMenu);
        editMenu.addSeparator();
        JMenuItem deleteItem = editMenu.add(new DeleteFromModelAction("Delete", ResourceLoader.lookupIconResource("Delete", "Delete")));
        editMenu.addSeparator();
        editMenu.add(new UseReshapeAction("UseReshapeHandles", ResourceLoader.lookupIconResource("UseReshapeHandles", "UseReshapeHandles")));
        editMenu.add(new CmdUseResize());
        final JMenu viewMenu = new JMenu(Localizer.localize("GefBase", "View"));
        menuBar.add(viewMenu);
        viewMenu.setMnemonic('V');
        viewMenu.addSeparator();
        final JMenu arrangeMenu = new JMenu(Localizer.localize("GefBase", "Arrange"));
        menuBar.add(arrangeMenu);
        arrangeMenu.setMnemonic('A');
        final JMenu alignSubmenu = new JMenu(Localizer.localize("GefBase", "Align"));
        arrangeMenu.add(alignSubmenu);
        final JMenu nudgeSubmenu = new JMenu(Localizer.localize("GefBase", "Nudge"));
        arrangeMenu.add(nudgeSubmenu);
        KeyStroke KS_OPEN = KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK);
        KeyStroke KS_SAVE = KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK);
        KeyStroke KS_PRINT = KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK);
        KeyStroke KS_EXIT = KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK);
        KeyStroke KS_DELETE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
        KeyStroke KS_COPY = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK);
        KeyStroke KS_PASTE = KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK);
        KeyStroke KS_GROUP = KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK);
        KeyStroke KS_UNGROUP = KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK);
        KeyStroke KS_BRING_FORWARD = KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK);
        KeyStroke KS_SEND_BACK = KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK);
        KeyStroke KS_BRING_TO_FRONT = KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
        KeyStroke KS_SEND_TO_BACK = KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK);
        // Shortcuts attached: Ctrl+O opens, Ctrl+S saves, Alt+F4 exits, and Delete with no
        // modifier removes from the model.
        openItem.setAccelerator(KS_OPEN);
        saveItem.setAccelerator(KS_SAVE);
        exitItem.setAccelerator(KS_EXIT);
        deleteItem.setAccelerator(KS_DELETE);
    }
    
    @Override
    public final void setVisible(boolean b) {
        super.setVisible(b);
        // Each time the frame is shown it becomes GEF's status bar; showStatus below discards the
        // text it receives.
        if (b)
            Globals.setStatusBar(this);
    }

    public final void showStatus(String s) {
    }

	/**
	 * Used by ViewerDialogDemo to hand this panel to DiagramRenderer.
	 */
	public final JPanel getContentPanel() {
		return contentPanel;
	}

}// end class
