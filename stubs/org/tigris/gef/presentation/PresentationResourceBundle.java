/* Small replacement of Tigris GEF's PresentationResourceBundle for this project: the labels its figures' menus use. */
package org.tigris.gef.presentation;

import java.util.ListResourceBundle;

public class PresentationResourceBundle extends ListResourceBundle
{
	protected Object[][] getContents()
	{
		return new Object[][] { { "Ordering", "Ordering" } };
	}
}
