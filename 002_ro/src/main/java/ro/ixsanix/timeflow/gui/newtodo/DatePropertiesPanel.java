/*
 * Edits the agenda start and end limits of the task selected in a bound tree panel, each shown as
 * a check box plus a date field. A selection event sets selectedId and selectedSub and loads both
 * limits from TaskService. Editing a field, or ticking or clearing its box, writes that limit
 * straight back for the task and link user. With no task selected, both rows are disabled.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Date;

import javax.swing.JCheckBox;

import mseries.ui.MChangeEvent;
import mseries.ui.MChangeListener;
import mseries.ui.MDateEntryField;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.utils.DateField;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.ReflectedJPanel;

/**
 * Panel for the start and end date constraints of the selected task.
 */
@SuppressWarnings({"unused", "serial"}) 
public class DatePropertiesPanel extends ReflectedJPanel {
	public void doStuff() {}

    private MDateEntryField startField;
    private MDateEntryField endField;
    
    private JCheckBox startCheck;
    private JCheckBox endCheck;
    
    // Task id of the current selection, or -1 when none; every write also passes selectedSub, the
    // node's link user id.
    private int selectedId;
    private int selectedSub;

    private TaskService dataStore = TaskService.getInstance();
    
    public DatePropertiesPanel() {
        buildUi();
        // Called with null so the panel starts in the no-selection state, with both rows disabled.
        setSelection(null);
    }
    
    private void buildUi() {
        setLayout(new GridBagLayout());
        
        startField = new DateField();
        endField = new DateField();
        startField.addMChangeListener(new MChangeListener() {
            public void valueChanged(MChangeEvent event) {
                // Only change events of type 0 are written back. The value is stored as the start
                // limit for the current task and link user, and a value that fails to parse is
                // only printed.
                if (event.getType() == 0) {
                    try {
                        Date date = startField.getValue();
                        dataStore.setAgendaStartLimit(date, selectedId, selectedSub);
                    }
                    catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        endField.addMChangeListener(new MChangeListener() {
            public void valueChanged(MChangeEvent event) {
                // Same rule as the start field, writing the end limit.
                if (event.getType() == 0) {
                    try {
                        Date date = endField.getValue();
                        dataStore.setAgendaEndLimit(date, selectedId, selectedSub);
                    }
                    catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        
        
        startCheck = new JCheckBox("start");
        startCheck.addActionListener(new ActionListener() {
            public void actionPerformed(
            		@SuppressWarnings("unused") ActionEvent event) {
                onStartToggled();
            }
        });
        
        endCheck = new JCheckBox("end");
        endCheck.addActionListener(new ActionListener() {
            public void actionPerformed(
            		@SuppressWarnings("unused") ActionEvent event) {
                onEndToggled();
            }
        });
        
        GridBagConstraints gridBagConstraints;
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(startCheck, gridBagConstraints);
      
        gridBagConstraints.gridx++;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(startField, gridBagConstraints);
      	
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy++;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(endCheck, gridBagConstraints);
      	
        gridBagConstraints.gridx++;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        add(endField, gridBagConstraints);
    }
    
    // Ticking the box enables the field and stores its current date as the limit. Clearing it
    // disables the field and, if a task is selected, stores null to remove the limit. With no task
    // selected the box itself is disabled instead, which is how setSelection locks the row.
    private void onStartToggled() {
      if (startCheck.isSelected()) {
          enableStartField();
          try {
              dataStore.setAgendaStartLimit(startField.getValue(), selectedId, selectedSub);
          } catch (ParseException ex) {
              ex.printStackTrace();  
          }
      } else {
          disableStartField();
          if (selectedId == -1) {
              startCheck.setEnabled(false);
          } else {
              dataStore.setAgendaStartLimit(null, selectedId, selectedSub);
          }
      }
    }
    
    // Mirror of onStartToggled for the end limit.
    private void onEndToggled() {
        if (endCheck.isSelected()) {
            enableEndField();
            try {
                dataStore.setAgendaEndLimit(endField.getValue(), selectedId, selectedSub);
            } catch (ParseException ex) {
                ex.printStackTrace();  
            }
        } else {
            disableEndField();
            if (selectedId == -1) {
                endCheck.setEnabled(false);
            } else {
                dataStore.setAgendaEndLimit(null, selectedId, selectedSub);
            }
        }
    }
    
    // A stored date ticks the box and shows the date. Null clears the box and disables the field,
    // which keeps showing the value setSelection put there.
    private void setStartDate(Date date) {
        if (date != null) {
            startCheck.setSelected(true);
            startField.setValue(date);
        } else {
            startField.setEnabled(false);
            startCheck.setSelected(false);
        }
    }
    private void setEndDate(Date date) {
        if (date != null) {
            endCheck.setSelected(true);
            endField.setValue(date);
        } else {
            endField.setEnabled(false);
            endCheck.setSelected(false);
        }
    }
    private void enableStartField() {
        startField.setEnabled(true);
    }
    private void disableStartField() {
        startField.setEnabled(false);
    }
    private void enableEndField() {
        endField.setEnabled(true);
    }
    private void disableEndField() {
        endField.setEnabled(false);
    }
    
    // All four controls are enabled first, so a missing limit can then disable only its own field
    // through setStartDate or setEndDate.
    private void loadDates(int taskId, int userId) {
        // Rebuild dates panel
        startField.setEnabled(true);
        startCheck.setEnabled(true);
        endField.setEnabled(true);
        endCheck.setEnabled(true);
        setStartDate(dataStore.getAgendaStartLimit(taskId, userId));
        setEndDate(dataStore.getAgendaEndLimit(taskId, userId));
    }
    
    public final void setSelection(Object item) {
        selectedId = -1;
        // Both fields are reset to the current date, run through DateUtils.setTimeToDate with
        // all-zero arguments. A task with no limit therefore shows that date, and ticking its box
        // stores it.
        startField.setValue(DateUtils.setTimeToDate(new Date(), 0,0,0,0));
        endField.setValue(DateUtils.setTimeToDate(new Date(), 0,0,0,0));        
        
        if (item instanceof TaskNode) {
            TaskNode selectednode = (TaskNode)item;
            selectedId = selectednode.getTaskId();
            // selectedSub is only updated here, so with no task selected it keeps the previous
            // node's value.
            selectedSub = selectednode.getLinkUserId();
            loadDates(selectednode.getTaskId(), selectednode.getLinkUserId());
          } else {
            // if no selection, disable the datePanel
            startCheck.setSelected(false);
            this.onStartToggled();
            endCheck.setSelected(false);
            this.onEndToggled();
          }
    }
    
    public final void bindTree(final TreePanel tree) {
        tree.addListener2(1, new TaskChangeListener() {
            public void taskChanged(final TreePanelEvent e) {
                final TreePanel tp = (TreePanel)e.getSource();
                setSelection(tp.getSelectedObject());
            }
        });
    }
}
