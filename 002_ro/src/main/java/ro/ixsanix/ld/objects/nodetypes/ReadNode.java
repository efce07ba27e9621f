/*
 * Describes a READ node whose text always starts with a "Read" line.
 */
package ro.ixsanix.ld.objects.nodetypes;

import java.util.List;

import ro.ixsanix.ld.objects.NodeKind;
import ro.ixsanix.ld.objects.NodeSpec;

public final class ReadNode
extends NodeSpec
{
    public ReadNode()
    {
        super( NodeKind.READ );
    }

    public final void setLines( List lines )
    {
        super.setLines( lines );
        // Inserts "Read" at index 0 of the list that getLines returns. For example, [x] becomes
        // [Read, x].
        getLines().add( 0, "Read" ); 
    }
}
