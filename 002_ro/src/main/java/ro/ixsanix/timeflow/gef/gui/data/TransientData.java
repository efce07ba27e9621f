package ro.ixsanix.timeflow.gef.gui.data;

/**
 * Data handed by the renderer to every node figure it creates (the option groups of the
 * configuration dialog); VectorHolder is one.
 */
public interface TransientData {
}
