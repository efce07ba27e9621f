/*
 * Carries a single value, fixed in the constructor and read back through getIdWaiter.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Answer to a LoginMessage: the waiter's id, -1 when the login is refused.
 */
public class LoginReply extends AbstractMessage
{
	private static final long serialVersionUID = -1895433343278973099L;

	private int idWaiter;

	public LoginReply(int idWaiter)
	{
		this.idWaiter = idWaiter;
	}

	public int getIdWaiter()
	{
		return idWaiter;
	}
}
