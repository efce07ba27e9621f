/* Small replacement of Tigris GEF's Globals for this project: the current editor and its mode, the status
 * bar, the last directory used and the preferences. */
package org.tigris.gef.base;

import org.tigris.gef.ui.IStatusBar;

public class Globals
{
	private static Editor curEditor;
	private static boolean sticky;
	private static IStatusBar statusBar;
	private static String lastDirectory = System.getProperty("user.home");
	private static Prefs prefs = new Prefs();

	public static Editor curEditor() { return curEditor; }
	public static void curEditor(Editor e) { curEditor = e; }

	/** The mode of the current editor. */
	public static Mode mode()
	{
		return curEditor == null ? null : curEditor.getMode();
	}

	/** Puts the current editor in mode m; the mode ends after one use. */
	public static void mode(Mode m)
	{
		mode(m, false);
	}

	/** Puts the current editor in mode m; a sticky mode stays after each use. */
	public static void mode(Mode m, boolean stick)
	{
		sticky = stick;
		if (curEditor != null)
			curEditor.mode(m);
	}

	public static boolean getSticky() { return sticky; }

	/** Unless the mode is sticky, the current editor goes back to selecting. */
	public static void nextMode()
	{
		if (!sticky && curEditor != null && !(curEditor.getMode() instanceof ModeSelect))
			curEditor.finishMode();
	}

	public static void setStatusBar(IStatusBar sb) { statusBar = sb; }

	public static void showStatus(String s)
	{
		if (statusBar != null)
			statusBar.showStatus(s);
	}

	public static String getLastDirectory() { return lastDirectory; }
	public static void setLastDirectory(String d) { lastDirectory = d; }
	public static Prefs getPrefs() { return prefs; }
}
