/*
 * Builds the editor window: a menu bar, a palette toolbar and a JGraph canvas stacked in the
 * content pane, with a status line below. Every public constructor funnels into initLayout, which
 * runs once, after the graph has been chosen, because the menus, panels and mode listener are all
 * set up around that graph. The frame listens to the graph's mode changes to reset the palette.
 * Once shown, it becomes GEF's global status bar, so status text reaches its label. The File
 * menu's actions receive the frame itself.
 */
package ro.ixsanix.timeflow.gef.base;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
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
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.base.UseReshapeAction;
import org.tigris.gef.event.ModeChangeEvent;
import org.tigris.gef.event.ModeChangeListener;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.ui.IStatusBar;
import org.tigris.gef.ui.PaletteFig;
import org.tigris.gef.ui.ToolBar;
import org.tigris.gef.util.Localizer;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.timeflow.gef.xml.OpenDiagramAction;
import ro.ixsanix.timeflow.gef.xml.OpenDiagramAction2;
import ro.ixsanix.timeflow.gef.xml.SaveDiagramDirAction;
import ro.ixsanix.timeflow.gef.xml.SaveDiagramFileAction;

public final class MainFrame extends JFrame implements IStatusBar, Cloneable, ModeChangeListener
{
	/**
	 * Defaults to a palette toolbar; setToolBar places another one in the centre panel's north
	 * slot.
	 */
	private ToolBar toolBar = new PaletteFig();

	private JGraph graph;

	private JLabel statusLabel = new JLabel(" ");
	private JPanel centerPanel = new JPanel(new BorderLayout());
	private JPanel graphPanel = new JPanel(new BorderLayout());

	/**
	 * Kept in the content pane's north region rather than JFrame's own menu bar slot, which is why
	 * getJMenuBar and setJMenuBar are overridden to use this field.
	 */
	private JMenuBar menuBar = new JMenuBar();

	
	/**
	 * The constructors chain: the no-argument one uses the title untitled, the title-only one
	 * creates a fresh JGraph, and the two-argument one lays the window out around that graph.
	 */
	public MainFrame()
	{
		this("untitled");
	}

	private MainFrame(String title)
	{
		this(title, new JGraph());
		System.out.println("creting New Frame");
	}

	private MainFrame(String title, JGraph newGraph)
	{
		super(title);

		initLayout(newGraph);
	}

	/**
	 * Creates the menus first, then nests the graph, in an etched panel, under the toolbar in the
	 * centre panel and puts the status label south; 300 by 250 is only the starting size.
	 */
	private void initLayout (JGraph newGraph)
	{
		this.graph = newGraph;

		Container contentPane = getContentPane();

		createMenus();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(menuBar, BorderLayout.NORTH);

		graphPanel.add(graph, BorderLayout.CENTER);
		graphPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		centerPanel.add(toolBar,BorderLayout.NORTH);
		centerPanel.add(graphPanel, BorderLayout.CENTER);

		contentPane.add(centerPanel, BorderLayout.CENTER);
		contentPane.add(statusLabel, BorderLayout.SOUTH);

		setSize(300, 250);
		// Registering here makes modeChange run on every mode switch of this graph.
		graph.addModeChangeListener(this);
	}

	/**
	 * Constructor = generalitatii
	 */
	public MainFrame (String title, GraphModel model)
	{
		// The graph already exists from the chained constructor, so only its model is replaced.
		this(title);
		this.setGraphModel(model);
	}

	public final Object clone()
	{
		return null;
	}

	public final JGraph getGraph()
	{
		return graph;
	}

	public final GraphModel getGraphModel ()
	{
		return graph.getGraphModel();
	}

	public final JMenuBar getJMenuBar ()
	{
		return this.menuBar;
	}

	/**
	 * Palette buttons are unpressed only when sticky mode is off and the current global mode is a
	 * selection mode, so no tool shows as active once editing is back to selecting.
	 */
	public final void modeChange(ModeChangeEvent event)
	{
		if (!Globals.getSticky())
		{
			if (Globals.mode() instanceof ModeSelect)
			{
				toolBar.unpressAllButtons();
			}
		}
	}

	private void setGraphModel (GraphModel gm)
	{
		graph.setGraphModel(gm);
	}

