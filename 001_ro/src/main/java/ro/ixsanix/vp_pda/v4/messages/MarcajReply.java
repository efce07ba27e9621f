/*
 * Immutable reply that bundles the outcome of a marcaj for one table: the ok flag, the table id,
 * its marked sales, maxIdPlatou, the serving user's id and name, and the table's status. These
 * values line up with the fields a Table3 keeps (sales, maxPlatou, idWaiter, userName, status).
 */
package ro.ixsanix.vp_pda.v4.messages;

import java.util.Vector;

/**
 * The marked sales of a table after a marcaj, with its waiter and status; ok is false when the
 * table may not take the order.
 */
public class MarcajReply extends AbstractMessage
{
	private static final long serialVersionUID = 3990580027426882454L;

	private boolean ok;
	private int idTable;
	private Vector sales;
	private int maxIdPlatou;
	private int idUser;
	private String username;
	private int tableStatus;

	public MarcajReply(boolean ok, int idTable, Vector sales, int maxIdPlatou, int idUser, String username, int tableStatus)
	{
		this.ok = ok;
		this.idTable = idTable;
		this.sales = sales;
		this.maxIdPlatou = maxIdPlatou;
		this.idUser = idUser;
		this.username = username;
		this.tableStatus = tableStatus;
	}

	public boolean isOk()
	{
		return ok;
	}

	public int getIdTable()
	{
		return idTable;
	}

	/**
	 * Returns the Vector passed to the constructor, not a copy, so a change made through it is
	 * seen by every holder of this reply.
	 */
	public Vector getSales()
	{
		return sales;
	}

	public int getMaxIdPlatou()
	{
		return maxIdPlatou;
	}

	public int getIdUser()
	{
		return idUser;
	}

	public String getUsername()
	{
		return username;
	}

	public int getTableStatus()
	{
		return tableStatus;
	}
}
