/*
 * Immutable carrier that DiagramXml.importDiagram fills from one figure element and hands to
 * ManualFigAdder.addNode. The collections are stored as passed, not copied, so addNode receives
 * the same Vectors that were built during parsing.
 */
package ro.ixsanix.timeflow.gef.xml.xmldata;

import java.util.Collection;

import ro.ixsanix.timeflow.gef.gui.data.ConfigData;

/**
 * One node read from a diagram file: its model class, place, details, files and decision ports.
 */
public final class NodeData {
	private Class type;
	private ConfigData configData;
	private String title;
	private Collection ports;
	private Collection connections;
	private int x, y, width, height;

	/**
	 * type is one of the marker classes from DiagramXml's TYPES, and x, y, width and height are
	 * the figure bounds from the file.
	 */
	public NodeData(Class type, ConfigData configData, String title, Collection ports, Collection connections, int x, int y, int width, int height) {
		this.type = type;
		this.configData = configData;
		this.title = title;
		this.ports = ports;
		this.connections = connections;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final Class getType() {
		return type;
	}

	public final ConfigData getConfigData() {
		return configData;
	}

	public final String getTitle() {
		return title;
	}

	/** The files attached to the node. */
	public final Collection getPorts() {
		return ports;
	}

	/** The decision ports (Port) of a Decision node; empty for the others. */
	public final Collection getConnections() {
		return connections;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
