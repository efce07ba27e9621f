/* Small replacement of Tigris GEF's UseReshapeAction for this project: selected lines, polygons and edges show
 * one handle per point, which can be dragged. */
package org.tigris.gef.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class UseReshapeAction extends AbstractAction
{
	public UseReshapeAction(String name, ImageIcon icon)
	{
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e)
	{
		SelectionManager.useReshape = true;
		if (Globals.curEditor() != null)
			Globals.curEditor().damageAll();
	}
}
