/*
 * Exercises UsersLogic against a fresh embedded database. The @BeforeAll step saves three users:
 * ana with a password and a card, the virtual user echipa1 used as a team, and mihai whose
 * superior is ana. It then writes ana into echipa1's team through plain JDBC and commits. The
 * tests check login by password or card, the handling of cards a TrickyInterface recognises, group
 * membership, teams, inferiors and the user log. They share the static users and the singleton, so
 * the setup must run first.
 */
package ro.ixsanix.users;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.tricky.TrickyInterface;

/**
 * Logins, groups, teams and superiors on an embedded Derby database opened here (behind
 * DatabaseManager's expiry check).
 */
class UsersLogicTest {
	@TempDir
	static Path dir;

	static UsersLogic logic;

	/**
	 * Filled by open and used by every test; their ids are available once saveUser has run.
	 */
	static User ana, echipa;

	@BeforeAll
	static void open() throws Exception {
		Connection c = TestDatabase.open(dir);
		logic = UsersLogic.getInstance();
		ana = user("t_ana", "pa", "C-100", -1);
		// saveUser reports success as true; the vector names the groups the user joins.
		assertTrue(logic.saveUser(ana, new Vector(Arrays.asList("group_fo_users"))));
		echipa = user("echipa1", "", "", -1);
		echipa.setVirtual(true);
		assertTrue(logic.saveUser(echipa, new Vector(Arrays.asList("group_fo_users"))));
		// ana's id, set by the earlier save, serves as mihai's superior, and mihai joins no group.
		User mihai = user("t_mihai", "pm", "", ana.getId());
		assertTrue(logic.saveUser(mihai, new Vector()));
		// Team membership goes straight into user_team_members on the connection from
		// TestDatabase; auto-commit is off there, so the commit is what makes the row last.
		PreparedStatement ps = c.prepareStatement("insert into user_team_members (id_team, id_user) values (?, ?)");
		ps.setInt(1, echipa.getId());
		ps.setInt(2, ana.getId());
		ps.executeUpdate();
		c.commit();
	}

	/**
	 * Builds an unsaved User named with the upper-cased login; the setup passes -1 as superior for
	 * users with none.
	 */
	static User user(String login, String password, String card, int superior) {
		User u = new User();
		u.setLogin(login);
		u.setName(login.toUpperCase());
		u.setPassword(password);
		u.setCardCode(card);
		u.setIdSuperior(superior);
		return u;
	}

	@Test
	void loginByPasswordOrCard() {
		assertEquals(ana, logic.getUser("t_ana", "pa", "", true, true));
		assertNull(logic.getUser("t_ana", "gresit", "", true, true));
		// passwords not allowed: only a card logs in when a password is asked for
		assertNull(logic.getUser("t_ana", "pa", "", false, true));
		// With the last flag false, the login alone finds ana even though the password is empty.
		assertEquals(ana, logic.getUser("t_ana", "", "", true, false));
		// An empty login with a known card code finds the card's owner, and an unknown card finds
		// no one.
		assertEquals(ana, logic.getUser("", "", "C-100", true, true));
		assertNull(logic.getUser("", "", "C-999", true, true));

		// verifyWaiterLogin takes ana with her own password. It refuses mihai, whose password is
		// right but who was saved with no groups.
		assertEquals(ana, logic.verifyWaiterLogin("t_ana", "pa"));
		assertNull(logic.verifyWaiterLogin("t_mihai", "pm"));
		assertNull(logic.verifyWaiterLogin("t_ana", "pm"));
	}

	@Test
	void trickyCardDoesItsActionAndLogsNoOneIn() {
		final Vector done = new Vector();
		TrickyInterface tricky = new TrickyInterface() {
			public boolean isCardTricky1(String s) {
				return s.equals("T1");
			}

			public boolean isCardTricky2(String s) {
				return s.equals("C-100");
			}

			public int doActionForCard1(String s) {
				done.add("1:" + s);
				return 0;
			}

			public int doActionForCard2(String s) {
				done.add("2:" + s);
				return 0;
			}
		};
		// A card the TrickyInterface recognises has its action run, and login returns null. C-100
		// is ana's real card, yet the tricky check takes precedence.
		assertNull(logic.login("T1", "", null, true, true, tricky));
		assertNull(logic.login("C-100", "", null, true, true, tricky));
		assertEquals(Arrays.asList("1:T1", "2:C-100"), done);
		// Without a TrickyInterface the same card logs ana in, but only for a group she belongs
		// to.
		assertEquals(ana, logic.login("C-100", "", "group_fo_users", true, true, null));
		assertNull(logic.login("C-100", "", "group_bo_users", true, true, null));
		// admin is not created in open; it is already present in the database that TestDatabase
		// sets up.
		assertEquals("admin", logic.login("admin", "admin", "group_bo_users", true, true, tricky).getLogin());
	}

	@Test
	void groupsTeamsAndInferiors() throws Exception {
		// with the restaurant seed's waiters dana and vasile
		assertEquals(Arrays.asList("dana", "echipa1", "t_ana", "vasile"), logins(new Vector(logic.getUsersInGroup("group_fo_users"))));
		assertTrue(logic.isUserInGroup(ana.getId(), "group_fo_users"));
		assertFalse(logic.isUserInGroup(ana.getId(), "group_bo_users"));
		// isTeam holds for the virtual user and not for a plain one, and membership is the row
		// inserted in open.
		assertTrue(logic.isTeam(echipa.getId()));
		assertFalse(logic.isTeam(ana.getId()));
		assertTrue(logic.isTeamMember(ana.getId(), echipa.getId()));
		assertTrue(logic.getUserById(echipa.getId()).isVirtual());
		// Inferiors are the users whose superior is the given user: mihai for ana, and none for
		// mihai.
		assertEquals(Arrays.asList("t_mihai"), logins(logic.getInferiorUsers(ana)));
		assertTrue(logic.getInferiorUsers(logic.getUserByLogin("t_mihai")).isEmpty());

		// The log row is read back through the pool, and the pool's connection is released
		// afterwards so later requests can have it.
		logic.addUserLogCommit(ana.getId(), "Sters rezervare");
		PreparedStatement ps = ConnectionPool.getInstance().requestConnection().getConnection()
				.prepareStatement("select detalii from user_log where id_user = ?");
		ps.setInt(1, ana.getId());
		java.sql.ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("Sters rezervare", rs.getString(1));
		rs.close();
		ConnectionPool.getInstance().releaseConnection();
	}

	/**
	 * Maps a vector of User objects to their logins in the same order, so assertions compare plain
	 * lists.
	 */
	static Vector logins(Vector users) {
		Vector v = new Vector();
		for (int i = 0; i < users.size(); i++) {
			v.add(((User) users.elementAt(i)).getLogin());
		}
		return v;
	}
}
