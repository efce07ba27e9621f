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
 * the correspondent mode for the text that is set in the
 * paraemters of the action.
 */
public final class TextModeAction extends SetModeAction
{
	//-- attributes
	/** the model of the graph */
	protected GraphContext model;
	
	//-- constructor
	/**
     * Constructor, takes the class of the mode to create,
     * the name of the action, and the tooltip to display.
     */
	public TextModeAction(GraphContext model, Class modeClass, String modeName,
			Object args, String hint, ImageIcon icon)
	{
		super(modeClass, modeName, args, hint, icon);
		this.model = model;
	}//-- end of constructor
	
	/**
	 * Creates a new mode for the desired text
	 */
	public final void actionPerformed(ActionEvent pEvent)
	{
		Mode nuMode = null;
		// With no argument map, desCl is null and the equals call throws. The catch then returns
		// without changing the mode.
		Class desCl = (Class) getArgument("desiredModeClass");
		
		try
		{
			// Only ModeCreateText is built, with the model; any other class returns without
			// changing the mode.
			if (desCl.equals(ModeCreateText.class))
			{
				System.out.println("SetModeActionRestaurant.actionPerformed(): desCl = ModeCreateFigRectWithText.class");
				nuMode = new ModeCreateText(model);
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
