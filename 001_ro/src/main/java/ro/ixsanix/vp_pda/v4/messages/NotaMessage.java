/*
 * Immutable serializable message holding a table id and the requesting user's id, set once in the
 * constructor; toString shows both, user first.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
* 
* Requests the nota for a table
* 
*/
public class NotaMessage extends AbstractMessage
{
	private static final long serialVersionUID = -8136932922506454756L;
	
	private int idTable;
	private int idUser;
	
	public NotaMessage(int idTable, int idUser)
	{
		this.idTable = idTable;
		this.idUser = idUser;
	}

	public int getIdTable()
	{
		return idTable;
	}
	
	public int getIdUser()
	{
		return idUser;
	}
	
	public String toString()
	{
		return "Nota idUser = "+idUser+" idTable = "+idTable;
	}
}
