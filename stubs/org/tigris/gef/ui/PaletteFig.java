/* Small replacement of Tigris GEF's PaletteFig for this project: the tool bar of a diagram editor; subclasses
 * give their buttons in defineButtons(), called by the constructor. */
package org.tigris.gef.ui;

import org.tigris.gef.base.ModeBroom;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.base.SetModeAction;
import org.tigris.gef.util.ResourceLoader;

public class PaletteFig extends ToolBar
{
	public PaletteFig()
	{
		defineButtons();
	}

	/** Select and Broom. */
	public void defineButtons()
	{
		// These are the only buttons here, whereas GEF's PaletteFig also adds buttons for drawing
		// shapes.
		add(new SetModeAction(ModeSelect.class, "Select", "", null, ResourceLoader.lookupIconResource("Select")));
		add(new SetModeAction(ModeBroom.class, "Broom", "", null, ResourceLoader.lookupIconResource("Broom")));
	}
}
