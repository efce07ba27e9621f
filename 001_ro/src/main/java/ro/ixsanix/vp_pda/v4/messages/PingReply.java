/*
 * Empty message; its arrival alone is the answer.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Answer to a PingMessage.
 */
public class PingReply extends AbstractMessage
{
	private static final long serialVersionUID = -203836871594164717L;
}
