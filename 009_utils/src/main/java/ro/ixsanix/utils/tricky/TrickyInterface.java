/*
 * Two independent checks, each paired with its own action; what the int returned by an action
 * means is left to the implementation.
 */
package ro.ixsanix.utils.tricky;

/**
 * Cards that do something other than log a user in: a card read at the login is first offered
 * here, and a card for which isCardTricky1/2 is true gets doActionForCard1/2 instead of a login.
 */
public interface TrickyInterface {
	boolean isCardTricky1(String card);

	boolean isCardTricky2(String card);

	int doActionForCard1(String card);

	int doActionForCard2(String card);
}
