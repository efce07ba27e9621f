/*
 * Replaces mseries.ui.MChangeListener of the mseries date field library, which no registry serves.
 */
package mseries.ui;

public interface MChangeListener {
	void valueChanged(MChangeEvent event);
}
