/*
 * Adds figs to a GEF editor one at a time, running each add between Globals.nextMode() and
 * finishMode() with a full repaint and a cursor reset.
 */
package gef.utils;

import java.awt.Cursor;
import java.util.Vector;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;
import org.tigris.gef.presentation.Fig;

public final class FigUtils
{
	//*******************//
	// utility methods //
	//*******************//
	private static void insertFig(Editor ce, Fig f)
	{
		// A null fig or editor is ignored, so null entries in the vector are skipped silently.
		if (f == null || ce == null) return;
		
		Globals.nextMode();
		ce.add(f);
		ce.damageAll();
		ce.setCursor ( Cursor.getDefaultCursor() );
		ce.finishMode();
	}
	public static void insertFigs(Editor ce, Vector figs)
	{
		if (figs == null || ce == null) return;
		
		for (java.util.Iterator iter = figs.iterator(); iter.hasNext(); ) 
		{
			// Every element must be a Fig; anything else throws ClassCastException and stops the
			// loop, leaving the earlier figs already added.
			Fig f = (Fig)iter.next();
			insertFig(ce, f);
		}
	}
	
}
