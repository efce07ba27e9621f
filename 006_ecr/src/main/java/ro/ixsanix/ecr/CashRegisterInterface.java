/*
 * Declares the one call a register driver must implement: print the fiscal receipt of an order
 * from its sales, payments and comments, all passed as untyped Vectors.
 */
package ro.ixsanix.ecr;

import java.util.Vector;

import ro.ixsanix.utils.plati.TipPlata;

/**
 * A cash register as the programs use it: the fiscal receipt of the sales (EcrSale) of an order,
 * paid with the payments (EcrPlata); what the payments leave of penny is paid with the default
 * type.
 */
public interface CashRegisterInterface {
	void printBonFiscal(Vector sales, float penny, Vector payments, TipPlata defaultPlataType, Vector comments,
			String clientName, int idOrder);
}
