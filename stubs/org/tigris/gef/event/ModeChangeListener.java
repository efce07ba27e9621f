/* Small replacement of Tigris GEF's ModeChangeListener for this project: told when an editor changes mode. */
package org.tigris.gef.event;

import java.util.EventListener;

public interface ModeChangeListener extends EventListener
{
	void modeChange(ModeChangeEvent e);
}
