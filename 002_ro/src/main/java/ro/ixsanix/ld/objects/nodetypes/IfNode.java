/*
 * Describes a node of kind IF and adds nothing else to NodeSpec.
 */
package ro.ixsanix.ld.objects.nodetypes;

import ro.ixsanix.ld.objects.NodeKind;
import ro.ixsanix.ld.objects.NodeSpec;

public final class IfNode
extends NodeSpec
{
    public IfNode()
    {
        super( NodeKind.IF );
    }

}
