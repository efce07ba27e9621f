/*
 * Static helpers that show modal Swing dialogs: yes/no questions, messages, error reports, text
 * input, a virtual keypad and an item chooser. Most helpers first stop the SplashScreenMain
 * instance, if there is one, before showing anything. Custom dialogs put a panel into a modal
 * JDialog through getJDialog or getJDialogOKButton, which size it as a fraction of the owner frame
 * and center it on that frame. Because the dialog is modal, setVisible(true) blocks until a button
 * disposes it, and only then is the result read. The JOptionPane confirmation helpers ask again
 * each time the window is closed, so they only return a real choice.
 */
package ro.ixsanix.utils.gui.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import ro.ixsanix.utils.AbstractAppInit;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad2;
import ro.ixsanix.utils.gui.splash.SplashScreenMain;

public class DialogUtils {

    /**
     * Returns true only if Yes was pressed; No or closing the window leaves the result false.
     */
    public static boolean bigConfirmDialog(JFrame parent, String question, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        // A one-element array lets the anonymous listeners write the answer, because a local
        // captured by an inner class must be final.
        final boolean[] confirmed = new boolean[1];
        confirmed[0] = false;

        GridBagConstraints gridBagConstraints;
        JPanel manualCashRegisterPanel = new JPanel(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;

        // The three upper rows span both columns; gridwidth drops to 1 further down so Yes and No
        // sit side by side at x 0 and 1.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        manualCashRegisterPanel.add(new JLabel(question), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        // Only the message row gets vertical weight, so any extra height goes to the text area and
        // the labels keep their natural height.
        gridBagConstraints.weighty = 1.0d;
        JTextArea messageTextArea = new JTextArea(message);
        manualCashRegisterPanel.add(new JScrollPane(messageTextArea), gridBagConstraints);

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weighty = 0.0d;
        manualCashRegisterPanel.add(new JLabel("Continuam"), gridBagConstraints);

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;

        gridBagConstraints.gridy++;
        gridBagConstraints.gridx = 0;
        final JButton yesButton = new JButton("Yes");
        manualCashRegisterPanel.add(yesButton, gridBagConstraints);


        gridBagConstraints.gridx++;
        final JButton noButton = new JButton("No");
        manualCashRegisterPanel.add(noButton, gridBagConstraints);

        // With factor 1.2, a 1200x900 owner gives a 1000x750 dialog centered on it, but setBounds
        // below replaces that size and position.
        final JDialog dialog = getJDialog(manualCashRegisterPanel, parent, title, 1.2);
        dialog.pack();
        yesButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                confirmed[0] = true;
                dialog.dispose();
            }
        });

        noButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                confirmed[0] = false;
                dialog.dispose();
            }
        });

        dialog.pack();
        // Fixed bounds override the owner-relative ones, so this dialog always opens at 100,100
        // with size 500x400.
        dialog.setBounds(100, 100, 500, 400);

        // Blocks until a listener disposes the modal dialog; each listener sets confirmed[0]
        // before dispose, so the value returned matches the button pressed.
        dialog.setVisible(true);
        return confirmed[0];
    }


    /**
     * Returns YES_OPTION, NO_OPTION or CANCEL_OPTION; " ?" is appended to the message.
     */
    public static int confirmAndCancelDialog(Component parent, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        // ask again while the dialog is closed without choosing an option
        int response = JOptionPane.CLOSED_OPTION;
        while (response == JOptionPane.CLOSED_OPTION) {
            response = JOptionPane.showConfirmDialog(parent, message + " ?", title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        return response;
    }

    public static boolean confirmDialog(Component parent, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        // ask again while the dialog is closed without choosing an option
        int response = JOptionPane.CLOSED_OPTION;
        while (response == JOptionPane.CLOSED_OPTION) {
            response = JOptionPane.showConfirmDialog(parent, message + " ?", title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        }
        // No is the only other answer the loop can leave, and it gives false.
        boolean confirm = response == JOptionPane.YES_OPTION;
        return confirm;
    }

    public static void okDialog(Component parent, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Renders the message as HTML in a dialog owned by GuiUtils.currentFrame, sized at a third or
     * so of that frame.
     */
    public static void okFocusEaterDialog(String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        htmlOkFocusEaterDialog(GuiUtils.currentFrame, message, title);
    }

    public static String inputDialog(Component parent, String message, String title) {
        // The title argument is passed as the prompt and message as the field's initial text; the
        // result is null if the user cancels.
        String value = JOptionPane.showInputDialog(parent, title, message);
        return value;
    }

    /**
     * Shows a VirtualKeypad2 built from mode and addDays inside a dialog with an OK button, then
     * returns getValueS once the dialog has closed; factor sizes the dialog against owner.
     */
    public static String virtualKeyboardInputDialog(JFrame owner, String message, float factor, int mode, boolean addDays) {
        VirtualKeypad2 virtualKeypad2 = new VirtualKeypad2(mode, addDays);

        JDialog dialog = DialogUtils.getJDialogOKButton(virtualKeypad2, owner, message, factor);
        dialog.setVisible(true);
        String value = virtualKeypad2.getValueS();
        return value;
    }

    public static void htmlOKDialog(Component parent, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        // The html tags make the JOptionPane label render the message as HTML, so markup such as
        // br breaks lines.
        String htmlMessage = "<html>" + message + "</html>";
        JOptionPane.showMessageDialog(parent, htmlMessage, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void errorDialog(Component parent, String message, String title) {
        SplashScreenMain splashScreen = SplashScreenMain.getInstance();
        if (splashScreen != null) {
            splashScreen.stop();
        }
        // With AbstractAppInit.daemon set, no window is shown and the error goes to standard
        // output as "title: message".
        if (!AbstractAppInit.daemon) {
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
        } else {
            System.out.println(title + ": " + message);
        }
    }

    /**
     * Shows an HTML label above an OK button; the panel is a focus cycle root so Tab traversal
     * stays inside it.
     */
    public static void htmlOkFocusEaterDialog(JFrame owner, String message, String title) {
        String clockString = "<html>" + message + "</html>";

        GridBagConstraints gridBagConstraints;
        JPanel clockPanel = new JPanel();
        clockPanel.setLayout(new GridBagLayout());
        JLabel clockLabel;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 0.0d;
        gridBagConstraints.weighty = 0.0d;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.CENTER;


        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridx = 0;
        clockLabel = new javax.swing.JLabel(clockString);
        clockPanel.add(clockLabel, gridBagConstraints);

        gridBagConstraints.gridy++;
        final JButton okButton = new JButton("OK");
        clockPanel.add(okButton, gridBagConstraints);

        clockPanel.setFocusCycleRoot(true);

        // Factor 3.5 divides the owner size, e.g. a 1400x1050 owner gives a 400x300 dialog
        // centered on it.
        final JDialog dialog = getJDialog(clockPanel, owner, title, 3.5);
        dialog.pack();

        okButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        // Blocks until OK disposes the modal dialog.
        dialog.setVisible(true);
    }


    /**
     * Puts panel alone in a new modal dialog where it fills all space, then sizes and positions
     * it; the caller shows it.
     */
    public static JDialog getJDialog(Component panel, JFrame owner, String title, double factor) {
        JDialog dialog;
        dialog = new JDialog(owner, title, true);

        // fortez ca cel mult o componente pe ecran
        dialog.setLayout(new GridBagLayout());


        GridBagConstraints gridBagConstraints0;
        gridBagConstraints0 = new java.awt.GridBagConstraints();
        gridBagConstraints0.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints0.insets = new java.awt.Insets(0, 0, 0, 0);
        gridBagConstraints0.weightx = 1.0;
        gridBagConstraints0.weighty = 1.0;
        gridBagConstraints0.gridheight = 1;
        gridBagConstraints0.gridwidth = 1;
        gridBagConstraints0.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 0;
        dialog.add(panel, gridBagConstraints0);
        // With an owner, the size chosen by pack is replaced by the bounds computed below.
        dialog.pack();

        int width, height;
        // With an owner, each side is the owner's side divided by factor and truncated, e.g.
        // factor 2 on 1024x768 gives 512x384; without an owner the packed preferred size stays.
        width = owner != null ? (int) ((double) owner.getWidth() / factor) : dialog.getWidth();
        height = owner != null ? (int) ((double) owner.getHeight() / factor) : dialog.getHeight();
        int x = 0, y = 0;
        if (owner != null) {
            int ownerWidth = owner.getWidth();
            int ownerHeight = owner.getHeight();

            // Centers on the owner: owner at x 100 with width 1024 and a 512-wide dialog gives x =
            // 100 + (1024 - 512) / 2 = 356. Without an owner x and y stay 0.
            x = owner.getX() + (ownerWidth - width) / 2;
            y = owner.getY() + (ownerHeight - height) / 2;
        }
        // When factor is below 1 the dialog is larger than the owner and the offset can go
        // negative, as it can for an owner above or left of the screen origin; such values are
        // pinned to 0.
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;

        dialog.setBounds(x, y, width, height);
        return dialog;
    }


    /**
     * Same sizing and placement as getJDialog, with an OK button below the panel that disposes the
     * dialog; the caller shows it.
     */
    public static JDialog getJDialogOKButton(Component panel, JFrame owner, String title, double factor) {
        final JDialog dialog = new JDialog(owner, title, true);


        // fortez ca cel mult o componente pe ecran
        dialog.setLayout(new GridBagLayout());


        GridBagConstraints gridBagConstraints0;
        gridBagConstraints0 = new java.awt.GridBagConstraints();
        gridBagConstraints0.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints0.insets = new java.awt.Insets(0, 0, 0, 0);
        gridBagConstraints0.weightx = 1.0;
        gridBagConstraints0.weighty = 1.0;
        gridBagConstraints0.gridheight = 1;
        gridBagConstraints0.gridwidth = 1;
        gridBagConstraints0.anchor = java.awt.GridBagConstraints.CENTER;
        gridBagConstraints0.gridx = 0;
        gridBagConstraints0.gridy = 0;
        dialog.add(panel, gridBagConstraints0);


        JButton okButton = new JButton("OK");
        // The OK row gets no weight, so extra space goes to the panel above; the top inset of 8
        // separates the button from it.
        gridBagConstraints0.weighty = 0;
        gridBagConstraints0.weightx = 0;
        gridBagConstraints0.gridy++;
        gridBagConstraints0.insets = new java.awt.Insets(8, 2, 2, 2);

        dialog.add(okButton, gridBagConstraints0);


        okButton.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                dialog.dispose();

            }
        });

        // pack gives the size kept when owner is null; with an owner it is replaced below.
        dialog.pack();

        int width, height;
        width = owner != null ? (int) ((double) owner.getWidth() / factor) : dialog.getWidth();
        height = owner != null ? (int) ((double) owner.getHeight() / factor) : dialog.getHeight();
        int x = 0, y = 0;
        if (owner != null) {
            int ownerWidth = owner.getWidth();
            int ownerHeight = owner.getHeight();

            x = owner.getX() + (ownerWidth - width) / 2;
            y = owner.getY() + (ownerHeight - height) / 2;
        }
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;

        dialog.setBounds(x, y, width, height);
        return dialog;
    }


    /**
     * The chooser is shown from its constructor and read right after; returns null when nothing
     * was chosen or the all entry was picked, otherwise the chosen item. With addAll the caller's
     * vector gains that entry.
     */
    public static Object getItemChooserDialog(Vector items, int itemsOnRow, boolean addAll) {
        ItemChooserDialog dialog = new ItemChooserDialog(itemsOnRow, items, addAll);
        if (dialog.isAll()) {
            return null;
        } else {
            return dialog.getSelected();
        }
    }


}
