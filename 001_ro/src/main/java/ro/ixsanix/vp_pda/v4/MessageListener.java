/*
 * Callback that ConnectionLogic's receiver thread calls for each message of its registered class.
 */
package ro.ixsanix.vp_pda.v4;

import ro.ixsanix.vp_pda.v4.messages.AbstractMessage;

public interface MessageListener {

    public void messageReceived(AbstractMessage msg);
}
