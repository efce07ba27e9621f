/*
 * Builds a task view from two tree panels laid out across a horizontal split of two tabbed panes.
 * Each tree panel gets its own properties, agenda and notifications panels. The properties
 * sub-panels are bound to their tree panel and follow its selection events. Each tabbed pane ends
 * up with one tree's tree and agenda tabs and the other tree's properties and notifications tabs,
 * so each tree faces its own properties across the split. The divider position is read from the
 * shared Config and written back to it under one key.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import ro.ixsanix.timeflow.gui.NotificationsPanel;
import ro.ixsanix.timeflow.gui.old.TaskTreeMenu;
import ro.ixsanix.users.User;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;

/**
 * Panel presenting task tree data
 * as well as task/tree node properties.
 */
@SuppressWarnings("serial")
public class AbstractTodoPanelNew extends ReflectedJPanel implements CleanupRequired {

	public void doStuff() {}
	
	/**
	 * Left side of the split. After construction its tabs are the first tree, the second tree's
	 * properties, the first tree's agenda and the second tree's notifications.
	 */
	private JTabbedPane infoTabs;
	/**
	 * Right side of the split and the mirror of infoTabs: the second tree, the first tree's
	 * properties, the second tree's agenda and the first tree's notifications.
	 */
	private JTabbedPane treeTabs;

	public AbstractTodoPanelNew() {
		// initTabs must run first, because initLayout puts both tabbed pane fields into the split
		// pane and they would still be null otherwise.
		initTabs();
		initLayout();
	}

	private void initTabs() {
		infoTabs = new JTabbedPane();
		infoTabs.setFocusable(false);

		treeTabs = new JTabbedPane();
		treeTabs.setFocusable(false);

		// Four blank tabs are created in each pane up front because the fill methods only replace
		// existing tabs with setComponentAt and setTitleAt, which need indexes 0 to 3 to exist.
		for (int i = 0; i < 4; ++i) {
			treeTabs.add("", new JPanel());
			infoTabs.add("", new JPanel());
		}

		buildFirstTreeTabs();
		buildSecondTreeTabs();

		// Fired only after both trees and all their bound panels exist.
		TodoEventBus.getInstance().notifyListeners(1);
	}

	private TreePanel createTreePanel(boolean initRoot) {
		final TreePanel panel = new TreePanel() {
			@Override
			protected void addKeyShortcuts(JTree tree) {
				super.addKeyShortcuts(tree);
				tree.addKeyListener(new TodoKeyAdapter(this));
			}
		};
		panel.setExpandMode(initRoot);
		TaskTreeMenu popup = new TaskTreeMenu() {
			@Override
			public void refreshData(Object[] nodes) {
				panel.selectPath(nodes);
			}

			@Override
			public void addComment(int taskID, Component parent) {
				panel.addComment(taskID, parent);
			}

			@Override
			public void editTaskName(int taskID) {
				panel.renameTask(taskID);
			}

			@Override
			public User getCurrentUser() {
				return panel.getUser();
			}
		};

		panel.setPopupFactory(popup);
		return panel;
	}

	private void buildFirstTreeTabs() {
		// Built with expand mode true and placed by fillTabsReverse, so this tree sits in the left
		// pane and its properties in the right.
		final TreePanel panel = createTreePanel(true);

		final TreeInfoPanel treeInfo = new TreeInfoPanel();
		treeInfo.bindTreePanel(panel);

		final DatePropertiesPanel dates = new DatePropertiesPanel();
		dates.bindTree(panel);

		final SumPanel sumPanel = new SumPanel();
		sumPanel.bindTreePanel(panel);

		final ComentariiPanel comentarii = new ComentariiPanel();
		comentarii.bindTree(panel);

		final AttachedFilesPanel attachedFiles = new AttachedFilesPanel();
		attachedFiles.bindTree(panel);

		final AgendaPanel agendaPanel = new AgendaPanel() {
		};

		fillTabsReverse(panel, treeInfo, dates, sumPanel, comentarii,
				attachedFiles, agendaPanel);
	}

	private void buildSecondTreeTabs() {
		// Same wiring as the first tree but with expand mode false and fillTabsForward, so this
		// tree sits in the right pane and its properties in the left.
		final TreePanel panel = createTreePanel(false);

		final TreeInfoPanel treeInfo = new TreeInfoPanel();
		treeInfo.bindTreePanel(panel);

		final DatePropertiesPanel dates = new DatePropertiesPanel();
		dates.bindTree(panel);

		final SumPanel sumPanel = new SumPanel();
		sumPanel.bindTreePanel(panel);

		final ComentariiPanel comentarii = new ComentariiPanel();
		comentarii.bindTree(panel);

		final AttachedFilesPanel attachedFiles = new AttachedFilesPanel();
		attachedFiles.bindTree(panel);

		final AgendaPanel agendaPanel = new AgendaPanel() {
		};

		fillTabsForward(panel, treeInfo, dates, sumPanel, comentarii,
				attachedFiles, agendaPanel);
	}

	private void initLayout() {
		GridBagConstraints gridBagConstraints;

		setLayout(new GridBagLayout());

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);

