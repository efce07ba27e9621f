package restaurant;

import gef.data.GraphContext;

import java.awt.event.MouseEvent;

import org.tigris.gef.base.ModeCreate;
import org.tigris.gef.presentation.Fig;

/**
 * The creation mode for a box with some text
 */
public class ModeCreateText extends ModeCreate
{
	//-- attributes
	/** the model of the graph */
	protected GraphContext model;
	
	//-- constructor
	/**
	 * Class constructor
	 * @param model - the model of the graph
	 */
	public ModeCreateText(GraphContext model)
	{
		super();
		this.model = model;
	}//-- end of constructor

	/**
	 * @see org.tigris.gef.base.ModeCreate#createNewItem(java.awt.event.MouseEvent, int, int)
	 */
	public Fig createNewItem(MouseEvent pEvent, int x, int y)
	{
		// Each new item starts as a 100x100 square table at (x, y). setText and setFontSize later
		// grow it if the label needs more room.
		return new FigSquareTable(model, x, y, 100, 100);
	}//-- end of createNewItem
}//-- end of class
