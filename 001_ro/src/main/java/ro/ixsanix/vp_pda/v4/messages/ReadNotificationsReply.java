/*
 * Immutable reply: the single notifications text is set in the constructor and only read back
 * through getNotificationsString.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * The user's notifications joined in one text, empty when there are none.
 */
public class ReadNotificationsReply extends AbstractMessage
{
	private static final long serialVersionUID = 1740264773161357373L;

	private String notificationsString;

	public ReadNotificationsReply(String notificationsString)
	{
		this.notificationsString = notificationsString;
	}

	public String getNotificationsString()
	{
		return notificationsString;
	}
}
