package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import org.tigris.gef.plot2d.Java2d;
import org.tigris.gef.presentation.Fig;

/**
 * A <code>Fig</code> that represent a diamond.
 * 
 */
public final class DiamondFig extends Fig
{

    /**
     * The buffer point for recycle it in intersection computation.
     */
    private Point scratchPoint = new Point();

    /**
     * Public default constructor.
     * @param x The x position of the diamond.
     * @param y The y position of the diamond.
     * @param w The width of the diamond.
     * @param h The height of the diamond.
     */
    public DiamondFig(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }

    /**
     * Paints the diamond object inside the <code>Graphics</code> object. 
     */
    public final void paint(Object og)
    {
        // Painting on a copy keeps the antialiasing hint and stroke from leaking into the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g = (Graphics2D) ((Graphics) og).create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke((float) 1));

        ((Java2d) plotter).drawDiamond(
                g,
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
        // diamond. These are computed as points midway between the corners of the
        // fig.

        if (anotherPt.getX() <= _x + _w / 2) // we're on the west side
        {
            // Each quadrant offers its two outline vertices and returns the nearer. Example:
            // bounds 0,0,100,60 and point (10,10) pick west (0,30) at distance 22.4 over north
            // (50,0) at 41.2. Integer division truncates the centre, so width 101 gives 50.
            if (anotherPt.getY() <= _y + _h / 2) // we're on the north half
            {
                return closestOf(
                        anotherPt,
                        _x, (_y + _h / 2),
                        (_x + _w / 2), _y);
            } else
            {
                return closestOf(
                        anotherPt,
                        _x, (_y + _h / 2),
                        (_x + _w / 2), (_y + _h));
            }
        } else if (anotherPt.getX() > _x + _w / 2) // we're on the east side
        {
            if (anotherPt.getY() <= _y + _h / 2) // we're on the north side
            {
                return closestOf(
                        anotherPt,
                        (_x + _w / 2), _y,
                        (_x + _w), (_y + _h / 2));
            } else
            {
                return closestOf(
                        anotherPt,
                        (_x + _w / 2), (_y + _h),
                        (_x + _w), (_y + _h / 2));
            }
        } else
            return new Point(0, 0); // should never get here
    }

    /**
     * Returns the closest point.
     */
    private Point closestOf(Point compPoint, int x1, int y1, int x2, int y2)
    {
        // Ties keep the first point. The returned Point is the shared scratchPoint, so the next
        // call overwrites it; callers that keep it must copy it.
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
        s.append("<romb id='").append(getId())
        .append("' x='").append(getX())
        .append("' y='").append(getY())
        .append("' width='").append(getWidth())
        .append("' height='").append(getHeight())
        .append("'");
        
        // Style attributes go inside the open tag, so this must run before the closing " />".
        appendSvgStyle(s);
        
        s.append(" />");
    }
}
