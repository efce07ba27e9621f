/*
 * Waits two seconds on its own thread, then sets the listener's label back to black; an interrupt
 * only shortens the wait.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;

class ResetLabelColorThread extends Thread {
    final LabelFlashListener listener;
    ResetLabelColorThread(
        LabelFlashListener l) {
        listener = l;
    }
    public void run() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        listener.label.setForeground(Color.BLACK);

    }
}
