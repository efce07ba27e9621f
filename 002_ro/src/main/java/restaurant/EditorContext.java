/*
 * Callback interface the table map uses to ask its hosting screen for permissions (canDelete,
 * canModify) and for a parent JFrame for dialogs, and to switch to order taking through pushState.
 */
package restaurant;

import javax.swing.JFrame;

/**
 * The screen that hosts the table map: it says what the user may change, gives the frame for
 * messages and opens a table (POS mode) on a click.
 */
public interface EditorContext
{
	public boolean canDelete();

	public boolean canModify();

	public JFrame getFrame();

	/** Called when a table is clicked outside editor mode. */
	public void pushState();
}//-- end of interface
