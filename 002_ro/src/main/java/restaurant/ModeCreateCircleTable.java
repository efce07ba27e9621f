/*
 * GEF creation mode that makes a CircleFig at the pressed point and hands it the graph context
 * this mode holds.
 */
package restaurant;

import gef.data.GraphContext;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

/**
 * The creation mode for a round table
 */
public final class ModeCreateCircleTable extends ModeCreate
{
	/** the model of the graph */
	protected GraphContext model;

	public ModeCreateCircleTable(GraphContext model)
	{
		super();
		this.model = model;
	}

	public Fig createNewItem(MouseEvent pEvent, int x, int y)
	{
		// 60x60 is only the starting size; setName later enlarges the circle when the name needs
		// more room.
		return new CircleFig(model, x, y, 60, 60);
	}
}//-- end of class
