/*
 * Starts the desktop program by passing its init, a back-office panel provider and the current
 * frame to the inherited execute.
 */
package ro.ixsanix.restaurant.gui;

import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.restaurant.RestaurantInit;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.tricky.TrickyInterface;

/**
 * The restaurant program's start, from the run folder: the framework's desktop start with the
 * restaurant's init; the back office is the users' administration.
 */
public class Main extends ro.ixsanix.utils.gui.Main {
	public static void main(String[] args) {
		try {
			execute(args, "www.vendor.example", "", new RestaurantInit(args), new BoPanelProvider() {
				public JPanel getBoPanel(JFrame frame) throws CancelException {
					// The cast fixes which getAdminPanel signature the null argument matches; the
					// frame passed in is not used.
					return UsersLogic.getInstance().getAdminPanel((TrickyInterface) null);
				}
			}, GuiUtils.currentFrame);
		} catch (SQLException e) {
			// A SQLException from the start is only logged, and main then returns.
			Logger.logException(Main.class, e);
		}
	}
}
