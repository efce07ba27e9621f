package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.Color;
import java.awt.Graphics;

import org.tigris.gef.plot2d.Java2d;

/**
 * This class is responsable with the drawing of the parallelogram.
 * 
 */
public final class ParallelogramDrawer extends Java2d
{

    /**
     * Draws a parallelogram inside the given bounds; the top edge starts at a fifth
     * of the width and the bottom edge ends at four fifths of it.
     */
    public static void drawParallelogram(
        Object og,
        boolean filled,
        Color fillColor,
        int lineSize,
        Color lineColor,
        int x,
        int y,
        int w,
        int h)
    {
        Graphics g = (Graphics) og;
        int[] xpts = new int[4];
        int[] ypts = new int[4];
        
        // Example for x=0, w=100: the top edge runs from 20 to 100 and the bottom from 80 back to
        // 0, so both slanted sides lean by a fifth of the width.
        xpts[0] = x + w / 5;
        ypts[0] = y;
        xpts[1] = x + w ;
        ypts[1] = y;
        xpts[2] = (int) (x + .8 * w);
        ypts[2] = y + h;
        xpts[3] = x;
        ypts[3] = y + h;
        // Fill is drawn before the outline so the outline stays visible; a null color or a zero
        // line size skips that part.
        if (filled && fillColor != null)
        {
            g.setColor(fillColor);
            g.fillPolygon(xpts, ypts, 4);
        }

        if (lineSize > 0 && lineColor != null)
        {
            g.setColor(lineColor);
            g.drawPolygon(xpts, ypts, 4);
        }
    }
}
