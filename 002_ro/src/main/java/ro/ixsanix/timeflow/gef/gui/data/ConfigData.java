/*
 * Immutable holder of a node's name, which BaseModelFig.setConfigData uses as the figure's label.
 */
package ro.ixsanix.timeflow.gef.gui.data;

/**
 * The configuration of a node read back from a diagram file: the name shown on the figure.
 */
public final class ConfigData {
	private String name;

	public ConfigData(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
