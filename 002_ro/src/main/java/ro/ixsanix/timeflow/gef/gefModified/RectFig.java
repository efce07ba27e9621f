/*
 * Rectangle figure that paints antialiased with a 2-pixel stroke.
 */
package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.FigRect;

/**
 * A rectangle painted antialiased with a stroke of width 2, like ThickCircleFig.
 */
public final class RectFig extends FigRect
{
    public RectFig(int x, int y, int w, int h)
    {
        super(x, y, w, h);
    }

    @Override
    public void paint(Object og)
    {
        // Paints through a copy of the Graphics and disposes of it, so the hint and stroke do not
        // carry over to figures painted after this one.
        Graphics2D g = (Graphics2D)((Graphics)og).create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke((float)2));
        super.paint(g);
        g.dispose();
    }
}
