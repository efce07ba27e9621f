/*
 * Fixed set of task statuses, each with a label, numeric code and colour. Also turns a code or a
 * status into HTML colour markup.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Color;

public final class TaskStatus {
    public static final TaskStatus finished = new TaskStatus("Finalizat", 3, Color.BLUE, "blue");
    public static final TaskStatus newStatus = new TaskStatus("Nou", 1, Color.BLACK, "black");
    public static final TaskStatus cancelled = new TaskStatus("Anulat", 4, Color.RED, "red");
    public static final TaskStatus planned = new TaskStatus("Programat", 6, Color.GREEN, "green");
    /**
     * These are aliases, not new instances: inProgress and open are the same object as newStatus,
     * and defaultStatus is finished, so == holds across the names.
     */
    public static final TaskStatus inProgress = newStatus, open = newStatus, defaultStatus = finished;

    /**
     * Search order for colorAttribute, listing each of the four distinct statuses once.
     */
    public static final TaskStatus values[] = {newStatus, planned, finished, cancelled};

    private String label;
    private int code;
    private Color color;
    private String colorName;

    private TaskStatus(String label, int code, Color color, String colorName) {
        this.label = label;
        this.code = code;
        this.color = color;
        this.colorName = colorName;
    }

    public final int getCode() {
        return code;
    }

    public final Color getColor() {
        return color;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Returns the first status whose code matches. For 4 it skips codes 1, 6 and 3, then returns '
     * color="red"' from cancelled. An unknown code gives an empty string.
     */
    public static String colorAttribute(int code) {
        String colorName = "";

        for (int i = 0; i < values.length; i++) {
            TaskStatus entry;
            if (((entry = values[i])).code == code) {
                colorName = " color=\"" + entry.colorName + "\"";
                break;
            }
        }
        return colorName;
    }

    public final  String toHtml() {
        return "<html><font " + (colorName == null ? "" : "color=\"" + colorName) + "\">" + label + "</font></html>";
    }
}
