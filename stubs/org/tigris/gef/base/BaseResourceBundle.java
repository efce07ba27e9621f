/* Small replacement of Tigris GEF's BaseResourceBundle for this project: the menu labels the editors ask for. */
package org.tigris.gef.base;

import java.util.ListResourceBundle;

public class BaseResourceBundle extends ListResourceBundle
{
	protected Object[][] getContents()
	{
		return new Object[][] { { "File", "File" }, { "Edit", "Edit" }, { "Select", "Select" }, { "View", "View" },
			{ "Arrange", "Arrange" }, { "Align", "Align" }, { "Nudge", "Nudge" } };
	}
}
