/*
 * Receives a press on a payment type's button, to start editing its amount.
 */
package ro.ixsanix.utils.plati;

/**
 * Apasarea butonului unui tip de plata in panoul de plati.
 */
public interface TipPlataButtonPushed {
	public void startEditSuma(TipPlata tipPlata);
}
