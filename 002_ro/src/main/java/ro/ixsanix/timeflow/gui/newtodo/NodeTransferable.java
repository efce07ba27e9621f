package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.rmi.server.UID;
import java.util.Vector;

/**
 * A Transferable carrying a node class, a source UID and a vector of nodes.
 */
public final class NodeTransferable implements Transferable {

	/**
	 * The class of the transferred nodes.
	 */
	public static final DataFlavor CLASS_FLAVOR = new DataFlavor(Class.class,
			"Class");

	/**
	 * Unique id of the transfer source.
	 */
	public static final DataFlavor UID_FLAVOR = new DataFlavor(
			java.rmi.server.UID.class, "UID");

	/**
	 * A vector of nodes.
	 */
	public static final DataFlavor NODES_FLAVOR = new DataFlavor(Vector.class,
			"Vector of Nodes");

	/**
	 * All supported flavors.
	 */
	private static final DataFlavor FLAVORS[] = {  
		NodeTransferable.CLASS_FLAVOR, 
		NodeTransferable.UID_FLAVOR,
		NodeTransferable.NODES_FLAVOR, 
	};

	/** Holds the transferable node class/parent. */
	private Class nodeClass;

	/** Unique identifier of the transfer source. */
	private UID uid;

	/** Vector of transferable nodes. */
	private Vector nodes;

	/**
	 * Creates a new NodeTransferable.
	 * 
	 * @param newNodeClass
	 *            Class of the transferable node/parent.
	 * @param newNodes
	 *            Vector of transferable nodes.
	 * @param newUID
	 *            UID of the transfer source.
	 */
	public NodeTransferable(final Class newNodeClass, final Vector newNodes,
			final UID newUID) {
		// The references are stored as given, so later changes to the vector show in the transfer.
		nodes = newNodes;
		uid = newUID;
		nodeClass = newNodeClass;
	}

	/**
	 * Returns the flavors available.
	 * 
	 * @return DataFlavor[] of available flavors.
	 */
	public synchronized DataFlavor[] getTransferDataFlavors() {
		// This is the shared static array, so callers must not modify it.
		return FLAVORS;
	}

	/**
	 * Returns whether the flavor is supported.
	 * 
	 * @param flavor
	 *            The flavor to be checked.
	 * @return boolean Whether or not flavor is supported.
	 */
	public boolean isDataFlavorSupported(final DataFlavor flavor) {
		// DataFlavor equality compares MIME type and representation class, not the readable name.
		// A null flavor throws NullPointerException.
		for (DataFlavor f : FLAVORS) {
			if (flavor.equals(f)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the requested data, if flavor is supported.
	 */
	public synchronized Object getTransferData(final DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {

		// Checked first, so an unsupported flavor fails before any lookup.
		if (!isDataFlavorSupported(flavor)) {
			throw new UnsupportedFlavorException(flavor);
		}
		if (flavor.equals(CLASS_FLAVOR)) {
			return nodeClass;
		} else if (flavor.equals(UID_FLAVOR)) {
			return uid;
		} else if (flavor.equals(NODES_FLAVOR)) {
			return nodes;
		}
		throw new UnsupportedFlavorException(flavor);
	}

}
