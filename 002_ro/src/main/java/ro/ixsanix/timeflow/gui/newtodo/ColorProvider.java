/*
 * Maps any object to a display color, with a default fallback color.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Color;

public interface ColorProvider {

  Color getColor(Object entity);

  Color getDefaultColor();

}
