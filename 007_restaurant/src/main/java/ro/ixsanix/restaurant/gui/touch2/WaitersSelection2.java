/*
 * Builds an operator-selection panel with two parts: a scrollable grid of photo buttons, one per
 * non-virtual user of the group picked by tipLocatie, and a side panel with the chosen login, a
 * masked password filled by a virtual keypad, and a cancel button. Button clicks, keypad presses
 * and characters typed into the focused button grid all lead to tryLogin. tryLogin passes the
 * shown login, parola and codAutentificare to UsersLogic.getUser and reports the result, or null
 * after repeated failures, to the parent. The constructor builds the buttons while tipLocatie is
 * still 0, so a caller that sets tipLocatie afterwards must call refreshButtons to show the other
 * group.
 */
package ro.ixsanix.restaurant.gui.touch2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import ro.ixsanix.restaurant.VpConfig;
import ro.ixsanix.restaurant.gui.WaiterSelection2Interface;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.keypad.KeypadListener;
import ro.ixsanix.utils.gui.keypad.VirtualKeypad;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * A new design for waiters
 * each waiter is represented by a button
 * and the waiter login will happen via keypad
 * similar to the auto login (codauthentificare)
 */

public class WaitersSelection2 extends JPanel{
    /**
     * Receives the user who logged in, or null on cancel or after MAX_RETRIES failures.
     */
    private WaiterSelection2Interface parent;
    private JPasswordField password = new JPasswordField(5);
    private JLabel ospatar = new JLabel("");
    /**
     * Digits typed on the keypad; setParola keeps them mirrored in the password field.
     */
    private String parola = "";
    /**
     * Characters typed while the button grid has focus; cleared once it reaches
     * codAutentificareLength and on cancel.
     */
    private String codAutentificare = "";
    /**
     * Failed tryLogin attempts; reset to 0 when MAX_RETRIES is reached.
     */
    private int retries = 0;
    private JPanel waitersPanel;
    public static final int MAX_RETRIES = 3;
    private Insets insets = new Insets(4,4,4,4);
    private JPanel rightPanel;
    /**
     * Passed as the admin flag to tryLogin, and makes a button click attempt login at once.
     */
    private boolean controllerMode;
    /**
     * A value of 1 lists group_fo_users; any other value lists group_receptioneri.
     */
    private int tipLocatie;

    public WaitersSelection2(WaiterSelection2Interface p, boolean controllerMode) {
        parent = p;
        this.controllerMode = controllerMode;

        display();
    }

    public int getTipLocatie() {
        return tipLocatie;
    }

    public void setTipLocatie(int tipLocatie) {
        this.tipLocatie = tipLocatie;
    }

    /**
     * Composes the whole waiters gui
     * 1st part => waiters buttons panel
     * 2nd part => names & passwords panel
     */
    private void display() {
        // The button grid gets all extra width (weightx 1), while the side panel keeps its
        // preferred width and only stretches vertically.
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;


        c.weightx = 1.0;
        c.gridx = 0;
        add(getWaitersPanel(), c);

        c.fill = GridBagConstraints.VERTICAL;
        c.weightx = 0.0;
        c.gridx = 1;
        rightPanel = getRightPanel();
        add(rightPanel, c);

        // Focus on the grid lets its key listener collect codAutentificare.
        waitersPanel.requestFocus();

    }

