package restaurant;

import gef.data.GraphContext;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

import org.tigris.gef.base.Globals;
import org.tigris.gef.base.Mode;
import org.tigris.gef.base.SetModeAction;

/**
 * GEF default SetModeAction modified in order to fit the
 * actions' need for this application. This class creates
 * the correspondent mode for the table that is set in the
 * paraemters of the action.
 */
public final class TableModeAction extends SetModeAction
{
	//-- attributes
	/** the model of the graph */
	protected GraphContext model;
	
	//-- constructor
	/**
     * Constructor, takes the class of the mode to create,
     * the name of the action, and the tooltip to display.
     */
	public TableModeAction(GraphContext model, Class modeClass, String modeName,
			Object args, String hint, ImageIcon icon)
	{
		super(modeClass, modeName, args, hint, icon);
		this.model = model;
	}//-- end of constructor
	
	/**
	 * Creates a new mode for the desired table
	 */
	public final void actionPerformed(ActionEvent pEvent)
	{
		Mode nuMode = null;
		// With no argument map, getArgument returns null and the equals call below throws. The
		// catch then turns that into a silent return.
		Class desCl = (Class) getArgument("desiredModeClass");
		
		try
		{
			// Only the square and circle table modes are built here, each with the model. Any
			// other class leaves the current mode unchanged.
			if (desCl.equals(ModeCreateSquareTable.class))
			{
				System.out.println("SetModeActionRestaurant.actionPerformed(): desCl = ModeCreateFigRectWithText.class");
				nuMode = new ModeCreateSquareTable(model);
			}
			else if (desCl.equals(ModeCreateCircleTable.class))
			{
				System.out.println("SetModeActionRestaurant.actionPerformed(): desCl = ModeCreateFigCircleWithText.class");
				nuMode = new ModeCreateCircleTable(model);
			}
			else
				return;
		}
		catch (Throwable t)
		{
			return;
		}
        // The parent's modeArgs are passed on to the new mode.
        nuMode.init(modeArgs);
        Boolean shouldBeSticky = (Boolean) getArgument("shouldBeSticky");
        // Without a shouldBeSticky argument, the mode is set with the default stickiness of
        // Globals.mode.
        if (shouldBeSticky == null)
        {
        	Globals.mode(nuMode);
        }
        else
        {
        	Globals.mode(nuMode, shouldBeSticky.booleanValue());
        }
	}//-- end of actionPerformed

	/**
	 * A convenience method small method to get the arguments
	 * that custome this mode when it is to be created.
	 * @param key - the key of the agregation that contains arguments in the parent class
	 * @return the argument
	 */
	private Object getArgument(String key)
	{
		// With no argument map, every key yields null.
		if (args == null)
			return null;
		return args.get(key);
	}//-- end of getArgument
}//-- end of class
