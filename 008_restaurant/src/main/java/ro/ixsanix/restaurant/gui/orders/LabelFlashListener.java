/*
 * Handles a press on a label by calling notaDePlata(false) on the main screen and flashing the
 * label red. A ResetLabelColorThread turns it black again after two seconds, and all other mouse
 * events are ignored.
 */
package ro.ixsanix.restaurant.gui.orders;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

class LabelFlashListener implements MouseListener {
    final JLabel label;
    final KeysTouchMain main;
    LabelFlashListener(
        KeysTouchMain m,
        JLabel l) {
        main = m;
        label = l;
    }
    public void mouseClicked(MouseEvent e) {
    }
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mousePressed(MouseEvent e) {
        main.notaDePlata(false);
        label.setForeground(Color.RED);
        new ResetLabelColorThread(this).start();
    }
    public void mouseReleased(MouseEvent e) {
    }
}
