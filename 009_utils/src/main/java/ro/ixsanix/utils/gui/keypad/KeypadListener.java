/*
 * Receives each press on a VirtualKeypad, one call per press to every registered listener.
 */
package ro.ixsanix.utils.gui.keypad;

/**
 * Ce s-a apasat pe tastatura virtuala.
 */
public interface KeypadListener {
	public void keypadPressed(int number);

	public void enterPressed();

	public void decimalPressed();

	public void okPressed();

	public void backspace();
}
