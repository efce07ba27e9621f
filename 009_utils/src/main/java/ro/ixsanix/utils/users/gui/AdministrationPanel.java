/*
 * Builds a login form with a user/card field, a password field, a message line and a button, and
 * all three of the field and button controls run the same login attempt. The attempt passes both
 * texts to UsersLogic.login and always clears the password field. On null it shows an error
 * message and keeps the panel. On a user it clears the message, stores the user in the static
 * loggedUser and calls onLogin with the user's login as the command.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * The login of a program: login and password, or a card code with no password. The user who logs
 * in becomes loggedUser and onLogin is told; a refused login shows a message and stays.
 */
public class AdministrationPanel extends JPanel {
	/**
	 * Static, so the last successful login is visible program-wide and is replaced by the next
	 * one.
	 */
	public static User loggedUser;

	private JTextField login = new JTextField(15);

	private JPasswordField password = new JPasswordField(15);

	private JLabel message = new JLabel(" ");

	private JButton ok = new JButton("Autentificare");

	public AdministrationPanel(final UsersLogic logic, final ActionListener onLogin) {
		super(new GridBagLayout());
		ActionListener tryLogin = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				User u = logic.login(login.getText(), new String(password.getPassword()), null, true, true, null);
				// Cleared before the result is checked, so the password does not stay in the field
				// after any attempt.
				password.setText("");
				if (u == null) {
					message.setText("Utilizator sau parola gresita");
					return;
				}
				message.setText(" ");
				loggedUser = u;
				onLogin.actionPerformed(new ActionEvent(AdministrationPanel.this, ActionEvent.ACTION_PERFORMED, u.getLogin()));
			}
		};
		login.addActionListener(tryLogin);
		password.addActionListener(tryLogin);
		ok.addActionListener(tryLogin);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		add(new JLabel("Utilizator / card"), c);
		add(login, c);
		c.gridy = 1;
		add(new JLabel(LangRoAll.parola), c);
		add(password, c);
		c.gridy = 2;
		add(message, c);
		add(ok, c);
	}
}
