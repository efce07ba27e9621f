/*
 * Gives the kinds of stock documents as a Vector; StockLogic fills it with TipDocument objects.
 */
package ro.ixsanix.stocks;

import java.util.Vector;

/**
 * The kinds of documents that move stock (TipDocument).
 */
public interface DocumentInterface {
	public Vector getAllTipDocument();
}
