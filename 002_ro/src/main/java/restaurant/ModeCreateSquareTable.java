/*
 * GEF creation mode that makes a 60x60 FigCircleTable at the pressed point. It uses the same
 * context and starting size as ModeCreateCircleTable but a different figure class.
 */
package restaurant;

import gef.data.GraphContext;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

/**
 * The creation mode for a square table (a FigCircleTable, saved as "patrat")
 */
public final class ModeCreateSquareTable extends ModeCreate
{
	/** the model of the graph */
	protected GraphContext model;

	public ModeCreateSquareTable(GraphContext model)
	{
		super();
		this.model = model;
	}

	public Fig createNewItem(MouseEvent pEvent, int x, int y)
	{
		return new FigCircleTable(model, x, y, 60, 60);
	}
}//-- end of class
