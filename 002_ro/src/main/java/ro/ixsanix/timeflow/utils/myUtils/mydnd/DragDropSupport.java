/*
 * Makes one component both a drag source and a drop target, and leaves subclasses to supply and
 * accept the data. The constructor registers an anonymous DropTargetBridge and an anonymous
 * DragSourceHelper. A recognized drag gesture asks getTransferable for the data at the press point
 * and starts a move drag. A drop hands its transferable and point to importData. Dragging over the
 * component scrolls it near its visible top and bottom edges, and the remaining callbacks only
 * log.
 */
package ro.ixsanix.timeflow.utils.myUtils.mydnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.JComponent;

/**
 * Class that composes a Drag and Drop target and source for a Swing component, and provides
 * a few utility methods for its children.
 *
 */
public abstract class DragDropSupport
{
    private Component component;
    /**
     * Shared by all instances; log prints only while this is true.
     */
    private static boolean debug = false;

    public DragDropSupport(Component component)
    {
        // A null component is rejected before any listener is registered.
        if (component == null) {
            throw new NullPointerException();
        }
        this.component = component;
        // The listener objects are not stored here; they stay reachable through the DropTarget and
        // gesture recognizer their constructors create.
        new DropTargetBridge(component)
        {

            public final void dragEnter(DropTargetDragEvent dtde)
            {
                log("drop: dragEnter");
            }

            public final void dragOver(DropTargetDragEvent dtde)
            {
                log("drop: dragOver");
                // Each dragOver event scrolls by at most 10 pixels, so holding the pointer near an
                // edge keeps scrolling as events repeat.
                autoScroll(dtde.getLocation());
                dtde.getLocation();
            }

            public final void dropActionChanged(DropTargetDragEvent dtde)
            {
                log("drop: dropActionChanged");
            }

            public final void dragExit(DropTargetEvent dtde)
            {
                log("drop: dragExit");
            }

            public final void drop(DropTargetDropEvent dtde)
            {
                log("drop: dtde = " + dtde);
                Point pt = dtde.getLocation();
                Transferable t = dtde.getTransferable();
                // importData receives only a non-null point and transferable.
                if (pt != null && t != null) {
                    importData(t, pt);
                }
            }
        }
;
        new DragSourceHelper(component)
        {

            public final void dragEnter(DragSourceDragEvent dsde)
            {
                log("drag: dragEnter");
            }

            public final void dragOver(DragSourceDragEvent dsde)
            {
                log("drag: dragOver");
            }

            public final void dropActionChanged(DragSourceDragEvent dsde)
            {
                log("drag: dropActionChanged");
            }

            public final void dragExit(DragSourceEvent dse)
            {
                log("drag: dragExit");
            }

            public final void dragDropEnd(DragSourceDropEvent dsde)
            {
                log("drag: dragDropEnd");
            }

            public final void dragGestureRecognized(DragGestureEvent dge)
            {
                log("drag: dragGestureRecognized");
                // The drag origin is the press point in the component's coordinates.
                Transferable t = getTransferable(dge.getDragOrigin());
                // A null transferable means nothing is draggable at that point, so no drag starts.
                if (t == null) {
                    return;
                } else {
                    // Passing this helper as the listener routes the drag callbacks above to it
                    // during the drag.
                    dragSource.startDrag(dge, DragSource.DefaultMoveDrop, t, this);
                    return;
                }
            }
        }
;
    }

    private static void log(String s)
    {
        if (debug) {
            System.out.println(s);
        }
    }

    /**
     * Uses a 50-pixel band at each visible edge. For example, a visible rectangle at y=100 with
     * height 200 has its bottom at 300. Pointer y=260 exceeds 250, so the view shifts to y=110.
     * Pointer y=140 is below 150, so it shifts to y=90. Components that are not JComponents never
     * scroll.
     */
    protected final void autoScroll(Point pointer)
    {
        int ypos = pointer.y;
        if (component instanceof JComponent) {
            JComponent comp = (JComponent)component;
            Rectangle vis = comp.getVisibleRect();
            double visBottom = vis.getY() + vis.getHeight();
            if ((double)ypos > visBottom - 50D) {
                vis.setLocation(vis.x, vis.y + 10);
                comp.scrollRectToVisible(vis);
            } else
            if ((double)ypos < vis.getY() + 50D) {
                vis.setLocation(vis.x, vis.y - 10);
                comp.scrollRectToVisible(vis);
            }
        }
    }

    /**
     * Return null to refuse a drag at the given point.
     */
    public abstract Transferable getTransferable(Point point);

    /**
     * Receives the dropped data and the drop location in the component's coordinates.
     */
    public abstract void importData(Transferable transferable, Point point);
}
