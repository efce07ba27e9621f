/*
 * Port for scheme nodes that gives DiagramNetEdge, loaded by name, as the class for edges made
 * from it, or null if that class can't be found.
 */
package ro.ixsanix.ld.objects;

import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;

public final class DiagramPort extends NetPort {

    public DiagramPort(NetNode parent) {
        super(parent);
    }

    protected final Class defaultEdgeClass(NetPort peer) {
        try {
            return Class.forName("ro.ixsanix.ld.objects.DiagramNetEdge");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
