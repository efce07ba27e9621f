/* Small replacement of Tigris GEF's UndoManager for this project: the editors keep no undo history, so a
 * chain of changes is only marked. */
package org.tigris.gef.undo;

public class UndoManager
{
	private static final UndoManager INSTANCE = new UndoManager();

	public static UndoManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The body is empty, so nothing is marked at all, whereas GEF's UndoManager starts a new chain
	 * here so that the next changes undo together.
	 */
	public void startChain()
	{
	}
}
