/* Small replacement of Tigris GEF's DeleteFromModelAction for this project: deletes the selected figures
 * and their model elements. */
package org.tigris.gef.base;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.tigris.gef.presentation.Fig;

public class DeleteFromModelAction extends AbstractAction
{
	public DeleteFromModelAction(String name, ImageIcon icon)
	{
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e)
	{
		Editor ce = Globals.curEditor();
		if (ce == null)
			return;
		List sel = ce.getSelectionManager().getFigs();
		ce.getSelectionManager().deselectAll();
		for (int i = 0; i < sel.size(); i++)
			((Fig)sel.get(i)).deleteFromModel();
		ce.damageAll();
	}
}
