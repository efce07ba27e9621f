/*
 * Declares one boolean query, waitMore(), for implementers to answer.
 */
package ro.ixsanix.vp_pda.v4;

public interface WaitMoreInterface 
{
	public boolean waitMore();
}
