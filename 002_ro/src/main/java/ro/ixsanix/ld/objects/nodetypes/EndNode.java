/*
 * Draws a node as a circle sized to fit its text, built from a StartNode spec. Width and height
 * are computed once, each padded by 20 px, and cached for createBody.
 */
package ro.ixsanix.ld.objects.nodetypes;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigCircle;

import ro.ixsanix.ld.objects.SchemeNode;

public final class EndNode
extends SchemeNode
{
    public EndNode( StartNode node )
    {
        super( node );    
    }

    public final int getWidth()
    {
        // A value of -1 means not yet computed. For example, text 40 px wide gives a width of 60,
        // kept for later calls.
        if ( this.width == -1 )
            this.width = 20 + getMaxTextWidth();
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
        return (Fig)fig;
    }
}
