/*
 * Serializable message wrapping one BonMarcaj; toString prints a header line followed by the
 * BonMarcaj's own text, so a null BonMarcaj throws there.
 */
package ro.ixsanix.vp_pda.v4.messages;

import ro.ixsanix.vp_pda.v4.BonMarcaj;

public class MarcajMessage extends AbstractMessage
{
	private static final long serialVersionUID = 5086566284160696022L;
	
	private BonMarcaj bonMarcaj;
	
	public MarcajMessage(BonMarcaj bonMarcaj)
	{
		this.bonMarcaj = bonMarcaj;
	}
	
	public BonMarcaj getBonMarcaj()
	{
		return bonMarcaj;
	}
		
	public String toString()
	{
		return "Marcaj : \n"+bonMarcaj.toString();
	}
	
}
