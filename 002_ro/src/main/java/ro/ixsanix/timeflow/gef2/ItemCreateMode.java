/*
 * Creation mode that makes each new figure a TimeSpanRect at the snapped mouse point, with fixed
 * values 20 and 15.
 */
package ro.ixsanix.timeflow.gef2;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

public class ItemCreateMode extends ModeCreate {
    public Fig createNewItem(MouseEvent me,  int snapX, int snapY){
        Fig newItem = new TimeSpanRect(snapX, snapY, 20, 15);
        return newItem;
    }
}
