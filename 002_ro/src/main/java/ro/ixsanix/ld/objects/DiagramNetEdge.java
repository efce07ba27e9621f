package ro.ixsanix.ld.objects;

import org.tigris.gef.graph.presentation.NetEdge;

/**
 * The edge between two flowchart ports; drawn as GEF's default arrow to the destination.
 */
public final class DiagramNetEdge extends NetEdge {
}
