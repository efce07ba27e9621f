/* Small replacement of Tigris GEF's CmdOpen for this project: the base of a command that opens a saved
 * diagram; its subclass does the reading. */
package org.tigris.gef.base;

import java.io.File;

public abstract class CmdOpen extends Cmd
{
	public CmdOpen(String name)
	{
		super(name);
	}

	/** Every file may be chosen. */
	public boolean accept(File dir, String name)
	{
		return true;
	}
}
