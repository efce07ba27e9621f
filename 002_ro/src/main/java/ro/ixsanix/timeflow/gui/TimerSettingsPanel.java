/*
 * Edits which notification jobs are active for one task and user, and each job's wait in minutes.
 * loadSchedule must be called first: it stores the ids, loads every job type, marks the subscribed
 * ones started with their stored wait, and then buildForm draws one checkbox and minute field per
 * job. The form's listeners change the Job objects in tasks directly. Save rewrites every
 * subscription and schedules or cancels each job through NotificationScheduler. Cancel only hides
 * the window.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ro.ixsanix.timeflow.Job;
import ro.ixsanix.timeflow.NotificationScheduler;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.gui.Validators;

public final class TimerSettingsPanel extends JPanel {

    /**
     * idTask, idUser and tasks are set only by loadSchedule; buildForm and Save read them.
     */
    private int idTask;
    private int idUser;
    private Vector tasks;
    /**
     * tasks holds the Job objects from getNotificationTypes; the form edits them in place and Save
     * reads them back.
     */
    private TaskService logic = TaskService.getInstance();

    private void buildForm() {
        // Clears earlier rows so that a second loadSchedule rebuilds the form instead of appending
        // to it.
        removeAll();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        for (int i = 0; i < tasks.size(); i++) {
            final Job job = (Job) tasks.get(i);
            final JTextField waitField = new JTextField(5);
            // wait is kept in milliseconds, shown in minutes
            waitField.setText((job.getWait() / 60000L) + "");
            waitField.addFocusListener(new FocusListener() {

                public final void focusGained(FocusEvent e) {
                }

                // The minutes are converted back to milliseconds: "15" becomes 900000. Text that
                // Validators.correctBigInteger rejects is reset to 1 minute (60000 ms).
                public final void focusLost(FocusEvent e) {
                    String wait = waitField.getText();
                    if (Validators.correctBigInteger(wait)) {
                        Long l = Long.parseLong(wait);
                        job.setWait(l * 60000L);
                    } else {
                        waitField.setText("1");
                        job.setWait(60000L);

                    }
                }
            });
            JCheckBox box = new JCheckBox(job.getNume());
            box.addItemListener(new ItemListener() {

                // Re-reads the wait field as well, so a value typed just before clicking the box
                // is stored even if the field never lost focus.
                public final void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        job.setStarted(true);
                    } else {
                        job.setStarted(false);
                    }
                    String wait = waitField.getText();
                    if (Validators.correctBigInteger(wait)) {
                        Long l = Long.parseLong(wait);
                        job.setWait(l * 60000L);
                    } else {
                        waitField.setText("1");
                        job.setWait(60000L);

                    }
                }
            });
            if (job.isStarted()) {
                // Called after the listener is attached, so the selection fires itemStateChanged,
                // which sets started again and copies the field's wait.
                box.setSelected(true);
            }
            gbc.anchor = GridBagConstraints.LINE_START;
            gbc.gridx = 0;
            add(box, gbc);
            gbc.gridx++;
            add(waitField, gbc);
            gbc.gridx++;
            add(new JLabel("min"), gbc);
            gbc.gridy++;
        }
        // The button row spans all three columns, below the last job.
        gbc.gridx = 0;
        gbc.gridwidth = 3;
        JButton ok = new JButton("Save");
        ok.addActionListener(new ActionListener() {

            // Every job's subscription for the task and user is removed. Started jobs get it again
            // with their wait and are scheduled, the rest are cancelled, and then the window hides.
            public final void actionPerformed(ActionEvent e) {
                for (int i = 0; i < tasks.size(); i++) {
                    Job job = (Job) tasks.get(i);

                    // Removing first means a started job ends with exactly one subscription,
                    // holding its current wait.
                    logic.removeNotificationSubscription(job.getId(), idTask, idUser);
                    if (job.isStarted()) {
                        logic.addNotificationSubscription(job.getId(), idTask, idUser, job.getWait());
                        NotificationScheduler.getInstance().schedule(job, idTask, idUser);
                    } else {
                        NotificationScheduler.getInstance().cancel(job, idTask, idUser);
                    }
                }
                // Hides the top-level container that holds the panel, so the panel must be inside
                // a window.
                SwingUtilities.getRoot(TimerSettingsPanel.this).setVisible(false);
            }
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {

            public final void actionPerformed(ActionEvent e) {
                // Nothing is written, but edits already applied to the Job objects stay in tasks
                // until the next loadSchedule reloads it.
                SwingUtilities.getRoot(TimerSettingsPanel.this).setVisible(false);
            }
        });
        JPanel okPanel = new JPanel();
        okPanel.add(ok);
        okPanel.add(cancel);
        add(okPanel, gbc);
    }

    /**
     * Marks the jobs the user is subscribed to for the task as started and copies their waits. A scheduled job not
     * found by equals() in getNotificationTypes() gives index -1 and get throws.
     */
    public final void loadSchedule(int idTask, int idUser) {
        this.idTask = idTask;
        this.idUser = idUser;
        // The full job list is loaded again on each call, and every subscription found below marks
        // its matching entry.
        tasks = logic.getNotificationTypes();
        Vector scheduled = logic.getNotificationSubscriptions(idTask, idUser);
        for (int i = 0; i < scheduled.size(); i++) {
            Job job = (Job) scheduled.get(i);
            // indexOf matches by equals, so a subscription only needs to equal a job type, not be
            // the same object.
            int pozitie = tasks.indexOf(job);
            Job j = (Job) tasks.get(pozitie);
            j.setStarted(true);
            j.setWait(job.getWait());
        }
        buildForm();
    }
}
