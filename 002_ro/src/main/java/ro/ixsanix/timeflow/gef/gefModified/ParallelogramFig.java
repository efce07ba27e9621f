package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.Fig;

/**
 * This class represent a FIgParallelogram.
 * 
 */
public final class ParallelogramFig extends Fig
{
    /**
     * The buffer point for recycle it in intersection computation.
     */
    private Point scratchPoint = new Point();

    /**
     * Public default constructor.
     * @param x The x position of the parallelogram.
     * @param y The y position of the parallelogram.
     * @param w The width of the parallelogram.
     * @param h The height of the parallelogram.
     */
    public ParallelogramFig(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }

    /**
     * Paints the parallelogram object inside the <code>Graphics</code> object. 
     */
    public final void paint(Object og)
    {
     // Hints and stroke are set on a copy so the caller's Graphics is left unchanged.
     Graphics2D g = (Graphics2D)((Graphics)og).create();
     g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
     g.setStroke(new BasicStroke((float)1));
     
     ParallelogramDrawer.drawParallelogram(g,
	    _filled,
	    getFillColor(),
	    getLineWidth(),
	    getLineColor(),
	    _x,
	    _y,
	    _w,
	    _h);
     
     g.dispose();
    }

    /**
     * Returns the closest <code>Fig</code> point's to the given <code>Point</code>.
     */
    public final Point connectionPoint(Point anotherPt)
    {
	// Attachment points consist of north, south, east, and west points on the
	// parallelogram. These are computed as points midway between the corners of the
	// fig.

	if (anotherPt.getX() <= _x + _w/2)  // we're on the west side
	{
	    // West and east points are the midpoints of the slanted sides drawn by
	    // ParallelogramDrawer. For width 100 the left side runs from 20 to 0, midpoint 10 (_w/10),
	    // and the right from 100 to 80, midpoint 90 (_w*0.9). North and south points at _w/2 lie
	    // on the top and bottom edges but are not their midpoints.
	    if (anotherPt.getY() <= _y + _h/2) // we're on the north half
	    {
		return closestOf(anotherPt,
				 _x + _w/10, (_y + _h/2),
				 (_x + _w/2), _y );
	    }
	    else
	    {
		return closestOf(anotherPt,
				 _x + _w/10, (_y + _h/2),
				 (_x + _w/2), (_y + _h) );
	    }
	}
	else if (anotherPt.getX() > _x + _w/2) // we're on the east side
	{
	    if (anotherPt.getY() <= _y + _h/2) // we're on the north side
	    {
		return closestOf(anotherPt,
				 (_x + _w/2), _y,
				 (int)(_x + _w*0.9), (_y + _h/2) );
	    }
	    else
	    {
		return closestOf(anotherPt,
				 (int)(_x + _w*0.9), (_y + _h/2),
				 (_x + _w/2), (_y + _h) );
	    }
	}
	else
	    return new Point(0,0); // should never get here
    }

    /**
     * Returns the closest point.
     */
    private Point closestOf(Point compPoint, int x1, int y1, int x2, int y2)
    {
	// Ties keep the first point; the result is the shared scratchPoint and is overwritten by the
	// next call.
	if (compPoint.distance(x1, y1) > compPoint.distance(x2, y2))
	    scratchPoint.setLocation(x2, y2);
	else
	    scratchPoint.setLocation(x1, y1);
	return scratchPoint;
    }

    /**
     * Appends the exact <code>Fig</code> representation in SVG format.
     */
    public final void appendSvg(StringBuffer s)
    {
	s.append("<figio id='").append(getId())
	 .append("' x='").append(getX())
	 .append("' y='").append(getY())
	 .append("' width='").append(getWidth())
	 .append("' height='").append(getHeight())
	 .append("'");
        
        // Must come before the closing " />" because it appends attributes to the open tag.
        appendSvgStyle(s);
        
        s.append(" />");
    }
}
