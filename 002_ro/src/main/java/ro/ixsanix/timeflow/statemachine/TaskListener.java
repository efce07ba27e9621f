/*
 * Callback contract reporting a ready figure with its files, or a stopped task.
 */
package ro.ixsanix.timeflow.statemachine;

import java.util.Vector;

public interface TaskListener {
    void onFigureReady(String text, Vector files, String details, int figureId);
    void onFigureStopped(int taskId);
}
