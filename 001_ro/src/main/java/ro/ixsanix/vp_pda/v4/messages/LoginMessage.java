/*
 * Immutable request that holds the user name and parola given to the constructor; the two getters
 * only read them back.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Asks the server to log a waiter in.
 */
public class LoginMessage extends AbstractMessage
{
	private static final long serialVersionUID = -756679113496192004L;

	private String user;
	private String parola;

	public LoginMessage(String user, String parola)
	{
		this.user = user;
		this.parola = parola;
	}

	public String getUser()
	{
		return user;
	}

	public String getParola()
	{
		return parola;
	}
}
