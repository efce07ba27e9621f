/*
 * Shows a two-column table of sumator values (label and weight) for the task selected in a bound
 * tree panel. bindTreePanel routes tree selection changes to setSelectedObject, which records the
 * task id and reloads the rows through refreshView. Service data changes also call refreshView.
 * Editing the value column parses the text as a float and sends it to the service, keyed by the
 * row's subtype and type ids.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.timeflow.Setting;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.table.SimpleListPanel;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.gui.Validators;

public class SumPanel extends SimpleListPanel {
	
	private TaskService service;
	/**
	 * Holds -1 when nothing or a non-task object is selected; refreshView then falls back to
	 * refreshTable instead of querying the service.
	 */
	private int selectedId;
	
	public SumPanel() {
		super();
		selectedId = -1;
		service = TaskService.getInstance();
		EventListener listener = new EventListener() {
			public final String getName() {
				return null;
			}
			public final void dataChanged() {
				refreshView();
			}
		};
		service.addListener(listener, 1000);
	}

	@Override
	public final Object getCellValue(int row, int col, Vector data) {
		Setting s = (Setting) data.elementAt(row);
		switch (col) {
		case 0:
			return s.getLabel();
		case 1:
			return s.getWeight();
		default:
			return "null";
		}
	}
	
	@Override
	public final void setCellValue(Object source, int row) {
		String value = source.toString();
		// Text that fails the float check is ignored without any feedback.
		if (Validators.correctFloat(value)) {		
			float weight = Float.parseFloat(value);
			Vector data = getTm().getData();
			Setting s = (Setting) data.elementAt(row);
			// The row's Setting only supplies the keys; the new weight goes to the service and is
			// not written into the row itself.
			int category = s.getSubtypeId();
			int type = s.getTypeId();
			service.updateSumatorValue(category, type, weight);
		}
	}

	@Override
	public final boolean isCellEditable2(int col) {
		// Only the value column is editable, so the labels stay read-only.
		if (col == 1) return true;
		else return false;
	}

	@Override
	public String[] buildColumns() {
		return new String[] {
				"Sumator",
				"Valoare"
		};
	}

	@Override
	public Class[] buildTypes() {
		return new Class[] { 
				String.class,
				String.class
		};
	}    

	@Override
	public Vector buildData() {
		return new Vector();
	}
	
	@Override
	public final JPanel buildBottomPanel() {
		return null;
	}
	
	@Override
	public final JPopupMenu buildPopupMenu(Object obj) {
		return null;
	}

	@Override
	public final void onRowDoubleClicked(Object obj) {
	}
	
	private void refreshView() {
		if (selectedId == -1) {
			refreshTable();
		} else {
			Vector<Setting> notes = service.getSumatorsOfTask(selectedId);
			getTm().refresh(notes);
		}
	}
	
	public final void setSelectedObject(Object obj) {
		// Reset first so that a non-task selection clears the previous task id.
		selectedId = -1;
		if (obj instanceof TaskNode) {
			TaskNode task = (TaskNode) obj;
			selectedId = task.getTaskId();
		}
		refreshView();
	}	 
		
	public final void bindTreePanel(TreePanel tree) {
		TaskChangeListener listener = new TaskChangeListener() {
			public final void taskChanged(TreePanelEvent e) {
				TreePanel source = (TreePanel) e.getSource();
				Object obj = source.getSelectedObject();
				setSelectedObject(obj);
			}	
		};
		tree.addListener2(1, listener);
	}

}
