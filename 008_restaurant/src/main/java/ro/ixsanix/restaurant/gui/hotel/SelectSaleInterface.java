/*
 * Package-private callback that lets each hotel-order action decide which selected sales it takes,
 * and what the user must confirm or be told.
 */
package ro.ixsanix.restaurant.gui.hotel;

import ro.ixsanix.restaurant.base.Sale;

/**
 * Which of the hotel order's selected sales an action takes: canSelectSale leaves a sale out,
 * prequisitesNotMet gives a question the user must confirm to take it (null: none), and the
 * message shown when nothing is left.
 */
interface SelectSaleInterface {
	boolean canSelectSale(Sale s);

	String prequisitesNotMet(Sale sale);

	String errorMessageSelectionNoResults();
}
