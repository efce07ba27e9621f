/*
 * Lookup table of imported node figures.
 */
package ro.ixsanix.timeflow.gef.xml;

import java.util.Hashtable;

import org.tigris.gef.presentation.FigNode;

/**
 * The node figures drawn from a diagram file, found by node name or by figure id.
 */
public final class ParsedDiagram {
	private Hashtable byName = new Hashtable();
	private Hashtable byId = new Hashtable();

	final void addNode(String id, String name, FigNode fig) {
		byId.put(id, fig);
		byName.put(name, fig);
	}

	/**
	 * The name is tried first, then the same string as an id, so a node named "1" hides figure id
	 * 1; with duplicate names, the last one added wins.
	 */
	public final FigNode getNode(String name) {
		FigNode fig = (FigNode)byName.get(name);
		return fig != null ? fig : (FigNode)byId.get(name);
	}
}
