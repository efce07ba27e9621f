/*
 * Decides, for one item, whether it stays in the filtered list.
 */
package ro.ixsanix.utils.gui.xcombo;

/**
 * Decide daca un element ramane in lista filtrata.
 */
public interface ComboBoxFilter {
	public boolean filter(Object item);
}
