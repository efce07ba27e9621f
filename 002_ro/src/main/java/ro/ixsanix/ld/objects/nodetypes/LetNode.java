/*
 * Describes a node of kind LET and adds nothing beyond that kind.
 */
package ro.ixsanix.ld.objects.nodetypes;

import ro.ixsanix.ld.objects.NodeKind;
import ro.ixsanix.ld.objects.NodeSpec;

public final class LetNode
extends NodeSpec
{
    public LetNode()
    {
        super( NodeKind.LET );
    }

}
