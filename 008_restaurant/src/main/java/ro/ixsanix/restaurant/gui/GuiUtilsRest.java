/*
 * Reads the keyboard modifiers of a Swing action event to decide how a receipt is issued.
 */
package ro.ixsanix.restaurant.gui;

import java.awt.event.ActionEvent;

/**
 * Helpers shared by the restaurant screens.
 */
public class GuiUtilsRest {
  /**
   * Whether a button press asks for a fiscal receipt: it does unless Ctrl was held down.
   */
  public static boolean getF(ActionEvent e) {
    // A null event also gives true.
    return e == null || (e.getModifiers() & ActionEvent.CTRL_MASK) == 0;
  }
}
