/*
 * Lets the edit dialog and the CNP search reuse forms they don't build.
 */
package ro.ixsanix.clienti.gui;

/**
 * Gives the forms a screen uses to add or edit a natural person and a company.
 */
public interface ClientEditPanelProvider {
	public PersFizicaAddEditPanel getPfPanel();

	public PersJuridicaAddEditPanel getPjPanel();
}
