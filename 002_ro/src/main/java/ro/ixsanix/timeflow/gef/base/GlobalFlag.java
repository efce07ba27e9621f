/*
 * Holds one process-wide boolean, off by default, read and written through static accessors.
 */
package ro.ixsanix.timeflow.gef.base;

public final class GlobalFlag
{
	protected static boolean enabled = false;

	public static boolean getEnabled ()
	{
		return enabled;
	}

	public static void setEnabled (boolean enabled)
	{
		GlobalFlag.enabled = enabled;
	}
}
