package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.FigCircle;

/**
 * This class represent a circle figure with a thick stroke.
 * 
 */
public final class ThickCircleFig extends FigCircle
{
    /**
     * Public deafult constuctor
     * @param x  The starting x corrdinate of circle.
     * @param y the starting y coordinate of circle.
     * @param w This is the width of the bounding rectangle of the circle. Means diameter.
     * @param h This is the height of the bounding rectangle of the circle. Means diameter.
     */
    public ThickCircleFig(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }
    
    /**
     * Paints the circle antialiased, with a stroke of width 2.
     */
    @Override
    public void paint(Object og)
    {
        // Works on a copy so the antialiasing hint and the 2-pixel stroke apply only to this
        // circle and not to the caller's Graphics.
        Graphics2D g = (Graphics2D)((Graphics)og).create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke((float)2));
        super.paint(g);
        // Releases the copy once the superclass has drawn with it.
        g.dispose();
    }
}
