/*
 * Dialog that asks for a name and free-text comments, and is built and shown entirely from its
 * constructor. The fields sit in a two-column grid with the buttons below, and both buttons
 * dispose the dialog, but OK also clears the inherited closable flag. Callers read the typed
 * values afterwards through getEntityName and getComments, which only read the text components and
 * so still work once the dialog is disposed.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import ro.ixsanix.timeflow.utils.BaseDialog;

/**
 * Edit entity dialog.
 *
 */
public final class NoteDialog extends BaseDialog {

    private JTextField nameField;

    private JTextArea commentsArea;

    /**
     * Default constructor for entity add/edit dialog.
     * @param owner parent component.
     * @param modal if modal.
     * @param title dialog title.
     */
    public NoteDialog(JFrame owner, final boolean modal, final String title) {
        // The layout must be built before showCentered, because setVisible(true) on a modal dialog
        // blocks until the dialog is disposed, so any later step would run only after the user
        // closes it.
        super(modal, owner, title);
        buildLayout();
        showCentered(owner);
    }

    private void showCentered(final Component owner) {
        this.setResizable(true);
        // A fixed starting size is used instead of pack(), so the comments area opens with room to
        // type instead of its small preferred size.
        setSize(300, 200);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void buildLayout() {
        this.setLayout(new GridBagLayout());
        nameField = new JTextField(5);
        // increase size of edit field
        final Dimension dim = nameField.getPreferredSize();
        // The preferred height grows by 4 pixels and is also used as the minimum, because
        // GridBagLayout falls back to a component's minimum size when space is short, which would
        // shrink the field.
        dim.height += 4;
        nameField.setPreferredSize(dim);
        nameField.setMinimumSize(dim);
        commentsArea = new JTextArea();
        // Wrapping at word boundaries keeps long comments inside the scroll pane's width instead
        // of scrolling horizontally.
        commentsArea.setWrapStyleWord(true);
        commentsArea.setLineWrap(true);
        // set the components
        final JButton ok = createPressButton("Adauga");
        ok.setMnemonic('A');
        ok.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent arg0) {
                // This is the only difference from Cancel: OK sets closable to false before
                // disposing, while Cancel leaves the flag as it was.
                closable = false;
                dispose();
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public final void actionPerformed(final ActionEvent e) {
                dispose();
            }
        });
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The label column gets no extra width and is anchored EAST next to its field, while the
        // field column below takes all spare width with weightx 1.
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(2, 2, 2, 2);
        this.add(new JLabel("<html><font size=4>Denumirea</font></html>"), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        this.add(nameField, gbc);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        this.add(new JLabel("<html><font size=4>Comentarii</font></html>"), gbc);

        gbc.gridx++;
        gbc.weightx = 1;
        // Only the comments row has weighty 1, so extra dialog height goes to the scroll pane and
        // the name and button rows keep their natural height.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        this.add(new JScrollPane(commentsArea), gbc);

        JPanel bottomPanel = new JPanel();
        bottomPanel.add(ok);
        bottomPanel.add(cancel);
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // The button panel spans both columns, and weighty is reset to 0 so it takes no share of
        // the vertical space.
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.CENTER;
        this.add(bottomPanel, gbc);
    }

    /**
     * Gets the name of creating entity.
     * @return name.
     */
    public final String getEntityName() {
        // Returns the current text, which may be empty; after Cancel it still returns whatever was
        // typed.
        return nameField.getText();
    }

    /**
     * Gets the comments for this entity.
     * @return comments.
     */
    public final String getComments() {
        return commentsArea.getText();
    }
}
