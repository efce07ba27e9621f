/*
 * A named, described port that connects to at most one NodeModel owner. connect sets the owner and
 * highlights the port, and disconnect clears both. toString renders the name as HTML, red bold
 * italic when the port is highlighted and green bold otherwise.
 */
package ro.ixsanix.timeflow.gef.mymodel.portpack;

import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

public final class Port {

	//ATTRIBUTES
	private String name = "";
	private String description = "";
	private boolean highlighted = false;
	private NodeModel owner;

	//CONSTRUCTOR

	public Port(String name, String description) {
		this.name = name;
		this.description = description;

	}

	//GETTERS

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	/**
	 * Replaces any previous owner without notifying it, and marks the port as highlighted.
	 */
	public final void connect(NodeModel owner) {
		this.owner = owner;
		highlighted = true;

	}

	public final void disconnect() {
		highlighted = false;
		this.owner = null;
	}

	//SETTERS

	public final void setDescription(String description) {
		this.description = description;
	}

	public final NodeModel getOwner() {
		return owner;
	}

	public final String toString() {
		String res = null;

		// The highlighted flag chooses the colour, so a connected port shows red and a free one
		// shows green.
		if (isHighlighted())
			res = "<html><font color=red size=4><b><i>" + name
					+ "<i><b></font></html>";
		else
			res = "<html><font color=green size=4><b>" + name
					+ "<b></font></html>";

		return res;
	}
}
