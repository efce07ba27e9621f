/*
 * GEF creation mode for lines on the table map.
 */
package restaurant;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

/**
 * The creation mode for a line
 */
public final class ModeCreateLine extends ModeCreate
{
	public Fig createNewItem(MouseEvent pEvent, int x, int y)
	{
		// Both end points start at the press point, so the new line has zero length until its end
		// is moved.
		return new LineFig(x, y, x, y);
	}
}//-- end of class
