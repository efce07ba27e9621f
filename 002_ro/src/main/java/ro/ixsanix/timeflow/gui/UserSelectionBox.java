/*
 * A popup of radio buttons for the logged user followed by that user's inferior users. The
 * selection holds exactly one user. The logged user is preselected when the box is built. A click
 * replaces the selection, refreshes the text and notifies the listener set through setListener.
 * AbstractMultiSelectionBox shows the panel through createPopupContent.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import ro.ixsanix.timeflow.gui.newtodo.AgendaPanel.UserSelectionListener;
import ro.ixsanix.timeflow.utils.AbstractMultiSelectionBox;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.users.gui.AdministrationPanel;

/**
 * <code>UserSelectionBox</code> lets one user be chosen from the logged user
 * and his inferior users.
 */
public final class UserSelectionBox extends AbstractMultiSelectionBox {

	/**
	 * main panel containing the people in the selection box to be selected.
	 */
	private JPanel panel;

	private UserSelectionListener listener;

	private Vector selectedUsers = new Vector();

	public UserSelectionBox() {
		super(new Vector(), 4);
		this.buildUserButtons();
	}

	private void buildUserButtons() {
		final User loggedUser = AdministrationPanel.loggedUser;
		final UsersLogic ul = UsersLogic.getInstance();
		final Vector inferiorUsers = ul.getInferiorUsers(loggedUser);
		// The logged user goes first, so it gets the first button and the initial selection.
		inferiorUsers.add(0, loggedUser);

		final ButtonGroup bg = new ButtonGroup();

		this.panel = new JPanel(new GridBagLayout());
		final GridBagConstraints con = new GridBagConstraints();
		con.fill = GridBagConstraints.BOTH;
		con.anchor = GridBagConstraints.CENTER;
		con.insets = new Insets(0, 0, 0, 0);
		con.weightx = 1;
		con.weighty = 1;
		con.gridx = 0;
		con.gridy = 0;

		for (int i = 0; i < inferiorUsers.size(); ++i) {
			final User user = (User) inferiorUsers.elementAt(i);
			final JRadioButton selButton = new JRadioButton(user.getName());
			selButton.addActionListener(new ActionListener() {
				public final void actionPerformed(final ActionEvent ae) {
					try {
						// Clearing before adding keeps exactly one user in the selection.
						UserSelectionBox.this.selectedUsers.clear();
						UserSelectionBox.this.selectedUsers.addElement(user);
						UserSelectionBox.this.fireSelectionChanged();
					} catch (final Throwable t) {
						t.printStackTrace();
					}
				}
			});
			bg.add(selButton);

			if (i == 0) {
				this.selectedUsers.add(user);
				// Preselecting both the button and selectedUsers means updateText has a user to
				// return before any click.
				bg.setSelected(selButton.getModel(), true);
			}

			// gridy is incremented before adding, so the buttons occupy rows 1 upward.
			++con.gridy;
			this.panel.add(selButton, con);
		}
	}

	@Override
	protected final Component createPopupContent() {
		return this.panel;
	}

	@Override
	public final String toString() {
		return "users";
	}

	private void fireSelectionChanged() {
		// Nothing happens until a listener is set, including the text update.
		if (this.listener != null) {
			this.updateText();
			this.listener.onRefresh();
		}
	}

	public final void setListener(final UserSelectionListener listener) {
		this.listener = listener;
	}

	public final Vector toggleDialog() {
		// Returns a shallow copy, so callers can change the Vector without touching the box's
		// selection.
		return (Vector) this.selectedUsers.clone();
	}

	public final User updateText() {
		// Returns the single selected user, which is the first element of selectedUsers.
		return (User) this.selectedUsers.get(0);
	}
}
