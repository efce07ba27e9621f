package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.rmi.server.UID;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import mseries.ui.MChangeEvent;
import mseries.ui.MChangeListener;
import mseries.ui.MDateEntryField;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.gui.NoteDialog;
import ro.ixsanix.timeflow.gui.UserSelectionBox;
import ro.ixsanix.timeflow.test.test.CellRenderer;
import ro.ixsanix.timeflow.utils.DateField;
import ro.ixsanix.timeflow.utils.PopupMenuMouseAdapter;
import ro.ixsanix.timeflow.utils.myUtils.mydnd.DragDropSupport;
import ro.ixsanix.timeflow.utils.table.multispan.MultiSpanModel;
import ro.ixsanix.timeflow.utils.table.multispan.SpanGrid;
import ro.ixsanix.timeflow.utils.table.multispan.MultiSpanTable;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.myUtils.SwingPrintUtilities;

public abstract class AgendaPanel extends ReflectedJPanel {
	public final UID uid = new UID();

	/**
	 * Column 0 holds the slot time, columns 1 to 3 hold placed tasks, and the last column is the
	 * floating column for unscheduled tasks. placeTask derives the floating column from this
	 * length.
	 */
	public static final String [] columnNames = new String[] {"Ora", "1", "2", "3", "Floating"};

    // the table containing the agenda for the given day
    private MultiSpanTable table;
    // the model for the table
    private MultiSpanModel model;
    // the date widget
    private MDateEntryField dateField;
    // the panel containing the table
    private JPanel tablePanel;
    // widget for selecting the users
    private UserSelectionBox userPanel;
    // reference to the task store
    private TaskService taskStore = TaskService.getInstance();

    // the time interval that is represented for each row - given in minutes
    private int interval;
    // the start time in the agenda
    private Date startTime;
    // the end time in the agenda
    private Date endTime;

    private int scrollPosition = 0;

	static {
		// events of type 1 are forwarded as events of type 0
		TodoEventBus.getInstance().addListener(
           	new EventListener() {
	           public final void dataChanged() {
	           	TodoEventBus.getInstance().notifyListeners(0);
	           }
				public final String getName() {
					return null;
				}
           	},
           	1);
	}

    public AgendaPanel() {
        tablePanel = new JPanel(new GridBagLayout());

        dateField = new DateField();
        userPanel = new UserSelectionBox();
        userPanel.setListener(
            new ro.ixsanix.timeflow.gui.newtodo.AgendaPanel.UserSelectionListener() {
                public final void onRefresh() {
                    refresh();
                } });
        dateField.addMChangeListener(
            new MChangeListener() {
                public final void valueChanged(final MChangeEvent event) {
                    // Only change events of type 0 trigger a refresh; setSelectedDate sends that
                    // type explicitly.
                    if (event.getType() == 0) {
                        refresh();
                    }
                }
            });

        // Every panel instance refreshes on each type-0 notification, including the ones it sends
        // itself through notifyDataChanged.
        TodoEventBus.getInstance().addListener(
        	new EventListener() {
				public final void dataChanged() {
					
					refresh();
				}
				public final String getName() {
					return null;
				}
        	},
        	0);
        buildLayout();
    }

