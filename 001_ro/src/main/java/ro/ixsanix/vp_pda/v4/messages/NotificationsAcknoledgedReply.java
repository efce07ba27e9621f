/*
 * Carries no data; receiving an instance of this type is the whole answer.
 */
package ro.ixsanix.vp_pda.v4.messages;

/**
 * Tells that the user's notifications were cleared on the server.
 */
public class NotificationsAcknoledgedReply extends AbstractMessage
{
	private static final long serialVersionUID = -3598070437964002692L;
}
