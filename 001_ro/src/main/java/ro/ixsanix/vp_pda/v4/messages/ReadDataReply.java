/*
 * Immutable reply that holds the whole XML text given to the constructor; parsing it is left to
 * the receiver.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * The menu and tables as XML (location, table, sectie, categorie, produs elements).
 */
public class ReadDataReply extends AbstractMessage
{
	private static final long serialVersionUID = 2163665358193685740L;

	private String xml;

	public ReadDataReply(String xml)
	{
		this.xml = xml;
	}

	public String getXml()
	{
		return xml;
	}
}
