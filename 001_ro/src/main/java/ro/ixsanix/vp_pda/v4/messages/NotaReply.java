/*
 * Immutable reply whose constructor fixes the ok flag, the table id, the waiter's id and user
 * name, and the table status after a nota; the getters only read them back. Its idUser, username
 * and status line up with Table3's idWaiter, userName and status.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Answer to a NotaMessage: the table's waiter and status after the nota.
 */
public class NotaReply extends AbstractMessage
{
	private static final long serialVersionUID = 1950545961567402320L;

	private boolean ok;
	private int idTable;
	private int idUser;
	private String username;
	private int status;

	public NotaReply(boolean ok, int idTable, int idUser, String username, int status)
	{
		this.ok = ok;
		this.idTable = idTable;
		this.idUser = idUser;
		this.username = username;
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

	public int getIdUser()
	{
		return idUser;
	}

	public String getUsername()
	{
		return username;
	}

	public int getStatus()
	{
		return status;
	}
}