	/**
	 * Adds the new bar to the content pane's north region, and getJMenuBar returns it from then
	 * on.
	 */
	public final void setJMenuBar (JMenuBar menubar)
	{
		this.menuBar = menubar;
		getContentPane().add(this.menuBar, BorderLayout.NORTH);
	}

	/**
	 * The new toolbar goes into the same north slot of the centre panel that the constructor used.
	 */
	public final void setToolBar (ToolBar tb)
	{
		this.toolBar = tb;
		centerPanel.add(this.toolBar, BorderLayout.NORTH);
	}

    /**
     * Builds the File, Edit, View and Arrange menus in that order. The Select, Align and Nudge
     * entries are empty submenus, and View holds only a separator.
     */
    private void createMenus()
	{
		JMenu mn = new JMenu(Localizer.localize("GefBase", "File"));
		mn.setMnemonic('F');
		menuBar.add(mn);

		// Open, Save, Import and Export each receive this frame; the items for Open, Save, Exit
		// and Delete are kept so that accelerators can be set on them at the end.
		JMenuItem mnuOpen = mn.add(new OpenDiagramAction2(this, "Open", ResourceLoader.lookupIconResource("Open", "Open")));

		JMenuItem mnuSave = mn.add(new SaveDiagramFileAction(this, "Save", ResourceLoader.lookupIconResource("Save", "Save")));

		mn.add(new OpenDiagramAction(this, "Import", ResourceLoader.lookupIconResource("Open", "Open")));

		mn.add(new SaveDiagramDirAction(this, "Export", ResourceLoader.lookupIconResource("Save", "Save")));

		JMenuItem mnuExit = mn.add(new ExitAction("Exit", ResourceLoader.lookupIconResource("Exit", "Exit")));

		JMenu en = new JMenu(Localizer.localize("GefBase", "Edit"));
		en.setMnemonic('E');
		menuBar.add(en);

		en.add(new JMenu(Localizer.localize("GefBase", "Select")));
		en.addSeparator();

		JMenuItem mnuDelete = en.add(new DeleteFromModelAction("Delete", ResourceLoader.lookupIconResource("Delete", "Delete")));

		en.addSeparator();

		en.add(new UseReshapeAction("UseReshapeHandles",
				ResourceLoader.lookupIconResource("UseReshapeHandles", "UseReshapeHandles")));

		en.add(new CmdUseResize());

		JMenu vn = new JMenu(Localizer.localize("GefBase", "View"));
		menuBar.add(vn);
		vn.setMnemonic('V');
		vn.addSeparator();

		JMenu an = new JMenu(Localizer.localize("GefBase", "Arrange"));
		menuBar.add(an);
		an.setMnemonic('A');

		an.add(new JMenu(Localizer.localize("GefBase", "Align")));
		an.add(new JMenu(Localizer.localize("GefBase", "Nudge")));

		KeyStroke ctrlOAccel = KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK);
		KeyStroke ctrlSAccel = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK);
		KeyStroke ctrlPAccel = KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK);
		KeyStroke altF4Accel = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK);
		KeyStroke delAccel = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
		KeyStroke ctrlCAccel = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
		KeyStroke ctrlVAccel = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
		KeyStroke ctrlGAccel = KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_MASK);
		KeyStroke ctrlUAccel = KeyStroke.getKeyStroke(KeyEvent.VK_U, KeyEvent.CTRL_MASK);
		KeyStroke ctrlBAccel = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK);
		KeyStroke ctrlFAccel = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK);
		KeyStroke ctrlShiftBAccel = KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);
		KeyStroke ctrlShiftFAccel = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK);

		// Only these four shortcuts are bound: Ctrl+O, Ctrl+S, Alt+F4 and Delete.
		mnuOpen.setAccelerator(ctrlOAccel);
		mnuSave.setAccelerator(ctrlSAccel);
		mnuExit.setAccelerator(altF4Accel);
		mnuDelete.setAccelerator(delAccel);
	}

	/**
	 * Showing the frame makes it GEF's global status bar; hiding it does not undo that.
	 */
	public final void setVisible (boolean b)
	{
		super.setVisible(b);
		if (b)
			Globals.setStatusBar(this);
	}

	/**
	 * Field initialisers run after the JFrame constructor, so the label can still be null if this
	 * is called during construction.
	 */
	public final void showStatus (String s)
	{
		if (statusLabel != null)
			statusLabel.setText(s);
	}

	public final JPanel getCenterPanel()
	{
		return this.centerPanel;
	}

}
