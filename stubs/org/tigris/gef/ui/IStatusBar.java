/* Small replacement of Tigris GEF's IStatusBar for this project: shows the editor's status messages. */
package org.tigris.gef.ui;

public interface IStatusBar
{
	void showStatus(String s);
}
