/*
 * Manages rows of users and their links in user_group_members and user_team_members, and turns a
 * typed login, password or card code into a User. All reads go through queryNoCommit, which maps
 * each row to a User or, for single-column queries, to the raw first column; query wraps it in
 * Sql.commit. A login flows from the Swing dialog in requestLogin through login and getUser to the
 * group check. saveUser uses the ConnectionPool directly, so it commits, rolls back and releases
 * the connection itself.
 */
package ro.ixsanix.users;

import java.awt.Component;
import java.awt.GridLayout;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import ro.ixsanix.utils.CancelException;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.Sql;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.tricky.TrickyInterface;
import ro.ixsanix.utils.users.gui.UsersPanel;

/**
 * Users, their groups and teams, logins and the user log. The NoCommit methods work inside the
 * caller's transaction; the others commit (or roll back) and release the connection. Listeners of
 * code 4 are told when users change.
 */
public class UsersLogic extends EventGenerator {
	public static final int USERS_CHANGED = 4;

	/**
	 * queryNoCommit reads these columns by position, so adding or moving one means changing both
	 * places.
	 */
	private static final String USER_COLUMNS = "select users.id, login, users.name, password, card_code, virtual_user, id_superior from users";

	private static UsersLogic instance;

	private ConnectionPool pool = ConnectionPool.getInstance();

	public static synchronized UsersLogic getInstance() {
		if (instance == null) {
			instance = new UsersLogic();
		}
		return instance;
	}

	/**
	 * With users false, each row gives only its first column as an Object; the id and name lists
	 * use this.
	 */
	private Vector queryNoCommit(String sql, Object[] params, boolean users) throws SQLException {
		return Sql.list(rs -> {
			if (!users) {
				return rs.getObject(1);
			}
			User u = new User();
			u.setId(rs.getInt(1));
			u.setLogin(rs.getString(2));
			u.setName(rs.getString(3));
			u.setPassword(rs.getString(4));
			u.setCardCode(rs.getString(5));
			u.setVirtual(rs.getInt(6) == 1);
			// A null id_superior becomes -1, matching User's default; saveUser writes -1 back as
			// NULL.
			u.setIdSuperior(rs.getObject(7) == null ? -1 : rs.getInt(7));
			return u;
		}, sql, params);
	}

	private Vector query(String sql, Object[] params, boolean users) {
		// An empty Vector is the default passed to Sql.commit.
		return (Vector) Sql.commit(this, new Vector(), () -> queryNoCommit(sql, params, users));
	}

	private User first(Vector users) {
		// Takes the first match, so a duplicate login or card code gives the first row returned.
		return users.isEmpty() ? null : (User) users.elementAt(0);
	}

	public User getUserById(int id) {
		return first(query(USER_COLUMNS + " where users.id = ?", new Object[] { Integer.valueOf(id) }, true));
	}

	public User getUserByLogin(String login) {
		return first(query(USER_COLUMNS + " where login = ?", new Object[] { login }, true));
	}

	public Vector getAllUsers() {
		return query(USER_COLUMNS + " order by login", new Object[0], true);
	}

	/** The users whose superior is user. */
	public Vector getInferiorUsers(User user) {
		return query(USER_COLUMNS + " where id_superior = ? order by login",
				new Object[] { Integer.valueOf(user.getId()) }, true);
	}

	/**
	 * Joins users to their memberships by group name; callers append either an order by or an
	 * extra filter.
	 */
	private static final String IN_GROUP = USER_COLUMNS
			+ " inner join user_group_members on user_group_members.id_user = users.id"
			+ " inner join user_groups on user_groups.id = user_group_members.id_group where user_groups.name = ?";

	public Vector getUsersInGroupNoCommit(String group) throws SQLException {
		return queryNoCommit(IN_GROUP + " order by login", new Object[] { group }, true);
	}

	public Collection getUsersInGroup(String group) {
		return query(IN_GROUP + " order by login", new Object[] { group }, true);
	}

	public boolean isUserInGroup(int idUser, String group) {
		return !query(IN_GROUP + " and users.id = ?", new Object[] { group, Integer.valueOf(idUser) }, true).isEmpty();
	}

