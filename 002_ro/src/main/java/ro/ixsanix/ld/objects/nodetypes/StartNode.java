/*
 * Describes a START node whose text is fixed.
 */
package ro.ixsanix.ld.objects.nodetypes;

import java.util.ArrayList;
import java.util.List;

import ro.ixsanix.ld.objects.NodeKind;
import ro.ixsanix.ld.objects.NodeSpec;

public final class StartNode
extends NodeSpec
{
    public StartNode()
    {
        super( NodeKind.START );
    }

    /**
     * Builds a new one-item list on every call, so changes made to it are never kept.
     */
    public final List getLines()
    {
        List aux = new ArrayList();
        aux.add( "START" );
        return aux;
    }

    /**
     * Ignores its input, so the START text cannot be replaced.
     */
    public final void setLines( List lines ) {}

}