		final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				infoTabs, treeTabs);
		split.setDividerLocation(Config.getInstance().getInt(
				"todoTreeDividerLocation"));
		((BasicSplitPaneUI) split.getUI()).getDivider()
				.addComponentListener(new ComponentAdapter() {
					@Override
					public void componentMoved(
							@SuppressWarnings("unused") final ComponentEvent e) {
						// Each divider move is committed at once, so the next time this panel is
						// built it restores the last position.
						Config.getInstance().updateValueAndCommit(
								"todoTreeDividerLocation",
								split.getDividerLocation() + "");
					}
				});
		add(split, gridBagConstraints);
	}

	/**
	 * Fills indexes 0 and 2 of treeTabs and 1 and 3 of infoTabs. fillTabsReverse fills the
	 * remaining index of each pane, so the two calls together use all eight slots.
	 */
	private void fillTabsForward(TreePanel panel, TreeInfoPanel treeInfo,
			DatePropertiesPanel dates, SumPanel sumPanel,
			ComentariiPanel comentarii, AttachedFilesPanel attachedFiles,
			AgendaPanel agendaPanel) {
		TreePanel tree = panel;
		JPanel properties = createPropertiesPanel(sumPanel, dates,
				treeInfo, comentarii, attachedFiles);
		AgendaPanel agenda = agendaPanel;
		NotificationsPanel notifPanel = new NotificationsPanel();
		// The notifications list is filtered by the id of the tree panel's current user.
		notifPanel.setFilterId(panel.getCurrentUser().getId());

		treeTabs.setComponentAt(0, tree);
		treeTabs.setTitleAt(0, "Tree");

		infoTabs.setComponentAt(1, properties);
		infoTabs.setTitleAt(1, "Proprietati");

		treeTabs.setComponentAt(2, agenda);
		treeTabs.setTitleAt(2, "Agenda");

		infoTabs.setComponentAt(3, notifPanel);
		infoTabs.setTitleAt(3, "Notificari");
	}

	private void fillTabsReverse(TreePanel panel, TreeInfoPanel treeInfo,
			DatePropertiesPanel dates, SumPanel sumPanel,
			ComentariiPanel comentarii, AttachedFilesPanel attachedFiles,
			AgendaPanel agendaPanel) {
		TreePanel tree = panel;
		JPanel properties = createPropertiesPanel(sumPanel, dates,
				treeInfo, comentarii, attachedFiles);
		AgendaPanel agenda = agendaPanel;
		NotificationsPanel notifPanel = new NotificationsPanel();
		notifPanel.setFilterId(panel.getCurrentUser().getId());

		infoTabs.setComponentAt(0, tree);
		infoTabs.setTitleAt(0, "Tree");

		treeTabs.setComponentAt(1, properties);
		treeTabs.setTitleAt(1, "Proprietati");

		infoTabs.setComponentAt(2, agenda);
		infoTabs.setTitleAt(2, "Agenda");

		treeTabs.setComponentAt(3, notifPanel);
		treeTabs.setTitleAt(3, "Notificari");
	}

	/**
	 * Builds the properties tab from the given panels.
	 */
	public final JPanel createPropertiesPanel(SumPanel sumPanel,
			DatePropertiesPanel dates, TreeInfoPanel treeInfo,
			ComentariiPanel comentarii, AttachedFilesPanel attachedFiles) {

		// Lays out a grid with sumPanel at column 0 spanning rows 0 and 1, dates above info in
		// column 1, and the comments and files panel across both columns in row 2.
		final JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints gbc;
		gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		// The top rows get no vertical weight, so all extra height goes to the comments and files
		// row, which sets weighty to 1.0.
		gbc.weighty = 0.0;
		gbc.gridheight = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(sumPanel, gbc);
		
		// taskDates
		gbc.gridx++;
		// Column 1 has no horizontal weight, so it keeps its preferred width and sumPanel takes
		// the extra width.
		gbc.weightx = 0.0;
		gbc.gridheight = 1;
		dates.setBorder(new TitledBorder("Data"));
		panel.add(dates, gbc);
		gbc.gridy++;
		gbc.fill = GridBagConstraints.BOTH;
		treeInfo.setBorder(new TitledBorder("Info"));
		panel.add(treeInfo, gbc);

		// comments and files
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.gridheight = 1;
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		
		JPanel notesFilesPanel = createNotesFilesPanel(comentarii, attachedFiles);
		panel.add(notesFilesPanel, gbc);

		return panel;
	}
	
	/**
	 * Puts comments above files in a vertical split whose divider starts 300 pixels from the top,
	 * inside a one-cell grid that lets the split fill all the space.
	 */
	public static JPanel createNotesFilesPanel(ComentariiPanel comentarii, AttachedFilesPanel attachedFiles) {
		JPanel notesFilesPanel = new JPanel(new GridBagLayout());
				
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.gridheight = 1;
		gbc2.gridwidth = 1;
		
		// Adauga comentarii si atasamente
		comentarii.setBorder(new TitledBorder("Commentarii"));
		attachedFiles.setBorder(new TitledBorder("Fisiere"));
		JSplitPane iaca = new JSplitPane(JSplitPane.VERTICAL_SPLIT, comentarii, attachedFiles);
		iaca.setDividerLocation(300);
		notesFilesPanel.add(iaca, gbc2);
		return notesFilesPanel;
	}

	public void cleanup() {
		
	}
}
