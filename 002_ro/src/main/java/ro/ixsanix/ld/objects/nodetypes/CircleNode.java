/*
 * Draws a node as a circle sized to fit its text, built from a StopNode spec. Width and height are
 * each computed on first request and cached, and createBody uses them to build the circle.
 */
package ro.ixsanix.ld.objects.nodetypes;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigCircle;

import ro.ixsanix.ld.objects.SchemeNode;

public final class CircleNode
extends SchemeNode
{
    public CircleNode( StopNode node )
    {
        super( node );    
    }

    public final int getWidth()
    {
        // A value of -1 means the size has not been computed yet. For example, text 60 px wide
        // gives a width of 80, and later calls return that stored value.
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
        FigCircle fig = new FigCircle( 0, 0, getWidth(), getHeight(), getAccentColor(), getBackgroundColor() );
        fig.setLineWidth( 1 );
        return fig;
    }

}
