/*
 * Field-less serializable message; only its type and a fixed toString name distinguish it.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Request to refresh tables
 */
public class RefreshTableMessage extends AbstractMessage
{

	private static final long serialVersionUID = 9040721711099058886L;
	
	public String toString()
	{
		return "RefreshTableMessage";
	}
}
