/*
 * A single-method predicate, asked once per table, that decides which tables an export includes.
 */
package ro.ixsanix.restaurant.logic;

import ro.ixsanix.restaurant.base.Table;

/**
 * Chooses the tables that an export (exportProductsToPOS) holds.
 */
public interface TablesFilter {
	boolean acceptTable(Table table);
}
