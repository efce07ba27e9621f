package ro.ixsanix.vp_pda.v4.messages;

import java.io.Serializable;

/**
 *
 * Abstract superclass for all messages
 */
public abstract class AbstractMessage implements Serializable
{

	/**
	 * Changing this value stops every message serialized under the old value from being read back.
	 */
	private static final long serialVersionUID = 8156285257426067368L;
		
}
