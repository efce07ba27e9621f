/*
 * Asks for a task duration in minutes, either typed directly or derived from an end time picked in
 * a DateTimeChooser. askDuration builds the panel, shows it through BaseDialog and calls
 * readDuration once setVisible returns. The listeners wired in buildPanel set the mode and
 * confirmation flags that readDuration reads. The result is 0 when the dialog closes without OK or
 * Enter, when the typed text is not an integer, or when the end hour comes before the start hour.
 */
package ro.ixsanix.timeflow.gui.newtodo;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.utils.BaseDialog;
import ro.ixsanix.timeflow.utils.DateTimeChooser;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;

/**
 * Dialog for asking for the duration of a task.
 * <br/>
 * User input can be given in minutes or as an end time for
 * the task.
 */
final class DurationDialog {
	private DateTimeChooser picker;
	private Component owner;
	private JTextField minutesField;
	/**
	 * Switched by the two radio buttons; it tells readDuration which input to use.
	 */
	private boolean useMinutes = true;
	private Date startTime;
	/**
	 * Set to false only by OK or Enter; while it is still true, readDuration returns 0, so Cancel
	 * or closing the window yields 0.
	 */
	private boolean confirmed = true;

	public DurationDialog(Component owner, Date startTime) {
		this.startTime = startTime;
		// The picker starts at the start time shifted by the configured agenda interval, e.g. a
		// start of 10:00 with agendaMoveInInterval 30 shows 10:30.
		this.picker = new DateTimeChooser(addAgendaInterval(startTime));
		this.owner = owner;
	}

	private static Date addAgendaInterval(Date date) {
		// A missing key defaults to 0 minutes, which leaves the date as it is.
		return DateUtils.addMinutesToDate(
				date, Config.getInstance().getInt("agendaMoveInInterval", 0));
	}

	private JPanel buildPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());

		minutesField = new JTextField();
		minutesField.requestFocusInWindow();

		final JButton okButton = new JButton("OK");
		ActionListener listener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((JDialog) SwingUtilities.getRoot(okButton)).dispose();
				confirmed = false;
			}
		};
		okButton.addActionListener(listener);
		// Enter in the minutes field acts like OK.
		minutesField.addActionListener(listener);
		JPanel datePanel = picker.getDatePanel();

		// Minutes mode is preselected, so the picker stays disabled until "ora" is chosen.
		picker.setPanelEnabled(false);
		final ButtonGroup buttonGroup = new ButtonGroup();
		final JRadioButton minuteButton = new JRadioButton("min");
		minuteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				useMinutes = true;
				minutesField.setEnabled(true);
				picker.setPanelEnabled(false);
				minutesField.requestFocusInWindow();
			}
		});
		minuteButton.setSelected(true);
		minuteButton.setFocusable(false);
		final JRadioButton endHour = new JRadioButton("ora");
		endHour.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				useMinutes = false;
				minutesField.setEnabled(false);
				picker.setPanelEnabled(true);
			}
		});
		endHour.setFocusable(false);
		buttonGroup.add(minuteButton);
		buttonGroup.add(endHour);

		final JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				((JDialog) SwingUtilities.getRoot(cancelButton)).dispose();
			}
		});

		final JPanel pnlButons = new JPanel();
		pnlButons.add(okButton);
		pnlButons.add(cancelButton);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(3, 3, 3, 3);

		gbc.gridx = 0;
		gbc.gridy = 0;
		panel.add(minuteButton, gbc);
		gbc.gridx++;
		panel.add(minutesField, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(endHour, gbc);
		gbc.gridx++;
		panel.add(datePanel, gbc);
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.gridy++;
		panel.add(pnlButons, gbc);

		return panel;
	}

	private int readDuration() {
		if (confirmed) {
			return 0;
		}
		int mins = 0;

		if (useMinutes) {
			String strText = minutesField.getText();
			// Invalid text shows an error and leaves mins at 0.
			if (Validators.correctInteger(strText)) {
				mins = Integer.parseInt(strText);
			} else {
				DialogUtils.errorDialog(SwingUtilities.getRoot(owner), "durata incorecta", "Error");
			}
		} else {
			// Only the hour and minute fields are compared, so the day is ignored; e.g. a start of
			// 9:40 and an end of 11:15 give 2*60 - 25 = 95 minutes.
			int startMins = startTime.getMinutes();
			int startHour = startTime.getHours();

			Date stopTime = picker.getDateTime();
			int stopMin = stopTime.getMinutes();
			int stopHour = stopTime.getHours();
			int diffHour = stopHour - startHour;
			int diffMin = stopMin - startMins;
			// An end hour before the start hour yields 0.
			if (diffHour < 0) return 0;
			mins = diffHour * 60 + diffMin;
		}
		return mins;
	}

	final int askDuration() {
		Window parent = (Window) SwingUtilities.getRoot(owner);
		JDialog dialog = BaseDialog.createDialogForOwner(true, buildPanel(), parent, "durata");
		dialog.setVisible(true);
		int result = readDuration();
		return result;
	}
}
