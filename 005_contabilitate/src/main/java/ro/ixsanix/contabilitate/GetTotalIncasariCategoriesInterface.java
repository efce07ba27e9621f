package ro.ixsanix.contabilitate;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;

/*
to get the total incasari category & perioada
*/

/** @associates Hashtable**/

public interface GetTotalIncasariCategoriesInterface {
	/**
	 * Returns the collected totals between start and end for idClient.
	 */
	public Hashtable getTotalIncasari( Timestamp start, Timestamp end, int idClient) throws SQLException;

}