    /**
     * Build the right panel with name, keypad, password etc.
     */
    private JPanel getRightPanel() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(LangRoAll.selectie));
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.VERTICAL;
        c.insets = insets;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        p.add(new JLabel(LangRoAll.operator), c);
        c.gridx = 1;
        // Replaces the label from the field initializer; this instance is the one shown and read
        // by tryLogin.
        ospatar = new JLabel("");
        c.anchor = GridBagConstraints.EAST;
        p.add(ospatar, c);

        c.gridx = 0;
        c.gridy ++;
        c.anchor = GridBagConstraints.WEST;
        p.add(new JLabel(LangRoAll.parola), c);
        c.gridx = 1;
        c.anchor = GridBagConstraints.EAST;
        // Not editable, so the password can only change through the keypad and setParola.
        password.setEditable(false);

        p.add(password, c);

        c.gridx = 0;
        c.gridy ++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        p.add(getKeyPad(), c);

        c.gridx = 0;
        c.gridy ++;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.SOUTH;
        JButton renunta = new JButton(LangRoAll.renunta);
        // Cancel clears the login, password and typed code and reports null; retries is left as it
        // is.
        renunta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ospatar.setText("");
                setParola("");
                codAutentificare = "";

                parent.waiterSelected(null);
            }
        });
        renunta.setFocusable(false);
        p.add(renunta, c);

        return p;
    }

    /**
     * Refresh the waiters buttons.
     */
    public void refreshButtons() {
        waitersPanel.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;
        Collection c1;
        // tipLocatie is read here, so changing it has no effect until refreshButtons runs again.
        if (tipLocatie == 1) {
            c1 = UsersLogic.getInstance().getUsersInGroup("group_fo_users");
        } else {
            c1 = UsersLogic.getInstance().getUsersInGroup("group_receptioneri");
        }
        for (final Iterator iterator = c1.iterator(); iterator.hasNext();) {
            final User user = (User) iterator.next();
            // Virtual users get no button.
            if (user.isVirtual()) continue;
            JPanel pb = getButtonPanel(user);
            waitersPanel.add(pb, c);
            c.gridx++;
            // Wraps to a new row after waitersPerLine buttons, e.g. with 4 the buttons fill gridx
            // 0 to 3 and the fifth starts row 1.
            if (c.gridx == VpConfig.getInstance().waitersPerLine) {
                c.gridx = 0;
                c.gridy ++;
            }
        }
        // Needed after removeAll and add so the rebuilt grid is laid out and painted.
        waitersPanel.revalidate();
        waitersPanel.repaint();
    }

    /**
     * Compose the waiters buttons panel and returns it
     */
    private JScrollPane getWaitersPanel() {
        waitersPanel = new JPanel(new GridBagLayout());
        waitersPanel.setBorder(new TitledBorder(LangRoAll.operator));

        refreshButtons();
        waitersPanel.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                // Every typed character is appended, including ones that are not digits.
                codAutentificare += String.valueOf(e.getKeyChar());

                // When the code reaches the configured length, a login is attempted with the
                // password check flag set, and the code is cleared whatever the result.
                if (codAutentificare.length() == VpConfig.getInstance().codAutentificareLength) {
                    tryLogin(true, controllerMode);
                    codAutentificare = "";
                }
            }
        });
        waitersPanel.setFocusable(true);
        return new JScrollPane(waitersPanel);
    }

    public void focus() {
        waitersPanel.requestFocus();
    }

    private void setWaiter(User user) {
        ospatar.setText(user.getLogin());

        // If passwords are not required, or in controller mode, login is tried at once; otherwise
        // it waits for OK on the keypad.
        boolean b = VpConfig.getInstance().requestPasswordForWaitersSelection;
        if (!b || controllerMode){
            tryLogin(b, controllerMode);
        }
    }

    /**
     * Compose the waiter name & photo button using the user specified
     * @param user
     */
    private JPanel getButtonPanel(final User user){
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.CENTER;
        c.insets = insets;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridx = 0;
        c.gridy = 0;

        ImageIcon ii = null;
        try {
            // Looks for a picture named after the login, e.g. "ana.gif"; if the file is missing or
            // the URL is malformed, ii stays null and nobody.gif is used.
            ii = Utils.getImageFromDisk(user.getLogin() + ".gif");
        } catch (MalformedURLException e1) {
            Logger.logException(this, e1);
        }
        if (ii == null){
            ii = Utils.getImageResource("nobody.gif");
        }
        JButton b = new JButton(ii);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setWaiter(user);
            }
        });
        // Not focusable, so clicking keeps focus on the grid and typed codes still reach its key
        // listener.
        b.setFocusable(false);
        p.add(b, c);
        c.gridy ++;
        p.add(new JLabel(user.getLogin()), c);
        return p;

    }

    /**
     * Compose the keypad for typing the waiter password
     */
    private JPanel getKeyPad(){
        VirtualKeypad vk = new VirtualKeypad(VpConfig.getInstance().touchSelectorFontSize);
        vk.addKeypadListener(new KeypadListener() {
            public void keypadPressed(int number) {
                String p = parola + number;
                setParola(p);
            }

            public void enterPressed() {
            }

            public void decimalPressed() {
            }

            // OK always asks for a password check, although controller mode overrides it in
            // tryLogin.
            public void okPressed() {
                tryLogin(true, controllerMode);
            }

            public void backspace() {
                // Backspace on an empty password does nothing.
                if (parola.length() > 0){
                    String p = parola.substring(0, parola.length() - 1);
                    setParola(p);
                }
            }
        });


        return vk;
    }

    private void tryLogin(boolean b, boolean admin){
        UsersLogic ul = UsersLogic.getInstance();
        String user = ospatar.getText();
        boolean allowPasswords = VpConfig.getInstance().allowPasswords;
        // Controller mode turns off the check flag and forces passwords to be allowed, whatever
        // the configuration says.
        if (admin) {
            b = false;
            allowPasswords = true;
        }
        User u = ul.getUser(user, parola, codAutentificare, allowPasswords, b);
        // The typed password is cleared after every attempt, whether it succeeds or fails.
        setParola("");

        if (u != null){
            ospatar.setText("");
            parent.waiterSelected(u);
        } else {
            // A failure keeps the shown login; on the third failure in a row the state is cleared
            // and the parent gets null.
            retries ++;
            if (retries >= MAX_RETRIES){
                retries = 0;
                ospatar.setText("");
                setParola("");
                parent.waiterSelected(null);
            }
        }
    }

    /**
     * The only way parola changes, which keeps the masked field in step with it.
     */
    private void setParola(String password) {
        parola = password;
        this.password.setText(parola);
    }
}