	/** True when the user is a team, i.e. has members. */
	public boolean isTeam(int idUser) {
		// Only user_team_members is consulted; the user's virtual flag is not checked.
		return !query("select id_user from user_team_members where id_team = ?",
				new Object[] { Integer.valueOf(idUser) }, false).isEmpty();
	}

	public boolean isTeamMember(int idUser, int idTeam) {
		return !query("select id_user from user_team_members where id_team = ? and id_user = ?",
				new Object[] { Integer.valueOf(idTeam), Integer.valueOf(idUser) }, false).isEmpty();
	}

	/** Every group name. */
	public Vector getGroups() {
		return query("select name from user_groups order by name", new Object[0], false);
	}

	public Vector getGroupsOfUser(int idUser) {
		return query("select user_groups.name from user_groups inner join user_group_members"
				+ " on user_groups.id = user_group_members.id_group where id_user = ?",
				new Object[] { Integer.valueOf(idUser) }, false);
	}

	/**
	 * The user with the card code when one is given; else the user with the login, whose password
	 * must match when requestPassword (and passwords are allowed). Null when refused.
	 */
	public User getUser(String login, String password, String code, boolean allowPasswords, boolean requestPassword) {
		// A non-empty code decides on its own: the login and password are ignored and no password
		// check is made.
		if (code != null && code.length() > 0) {
			return first(query(USER_COLUMNS + " where card_code = ?", new Object[] { code }, true));
		}
		User u = getUserByLogin(login);
		// With requestPassword, the login is refused unless passwords are allowed and match
		// exactly, so allowPasswords false then refuses everyone; the password must not be null in
		// that case. Without requestPassword, the login alone is enough.
		if (u != null && requestPassword && !(allowPasswords && password.equals(u.getPassword()))) {
			return null;
		}
		return u;
	}

	/**
	 * A login typed in a login form: by login (and password); failing that, with no password, the
	 * text is a card code, and a tricky card does its action and logs no one in. Null when refused
	 * or when the user is not in group (null: any group).
	 */
	public User login(String text, String password, String group, boolean allowPasswords, boolean requestPassword,
			TrickyInterface tricky) {
		// The first try treats the text as a login and passes an empty code, so getUser skips its
		// card branch.
		User u = getUser(text, password, "", allowPasswords, requestPassword);
		// Falls back to a card only when the login failed, no password was typed and the text is
		// not empty, as with a scanned card. With a password typed, a failed login is final.
		if (u == null && password.length() == 0 && text.length() > 0) {
			// Tricky cards are checked before the card lookup and always return null after their
			// action, so they never log anyone in.
			if (tricky != null && tricky.isCardTricky1(text)) {
				tricky.doActionForCard1(text);
				return null;
			}
			if (tricky != null && tricky.isCardTricky2(text)) {
				tricky.doActionForCard2(text);
				return null;
			}
			u = getUser("", "", text, allowPasswords, requestPassword);
		}
		// A null group skips the check; otherwise a user outside the group gets null, the same
		// result as a failed login.
		return u != null && group != null && !isUserInGroup(u.getId(), group) ? null : u;
	}

	/** A waiter (group_fo_users) by login and password, or null. */
	public User verifyWaiterLogin(String login, String password) {
		return login(login, password, "group_fo_users", true, true, null);
	}

