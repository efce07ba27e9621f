/* Small replacement of Tigris GEF's CmdUseResize for this project: selected lines and polygons show
 * resize handles on their box. */
package org.tigris.gef.base;

public class CmdUseResize extends Cmd
{
	public CmdUseResize()
	{
		super("UseResizeHandles");
		putValue(SMALL_ICON, null);
	}

	public void doIt()
	{
		SelectionManager.useReshape = false;
		if (Globals.curEditor() != null)
			Globals.curEditor().damageAll();
	}
}
