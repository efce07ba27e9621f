/*
 * A Metal tree look whose mouse listener is the basic tree handler with its press and release
 * roles swapped, so a tree using it reacts only when the button comes up.
 */
package ro.ixsanix.timeflow.test.test;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.plaf.metal.MetalTreeUI;

public final class SilentMouseTreeUI extends MetalTreeUI {
  @Override
  protected final MouseListener createMouseListener() {
    return new BasicTreeUI.MouseHandler() {
      // presses are ignored; the press handling runs on release instead
      @Override
      public final void mousePressed(MouseEvent me) {
      }

      @Override
      public final void mouseReleased(MouseEvent event) {
        // The release event is passed to the inherited press logic, which selects or toggles the
        // row under the pointer.
        super.mousePressed(event);
      }
    };
  }
}
