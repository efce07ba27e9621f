/*
 * Serializable message with no fields, so its type alone is the content.
 */
package ro.ixsanix.vp_pda.v4.messages;

public class ReadDataMessage extends AbstractMessage
{

	private static final long serialVersionUID = 1789208449054355648L;
	
	public String toString()
	{
		return "ReadDataMessage";
	}
}
