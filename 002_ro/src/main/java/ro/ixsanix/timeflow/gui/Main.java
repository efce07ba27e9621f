/*
 * Application entry point. It hands the command-line arguments, a fixed string, an empty string, a
 * TimeFlowInit built from the same arguments, a back-office panel provider and the current frame
 * to the inherited execute. The provider returns the users admin panel with a TrickyInterface
 * whose two checks always return false and whose two actions always return 0. A SQLException
 * thrown by execute is logged and main then returns.
 */
package ro.ixsanix.timeflow.gui;

import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ro.ixsanix.timeflow.TimeFlowInit;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.BoPanelProvider;
import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.tricky.TrickyInterface;

public class Main extends ro.ixsanix.utils.gui.Main {
    public static void main(String[] args) {
        try {
            execute(args, "www.vendor.example","",new TimeFlowInit(args), new BoPanelProvider() {
                public JPanel getBoPanel(JFrame frame) throws CancelException {
                    // The back-office panel is created only when getBoPanel is called with a
                    // frame, and a CancelException from the admin panel passes through to the
                    // caller.
                    return UsersLogic.getInstance().getAdminPanel(new TrickyInterface() {
                        public boolean isCardTricky2(String s) {
                            return false;
                        }

                        public boolean isCardTricky1(String s) {
                            return false;
                        }

                        public int doActionForCard1(String s) {
                            return 0;
                        }

                        public int doActionForCard2(String s) {
                            return 0;
                        }
                    });
                }
            }, GuiUtils.currentFrame);
        } catch (SQLException e) {
            // The exception is logged against this class and not rethrown, so startup simply ends.
            Logger.logException(Main.class, e);
        }
    }
}
