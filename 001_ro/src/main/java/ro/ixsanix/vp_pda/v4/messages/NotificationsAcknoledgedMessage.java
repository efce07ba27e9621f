/*
 * Serializable message carrying only a user id fixed at construction; its toString returns a
 * constant text and omits that id.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * 
 * Acknowledges the notifications read by the user
 */
public class NotificationsAcknoledgedMessage extends AbstractMessage
{

	private static final long serialVersionUID = 7642801053963539826L;
	
	private int idUser;
	
	public NotificationsAcknoledgedMessage(int idUser)
	{
		this.idUser = idUser;
	}
	
	public int getIdUser()
	{
		return idUser;
	}
	
	public String toString()
	{
		return "NotificationsAcknolegdedMessage";
	}
	
}
