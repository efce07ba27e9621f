package ro.ixsanix.timeflow.utils.myUtils.mydnd;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;

/**
 * Registers itself as the drop target listener of the given AWT component
 * when constructed.
 *
 */
public abstract class DropTargetBridge
    implements DropTargetListener
{

    /**
     * The DropTarget attaches itself to the component, so no reference to it is kept.
     */
    public DropTargetBridge(Component component)
    {
        new DropTarget(component, this);
    }
}
