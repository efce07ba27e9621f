/*
 * Shows all users from UsersLogic in a list, and the chosen one in a form with login, name,
 * password, card code, a superior picked among the users, the virtual flag and one check box per
 * known group. Picking a user copies it into the form, and Nou clears the selection and loads an
 * empty User. Salveaza copies the form back into that same User object and passes it, with the
 * ticked group names, to saveUser. On USERS_CHANGED the panel reloads the list and the superior
 * combo, and re-selects the edited user if it is still among them.
 */
package ro.ixsanix.utils.users.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Adds and changes users and their groups: the users on the left, the chosen one's fields and
 * groups on the right. "Nou" starts a new user, "Salveaza" saves the fields.
 */
public class UsersPanel extends JPanel {
	private UsersLogic logic;

	private JList users = new JList();

	private JTextField login = new JTextField(15), name = new JTextField(15), password = new JTextField(15),
			cardCode = new JTextField(15);

	private JCheckBox virtual = new JCheckBox("Echipa (virtual)");

	private JComboBox superior = new JComboBox();

	/**
	 * One box per group name; the names are read only once, in the constructor.
	 */
	private Vector groupBoxes = new Vector();

	/**
	 * The user the form edits; save writes into this very object, which is a fresh User after Nou
	 * and otherwise the object taken from the list.
	 */
	private User current = new User();

	public UsersPanel(UsersLogic logic) {
		super(new BorderLayout());
		this.logic = logic;
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(new JLabel("Login"));
		form.add(login);
		form.add(new JLabel("Nume"));
		form.add(name);
		form.add(new JLabel(LangRoAll.parola));
		form.add(password);
		form.add(new JLabel("Cod card"));
		form.add(cardCode);
		form.add(new JLabel("Superior"));
		form.add(superior);
		form.add(new JLabel(""));
		form.add(virtual);
		Vector groups = logic.getGroups();
		for (int i = 0; i < groups.size(); i++) {
			JCheckBox box = new JCheckBox((String) groups.elementAt(i));
			groupBoxes.add(box);
			// Only the first group row carries the caption, and the rest get an empty label so the
			// two-column grid stays aligned.
			form.add(new JLabel(i == 0 ? "Grupuri" : ""));
			form.add(box);
		}
		JButton nou = new JButton("Nou");
		nou.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				users.clearSelection();
				show(new User());
			}
		});
		JButton save = new JButton(LangRoAll.salveaza);
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		form.add(nou);
		form.add(save);
		JPanel right = new JPanel(new BorderLayout());
		right.add(form, BorderLayout.NORTH);
		JScrollPane list = new JScrollPane(users);
		list.setPreferredSize(new java.awt.Dimension(180, 0));
		add(list, BorderLayout.WEST);
		add(right, BorderLayout.CENTER);
		users.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// The selected value is null when the selection is cleared, as Nou does, so the
				// form is not reloaded from the list then.
				if (users.getSelectedValue() != null) {
					show((User) users.getSelectedValue());
				}
			}
		});
		logic.addListener(new EventListener() {
			public String getName() {
				return "UsersPanel";
			}

			public void dataChanged() {
				refresh();
			}
		}, UsersLogic.USERS_CHANGED);
		refresh();
	}

	private void refresh() {
		Vector all = logic.getAllUsers();
		users.setListData(all);
		Vector superiors = new Vector(all);
		// The "-" at index 0 means no superior; show and save rely on it being the only item that
		// is not a User.
		superiors.add(0, "-");
		superior.removeAllItems();
		for (int i = 0; i < superiors.size(); i++) {
			superior.addItem(superiors.elementAt(i));
		}
		// contains compares with equals; when current is found, selecting it fires the selection
		// listener, which reloads the form from the list's object.
		if (all.contains(current)) {
			users.setSelectedValue(current, true);
		}
	}

	private void show(User u) {
		current = u;
		login.setText(u.getLogin());
		name.setText(u.getName());
		password.setText(u.getPassword());
		cardCode.setText(u.getCardCode());
		virtual.setSelected(u.isVirtual());
		// The combo starts at "-" and then looks for the user whose id equals the superior id;
		// with no match the form shows no superior.
		superior.setSelectedIndex(0);
		for (int i = 1; i < superior.getItemCount(); i++) {
			if (((User) superior.getItemAt(i)).getId() == u.getIdSuperior()) {
				superior.setSelectedIndex(i);
			}
		}
		// A user with a negative id gets no group lookup, so every box is unticked.
		Vector groups = u.getId() < 0 ? new Vector() : logic.getGroupsOfUser(u.getId());
		for (int i = 0; i < groupBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) groupBoxes.elementAt(i);
			box.setSelected(groups.contains(box.getText()));
		}
	}

	private void save() {
		current.setLogin(login.getText().trim());
		current.setName(name.getText().trim());
		// The password is taken untrimmed, unlike login, name and card code.
		current.setPassword(password.getText());
		current.setCardCode(cardCode.getText().trim());
		current.setVirtual(virtual.isSelected());
		Object sup = superior.getSelectedItem();
		// Anything that is not a User, which here can only be "-", is stored as -1.
		current.setIdSuperior(sup instanceof User ? ((User) sup).getId() : -1);
		Vector groups = new Vector();
		for (int i = 0; i < groupBoxes.size(); i++) {
			JCheckBox box = (JCheckBox) groupBoxes.elementAt(i);
			if (box.isSelected()) {
				groups.add(box.getText());
			}
		}
		logic.saveUser(current, groups);
	}
}
