/* Small replacement of Tigris GEF's ExitAction for this project: ends the program. */
package org.tigris.gef.base;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class ExitAction extends AbstractAction
{
	public ExitAction(String name, ImageIcon icon)
	{
		super(name, icon);
	}

	public void actionPerformed(ActionEvent e)
	{
		System.exit(0);
	}
}
