/*
 * Immutable reply that wraps one Vector of table states; getTables returns that same Vector, not a
 * copy.
 */
package ro.ixsanix.vp_pda.v4.messages;

import java.util.Vector;

/**
 * The TableStatus of every table.
 */
public class RefreshTableReply extends AbstractMessage
{
	private static final long serialVersionUID = -2451021922220246670L;

	private Vector tables;

	public RefreshTableReply(Vector tables)
	{
		this.tables = tables;
	}

	public Vector getTables()
	{
		return tables;
	}
}
