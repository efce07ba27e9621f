/*
 * Immutable reply that carries whether the server closed the table's order (ok), which table it
 * was and the table's status afterwards; the three values are fixed in the constructor and only
 * read back.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Answer to an IncasatMessage: the table's status after the order is closed.
 */
public class IncasatReply extends AbstractMessage
{
	private static final long serialVersionUID = 2624522591575225240L;

	private boolean ok;
	private int idTable;
	private int status;

	public IncasatReply(boolean ok, int idTable, int status)
	{
		this.ok = ok;
		this.idTable = idTable;
		this.status = status;
	}

	public boolean isOk()
	{
		return ok;
	}

	public int getIdTable()
	{
		return idTable;
	}

	public int getStatus()
	{
		return status;
	}
}
