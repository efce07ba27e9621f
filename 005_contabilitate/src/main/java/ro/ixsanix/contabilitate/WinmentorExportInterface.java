/*
 * Lookup and insert of external article codes in conta_export_mapping. ContaLogic implements it,
 * and both methods run in the caller's transaction without committing.
 */
package ro.ixsanix.contabilitate;

import java.sql.SQLException;

import ro.ixsanix.utils.ContaExportMapping;

/**
 * Codurile articolelor in WinMentor (tabela conta_export_mapping), in tranzactia apelantului.
 */
public interface WinmentorExportInterface {
	/** maparea codului extern, sau null */
	public ContaExportMapping getContaExportMappingForCodExtern(String cod) throws SQLException;

	/**
	 * -1 is passed for whichever of idProduct and idStock is not linked, as Articole.stocNoCommit
	 * does for the product.
	 */
	public void addContaExportMapping(String cod, int idProduct, int idStock) throws SQLException;
}
