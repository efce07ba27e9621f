/*
 * Shows the read-only history text of the task selected in a bound tree panel. bindTree forwards
 * each selection event to setSelection, which stores the task id (or -1) and calls refreshText. A
 * TaskService data-change listener also calls refreshText, so changes made elsewhere appear here.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;

@SuppressWarnings({"unused", "serial"}) 
public class ComentariiPanel extends ReflectedJPanel {

	public void doStuff() {
		
	}
	
    private TaskService taskService;
    
    private JTextArea commentArea;
    
    // -1 means no task is selected, and refreshText then shows an empty area.
    private int selectedId = -1;
    
    public ComentariiPanel() {
        taskService = TaskService.getInstance();
        
        // Model changed - refresh the data in panel.
        taskService.addListener(new EventListener() {
            public void dataChanged() {
                refreshText();
            }
            public String getName() { return null; }
        }, 1002);
        
        // createTextArea must run before layoutComponents, which wraps commentArea in the scroll
        // pane.
        createTextArea();
        layoutComponents();
    }
    
    private void createTextArea() {
    	commentArea = new JTextArea(10, 10);
    	commentArea.setEditable(false);
    }
    
    private void layoutComponents() {
    	setLayout(new GridBagLayout());
    	
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
      	gridBagConstraints.insets = new Insets(0, 0,0, 0);
      	gridBagConstraints.gridx = 0;
      	gridBagConstraints.gridy = 0;
      	
      	JScrollPane scrollPane = new JScrollPane(commentArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    	add(scrollPane, gridBagConstraints);
    }
    
    public final void refreshText() {
        String text = "";
        
        if (selectedId!=-1) {
            // Asks for the selected task's history with -1 as the second argument and shows its
            // string form.
            text = taskService.getHistoryText(selectedId, -1).toString();
        }
        
        commentArea.setText(text);
        // Moving the caret to the end of the document scrolls the area to the last lines of the
        // history.
        commentArea.setCaretPosition(commentArea.getDocument().getLength());
    }
    
    public final void setSelection(Object item) {
        // Reset first, so a non-task selection clears the text rather than keeping the previous
        // task's history.
        selectedId = -1;
        
        if (item instanceof TaskNode) {
            selectedId = ((TaskNode)item).getTaskId();
        }
        refreshText();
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
