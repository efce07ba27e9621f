/*
 * Lists the documents attached to the task selected in a bound tree panel as a one-column table of
 * titles, and lets the user attach, save, open or open-with them. bindTree turns each selection
 * event into setSelectedItem, which records the task id (or -1) and reloads the table from
 * TaskService. A data-change listener on TaskService reloads the table too. Saving and opening go
 * through DocumenteLogic, and opening first writes the document into the temp directory.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.table.SimpleListPanel;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.MimeUtils;
import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.documente.DocumenteLogic;

/**
 * List documents/files attached to the currently selected task.
 */
@SuppressWarnings({"unused", "serial"}) 
public class AttachedFilesPanel extends SimpleListPanel {
	// Shared by all instances, and used by the static attachFiles, which has no panel instance.
	private static TaskService taskService = TaskService.getInstance();
	// Id of the task whose attachments are shown. -1 means no task is selected, and attaching is
	// then refused.
	private int selectedId = -1;

	public AttachedFilesPanel() {
		// Refresh on data change events.
		taskService.addListener(new EventListener() {
			public void dataChanged() {
				refreshData();
			}

			public String getName() {
				return null;
			}
		}, 1001);
	}

	@Override
	public final Object getCellValue(int row, int column, Vector items) {
		// Rows are DocumentView objects. Column 0 returns the title and any other column returns
		// null.
		DocumentView obj = (DocumentView) items.elementAt(row);
		
		switch (column) {
		case 0:
			return obj.getTitle();
		}
		return null;
	}

	@Override
	public final void setCellValue(Object aValue, int row) {
	}

	@Override
	public final boolean isCellEditable2(int row) {
		return false;
	}

	@Override
	public String[] buildColumns() {
		return new String[] { "Nume fisier", };
	}

	@Override
	public Class[] buildTypes() {
		return new Class[] { String.class };
	}

	@Override
	public Vector buildData() {
		// Starts empty; rows are loaded only by refreshData once a task is selected.
		return new Vector();
	}

	@Override
	public final JPanel buildBottomPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		JButton attachFiles = new JButton("Ataseaza fisier");
		attachFiles.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") final ActionEvent e) {
				// attachFiles returns false without opening a chooser while selectedId is -1, so
				// the button does nothing until a task is selected. The table reloads only if at
				// least one file was attached.
				final boolean attached = attachFiles(selectedId, SwingUtilities
						.getRoot(AttachedFilesPanel.this));
				if (attached) {
					refreshData();
				}
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.LINE_END;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		panel.add(attachFiles, gridBagConstraints);
		return panel;
	}

	@Override
	public final JPopupMenu buildPopupMenu(final Object selection) {
		JPopupMenu popup = new JPopupMenu();

		JMenuItem  saveMenuItem = new JMenuItem("Salveaza");
		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") final ActionEvent ae) {
				// Suggests the document title as the file name, and writes the stored document
				// only if the user approves the dialog.
				DocumentView doc = (DocumentView) selection;

				JFileChooser chooser = new JFileChooser();

				chooser.setSelectedFile(new File(doc.getTitle()));
				int ret = chooser.showSaveDialog(SwingUtilities
						.getRoot(AttachedFilesPanel.this));
				if (ret == JFileChooser.APPROVE_OPTION) {
					File copyTo = chooser.getSelectedFile();
					int docId = doc.getIdDocument();
					DocumenteLogic.getInstance().saveDocument(copyTo, docId);
				}
			}
		});
		popup.add(saveMenuItem);

		JMenuItem openMenuItem = new JMenuItem("open");
		openMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") final ActionEvent ae) {
				openDocument(selection);
			}
		});
		popup.add(openMenuItem);

		JMenuItem openWithMenuItem = new JMenuItem("open with...");
		openWithMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(
					@SuppressWarnings("unused") final ActionEvent ae) {
				String fileName = saveToTempFile((DocumentView) selection);
				MimeUtils.openWith(fileName);
			}
		});
		popup.add(openWithMenuItem);

		return popup;
	}

	private void openDocument(final Object selection) {
		String fileName = saveToTempFile((DocumentView) selection);
		MimeUtils.open(fileName);
	}

	// Creates the temp directory, writes the document into it under its title, and returns the
	// absolute path for the open calls.
	private static String saveToTempFile(DocumentView doc) {
		FileUtils.buildTempDir();
		File tempFile = new File(FileUtils.getTempDir() + File.separator
				+ doc.getTitle());
		int docId = doc.getIdDocument();
		DocumenteLogic.getInstance().saveDocument(tempFile, docId);
		return tempFile.getAbsolutePath();
	}

	@Override
	public final void onRowDoubleClicked(Object selection) {
		openDocument(selection);
	}

	// Lets the user pick several files and attaches each entry that is a regular file to task id,
	// by name and absolute path, with fixed literal strings for the other arguments. Returns true
	// if any file was attached: picking three entries where one is not a file attaches two and
	// returns true.
	public static boolean attachFiles(int id, Component parent) {
		if (id == -1) {
			return false;
		}
		boolean attached = false;
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int ret = chooser.showOpenDialog(parent);
		if (ret == JFileChooser.APPROVE_OPTION) {
			File[] files = chooser.getSelectedFiles();
			for (int i = 0; i < files.length; ++i) {
				File f = files[i];
				if (f.isFile()) {
					taskService.attachFile(id, f.getName(), "autor",
							"filename", f.getAbsolutePath(), "comentarii");
					attached = true;
				}
			}
		}
		return attached;
	}

	// A selection that is not a TaskNode yields false without showing a dialog.
	public static boolean attachFilesTo(Object selected, Component comp) {
		if (selected instanceof TaskNode) {
			TaskNode node = (TaskNode) selected;
			return attachFiles(node.getTaskId(), comp);
		}
		return false;
	}

	public final void refreshData() {
		// With no task selected the table is only refreshed; otherwise its model is reloaded with
		// that task's attachments.
		if (selectedId == -1) {
			refreshTable();
		} else {
			getTm().refresh(taskService.getAttachments(selectedId));
		}
	}

	public final void setSelectedItem(final Object item) {
		// Reset first, so a null or non-task selection clears the list instead of keeping the
		// previous task.
		selectedId = -1;
		if (item instanceof TaskNode) {
			selectedId = ((TaskNode) item).getTaskId();
		}
		refreshData();
	}

	public final void bindTree(final TreePanel tree) {
		tree.addListener2(1, new TaskChangeListener() {
			public void taskChanged(final TreePanelEvent e) {
				final TreePanel tp = (TreePanel) e.getSource();
				setSelectedItem(tp.getSelectedObject());
			}
		});
	}
}
