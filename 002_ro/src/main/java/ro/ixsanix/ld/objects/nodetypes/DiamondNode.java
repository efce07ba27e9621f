/*
 * Draws an IfNode spec as a diamond sized to fit its text. The cached width and height each get 40
 * px of padding, more than the circle and rectangle nodes, and createBody builds the figure from
 * them.
 */
package ro.ixsanix.ld.objects.nodetypes;

import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigDiamond;

import ro.ixsanix.ld.objects.SchemeNode;

public final class DiamondNode
extends SchemeNode
{
    public DiamondNode( IfNode node )
    {
        super( node );    
    }

    public final int getWidth()
    {
        // A value of -1 means not yet computed. For example, text 60 px wide and 15 px high gives
        // a 100 by 55 diamond.
        if ( this.width == -1 )
            this.width  = 40 + getMaxTextWidth();
        return this.width; 
    }

    public final int getHeight()
    {
        if ( this.height == -1 )
            this.height = 40 + getTextHeight();
        return this.height; 
    }

    protected final Fig createBody()
    {
        FigDiamond fig = new FigDiamond( 0, 0, getWidth(), getHeight(), getAccentColor(), getBackgroundColor() );
        fig.setLineWidth( 1 ); 
        return fig;
    }

}
