/*
 * Connects a payments panel to the order it works on. The panel asks the order which client pays,
 * how much remains per payment type and which types to show. It hands each new Plata back through
 * addPlata.
 */
package ro.ixsanix.utils.plati;

/**
 * Ce ofera panoului de plati cel care il foloseste (comanda curenta).
 */
public interface PlatiOperationsInterface {
	public boolean canRunOperations();

	public int getClientIndex();

	/** suma care mai ramane de platit cu acest tip, pentru client */
	public float getSumaForPlata(int idTipPlata, int clientIndex);

	public void addPlata(Plata plata);

	/** true: tipul apare in panou */
	public boolean filterTipPlata(TipPlata tipPlata);

	public float getTotal();
}
