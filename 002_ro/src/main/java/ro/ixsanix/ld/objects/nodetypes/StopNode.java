/*
 * Describes a STOP node whose text is fixed.
 */
package ro.ixsanix.ld.objects.nodetypes;

import java.util.ArrayList;
import java.util.List;

import ro.ixsanix.ld.objects.NodeKind;
import ro.ixsanix.ld.objects.NodeSpec;

public final class StopNode
extends NodeSpec
{
    public StopNode()
    {
        super( NodeKind.STOP );
    }

    /**
     * Builds a new one-item list on every call, so changes made to it are never kept.
     */
    public final List getLines()
    {
        List aux = new ArrayList();
        aux.add( "STOP" );
        return aux;
    }

    /**
     * Ignores its input, so the STOP text cannot be replaced.
     */
    public final void setLines( List lines ) {}

}
