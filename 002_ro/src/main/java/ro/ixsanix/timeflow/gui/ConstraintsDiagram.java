/*
 * Shows the child tasks of a chosen task as horizontal bars on a time axis, one row per task, with
 * vertical lines at each week start and a time-scale figure, and lets a bar's edges be moved while
 * linked tasks follow. showReport reads the selected task and calls showTask, which runs populate
 * (spans and figures from the store), then loadLinks (constraint maps), then layoutBars (pixel
 * positions from spans). moveTask first checks the change by walking the link maps with
 * pushDependents and pullDependents, then applies it with shiftStart and shiftEnd, which edit the
 * in-memory Span objects and redraw the other bars. Nothing reaches the store until saveTimes
 * writes each bar's pixel bounds back and reloads. Every pixel-to-time conversion uses the shared
 * startTime and scale fields.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.gef2.GenericDiagram;
import ro.ixsanix.timeflow.gef2.TimeSpanRect;
import ro.ixsanix.timeflow.gef2.DashedLine;
import ro.ixsanix.timeflow.gef2.DatedLine;
import ro.ixsanix.timeflow.gef2.TimeScaleFig;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.ComboUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.gui.xcombo.FilterableComboBoxModel;
import ro.ixsanix.utils.gui.xcombo.XComboBox;

public class ConstraintsDiagram extends ReflectedJPanel {

    /**
     * One hour in milliseconds, kept as an int because it is divided to build the int scale
     * values; DAY widens to long before multiplying.
     */
    private static final int HOUR = 3600000;
    private static final long DAY = 24L * HOUR;

    private GenericDiagram diagram;
    private JComboBox taskCombo;
    private JComboBox durationCombo;


    /**
     * Zoom choices built once per class; the instance field scale reads entry 3 during
     * construction, so the array must be filled before any instance is created, which the static
     * initializer guarantees.
     */
    private static final DurationOption [] durations = createDurations();

    /**
     * Milliseconds per pixel; entry 3 is HOUR / 4 = 900000, so 15 minutes per pixel and one hour
     * spans 4 pixels.
     */
    private int scale = durations[3].getDuration();

    private TaskService store = TaskService.getInstance();

    private boolean readOnly;

    /**
     * True only while layoutBars runs, so that moveTask calls arriving while bars are repositioned
     * are accepted without touching any span.
     */
    private boolean layingOut;

    /**
     * Time at pixel x = 0, set by populate to half a day before the earliest task start.
     */
    private long startTime;

    /**
     * Latest task end found by populate; it bounds the diagram width and the week lines.
     */
    private long endTime;

    private int width;

    private int height;

    /**
     * Task whose bar is being moved by moveTask; updateBar leaves that bar's bounds alone.
     */
    private int activeTask;

    /**
     * Starts true; when false, pushDependentsRec and pullDependentsRec refuse any move that would
     * follow a link through incomingLinks.
     */
    private boolean propagate = true;

    /**
     * Recreated on every layout; the previous figure's y is kept as the new one's top.
     */
    private TimeScaleFig nowMarker;


    /**
     * bars and rowLines are filled in the same loop in populate, so index i in both belongs to
     * taskIds element i, and layoutBars depends on that.
     */
    private Vector taskIds = new Vector();
    private Vector rowLines = new Vector();
    private Vector bars = new Vector();
    private Vector weekLines = new Vector();

    /**
     * Keyed by Integer task id: bar figures, for updateBar and saveTimes.
     */
    private Hashtable barsById = new Hashtable();
    /**
     * Non-grouped constraints stored under their getIdTask value; the recursions follow them to
     * getIdTask2.
     */
    private Hashtable incomingLinks = new Hashtable();
    /**
     * Non-grouped constraints stored under their getIdTask2 value; the recursions follow them to
     * getIdTask.
     */
    private Hashtable outgoingLinks = new Hashtable();
    /**
     * Task id to Span; this, not the bar figure, holds the times that layoutBars and updateBar
     * draw from.
     */
    private Hashtable spans = new Hashtable();
    /**
     * Task id to a ConditionFilter grouping that task's first-group constraints, checked before a
     * move reaches the task.
     */
    private Hashtable constraintsById = new Hashtable();



    public final long getStartTime() {
        return startTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    /**
     * Mutable start and end in epoch milliseconds plus the bar label; moveTask edits these objects
     * in place.
     */
    static class Span {
        long start;
        long end;
        String label;
    }

    // milisecunde per pixel, afisate ca factor de zoom
    interface DurationOption {
        /**
         * Milliseconds per pixel; toString supplies the combo label.
         */
        int getDuration();
    }


    /**
     * The diagram must exist before layoutPanel adds it, so the order of these two calls matters.
     */
    public ConstraintsDiagram() {
        initDiagram();
        layoutPanel();
    }

    public void doStuff() {
    }


    /**
     * The key and scroll listeners only print or read values; the duration combo is the listener
     * here that changes the view.
     */
    private void initDiagram() {
        diagram = new GenericDiagram();
        diagram.setEditMode(true);
        diagram.getEditor().getJComponent().addKeyListener(new KeyListener() {

            public final void keyTyped(KeyEvent e) {
                System.out.println("key typed " + e);
            }

            public final void keyPressed(KeyEvent e) {
                System.out.println("key pressed " + e);
            }

            public final void keyReleased(KeyEvent e) {
                final boolean control = e.isControlDown();
                System.out.println("key released " + e);
            }
        });
        final JScrollBar bar = diagram.getScrollPane().getVerticalScrollBar();
        bar.addAdjustmentListener(new AdjustmentListener() {
            public final void adjustmentValueChanged(AdjustmentEvent e) {
                JComponent comp = diagram.getEditor().getJComponent();
                final Rectangle visibleRect = comp.getVisibleRect();
            }
        });
        durationCombo = new JComboBox(durations);
        // A new selection replaces scale and re-lays out the current bars; the spans keep their
        // times, so only pixel positions change.
        durationCombo.addItemListener(new ItemListener(){

            public final void itemStateChanged(ItemEvent e) {
                JComboBox combo = (JComboBox)e.getSource();
                DurationOption duration = (DurationOption)combo.getSelectedItem();
                scale = duration.getDuration();
                layoutBars();
            }
        });
        // Moving the selection from the default index 0 to 3 fires the listener; at this point
        // taskIds is empty, so layoutBars returns at once.
        durationCombo.setSelectedIndex(3);
    }


    /**
     * Two rows in one column: the toolbar with weighty 0 keeps its height, and the diagram with
     * weighty 1 takes all spare height.
     */
    private void layoutPanel() {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        add(createToolbar(), c);
        c.gridy++;
        c.weighty = 1.0;
        add(diagram, c);

    }

    /**
     * Creates taskCombo, which showReport reads, so this must run before any report is shown; the
     * constructor ensures that through layoutPanel.
     */
    public final JPanel createToolbar() {
        JPanel ret = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        JButton reportBtn = new JButton("Raport");
        reportBtn.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                showReport();
            }
        });
        JButton saveBtn = new JButton("Salveaza");
        saveBtn.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                saveTimes();
            }
        });

        taskCombo = new XComboBox(new FilterableComboBoxModel(store.getAllTasksForDisplay()));
        // Registered with the shared TaskService; when data changes and a task is selected, the
        // combo items are rebuilt, the selection restored, and the report redrawn from the store,
        // which discards span edits not yet saved.
        final EventListener listener =  new EventListener() {

            public final void dataChanged() {
                Object object = taskCombo.getSelectedItem();
                if (object != null) {
                    Vector types = store.getAllTasksForDisplay();
                    ComboUtils.replaceItemsForCombo(taskCombo, types);
                    taskCombo.setSelectedItem(object);
                    showReport();

                }
            }

            public final String getName() {
                return "";
            }
        };

        TaskService.getInstance().addListener(listener, 201);
        c.weightx = 0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = new Insets(2, 2, 2, 2);
        c.gridx = 0;
        c.gridy = 0;
        ret.add(new JLabel("Task"), c);
        c.gridx++;
        c.weightx = 1.0;
        ret.add(taskCombo, c);
        c.gridx++;
        c.weightx = 0.0;
        JPanel panel = new JPanel();
        panel.add(durationCombo);
        panel.add(reportBtn);
        panel.add(saveBtn);
        ret.add(panel, c);

        return ret;

    }

    /**
     * Ten options with factor n at HOUR / n milliseconds per pixel: 1x is 3600000 (one hour per
     * pixel) and 10x is 360000 (six minutes per pixel).
     */
    private static DurationOption [] createDurations() {
        DurationOption [] durations = new DurationOption [] {
                new DurationOption() {
                    private int duration = HOUR / 1;
                    private String label = 1 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 2;
                    private String label = 2 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 3;
                    private String label = 3 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 4;
                    private String label =  4 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 5;
                    private String label = 5 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 6;
                    private String label = 6 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 7;
                    private String label = 7 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 8;
                    private String label = 8 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 9;
                    private String label = 9 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                },
                new DurationOption() {
                    private int duration = HOUR / 10;
                    private String label = 10 + "x";
                    public final int getDuration() {
                        return duration;
                    }
                    public final String toString() {
                        return label;
                    }
                }
        };
        return durations;
    }

    /**
     * Order matters: populate builds spans and figures that layoutBars positions, and loadLinks
     * fills the maps that moveTask walks.
     */
    public final void showTask(int taskId) {
        populate(taskId);
        loadLinks(taskId);
        layoutBars();
    }

    /**
     * Leaves the link maps in place; loadLinks clears those itself.
     */
    private void clearDiagram() {
        diagram.clearDiagram();
        barsById.clear();
        spans.clear();
        taskIds.clear();
        rowLines.clear();
        bars.clear();
        weekLines.clear();
    }

    private void populate(int taskId) {
        clearDiagram();
        // Replaces the cleared vector with the one returned by the store, whose order sets each
        // task's row.
        taskIds = store.getTaskIdsByParent(taskId);
        // minTime and endTime start at opposite extremes so the first task sets both; with no
        // children endTime stays at Long.MIN_VALUE and layoutBars does nothing.
        long minTime = Long.MAX_VALUE;
        endTime = Long.MIN_VALUE;
        for (Enumeration en = taskIds.elements(); en.hasMoreElements();) {
            Integer id = (Integer)en.nextElement();
            Date startDate = store.getStartConstraint(id.intValue());
            // A missing start or end becomes the current time, and the three-hour rule below then
            // sets the end three hours after the start.
            if (startDate == null) {
                startDate = new Date();
            }
            Date endDate = store.getEndConstraint(id.intValue());
            if (endDate == null) {
                endDate = new Date();
            }
            long duration = endDate.getTime() - startDate.getTime();
            // Spans shorter than three hours are widened and the new end is written back to the
            // store at once; for example 09:00 to 10:00 becomes 09:00 to 12:00. This also covers
            // an end before the start.
            if (duration < (3 * HOUR)) {
                endDate = new Date(startDate.getTime() + 3 * HOUR);
                store.setEndConstraint(endDate, id.intValue());
            }
            // startTime is set after the loop to minTime minus half a day, so every bar starts at
            // least 48 pixels from the left edge at the default 15 minutes per pixel.
            endTime = Math.max(endTime, endDate.getTime());
            minTime = Math.min(minTime, startDate.getTime());
            Span span = new Span();
            span.label = store.getTaskName(id.intValue());
            span.start = startDate.getTime();
            span.end = endDate.getTime();
            spans.put(id, span);
        }
        // adauga o jumatate de zi la inceput
        this.startTime = minTime - (DAY / 2);
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date(this.startTime));

        // o linie verticala la inceputul fiecarei saptamani din interval
        for (Date week = DateUtils.getStartOfWeek(DateUtils.getStartOfDay(new Date(this.startTime)));
             week.getTime() < endTime; week = DateUtils.advanceOneWeek(week)) {
            // The first week start can fall before startTime, so only lines strictly after it are
            // added; the loop stops at the first week start not before endTime.
            if (week.getTime() > this.startTime) {
                DatedLine line = new DatedLine(0, 0, 0, 0);
                line.setDate(week);
                weekLines.add(line);
                diagram.addFig(line);
            }
        }

        // Bars and row lines start at placeholder bounds; layoutBars sets their real positions.
        for (Enumeration en = taskIds.elements(); en.hasMoreElements();) {
            Integer id = (Integer)en.nextElement();
            Span span = (Span)spans.get(id);
            TimeSpanRect rect = new TimeSpanRect(0, 0, 100, 100);
            rect.setConstraintId(id.intValue());
            rect.setLabel(span.label);
            rect.setDiagram(this);
            barsById.put(id, rect);
            DashedLine line = new DashedLine(0, 0, 200, 200);
            rowLines.add(line);
            bars.add(rect);
            diagram.addFig(line);
            diagram.addFig(rect);
        }

    }


    private void layoutBars() {
        // With no tasks there are no spans to measure, and endTime could still be Long.MIN_VALUE.
        if (taskIds.size() == 0) {
            return;
        }
        try {
            // The finally block resets the flag even if layout throws, so later moves are not
            // ignored.
            layingOut = true;
            // seteaza width si height
            width = (int)((endTime - startTime) / scale) + 20;
            // Width covers startTime to endTime plus 20 pixels, for example 36 hours at 900000 ms
            // per pixel gives 144 + 20 = 164; height allows 40 pixels per row plus 100.
            height = 100 + 40 * taskIds.size();
            diagram.setDiagramSize(width, height);
            // Rows start at y = 70 and step by 40; bars are 20 tall, so each row line at y + 10
            // runs through the middle of its bar.
            int py = 70;
            int size = bars.size();
            for (int i = 0; i < size; i++) {
                TimeSpanRect rect = (TimeSpanRect)bars.get(i);
                DashedLine line = (DashedLine)rowLines.get(i);
                Integer taskId = rect.getConstraintId();
                Span span = (Span)spans.get(taskId);
                int x = (int)((span.start - startTime) / scale);
                int y = py;
                // Widths are truncated to whole pixels but never below 1, so a bar stays visible
                // at any zoom.
                int w = Math.max((int)((span.end - span.start) / scale), 1);
                int h = 20;


                line.setX1(-10);
                line.setY1(y + 10);
                // Row lines run from x = -10 to at least 3000 pixels, or 50 past the diagram width
                // when that is larger.
                line.setX2(Math.max(3000, width + 50));
                line.setY2(y + 10);
                rect.setBounds(x, y, w, h);
                py += 40;
            }
            // Week lines are recomputed from their dates, so they follow a zoom change, and span
            // the full diagram height.
            for (int i = 0; i < weekLines.size(); i++) {
                DatedLine line = (DatedLine)weekLines.get(i);
                int offset = toPixel(line.getDate().getTime());
                line.setX1(offset);
                line.setY1(0);
                line.setX2(offset);
                line.setY2(height);
            }
            int top = 0;
            // The old marker is removed before a new one is built so that only one is on the
            // diagram; its y carries over as the new top.
            if (nowMarker != null) {
                nowMarker.removeFromDiagram();
                top = nowMarker.getY();
            }
            nowMarker = new TimeScaleFig();
            nowMarker.setDiagram(this);
            nowMarker.setTop(top);
            nowMarker.rebuild();
            diagram.addFig(nowMarker);

            // Marks the whole editor for repaint after all figures have moved.
            diagram.getEditor().damageAll();
        } finally {
            layingOut = false;
        }
    }



    public final boolean isLayingOut() {
        return layingOut;
    }

    /**
     * Public and independent of populate; it only needs constraint ids that match the task ids
     * loaded there.
     */
    public final void loadLinks(int taskId) {
        constraintsById.clear();
        incomingLinks.clear();
        outgoingLinks.clear();
        TaskService store = TaskService.getInstance();
        Vector taskRelations = store.getConstraintsOfParent(taskId);
        for (int i = 0; i < taskRelations.size(); i++) {
            Constraint node = (Constraint)taskRelations.get(i);
            int taskIdFrom = node.getIdTask();
            int taskIdTo = node.getIdTask2();
            // Constraints of the first group type are not links to follow; they are collected per
            // source task and later act as vetoes during the checks.
            if (node.hasFirstGroupType()) {
                ConditionFilter condition = (ConditionFilter)constraintsById.get(taskIdFrom);
                if (condition == null) {
                    condition = new ConditionFilter();
                    constraintsById.put(taskIdFrom, condition);
                }
                condition.addCondition(node);
            } else {
                // Each non-grouped constraint is stored twice, under its getIdTask value here and
                // under its getIdTask2 value below, so a walk can follow it either way.
                Vector incoming = (Vector)incomingLinks.get(taskIdFrom);
                if (incoming == null) {
                    incoming = new Vector();
                    incomingLinks.put(taskIdFrom, incoming);
                }
                incoming.add(node);
                Vector outgoing = (Vector)outgoingLinks.get(taskIdTo);
                if (outgoing == null) {
                    outgoing = new Vector();
                    outgoingLinks.put(taskIdTo, outgoing);
                }
                outgoing.add(node);
            }
        }
    }

    /**
     * Takes a bar's pixel bounds before and after a change and returns false to reject it; both
     * checks run before any span changes, so a rejected move leaves all spans untouched.
     */
    public final boolean moveTask(int taskId, Rectangle finalBounds, Rectangle initialBounds) {
        // Set before the layout guard so updateBar skips this task's bar, whose bounds already
        // show the new position.
        activeTask = taskId;
        if (isLayingOut()) {
            return true;
        }
        // Both rectangles are turned into times with the current scale; for example at 900000 ms
        // per pixel, x moving from 100 to 104 at the same width gives dStart = dEnd = 3600000, one
        // hour.
        long oldStartTime = toTime(initialBounds.x);
        long oldEndTime = toTime(initialBounds.x + initialBounds.width);
        long newStartTime = toTime(finalBounds.x);
        long newEndTime = toTime(finalBounds.x + finalBounds.width);
        long dStart = newStartTime - oldStartTime;
        long dEnd = newEndTime - oldEndTime;
        boolean shiftStart = (oldStartTime != newStartTime);
        boolean shiftEnd = (oldEndTime != newEndTime);
        boolean result = true;
        // A start-only change such as dragging the left edge leaves dEnd at 0, so only the start
        // side is checked and applied.
        if (shiftStart) {
            if (!pushDependents(taskId, dStart)) {
                return false;
            }
        }
        if (shiftEnd) {
            if (!pullDependents(taskId, dEnd)) {
                return false;
            }
        }
        // The moved task's own span is changed inside shiftStart and shiftEnd, which then carry
        // the same delta along outgoingLinks.
        if (shiftStart) {
            shiftStart(taskId, dStart);
        }
        if (shiftEnd) {
            shiftEnd(taskId, dEnd);
        }
        TimeSpanRect span = (TimeSpanRect)barsById.get(taskId);
        span.damage();
        return result;
    }


    /**
     * Checks whether shifting the start by dStart is allowed for this task and every task
     * reachable from it; it changes nothing.
     */
    private boolean pushDependents(int taskId, long dStart) {
        Hashtable pushed = new Hashtable();
        return pushDependentsRec(taskId, dStart, pushed);
    }

    private boolean pushDependentsRec(int taskId, long dStart, Hashtable pushed) {
        // A task already visited counts as allowed, which ends cycles and repeated paths.
        if (pushed.get(taskId) != null) {
            return true;
        }
        // A task with grouped conditions is checked with its current start and the proposed delta;
        // one failure rejects the whole move.
        ConditionFilter condition = (ConditionFilter) constraintsById.get(taskId);
        if (condition != null) {
            long ds = getStart(taskId);
            long df = getEnd(taskId);
            if (!condition.matchesPrimary(ds, dStart)) {
                return false;
            }
        }
        // Marked only after its own check passes, so a failing task is never recorded as visited.
        pushed.put(taskId, this);
        // Links stored under this id in outgoingLinks lead to their getIdTask values and are
        // always followed.
        Vector links = (Vector)outgoingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int targetId = node.getIdTask();
                if (!pushDependentsRec(targetId, dStart, pushed)) {
                    return false;
                }
            }
        }
        links = (Vector)incomingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int targetId = node.getIdTask2();
                // Links stored under this id in incomingLinks lead to their getIdTask2 values;
                // with propagate off, the first such link rejects the move.
                if (!propagate || !pushDependentsRec(targetId, dStart, pushed)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Same walk as pushDependents, but each ConditionFilter is checked with the task's current end
     * and the end delta.
     */
    private boolean pullDependents(int taskId, long dEnd) {
        Hashtable pushed = new Hashtable();
        return pullDependentsRec(taskId, dEnd, pushed);
    }

    /**
     * Visits tasks in the same order and with the same cycle guard as pushDependentsRec; only the
     * condition test differs.
     */
    private boolean pullDependentsRec(int taskId, long dEnd, Hashtable pushed) {
        if (pushed.get(taskId) != null) {
            return true;
        }
        ConditionFilter condition = (ConditionFilter)constraintsById.get(taskId);
        if (condition != null) {
            long ds = getStart(taskId);
            long df = getEnd(taskId);
            if (!condition.matchesSecondary(df, dEnd)) {
                return false;
            }
        }
        pushed.put(taskId, this);
        Vector links = (Vector)outgoingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int targetId = node.getIdTask();
                if (!pullDependentsRec(targetId, dEnd, pushed)) {
                    return false;
                }
            }
        }
        links = (Vector)incomingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int targetId = node.getIdTask2();
                if (!propagate || !pullDependentsRec(targetId, dEnd, pushed)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * The moved task's start changes first, then it is marked shifted so that a cycle leading back
     * to it cannot move its whole span again.
     */
    private void shiftStart(int taskId, long dStart) {
        long start = getStart(taskId);
        setStart(taskId, start + dStart);
        Hashtable pushed = new Hashtable();
        Hashtable shifted = new Hashtable();
        shifted.put(taskId, this);
        shiftStartRec(taskId, dStart, pushed, shifted);
    }


    /**
     * Follows only links in outgoingLinks; incomingLinks take no part in applying a move even
     * though the checks visit them.
     */
    private void shiftStartRec(int taskId, long dStart, Hashtable pushed, Hashtable shifted) {
        if (pushed.get(taskId) != null) {
            return;
        }
        pushed.put(taskId, this);
        Vector links = (Vector)outgoingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int type = node.getType();
                int targetId = node.getIdTask();
                // Links of type 3 and 5 move the target's start and end by dStart, type 4 leaves
                // it, and any other type also leaves it; the walk continues into the target in
                // every case.
                if (type == 3) {
                    shiftOnce(targetId, dStart, shifted);
                } else if (type == 4) {
                    // ignora
                } else if (type == 5) {
                    shiftOnce(targetId, dStart, shifted);
                }
                shiftStartRec(targetId, dStart, pushed, shifted);
            }
        }
    }

    /**
     * Changes only the moved task's end, then carries dEnd to linked tasks as shiftStart does for
     * starts.
     */
    private void shiftEnd(int taskId, long dEnd) {
        setEnd(taskId, getEnd(taskId) + dEnd);
        Hashtable pushed = new Hashtable();
        Hashtable shifted = new Hashtable();
        shifted.put(taskId, this);
        shiftEndRec(taskId, dEnd, pushed, shifted);
    }

    private void shiftEndRec(int taskId, long dEnd, Hashtable pushed, Hashtable shifted) {
        if (pushed.get(taskId) != null) {
            return;
        }
        pushed.put(taskId, this);
        Vector links = (Vector)outgoingLinks.get(taskId);
        if (links != null) {
            for (int i = 0; i < links.size(); i++) {
                Constraint node = (Constraint)links.get(i);
                int type = node.getType();
                int targetId = node.getIdTask();
                // Types 4 and 6 move the whole target span by dEnd; types 3 and 5 and any other
                // type do not, but the walk still continues past the target.
                if (type == 3) {
                    // ignora
                } else if (type == 4) {
                    shiftOnce(targetId, dEnd, shifted);
                } else if (type == 5) {
                    // ignora
                } else if (type == 6) {
                    shiftOnce(targetId, dEnd, shifted);
                }
                shiftEndRec(targetId, dEnd, pushed, shifted);
            }
        }
    }

    /**
     * The task id must be one loaded by populate, otherwise there is no Span to read.
     */
    public final long getStart(int taskId) {
        Span span = (Span)spans.get(taskId);
        return span.start;
    }

    public final long getEnd(int taskId) {
        Span span = (Span)spans.get(taskId);
        return span.end;
    }

    /**
     * Each setter updates the span and then redraws its bar through updateBar.
     */
    private void setStart(int taskId, long start) {
        Span span = (Span)spans.get(taskId);
        span.start = start;
        updateBar(taskId);
    }

    private void setEnd(int taskId, long end) {
        Span span = (Span)spans.get(taskId);
        span.end = end;
        updateBar(taskId);
    }

    /**
     * A task reached by several links, or again through a cycle, moves only once.
     */
    private void shiftOnce(int taskId, long delta, Hashtable shifted) {
        // Hashtable.put returns the previous value, so null means this is the task's first shift
        // in this pass.
        if (shifted.put(taskId, this) == null) {
            shiftSpan(taskId, delta);
        }
    }

    /**
     * Moves start and end by the same delta, keeping the task's length.
     */
    private void shiftSpan(int taskId, long delta) {
        Span span = (Span)spans.get(taskId);
        span.start += delta;
        span.end += delta;
        updateBar(taskId);
    }

    private void updateBar(int taskId) {
        // The active task's bar already has the bounds from the move, so recomputing them from
        // truncated times could shift it by a pixel.
        if (taskId == activeTask) {
            return;
        }
        TimeSpanRect rect = (TimeSpanRect)barsById.get(taskId);
        long start = getStart(taskId);
        long end = getEnd(taskId);
        Rectangle oldBounds = rect.getBounds();
        Rectangle bounds = new Rectangle();
        int startPixel = toPixel(start);
        int endPixel = toPixel(end);
        // Only x and width come from the span; the row's y and the bar height are kept.
        bounds.setLocation(startPixel, oldBounds.y);
        bounds.setSize(endPixel - startPixel, oldBounds.height);
        rect.setBounds(bounds);
        rect.damage();
    }


    /**
     * Clears the diagram before checking the selection, so a failed selection leaves it empty
     * behind the error dialog.
     */
    public final void showReport() {
        clearDiagram();
        Object type = taskCombo.getSelectedItem();
        if (type instanceof TaskNode) {
            TaskNode node = (TaskNode)type;
            int taskId = node.getTaskId();
            showTask(taskId);
        } else {
            DialogUtils.errorDialog(this, "no tasks selected!", "Error");
        }
    }

    /**
     * Times come from the bars' pixel bounds rather than the spans, so they snap to the pixel
     * grid; for example x = 10 at 900000 ms per pixel saves startTime + 9000000, that is 2.5 hours
     * in.
     */
    public final void saveTimes() {
        for (Enumeration en = barsById.keys(); en.hasMoreElements();) {
            Integer taskId = (Integer)en.nextElement();
            TimeSpanRect rect = (TimeSpanRect)barsById.get(taskId);
            // These locals hide the fields of the same name; toTime still uses the field
            // startTime.
            long startTime = toTime(rect.getX());
            long endTime = toTime(rect.getX() + rect.getWidth());
            store.setStartConstraint(new Date(startTime), taskId.intValue());
            store.setEndConstraint(new Date(endTime), taskId.intValue());
        }
        // Reloading from the store rebuilds spans and figures, so the view matches what was saved.
        showReport();
    }

    /**
     * Pixel to time, widened to long before multiplying; the inverse of toPixel for whole pixels.
     */
    public final long toTime(int x) {
        return startTime + (long)x * scale;
    }

    /**
     * Time to pixel, truncating toward zero: a time 1350000 ms after startTime at 900000 ms per
     * pixel maps to pixel 1.
     */
    public final int toPixel(long time) {
        return (int)((time - startTime) / scale);
    }


    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

}
