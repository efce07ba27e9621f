/*
 * Paints a polyline edge antialiased, with a stroke as wide as the edge's line width, while the
 * shared global flag is on; otherwise it paints as inherited.
 */
package ro.ixsanix.timeflow.gef.gefModified;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import org.tigris.gef.presentation.FigEdgePoly;

import ro.ixsanix.timeflow.gef.base.GlobalFlag;

/**
 * This class represent an AntialiasedEdgeFig.
 * 
 */
public class AntialiasedEdgeFig extends FigEdgePoly
{

    /**
     * Override to add antialiasing when the global flag is enabled.
     */
    @Override
    public void paint(Object og)
    {
        if (GlobalFlag.getEnabled())
        {
            // Drawing goes to a copy of the graphics context, so the hint and stroke set here do
            // not carry over to later figures.
            Graphics2D g2 = (Graphics2D) ((Graphics) og).create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(getLineWidth()));
            super.paint(g2);

            g2.dispose();
        } else
        {
            super.paint(og);
        }
    }
}
