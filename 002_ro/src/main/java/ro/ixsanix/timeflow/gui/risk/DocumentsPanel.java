/*
 * Shows the document checklist of a damage: one row per TaskDocument with its task name, a
 * received flag and a received date. buildData starts the list empty, and LossAddEditPanel adds or
 * removes each damage type's documents in the table model as types are toggled. An edit to the
 * flag or the date writes the whole row vector back through the owner's task service under the
 * current damage id. Column 0 gets a renderer that colors the name by its task and shows the task
 * description as a tooltip.
 */
package ro.ixsanix.timeflow.gui.risk;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import ro.ixsanix.timeflow.TaskDocument;
import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

final class DocumentsPanel extends AbstractListPanel {
	
	private final LossAddEditPanel owner;

	DocumentsPanel(LossAddEditPanel owner) {
		this.owner = owner;
	}

	public AbstractTM buildTableModel() {
		tm = new AbstractTM(buildColumns(), buildTypes(),
				new TmInterface() {

					public Object getValueAt(int rowInModel,
											 int columnInModel,
											 Vector data) {
						TaskDocument h = (TaskDocument) data.elementAt(rowInModel);
						switch (columnInModel) {
							case 0:
								return h.getTask().getName();
							case 1:
								// Returns a Boolean, matching buildTypes, so JTable's default
								// renderer draws this column as a checkbox.
								return h.isSelected();
							case 2:
								// The date is shown only for received rows; unticked rows show an
								// empty string.
								if (h.isSelected()) {
									SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
									String text = f.format(h.getDate());
									return text;
								}
								return "";
							default:
								return null;
						}
					}

					public boolean isCellEditable(int rowInModel, int columnInModel) {
						switch (columnInModel) {
							case 1:
								return true;
							case 2:
								// Reads the row from the model itself, because this callback
								// receives no data vector.
								Vector data = getTm().getData();
								TaskDocument t = (TaskDocument) data.elementAt(rowInModel);
								if (t.isSelected()) {
									return true;
								}
								return false;
							default:
								return false;
						}
					}

					public void setValueAt(Object aValue, int rowInModel, int columnInModel, Vector data) {
						TaskDocument h = (TaskDocument) data.elementAt(rowInModel);
						if (columnInModel == 1) {
							// The flag is flipped rather than taken from aValue, so each edit on
							// column 1 toggles it exactly once.
							h.setSelected(!h.isSelected());
							owner.getTaskService().saveTaskDocuments(owner.getDamageId(), data);
							// Repaints the date cell in column 2, which now switches between the
							// formatted date and blank.
							getTm().fireTableCellUpdated(rowInModel, columnInModel + 1);
						} else if (columnInModel == 2) {
							String text = (String) aValue;
							Date date = null;
							try {
								SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
								date = sdf.parse(text);
							} catch (ParseException e) {
								e.printStackTrace();
								return;
							}
							if (date != null) {
								h.setDate(date);
							}
							owner.getTaskService().saveTaskDocuments(owner.getDamageId(), data);
						}
					}
				});
		return tm;
	}

	public JPanel getBottomPanel() {
		return null;
	}

	public Vector buildData() {
		// Starts empty; rows arrive when LossAddEditPanel refreshes the model with a damage type's
		// documents.
		return new Vector();
	}

	public String[] buildColumns() {
		return new String[]{"Nume", "Primit", "Data primirii"};
	}

	public Class[] buildTypes() {
		return new Class[]{String.class, Boolean.class, String.class};
	}

	@Override
	public void doStuff() {
		display();
		configureRenderer();
	}

	private void configureRenderer() {
		DefaultTableCellRenderer taskCellRenderer = new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
														   Object value,
														   boolean isSelected,
														   boolean hasFocus,
														   int row,
														   int column) {
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				AbstractTM model = (AbstractTM) table.getModel();
				Vector data = model.getData();
				// The view row index is used directly on the model data, so this assumes the table
				// rows are neither sorted nor filtered.
				TaskDocument h = (TaskDocument) data.elementAt(row);
				setForeground(h.getTask().getColor());
				//tool tip text
				String text = h.getTask().getDescription();
				// An empty description becomes null so that setToolTipText(null) shows no tooltip;
				// a null description stays null.
				if (text != null && text.length() == 0) {
					text = null;
				}
				setToolTipText(text);
				return this;
			}
		};
		TableColumnModel cm = table.getColumnModel();
		TableColumn tc = cm.getColumn(0);
		tc.setCellRenderer(taskCellRenderer);
	}
}
