/*
 * Carries no data; only its type matters to the receiver.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Keep-alive request; the server answers with a PingReply.
 */
public class PingMessage extends AbstractMessage
{
	private static final long serialVersionUID = -3944348402134158747L;
}
