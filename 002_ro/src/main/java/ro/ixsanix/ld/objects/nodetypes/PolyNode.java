/*
 * Draws a ReadNode spec as a parallelogram sized to fit its text. Width and height are cached on
 * first use and padded by 20 px, and createBody turns them into a closed polygon.
 */
package ro.ixsanix.ld.objects.nodetypes;

import java.awt.Polygon;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigPoly;

import ro.ixsanix.ld.objects.SchemeNode;

public final class PolyNode
extends SchemeNode
{
    public PolyNode( ReadNode node )
    {
        super( node );    
    }

    public final int getWidth()
    {
        // A value of -1 means not yet computed. For example, text 60 px wide gives a width of 80.
        if ( this.width == -1 )
            this.width  = 20 + getMaxTextWidth();
        return this.width; 
    }

    public final int getHeight()
    {
        if ( this.height == -1 )
            this.height = 20 + getTextHeight();
        return this.height; 
    }

    protected final Fig createBody()
    {
        // parallelogram: top edge shifted 10 px to the right
        int[] xPoints = { 10, getWidth()+10, getWidth(), 0, 10 };
        // For a width of 80 and a height of 30, the points are (10,0) (90,0) (80,30) (0,30), and
        // the fifth point repeats the first to close the outline. The figure therefore spans width
        // plus 10 px.
        int[] yPoints = { 0, 0, getHeight(), getHeight(), 0 }; 
        Polygon poly = new Polygon( xPoints, yPoints, 5 );                         
        FigPoly fig = new FigPoly( getAccentColor(), getBackgroundColor() );
        fig.setPolygon( poly );
        fig.setLineWidth( 1 );
        return (Fig)fig;
    }

}
