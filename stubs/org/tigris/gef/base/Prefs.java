/* Small replacement of Tigris GEF's Prefs for this project: the colours the editor draws its helpers in. */
package org.tigris.gef.base;

import java.awt.Color;

public class Prefs
{
	public Color getRubberbandColor() { return Color.blue; }
	public Color getHandleColor() { return Color.blue; }
}
