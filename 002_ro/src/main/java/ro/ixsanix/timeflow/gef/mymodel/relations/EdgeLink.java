/*
 * A Link between two RelationHolders that also carries its GEF FigEdge and an optional Port.
 * setFrom registers the link among the source's relations, and setTo registers it among the
 * target's reverse relations. Each setter first removes the link from the previous holder, so
 * every holder's lists follow this link's current endpoints.
 */
package ro.ixsanix.timeflow.gef.mymodel.relations;

import org.tigris.gef.presentation.FigEdge;

import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;

public final class EdgeLink extends RelationHolder implements Link {

	/**
	 * These fields are package-visible, so assigning them directly skips the holder bookkeeping
	 * that setTo and setFrom perform.
	 */
	RelationHolder to;
	RelationHolder from;
	protected FigEdge figEdge;
	private Port port;

	public final RelationHolder getFrom() {
		return from;
	}

	public final RelationHolder getTo() {
		return to;
	}

	public final void setFrom(RelationHolder newSource) {
		RelationHolder source1 = (RelationHolder) this.from;
		RelationHolder source2 = (RelationHolder) newSource;
		// The comparison is by identity, so passing the current holder returns without touching
		// its lists.
		if (source1 == source2) {
			return;
		}
		if (source1 != null) {
			source1.removeRelation(this);
		}
		// Passing null detaches the link from its old source and leaves from as null.
		this.from = source2;
		if (source2 != null) {
			source2.addRelation(this);
		}

	}

	public final void setTo(RelationHolder newTarget) {
		RelationHolder source1 = (RelationHolder) this.to;
		RelationHolder source2 = (RelationHolder) newTarget;
		if (source1 == source2) {
			return;
		}
		if (source1 != null) {
			// The link is removed from the old target's reverse list, not its relations list,
			// which mirrors where setTo adds it.
			source1.removeReverseRelation(this);
		}
		this.to = source2;
		if (source2 != null) {
			source2.addReverseRelation(this);
		}
	}

	public final void setFigEdge(FigEdge figEdge) {
		this.figEdge = figEdge;
	}

	public final FigEdge getFigEdge() {
		return figEdge;
	}

	public final void setPort(Port port) {
		this.port = port;
	}

	public final Port getPort() {
		return port;
	}
}
