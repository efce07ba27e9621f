package ro.ixsanix.timeflow.gef2;

import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.base.SetModeAction;
import org.tigris.gef.ui.ToolBar;
import org.tigris.gef.util.ResourceLoader;

public final class DiagramToolBar extends ToolBar {

	/**
	 * tool bar initialize method
	 */
	public DiagramToolBar() {
		buildTools();
	}

	/**
	 * Select comes first, then a separator, then the task and timeline create modes; icons are
	 * looked up by name in the locations that GenericDiagram registers.
	 */
	private void buildTools() {

		// Add the group of select tools
		add(new SetModeAction(ModeSelect.class, "Select", "", "Select",
				ResourceLoader.lookupIconResource("Select")));

		addSeparator();
		// Add the task and timeline tools
		add(new SetModeAction(ItemCreateMode.class, "", "", "Task",
				ResourceLoader.lookupIconResource("Process")));
		
		add(new SetModeAction(CreateLineMode.class, "", "", "Timeline",
				ResourceLoader.lookupIconResource("Line")));

		addSeparator();

	}
}
