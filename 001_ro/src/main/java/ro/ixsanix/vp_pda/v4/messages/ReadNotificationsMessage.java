/*
 * Serializable message holding one user id set in the constructor; toString returns a fixed name
 * without the id.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * 
 * Asks for the notifications of a user
 */
public class ReadNotificationsMessage extends AbstractMessage
{

	private static final long serialVersionUID = -3113347631508798348L;
	
	private int idUser;
	
	public ReadNotificationsMessage(int idUser)
	{
		this.idUser = idUser;
	}
	
	public int getIdUser()
	{
		return idUser;
	}
	
	public String toString()
	{
		return "ReadNotificationsMessage";
	}

}
