package restaurant;

import gef.data.GraphContext;
import gef.utils.gui.OpenGraphCmd;

import org.tigris.gef.base.CmdSave;
import org.tigris.gef.base.ModeBroom;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.base.SetModeAction;
import org.tigris.gef.ui.ToolBar;
import org.tigris.gef.util.ResourceLoader;

/**
 * Extension of a default ToolBar that holds the modes supported by the editor
 */
public final class EditorToolBar extends ToolBar
{
	//-- constructor
	/**
	 * Class constructor 
	 * @param model - the model of this drawing
	 */
	public EditorToolBar(GraphContext model)
	{
		super();
		addButtons(model);
	}//-- end of constructor
	
	//-- mutators
	/**
	 * Adds some items to this ToolBar
	 */
	private void addButtons(GraphContext model)
	{
		// Selection tools come first, then creation tools, then file commands, separated by
		// separators.
		add(new SetModeAction(ModeSelect.class, "Select",
				"", null, ResourceLoader.lookupIconResource("Select")));
		add(new SetModeAction(ModeBroom.class, "Broom", 
				"", null, ResourceLoader.lookupIconResource("Broom")));
		addSeparator();
		// The table and text tools use actions that hand the model to their mode constructors. The
		// line tool uses the plain SetModeAction, which gets no model.
		add(new TableModeAction(model, ModeCreateCircleTable.class, "Masa Cerc",
				"", "Masa Cerc", ResourceLoader.lookupIconResource("Connector")));
		add(new TableModeAction(model, ModeCreateSquareTable.class, "Masa Patrat",
				"", "Masa Patrat", ResourceLoader.lookupIconResource("Process")));
		add(new TextModeAction(model, ModeCreateText.class, "Text",
				"", "Text", ResourceLoader.lookupIconResource("Text")));
		add(new SetModeAction(ModeCreateLine.class, "Linie",
				"", "Linie", ResourceLoader.lookupIconResource("Line")));
		addSeparator();
		add(new CmdSave());
		// The model and its graph editor must already exist when the toolbar is built.
		add(new OpenGraphCmd(model, model.getGraph().getEditor()));
	}//-- end of addButtons
}//-- end of class
