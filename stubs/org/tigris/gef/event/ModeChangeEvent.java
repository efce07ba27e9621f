/* Small replacement of Tigris GEF's ModeChangeEvent for this project: an editor took a new mode. */
package org.tigris.gef.event;

import java.util.EventObject;

public class ModeChangeEvent extends EventObject
{
	public ModeChangeEvent(Object source)
	{
		super(source);
	}
}
