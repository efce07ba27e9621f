/* Small replacement of Tigris GEF's ToolBar for this project: a Swing tool bar whose mode buttons stay
 * pressed while their mode is on. */
package org.tigris.gef.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import org.tigris.gef.base.CmdCreateNode;
import org.tigris.gef.base.SetModeAction;

public class ToolBar extends JToolBar
{
	private static final Border PRESSED = BorderFactory.createLoweredBevelBorder();
	private List modeButtons = new ArrayList();
	private List borders = new ArrayList();

	public ToolBar()
	{
		setFloatable(false);
	}

	public JButton add(Action a)
	{
		final JButton b = super.add(a);
		if (a instanceof SetModeAction || a instanceof CmdCreateNode)
		{
			modeButtons.add(b);
			borders.add(b.getBorder());
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					unpressAllButtons();
					b.setBorder(PRESSED);
				}
			});
		}
		return b;
	}

	/** Shows every mode button as not pressed. */
	public void unpressAllButtons()
	{
		for (int i = 0; i < modeButtons.size(); i++)
			((JButton)modeButtons.get(i)).setBorder((Border)borders.get(i));
	}
}
