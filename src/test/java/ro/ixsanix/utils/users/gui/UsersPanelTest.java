/*
 * Registers a listener that counts change notifications, then drives a UsersPanel on the event
 * thread: it fills the text fields by their position and ticks a group checkbox, saves, and checks
 * the stored user through UsersLogic. It then selects that user in the list, edits her name,
 * superior and groups, saves again, and checks that the same record was changed rather than a new
 * one added, before Nou clears the form.
 */
package ro.ixsanix.utils.users.gui;

import static ro.ixsanix.utils.gui.Components.button;
import static ro.ixsanix.utils.gui.Components.all;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * Users added and changed from the panel (run under Xvfb), on an embedded Derby database opened
 * here (behind DatabaseManager's expiry check).
 */
class UsersPanelTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
	}

	@Test
	void addAndChangeUsers() throws Exception {
		final UsersLogic logic = UsersLogic.getInstance();
		final int[] changes = new int[1];
		logic.addListener(new EventListener() {
			public String getName() {
				return "test";
			}

			public void dataChanged() {
				changes[0]++;
			}
		}, 4);
		// Counted first, so that the final check can tell the two saves made one user, not two.
		final int users = logic.getAllUsers().size();
		final UsersPanel[] panel = new UsersPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new UsersPanel(logic);
			// Fields are reached by their order in the panel: 0 holds the login and 1 the name, as
			// the lookups below show, and 3 holds the value getUser finds her by.
			Vector fields = all(panel[0], JTextField.class);
			((JTextField) fields.elementAt(0)).setText("t_elena");
			((JTextField) fields.elementAt(1)).setText("Elena Pop");
			((JTextField) fields.elementAt(2)).setText("pe");
			((JTextField) fields.elementAt(3)).setText("C-7");
			// Group checkboxes are found by their text, which is the group name.
			button(panel[0], "group_receptioneri").setSelected(true);
			button(panel[0], "Salveaza").doClick();
		});
		User elena = logic.getUserByLogin("t_elena");
		assertEquals("Elena Pop", elena.getName());
		// getUser finds her by the value typed in the fourth field alone, with the first two
		// arguments empty.
		assertEquals(elena, logic.getUser("", "", "C-7", true, true));
		assertEquals(Arrays.asList("group_receptioneri"), logic.getGroupsOfUser(elena.getId()));
		// The first save sent exactly one change notification.
		assertEquals(1, changes[0]);

		// choose her in the list, change name, superior and groups
		SwingUtilities.invokeAndWait(() -> {
			JList list = (JList) all(panel[0], JList.class).elementAt(0);
			// Selecting the user loads her into the form, so the third field shows her stored
			// value again.
			list.setSelectedValue(elena, false);
			Vector fields = all(panel[0], JTextField.class);
			assertEquals("pe", ((JTextField) fields.elementAt(2)).getText());
			((JTextField) fields.elementAt(1)).setText("Elena Ionescu");
			((JComboBox) all(panel[0], JComboBox.class).elementAt(0)).setSelectedItem(logic.getUserByLogin("admin"));
			button(panel[0], "group_receptioneri").setSelected(false);
			button(panel[0], "group_fo_users").setSelected(true);
			button(panel[0], "Salveaza").doClick();
		});
		User changed = logic.getUserById(elena.getId());
		assertEquals("Elena Ionescu", changed.getName());
		assertEquals("t_elena", changed.getLogin());
		assertEquals(Arrays.asList("group_fo_users"), logic.getGroupsOfUser(elena.getId()));
		// The combo choice made admin her superior, and she is admin's only inferior.
		assertEquals(Arrays.asList(changed), logic.getInferiorUsers(logic.getUserByLogin("admin")));
		assertEquals(users + 1, logic.getAllUsers().size());

		// "Nou" empties the form for another user
		SwingUtilities.invokeAndWait(() -> {
			button(panel[0], "Nou").doClick();
			assertEquals("", ((JTextField) all(panel[0], JTextField.class).elementAt(0)).getText());
			// Nou clears the group checkboxes as well as the text fields.
			assertFalse(button(panel[0], "group_fo_users").isSelected());
		});
	}
}