    public void doStuff() {

    }
    private void refresh() {
    	System.out.println("refresh agenda");
        tablePanel.removeAll();
        
        rebuildTable();

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        
        
        JScrollPane scrollPane = new JScrollPane(table);
        tablePanel.add(table == null ? new JLabel("No users selected"): scrollPane,
            gbc);
        tablePanel.validate();
        tablePanel.repaint();
        // The scroll pane is recreated on every refresh. The last offset is restored here, and the
        // listener keeps it current so the view does not jump back to the top.
        scrollPane.getVerticalScrollBar().setValue(scrollPosition);
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
            public final void adjustmentValueChanged(final AdjustmentEvent e){
                scrollPosition = e.getValue();                
            }
        });
    }

    private void updateTimeRange() {
        this.interval = Config.getInstance().getInt("agendaInterval");
        int startTimeHours = Config.getInstance().getInt("agendaStartTime");
        startTimeHours = Math.min((startTimeHours), 23);
        startTimeHours = Math.max(startTimeHours, 0);

        int stopTimeHours = Config.getInstance().getInt("agendaStopTime");
        stopTimeHours = Math.max(stopTimeHours, 0);
        stopTimeHours = Math.min(stopTimeHours, 23);

        // Both hours are clamped to 0..23. The end is the last millisecond of the stop hour, so
        // the stop hour is included: start 8, stop 17 covers 08:00 to 17:59:59.999.
        startTime = DateUtils.setTimeToDate(getSelectedDate(), startTimeHours, 0, 0, 0);
        endTime = DateUtils.setTimeToDate(getSelectedDate(), stopTimeHours, 59, 59, 999);
    }

    private void buildLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;

        add(createNavigationPanel(), gbc);
        gbc.gridy++;
        gbc.weighty = 1.0;
        add(tablePanel, gbc);
    }

    /**
     * Builds the panel for navigation through the agenda.
     *
     * @return the navigation panel used at the top of the agenda
     */
    private JPanel createNavigationPanel() {
        JPanel navPanel = new JPanel(new GridBagLayout());

        JButton nextDayButton = new JButton(">");
        nextDayButton.addActionListener(
            new ActionListener() {
                public final void actionPerformed(final ActionEvent e) {
                    setSelectedDate(DateUtils.addDaysToDate(getSelectedDate(), 1));
                }
            });

        JButton prevDayButton = new JButton("<");
        prevDayButton.addActionListener(
            new ActionListener() {
                public final void actionPerformed(final ActionEvent e) {
                    setSelectedDate(DateUtils.addDaysToDate(getSelectedDate(), - 1));
                }
            });

        JButton nextWeekButton = new JButton(">>");
        nextWeekButton.addActionListener(
            new ActionListener() {
                public final void actionPerformed(final ActionEvent e) {
                    setSelectedDate(DateUtils.addDaysToDate(getSelectedDate(), 7));
                }
            });

        JButton prevWeekButton = new JButton("<<");
        prevWeekButton.addActionListener(
            new ActionListener() {
                public final void actionPerformed(final ActionEvent e) {
                    setSelectedDate(DateUtils.addDaysToDate(getSelectedDate(), - 7));
                }
            });

        JButton printButton = new JButton("print");
        printButton.addActionListener(
        	new ActionListener() {
				public final void actionPerformed(final ActionEvent e) {
					SwingPrintUtilities.printPreview(table);
				}
        	});

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridx = 0;
        gbc.gridy = 0;

        navPanel.add(prevWeekButton, gbc);
        gbc.gridx++;
        navPanel.add(prevDayButton, gbc);
        gbc.gridx++;
        navPanel.add(dateField, gbc);
        gbc.gridx++;
        navPanel.add(nextDayButton, gbc);
        gbc.gridx++;
        navPanel.add(nextWeekButton, gbc);
        gbc.gridx++;
        navPanel.add(printButton, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        navPanel.add(userPanel, gbc);
        return navPanel;
    }

    /**
     * This method constructs the JTable object representing the agenda.
     */

    private void rebuildTable() {
        // Both are cleared first so that refresh shows the "No users selected" label when no user
        // is chosen, instead of a stale table.
        table = null;
        model = null;
        Vector userIds = userPanel.toggleDialog();
        if (userIds.size() == 0) return;
        updateTimeRange();
        Vector taskStatus = new Vector();
        taskStatus.add(new Integer(TaskStatus.planned.getCode()));
        taskStatus.add(new Integer(TaskStatus.finished.getCode()));
        taskStatus.add(new Integer(TaskStatus.cancelled.getCode()));
        Vector tasks = taskStore.findTasksBetween(startTime, endTime, userIds, taskStatus);
        int rows = countTimeSlots();
        int cols = columnNames.length;
        model = new MultiSpanModel(rows, cols) {
            @Override
            public final Object getValueAt(final int row, final int column) {
                Object value = getCellValue(row, column);
                switch (column) {
                case 0:
                    // Column 0 always holds a Date, written by populateTimeSlots; the table shows
                    // it as formatted time text.
                    Date d = (Date) value;
                    return Formatters.TIME_FORMAT.format(d);
                default:
                    return value;
                }
            }

            @Override
            public final String getColumnName(final int column) {
                return columnNames[column];
            }
            @Override
            public final boolean isCellEditable(final int row, final int column) {
                return false;
            }
        };

        table = new MultiSpanTable(model);
        TableColumn tc = table.getColumnModel().getColumn(0);
        // Keeps the time column narrow so the task columns get the width.
        tc.setMaxWidth(45);
        // add any modifications to the table here (editors, renderers etc.)
        table.setDefaultRenderer(Object.class, new ro.ixsanix.timeflow.test.test.CellRenderer());
        // open a separate method to add dnd support for the agenda table
        setupDragAndDrop();

        table.addMouseListener(   // route popup menu via a mouse listener
                new PopupMenuMouseAdapter() {
                    @Override
                    public final JPopupMenu createPopupMenu(final MouseEvent e) {
                        // Any previous selection is dropped; clicking on a task selects that
                        // task's cell again further below.
                        table.clearSelection();
                        JPopupMenu popup = new JPopupMenu();
                        if (isPointOnCell(e.getPoint())) {
                            final int selectedRow = table.rowAtPoint(e.getPoint());
                            final int selectedColumn = table.columnAtPoint(e.getPoint());
                            final Object clicked = getCellValue(selectedRow, selectedColumn);
                            // An empty cell, or one holding anything other than a TaskNode, offers
                            // only the add-task item.
                            if ((clicked == null) || (! (clicked instanceof TaskNode))) {
                                JMenuItem addTask = new JMenuItem("adauga sarcina");
                                addTask.addActionListener(
                                    new ActionListener() {
                                        public final void actionPerformed(final ActionEvent e) {
                                            Date deadline = (Date) getCellValue(selectedRow, 0);
                                            int duration = new DurationDialog(
                                                        AgendaPanel.this,
                                                        deadline).askDuration();
                                            if (duration > 0) {
                                                NoteDialog todo = new NoteDialog(
                                                    GuiUtils.currentFrame,
                                                    true,
                                                    "Adaugare sarcina New");
                                                if (!todo.isClosable()) {
                                                    final String name = todo.getEntityName();
                                                    final String comment = todo.getComments();

                                                    if (Validators.correctString(name)) {
                                                        int rootId = taskStore.getEntryPointId("agenda");
                                                        // If the "agenda" root is missing, the action ends
                                                        // silently with no message.
                                                        if (rootId == -1) return;
                                                        final int userId = userPanel.updateText().getId();
                                                        int parentId = taskStore.getTaskIdByEntryPoint(rootId, userId);
                                                        if (parentId == -1) {
                                                            showError(
                                                                "No agenda entry points" +
                                                                " defined for user: " +
                                                                UsersLogic.getInstance().getUserById(userId));
                                                            return;
                                                        }

                                                        // The task is created and its comment stored before
                                                        // placement is tried.
                                                        int taskId = taskStore.addTaskByName(name, parentId, userId);
                                                        if (taskId == -1) return;
                                                        taskStore.addCommentToTask(taskId, userId, comment);
                                                        // A blank TaskNode is placed here only to test for
                                                        // space and reserve cells. The real node appears
                                                        // after notifyDataChanged rebuilds the table from
                                                        // the store.
                                                        int placedInColumn = placeTask(
                                                                        new TaskNode(),
                                                                        selectedColumn,
                                                                        duration,
                                                                        deadline);
                                                        // The schedule is stored only when placement
                                                        // succeeded; the notification then triggers the
                                                        // rebuild.
                                                        if (placedInColumn != -1) {
                                                            taskStore.addTaskToAgenda(taskId, userId);
                                                            taskStore.setColumn(taskId, userId,
                                                               (placedInColumn));
                                                            taskStore.setDurationMillis(taskId, userId, duration);
                                                            taskStore.setAgendaProgrammedTime(taskId, userId, deadline);
                                                            taskStore.setTaskStatus(taskId, TaskStatus.planned.getCode());
                                                            notifyDataChanged();
                                                        }
                                                    }
                                                }
                                            }
                                        }});
                                popup.add(addTask);
                            } else {
                                // selected cell contains a TaskNode
                                selectCell(selectedRow, selectedColumn);
                                final TaskNode clickedNode = (TaskNode) clicked;
                                JMenuItem showInTree = new JMenuItem("Arata in tree");
                                showInTree.addActionListener(
                                    new ActionListener() {
                                        final TaskNode task = clickedNode;
                                        public final void actionPerformed(final ActionEvent e) {
                                            System.out.println("arata in tree task = " + task);
                                            TodoEventBus.getInstance().fireItemChanged(task);
                                        }
                                    });
                                popup.add(showInTree);

                                JMenuItem finished = new JMenuItem(TaskStatus.finished.toHtml());
                                finished.setForeground(TaskStatus.finished.getColor());
                                finished.addActionListener(
                                   new ActionListener () {
                                       final TaskNode task = clickedNode;
                                       public final void actionPerformed(final ActionEvent e) {
                                           taskStore.setTaskStatus(task.getTaskId(), TaskStatus.finished.getCode());
                                           notifyDataChanged();
                                       }
                                   });
                                JMenuItem cancelled = new JMenuItem(TaskStatus.cancelled.toHtml());
                                cancelled.setForeground(TaskStatus.cancelled.getColor());
                                cancelled.addActionListener(
                                   new ActionListener () {
                                       final TaskNode task = clickedNode;
                                       public final void actionPerformed(final ActionEvent e) {
                                           taskStore.setTaskStatus(task.getTaskId(), TaskStatus.cancelled.getCode());
                                           notifyDataChanged();
                                       }
                                   });
                                JMenu markAs = new JMenu("Status");
                                markAs.add(finished);
                                markAs.add(cancelled);
                                popup.add(markAs);

                                JMenuItem delete = new JMenuItem(
                                "<html><font color=red>Sterge</font></html>");
                                delete.addActionListener(
                                    new ActionListener() {
                                        final TaskNode task = clickedNode;
                                        public final void actionPerformed(final ActionEvent e) {
                                            // Clears the stored schedule, passing the link's user
                                            // id, then sends type 0 so the table is
                                            // rebuilt without the task.
                                            clearTaskSlot(task.getTaskId(), task.getLinkUserId());
                                            TodoEventBus.getInstance()
                                            	.notifyListeners(0);
                                        }});
                                popup.add(delete);
                                JMenu modifyMenu = new JMenu("modifica");
                                JMenuItem editDuration = new JMenuItem("durata");
                                editDuration.addActionListener(
                                    new ActionListener() {
                                        private final int row = selectedRow;
                                        private final int column = selectedColumn;

                                        public final void actionPerformed(final ActionEvent e) {
                                            editTaskDuration(row, column);
                                        }
                                    });
                                modifyMenu.add(editDuration);
                                popup.add(modifyMenu);
                            }
                        }
                        // Returning null shows no popup; this happens when the click was not on a
                        // cell.
                        if (popup.getComponentCount() == 0) return null;
                        return popup;
                    }
                });

        // Slot times must be in column 0 before placeTasks runs, because placeTask reads each
        // row's Date from there.
        populateTimeSlots();
        placeTasks(tasks);
        table.clearSelection();
    }

    /**
     * So, we attach a DnD support to the table which allows us to drag and drop
     * objects from the todotrees on the table. When an item is dropped on a celll,
     * the cell's deadline is seen as the task's deadline.
     */

    private void setupDragAndDrop() {
        @SuppressWarnings("unused")
		DragDropSupport ddSupport = new DragDropSupport(table) {
            @Override
            public final Transferable getTransferable(final Point position) {
                // Only cells that hold a TaskNode can be dragged. AgendaPanel.class is packed as
                // the source so importData can tell a move inside the agenda from a drop coming
                // from elsewhere.
                if (isPointOnCell(position)) {
                    int row = table.rowAtPoint(position);
                    int column = table.columnAtPoint(position);
                    selectCell(row, column);
                    Object value = getCellValue(row, column);
                    if (value != null && value instanceof TaskNode) {
                        Vector nodes = new Vector();
                        nodes.add(value);
                        NodeTransferable transferable =
                            new NodeTransferable(
                            		AgendaPanel.class,
                            		nodes, uid);
                        return transferable;
                    }
                }
                return null;
            }

            @Override
            public final void importData(final Transferable transferable, final Point position) {
                table.clearSelection();
                try {
                    Class dragSource = (Class) transferable.
                                                 getTransferData(NodeTransferable.CLASS_FLAVOR);
                    Vector nodes = (Vector) transferable.
                                            getTransferData(NodeTransferable.NODES_FLAVOR);
                    Object singleTDO = nodes.get(0);
                    TaskNode task = null;
                    // Tree drops arrive wrapped in a TreeTransferItem; the TaskNode is the tree
                    // node's user object.
                    if (singleTDO instanceof TreeTransferItem) {
                        TreeTransferItem tti = (TreeTransferItem) singleTDO;
                        DefaultMutableTreeNode dmtn = tti.getNode();
                        task = (TaskNode) dmtn.getUserObject();
                    }else if (singleTDO instanceof TaskNode) {
                        task = (TaskNode) singleTDO;
                    }
                    int taskId = task.getTaskId();

                    int userId = userPanel.updateText().getId();
                    if (isPointOnCell(position)) {
                        int row = table.rowAtPoint(position);
                        int column = table.columnAtPoint(position);
                        selectCell(row, column);
                        Date deadline = (Date) getCellValue(row, 0);
                        int duration = -1;
                        // Drops from outside ask for a duration, and cancelling or a non-positive
                        // value aborts. A move inside the agenda reuses the stored duration.
                        if (dragSource != AgendaPanel.class) {
                            duration = new DurationDialog(AgendaPanel.this, deadline).askDuration();
                            if (duration <= 0) return;
                        } else duration = taskStore.getDuration(taskId, userId);
                        // if the column is 0, we're moving the drop to the editable colum which is 1
                        int targetColumn = column == 0 ? 1 : column;
                        if (dragSource == TodoTree.class) {
                            int placedInColumn = placeTask(task, targetColumn, duration, deadline);
                            if (placedInColumn == -1) {
                                showError("Can't add task '" + task.getName() + "'");
                            } else {
                                taskStore.addTaskToAgenda(taskId, userId);
                                taskStore.setColumn(taskId, userId, placedInColumn);
                                taskStore.setDurationMillis(taskId, userId, duration);
                                taskStore.setAgendaProgrammedTime(taskId, userId, deadline);
                                taskStore.setTaskStatus(taskId, TaskStatus.planned.getCode());
                            }
                            notifyDataChanged();
                        } else if (dragSource == AgendaPanel.class) {
                            // The old cells are cleared before placing, so the task can reuse or
                            // overlap its own previous slots.
                            removeTaskFromTable(task);
                            int placedInColumn = placeTask(task, targetColumn, duration, deadline);
                            if (placedInColumn == -1) {
                                showError("Can't move task '" + task.getName() + "'");
                            } else {
                                taskStore.setAgendaProgrammedTime(taskId, userId, deadline);
                                taskStore.setColumn(taskId, userId, placedInColumn);
                                taskStore.setDurationMillis(taskId, userId, duration);
                                taskStore.setAgendaProgrammedTime(taskId, userId, deadline);
                            }
                            notifyDataChanged();
                        }

                        System.out.println("clicked on (" + row + ", " + column + ")" +
                                           ":" + getCellValue(row, column));
                    }

                } catch (UnsupportedFlavorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }};
    }

    /**
     * This method initialises all the time slots in the timetable - it sets the default
     * values in each slot.
     */

     private void populateTimeSlots() {
         Date date = startTime;
         int timeSlots = countTimeSlots();
         for (int i = 0; i < timeSlots; i ++) {
             setCellValue(date, i, 0);
             date = DateUtils.addMinutesToDate(date, interval);
         }
     }

     /**
      * Computes the number of time slots between startTime and endTime.
      * @return the number of time slots between startTime and endTime
      */

     private int countTimeSlots() {
         Date start = startTime;
         Date end = endTime;
         int x = interval;
         int slots = 0;
         // Counts rows from startTime up to and including endTime. Example: 08:00 to 17:59:59.999
         // with interval 30 gives 20 rows, 08:00 through 17:30. If endTime is before startTime
         // there are zero rows. Interval must be positive, or the loop never ends.
         while (! start.after(end)) {
             start = DateUtils.addMinutesToDate(start, x);
             slots ++;
         }
         return slots;
     }

     private void placeTasks(final Vector tasks) {
         int n = tasks.size();
         for (int i = 0; i < n; i ++) {
             TaskNode task = (TaskNode) tasks.get(i);
             // The link's user id is passed for every store lookup, the same as in the delete
             // action and in editTaskDuration.
             final int userId = task.getLinkUserId();
             int column = taskStore.getColumn(task.getTaskId(), userId);
             int duration = taskStore.getDuration(task.getTaskId(), userId);
             Date deadline = taskStore.getAgendaProgrammedTime(task.getTaskId(), userId);
             int placedInColumn = placeTask(task, column, duration, deadline);
             // A stored task that no longer fits loses its schedule in the store as well as on
             // screen.
             if (placedInColumn == -1) { // the task does not fit, clear its slot
                clearTaskSlot(task.getTaskId(), userId);
             }
         }
     }

     /**
     * Finds the target slot and deposits the task in that.
     */

     final int placeTask(final TaskNode task, final int column, final int duration, final Date floatDate) {
         // A task with no deadline, or with duration -1, does not go on the timeline. It takes the
         // first empty cell of the floating column, scanning from row 0.
         if ((floatDate == null) || (duration == -1)) {
             int floatColumn = table.getColumnCount() - 1;
             int rows = table.getRowCount();
             for (int i = 0; i < rows; i ++) {
                 Object value = getCellValue(i, floatColumn);
                 if (value == null) {
                     setCellValue(task, i, floatColumn);
                     selectCell(i, floatColumn);
                     return (floatColumn);
                 }
             }
         }else {
             // The task occupies from one millisecond after its deadline to one millisecond before
             // deadline plus duration (in minutes here), so a task that starts or ends exactly on
             // a slot boundary does not spill into the neighbouring slot. Example: deadline 10:00,
             // duration 60 gives 10:00:00.001 to 10:59:59.999, which covers only the 10:00 and
             // 10:30 rows when the interval is 30.
             Date startTime = DateUtils.addMillisToDate(floatDate, 1); // one milisecond after the actual date
             Date endTime = DateUtils.addMinutesToDate(startTime, duration); // add the duration
             endTime = DateUtils.minusMillis(endTime, 2); // we want the end time to be one millisecond before the actual end
             int cols = table.getColumnCount();
             // Only columns from 1 up to the floating column are accepted; column 0 holds the slot
             // times. Returns -1 when the column is out of range, when every candidate column is
             // blocked, or when the start falls in no row.
             if (column < 1 || column > cols - 1) return -1;
             ArrayList columns = getCandidateColumns(column);
             for (int j = 0; j < columns.size(); j ++) {
                 int validColumn = ((Integer)columns.get(j)).intValue();
                 int rows = table.getRowCount();
                 // initially, we haven't started yet placing the task
                 boolean startedToPlace = false;
                 int startRow = 0;
                 for (int i = 0; i < rows; i ++) {
                     Date timeSlotStart = (Date) getCellValue(i, 0);
                     Date timeSlotEnd = DateUtils.addMinutesToDate(timeSlotStart, interval);
                     // if we started placing the task
                     if (startedToPlace) {
                         // can we place the task before the current cell in the column?
                         // if it cannot fit in there, terminate the loop
                         Object value = getCellValue(i, validColumn);
                         // Any occupied cell between start and end rejects this column, and the
                         // next candidate column is tried.
                         if (value != null) break;
                         // if not, then keep on going
                         if (! endTime.before(timeSlotEnd)) continue;
                         // if the task can be placed, we have to see where it ends
                             final int endRow = i;
                            // now fill all the cells that we span on the desired column
                            // from startRow to endRow
                            for (int k = startRow; k <= endRow; k ++) {
                             // The same TaskNode is written into every row it spans;
                             // removeTaskFromTable depends on this to clear all of them.
                             setCellValue(task, k, validColumn);
                            }
                            // now we have to span all the columns from startRow to endRow
                            // so create an array of rows:
                            int [] rows2Merge = new int [endRow - startRow + 1];
                            int [] col2Merge = new int [] {validColumn};
                            int index = 0;
                            for (int k = startRow; k <= endRow; k ++, index ++) {
                                rows2Merge[index] = k;
                            }
                            SpanGrid sg = model.getSpanGrid();
                            // The spanned rows of this one column are merged so the task is drawn
                            // as a single block.
                            sg.mergeCells(rows2Merge, col2Merge);
                            selectCell(rows2Merge[0], col2Merge[0]);
                         return validColumn;
                         } else if (startTime.after(timeSlotStart) && (startTime.before(timeSlotEnd))) {
                             startedToPlace = true;
                             startRow = i;
                         // Step back so that the start row itself is checked again in placing
                         // mode; otherwise an occupied start row would never be noticed.
                         i --;
                        }
                    }
             }
         }
         // this case ocurrs when the task cannot be placed
         return -1;
     }

     /**
     * Returns a list of column indices which have to be checked for free space
     * when attempting to place the task somewhere in the table, starting with
     * the given column, or null if the column is not valid.
     */

     private ArrayList getCandidateColumns(final int x) {
         int floatColumn = table.getColumnCount() - 1;
         ArrayList arr = null;
         // placeTask checks the range before calling this, so the null result is not reached from
         // there.
         if ((x < 1) || (x > floatColumn)) return null;
         arr = new ArrayList();
         // if is is between 0 and floatColumn, add it to the list
         arr.add(new Integer(x));
         // add the other non-floating columns to the list
         for (int c = 1; c < floatColumn - 1 + 1; c ++) {
             if (! arr.contains(c)) arr.add(new Integer(c));
         }
         return arr;
     }

     /**
     * Shows an error dialog in which we show the passed on message.
     */

     private void showError(final String message) {
         DialogUtils.errorDialog(SwingUtilities.getRoot(this), message, "Error");
     }



    /**
     * Reads the raw data vector and bypasses getValueAt, so column 0 yields the Date itself rather
     * than the formatted time string that getValueAt returns.
     */
    final Object getCellValue(final int row, final int column) {
        return ((Vector) model.getDataVector().get(row)).get(column);
    }

    /**
     * Writes straight into the data vector without firing table model events; callers rebuild or
     * repaint through refresh.
     */
    private void setCellValue(final Object value, final int row, final int column) {
        ((Vector) model.getDataVector().get(row)).setElementAt(value, column);
    }

    /**
     * Selects the given (row, column) cell i the timetable. The old selection is
     * automatically cleared.
     *
     * @param row the row of the cell to be selected
     * @param column the column of the cell to be selected
     */

    public final void selectCell(final int row, final int column) {
        // Replaces any previous selection with exactly this one cell.
        table.setRowSelectionInterval(row, row);
        table.setColumnSelectionInterval(column, column);
    }

    /**
     * Returns the value of the selected date.
     *
     * @return the value of the selected date.
     */

    private Date getSelectedDate() {
        // Always returns midnight of the chosen day. If the field cannot be parsed, it falls back
        // to today.
        try {
            Date d = dateField.getValue();
            d = DateUtils.setTimeToDate(d, 0, 0, 0, 0);
            return d;
        }catch (ParseException pe) {
            Logger.logException(this, pe);
            Date d = new Date();
            d = DateUtils.setTimeToDate(d, 0, 0, 0, 0);
            return d;
        }
    }

    /**
     * This method notifies all interested components that the agenda has changed.
     */
    
    public static void notifyDataChanged() {
    	TodoEventBus.getInstance()
    		.notifyListeners(0);
    }

    /**
     * Determines if the point (in the Client space of the table), relative to the left upper corner of the table,
     * and in the Graphics space of the table viewport).
     *
     * @param point the point that we have to test
     *
     * @return whether the point can be mapped to a cell in the table
     */

    public final boolean isPointOnCell(final Point point) {
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        boolean started = false;
        
        // True only when the point maps to both a row and a column.
        if ( !(row == -1) && !(column == -1)) started = true;
        return started;
    }

    /**
     * Edits the duration of the given task. It does the following: removes the
     * task from the agenda, shows a dialog where the user can introduce a new
     * duration and replaces that task taking into account the new duration.
     *
     * @param row the row of the task we are modifying
     * @param column the column of the task we are modifying
     */

    final void editTaskDuration(final int row, final int column) {
        TaskNode clicked = (TaskNode) getCellValue(row, column);
        final int taskId = clicked.getTaskId();
        final int userId = clicked.getLinkUserId();

        final Date deadline = taskStore.getAgendaProgrammedTime(taskId, userId);
        DurationDialog dd = new DurationDialog(getParentFrame(), deadline);
        int duration = dd.askDuration();
        if (duration > 0) {
            // The task is removed first so that its old cells do not block the new placement. It
            // is placed again in its stored column.
            removeTaskFromTable(clicked);
            int column_ = taskStore.getColumn(taskId, userId);
            int placedInColumn = placeTask(clicked, column_, duration, deadline);
            if (placedInColumn != -1) {
                taskStore.setColumn(taskId, userId, column_);
                taskStore.setDurationMillis(taskId, userId, duration);
            }
            notifyDataChanged();
        }
    }

    private JFrame getParentFrame() {
        Object o = SwingUtilities.getRoot(this);
        return (JFrame) o;
    }

    private void setSelectedDate(final Date date) {
        dateField.setValue(date);
        // Setting the value alone does not refresh; this type-0 notification makes the date-field
        // listener rebuild the table.
        dateField.notifyListeners(0);
    }

    /**
     * This method takes a TaskNode as input and removes all TaskNodes
     * that have the same id as the given TaskNode from the agenda table.
     *
     * @param clicked the TaskNode we want to remove from the table (if found)
     */

    private void removeTaskFromTable(final TaskNode clicked) {
        int rows = table.getRowCount();
        for (int i = 0; i < rows; i ++) {
            int columns = table.getColumnCount();
            // Column 0 holds the slot Dates and is skipped. Cells are matched with
            // TaskNode.equals.
            for (int j = 1; j < columns; j ++) {
                if (clicked.equals(getCellValue(i, j)))
                    setCellValue(null, i, j);
            }
        }
    }

    /**
     * This method removes a task from the agenda.
     * It clears the reference in the time slot where it
     * was.
     *
     * @param taskId the id of the task
     * @param userId the id of the user
     */

    final void clearTaskSlot(final int taskId, final int userId) {
    	taskStore.clearSchedule(taskId, userId);
        int status = taskStore.getTaskStatus(taskId);
        // a planned task that lost its slot is no longer planned
        if (status == TaskStatus.planned.getCode()) {
        	taskStore.setTaskStatus(taskId, TaskStatus.open.getCode()); 
        }
    }

   public interface UserSelectionListener extends java.util.EventListener {
        void onRefresh();
    }
}
