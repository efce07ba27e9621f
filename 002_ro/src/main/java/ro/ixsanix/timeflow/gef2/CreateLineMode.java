/*
 * Editor mode that creates a dashed line starting at the snapped press point, 10 pixels long and
 * horizontal.
 */
package ro.ixsanix.timeflow.gef2;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

public class CreateLineMode extends ModeCreate {
	public Fig createNewItem(final MouseEvent me, int snapX, int snapY) {
        return new DashedLine(snapX, snapY, snapX + 10, snapY);
    }
	
	public String toString() {
        return "";
    }
}
