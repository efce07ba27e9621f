/*
 * Draws a LetNode spec as a rectangle sized to fit its text. Width and height are computed once,
 * each padded by 20 px, and cached for createBody.
 */
package ro.ixsanix.ld.objects.nodetypes;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigRect;

import ro.ixsanix.ld.objects.SchemeNode;

public final class RectNode
extends SchemeNode
{
    public RectNode( LetNode node )
    {
        super( node );    
    }

    public final int getWidth()
    {
        // A value of -1 means not yet computed. For example, text 60 px wide and 15 px high gives
        // an 80 by 35 rectangle.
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
        FigRect fig = new FigRect( 0, 0, getWidth(), getHeight(), getAccentColor(), getBackgroundColor() );
        fig.setLineWidth( 1 );
        return fig;
    }

}