	private User requestLogin(Component frame, String group, boolean allowPasswords, boolean requestPassword,
			TrickyInterface tricky) {
		JTextField login = new JTextField(15);
		JPasswordField password = new JPasswordField(15);
		JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
		p.add(new JLabel("Utilizator / card"));
		p.add(login);
		p.add(new JLabel(LangRoAll.parola));
		p.add(password);
		// Anything other than OK, including closing the dialog, returns null without attempting a
		// login.
		if (JOptionPane.showConfirmDialog(frame, p, "Autentificare", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		return login(login.getText(), new String(password.getPassword()), group, allowPasswords, requestPassword, tricky);
	}

	/** Asks for the login of a back-office user (group_bo_users); null when cancelled or refused. */
	public User requestAdminLogin(Component frame, boolean allowPasswords, boolean requestPassword) {
		return requestLogin(frame, "group_bo_users", allowPasswords, requestPassword, null);
	}

	public User requestWaiterLogin(JFrame frame, boolean allowPasswords, boolean requestPassword) {
		return requestLogin(frame, "group_fo_users", allowPasswords, requestPassword, null);
	}

	public User requestReceptionerLogin(JFrame frame, boolean allowPasswords, boolean requestPassword) {
		return requestLogin(frame, "group_receptioneri", allowPasswords, requestPassword, null);
	}

	/**
	 * The users administration, for a back-office user: the logged one, else one who logs in here
	 * (tricky cards do their action). CancelException when no such user logs in.
	 */
	public JPanel getAdminPanel(TrickyInterface tricky) throws CancelException {
		// The logged administrator is reused only while still in group_bo_users; otherwise a
		// dialog over GuiUtils.currentFrame asks for a login, with passwords both allowed and
		// required.
		User u = ro.ixsanix.utils.users.gui.AdministrationPanel.loggedUser;
		if (u == null || !isUserInGroup(u.getId(), "group_bo_users")) {
			u = requestLogin(GuiUtils.currentFrame, "group_bo_users", true, true, tricky);
		}
		if (u == null) {
			throw new CancelException();
		}
		// The panel gets only this UsersLogic; the user who passed the check is not handed on.
		return new UsersPanel(this);
	}

	/** Adds (id -1) or changes the user and sets its groups; commits and tells the listeners. */
	public boolean saveUser(User u, Vector groups) {
		try {
			java.sql.Connection c = pool.requestConnection().getConnection();
			// The id chooses the statement: an id below 0 inserts with six parameters, otherwise
			// the update takes the id as its seventh.
			PreparedStatement ps = c.prepareStatement(u.getId() < 0
					? "insert into users (login, name, password, card_code, virtual_user, id_superior) values (?, ?, ?, ?, ?, ?)"
					: "update users set login = ?, name = ?, password = ?, card_code = ?, virtual_user = ?, id_superior = ? where id = ?");
			ps.setString(1, u.getLogin());
			ps.setString(2, u.getName());
			ps.setString(3, u.getPassword());
			ps.setString(4, u.getCardCode());
			ps.setInt(5, u.isVirtual() ? 1 : 0);
			// idSuperior below 0 is stored as NULL with an explicit INTEGER type, so the driver
			// knows the type of the null parameter.
			ps.setObject(6, u.getIdSuperior() < 0 ? null : Integer.valueOf(u.getIdSuperior()), java.sql.Types.INTEGER);
			if (u.getId() >= 0) {
				ps.setInt(7, u.getId());
			}
			ps.executeUpdate();
			ps.close();
			if (u.getId() < 0) {
				// A new user takes its id from pool.getIdentityLocal after the insert, so the
				// group rows below link to it and the caller's User holds it.
				u.setId(pool.getIdentityLocal());
			}
			// Groups are replaced rather than merged: every membership is deleted, then one row is
			// added per name given. A name matching no group inserts nothing, and an empty Vector
			// leaves the user in no group.
			ps = c.prepareStatement("delete from user_group_members where id_user = ?");
			ps.setInt(1, u.getId());
			ps.executeUpdate();
			ps.close();
			// CAST gives the parameter a type, because it is used as a selected value that the
			// database could not otherwise type.
			ps = c.prepareStatement("insert into user_group_members (id_user, id_group) select CAST(? AS INT), id from user_groups where name = ?");
			for (int i = 0; i < groups.size(); i++) {
				ps.setInt(1, u.getId());
				ps.setString(2, (String) groups.elementAt(i));
				ps.executeUpdate();
			}
			ps.close();
			pool.commit();
		} catch (SQLException e) {
			// Any failure rolls back the whole save, including the users row, and returns false
			// without notifying listeners.
			Logger.logException(this, e);
			rollBack();
			return false;
		} finally {
			// The connection is released on every path, after either commit or rollback.
			pool.releaseConnection();
		}
		// Listeners hear USERS_CHANGED only after a successful commit.
		notifyListeners(USERS_CHANGED);
		return true;
	}

	public void addUserLogNoCommit(int idUser, String text) throws SQLException {
		Sql.update("insert into user_log (id_user, detalii) values (?, ?)", idUser, text);
	}

	public void addUserLogCommit(int idUser, String text) {
		// The log insert runs in its own transaction, and the caller gets no result back.
		Sql.commit(this, null, () -> {
			addUserLogNoCommit(idUser, text);
			return null;
		});
	}

	private void rollBack() {
		try {
			pool.rollBack();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
	}
}
