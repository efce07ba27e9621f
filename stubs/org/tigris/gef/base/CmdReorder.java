/* Small replacement of Tigris GEF's CmdReorder for this project: moves the selected figures up or down the
 * painting order. */
package org.tigris.gef.base;

import java.util.List;

import org.tigris.gef.presentation.Fig;

public class CmdReorder extends Cmd
{
	public static final CmdReorder BringForward = new CmdReorder("Bring Forward", Layer.BRING_FORWARD);
	public static final CmdReorder SendBackward = new CmdReorder("Send Backward", Layer.SEND_BACKWARD);
	public static final CmdReorder BringToFront = new CmdReorder("Bring To Front", Layer.BRING_TO_FRONT);
	public static final CmdReorder SendToBack = new CmdReorder("Send To Back", Layer.SEND_TO_BACK);

	private int how;

	private CmdReorder(String name, int how)
	{
		super(name);
		this.how = how;
		putValue(SMALL_ICON, null);
	}

	public void doIt()
	{
		Editor ce = Globals.curEditor();
		if (ce == null)
			return;
		List sel = ce.getSelectionManager().getFigs();
		for (int i = 0; i < sel.size(); i++)
		{
			Fig f = (Fig)sel.get(i);
			if (f.getLayer() != null)
				f.getLayer().reorder(f, how);
		}
		ce.damageAll();
	}
}
