package ro.ixsanix.timeflow.utils.myUtils.mydnd;

import java.awt.Component;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;

/**
 * Help encapsulates the procedure of creating drag and drop behaviour for an AWT Component.
 *
 */
public abstract class DragSourceHelper
    implements DragSourceListener, DragGestureListener
{

    /**
     * The drag source to be used.
     */
    protected DragSource dragSource;


    /**
     * Registers this object so a drag gesture on the component calls dragGestureRecognized.
     */
    public DragSourceHelper(Component component)
    {
        dragSource = new DragSource();
        dragSource.createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }
}
