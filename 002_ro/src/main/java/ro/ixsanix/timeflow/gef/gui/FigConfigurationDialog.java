/*
 * Builds a Swing dialog for editing a FigData: a title field, a wrapped details area and a table
 * of file entries. The second constructor adds a table of decisions held as Port objects. Each
 * constructor places its panels on one GridBagLayout grid, appends a Save/Cancel bar below them,
 * packs, positions the dialog and shows it. The file table works on a copy of the FigData ports
 * and writes back only through a ConfigurationSaver when Save is pressed. The decision table, by
 * contrast, edits the caller's Vector directly. Callers read isSaved and getDecisions once the
 * dialog has closed.
 */
package ro.ixsanix.timeflow.gef.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import ro.ixsanix.timeflow.gef.gui.data.LabelItem;
import ro.ixsanix.timeflow.gef.gui.data.LabelledVectorItem;
import ro.ixsanix.timeflow.gef.gui.data.VectorHolder;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;
import ro.ixsanix.timeflow.gef.utils.MessageDialog;
import ro.ixsanix.timeflow.gef.utils.TextInputDialog;

public class FigConfigurationDialog extends JDialog {

    /**
     * Assigned only by createDecisionPanel. It stays null under the first constructor, so
     * getDecisions works only for dialogs built with the second one.
     */
    private DecisionListModel decisionModel;
    /**
     * Becomes true when Save is pressed, before the save itself runs. Cancel leaves it false.
     */
    private boolean saved = false;

    /**
     * Shows the file panel only, with the button bar on grid row 5, directly under file rows 2–4.
     * The boolean is passed to JDialog as its modal flag. When it is true, setVisible blocks here
     * until the dialog is disposed, so the caller can read isSaved straight after construction.
     */
    public FigConfigurationDialog(Component parent, boolean alwaysOnTop, final JFrame frame,
                                  String windowTitle, String title, VectorHolder vectorHolder, FigData data) {
        super(frame, windowTitle, alwaysOnTop);
        ConfigurationSaver saver = createFilePanel(frame, title, data);
        addButtonBar(saver, 0, 5);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Like the first constructor, but adds the decision panel on rows 5–7, which moves the button
     * bar down to row 8. The ports Vector is shared with the DecisionListModel, so adds and
     * removes change it at once, whether Save or Cancel ends the dialog.
     */
    public FigConfigurationDialog(Component component, boolean alwaysOnTop, final JFrame frame,
                                  String windowTitle, String title, VectorHolder vectorHolder, FigData data, Vector ports) {
        super(frame, windowTitle, alwaysOnTop);
        ConfigurationSaver saver = createFilePanel(frame, title, data);
        createDecisionPanel(component, ports);
        addButtonBar(saver, 0, 8);
        pack();
        setLocationRelativeTo(component);
        setVisible(true);
    }

    //FILE PANEL
    private ConfigurationSaver createFilePanel(final JFrame frame, String title, FigData data) {
        // Builds the title, details and file controls on rows 0–4. It returns a ConfigurationSaver
        // bound to them, which the Save button later calls. It also installs the content pane's
        // GridBagLayout, so it must run before createDecisionPanel and addButtonBar.
        JLabel titleLabel = new JLabel("Titlu");
        final JTextField titleTextField = new JTextField(10);
        titleTextField.setText(title);
        // The title must not be null, because its length is read here. All of its text is
        // preselected so that typing replaces it.
        titleTextField.select(0, title.length());

        JLabel descriptionLabel = new JLabel("Detalii");
        // The details area starts from FigData's title property, and ConfigurationSaver writes the
        // area back to that same property.
        final JTextArea descriptionTextArea = new JTextArea(data.getTitle());
        descriptionTextArea.setWrapStyleWord(true);
        descriptionTextArea.setLineWrap(true);
        JScrollPane descriptionScrollPane = new JScrollPane(descriptionTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        descriptionScrollPane.setBorder(new LineBorder(Color.green));

        final JPopupMenu popupMenu = new JPopupMenu();
        final FileListModel fileModel;
        // The ports are copied into a new Vector, so adding or deleting files changes nothing in
        // FigData until Save calls setPorts. A null collection starts an empty list.
        Collection ports = data.getPorts();
        if (ports != null) {
            Vector files = new Vector(ports);
            fileModel = new FileListModel(files);
        } else {
            Vector files = new Vector();
            fileModel = new FileListModel(files);
        }
        final JTable table = new JTable(fileModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The popup trigger is checked on both press and release because Swing reports it on
        // different events depending on the platform. The row under the pointer is selected first,
        // so the menu's delete acts on that row. A press outside any row gives -1 and shows no
        // menu.
        table.addMouseListener(new MouseListener() {
            private int row;

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                handlePopup(e);
            }

            private void handlePopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    row = table.rowAtPoint(e.getPoint());
                    if (row > -1) {
                        table.setRowSelectionInterval(row, row);
                        popupMenu.show(e.getComponent(), e.getX(), e.getY());

                    }
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        JMenuItem menuItem = new JMenuItem("sterge");
        // Deletes the row the popup listener selected. Unlike the delete button, it does not move
        // the selection afterwards.
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow > -1) {
                    fileModel.removeFile(table.getSelectedRow());
                }
            }
        });
        popupMenu.add(menuItem);
        JButton addButton = new JButton("adauga");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setPreferredSize(new Dimension(700, 500));

                // A save dialog lets the user type a name that does not exist yet. Only an
                // approved choice adds its absolute path as the new last row.
                int ret = fileChooser.showSaveDialog(frame);
                if (ret == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    System.out.println("path = " + file.getAbsolutePath());
                    fileModel.addFile(file.getAbsolutePath());
                }
            }
        });

        JButton deleteButton = new JButton("sterge");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // After a removal the selection stays at the same index, which now holds the next
                // entry, or moves to the new last row if the last one went. Example: with 3 rows,
                // deleting row 2 leaves 2; 2 < 2 fails, so row 1 is selected. Deleting row 0
                // selects row 0, the former row 1. An emptied list keeps no selection.
                int selectedRow = table.getSelectedRow();
                if (selectedRow > -1) {
                    fileModel.removeFile(table.getSelectedRow());
                    int rowCount = fileModel.getRowCount();
                    if (rowCount == 0) {
                        return;
                    }
                    if (selectedRow < rowCount) {
                        table.setRowSelectionInterval(selectedRow, selectedRow);
                    } else {
                        table.setRowSelectionInterval(rowCount - 1, rowCount - 1);
                    }
                }
            }
        });

        JButton deleteAllButton = new JButton("sterge tot");
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Empties only the copied Vector; FigData sees the empty list only if Save is
                // pressed.
                fileModel.clearFiles();
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);

        // Sets the grid that the decision panel and button bar also add to. One constraints object
        // is reused for every component below, so a field set for one component carries over to
        // the next until it is reset.
        getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.weightx = 0.5;  //request any extra horizontal space

        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        // Labels sit in column 0 with weightx 0, so spare width goes to the columns to their
        // right.
        add(titleLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.5;
        add(titleTextField, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.0;
        add(descriptionLabel, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        // The details box spans columns 1–2 and gets 100 px of extra height and 230 px of extra
        // width over its minimum size. Its weighty of 0.5 is the largest vertical weight on the
        // grid.
        gridBagConstraints.ipady = 100;
        gridBagConstraints.ipadx = 230;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.gridwidth = 2;
        add(descriptionScrollPane, gridBagConstraints);

        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        // The file table inherits ipadx 230, weightx 0.5, fill BOTH and FIRST_LINE_START from the
        // details box. It spans rows 2–4 so the three buttons beside it line up with it. Its tiny
        // preferred size means the padding and weights, not its row count, decide how big it
        // looks.
        gridBagConstraints.ipady = 50;
        gridBagConstraints.weighty = 0.15;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridheight = 3;
        scrollPane.setPreferredSize(new Dimension(10, 10));
        add(scrollPane, gridBagConstraints);


        // Resets the height, paddings and weights inherited from the table so the label keeps its
        // natural size.
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(new JLabel("Fisiere"), gridBagConstraints);

        // Column 2 holds the buttons: no left inset keeps them against the table, and horizontal
        // fill stretches each to the column's width. The top button gets a 10 px top inset to
        // match the table's top edge; the others get 2 px.
        gridBagConstraints.insets = new Insets(10, 0, 2, 10);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(addButton, gridBagConstraints);

        gridBagConstraints.insets = new Insets(2, 0, 2, 10);

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(deleteButton, gridBagConstraints);

        gridBagConstraints.insets = new Insets(2, 0, 2, 10);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(deleteAllButton, gridBagConstraints);

        // The saver keeps references to the live field, area and model, so it reads whatever they
        // hold at the moment Save is pressed.
        return new ConfigurationSaver(titleTextField, descriptionTextArea, fileModel, data);
    }

    //DECISION PANEL
    final void createDecisionPanel(final Component component, Vector ports) {
        // Builds the decision table, its popup and three buttons on rows 5–7, mirroring the file
        // panel. It stores the model in decisionModel for getDecisions and relies on the
        // GridBagLayout already installed by createFilePanel.
        final JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem("sterge");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        final DecisionListModel model = decisionModel = new DecisionListModel(ports);
        final JTable table = new AntialiasedTable(model);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new MouseListener() {
            private int row;

            public void mouseClicked(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
                handlePopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                handlePopup(e);
            }

            private void handlePopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    row = table.rowAtPoint(e.getPoint());
                    if (row > -1) {
                        table.setRowSelectionInterval(row, row);
                        popupMenu.show(e.getComponent(), e.getX(), e.getY());

                    }
                }
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }
        });

        // A highlighted Port is never removed from here. The entry stays, and a warning
        // MessageDialog owned by this dialog is created instead.
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                int selectedRow = table.getSelectedRow();
                if (selectedRow > -1) {
                    Port port = (Port) model.getValueAt(selectedRow, 0);
                    if (!port.isHighlighted()) {
                        model.removeDecision(table.getSelectedRow());
                    } else {
                        MessageDialog dialog = new MessageDialog(component, true, asDialog(),
                                "Warning", "<html><font size=5 color=red>Atentie!</font><br>" +
                                "<font size=4 color=blue>Stergeti mai intai Linia Respectiva</font><html>");
                    }
                }
            }
        });
        popupMenu.add(menuItem);

        JButton addButton = new JButton("adauga");
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setPreferredSize(new Dimension(700, 500));
                // The text dialog gets this dialog as its owner through asDialog. A null or empty
                // result adds nothing; any other text becomes a new Port at the end of the list.
                final TextInputDialog dialog = new TextInputDialog(component, true, asDialog(), "Adauga decizie", "");
                String input = dialog.getResult();
                System.out.println("input = " + input);
                if (input != null && input.length() > 0) {
                    model.addDecision(input);
                }
            }
        });

        JButton deleteButton = new JButton("sterge");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Uses the same selection rule as the file delete button, but only when the
                // selected Port is not highlighted. A highlighted one gets the warning dialog, and
                // the selection is left as it is.
                int selectedRow = table.getSelectedRow();
                if (selectedRow > -1) {
                    Port port = (Port) model.getValueAt(selectedRow, 0);
                    if (!port.isHighlighted()) {
                        model.removeDecision(table.getSelectedRow());
                        int rowCount = model.getRowCount();
                        if (rowCount == 0) {
                            return;
                        }
                        if (selectedRow < rowCount) {
                            table.setRowSelectionInterval(selectedRow, selectedRow);
                        } else {
                            table.setRowSelectionInterval(rowCount - 1, rowCount - 1);
                        }
                    } else {
                        MessageDialog dialog = new MessageDialog(component, true, asDialog(),
                                "Warning", "<html><font size=5 color=red>Atentie!</font><br>" +
                                "<font size=4 color=blue>Stergeti mai intai Linia Respectiva</font><html>");
                    }
                }
            }
        });

        JButton deleteAllButton = new JButton("sterge tot");
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Keeps highlighted decisions, so this can leave rows behind.
                model.removeInactive();
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);

        // These constraints are a fresh object, so weightx stays at its default of 0 for this
        // table and the other paddings and weights are set explicitly.
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        gridBagConstraints.ipadx = 230;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.weighty = 0.15;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        scrollPane.setPreferredSize(new Dimension(10, 10));
        add(scrollPane, gridBagConstraints);


        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        add(new JLabel("Decizii"), gridBagConstraints);

        gridBagConstraints.insets = new Insets(10, 0, 2, 10);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(addButton, gridBagConstraints);

        gridBagConstraints.insets = new Insets(2, 0, 2, 10);

        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(deleteButton, gridBagConstraints);

        gridBagConstraints.insets = new Insets(2, 0, 2, 10);
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(deleteAllButton, gridBagConstraints);
    }


    /**
     * Returns the live Vector shared with the table and the caller, not a copy. It throws
     * NullPointerException if the dialog was built without a decision panel.
     */
    public final Vector getDecisions() {
        return decisionModel.getDecisions();
    }


    /**
     * Adds Save and Cancel in a panel starting at column x of row y and spanning three columns.
     * Save marks the dialog saved, copies the fields into FigData through the saver and disposes
     * it. Cancel only disposes it.
     */
    public final void addButtonBar(final ConfigurationSaver saver, int x, int y) {
        JPanel buttonBar = new JPanel();
        JButton saveButton = new JButton("Save");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    // Set before saving, so isSaved is true even if saving fails. dispose runs in
                    // every case, which releases a modal setVisible call in the constructor.
                    saved = true;
                    saver.save();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
        buttonBar.add(saveButton);
        buttonBar.add(cancelButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.ipadx = 0;
        gridBagConstraints.ipady = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        add(buttonBar, gridBagConstraints);
    }


    public final boolean isSaved() {
        return saved;
    }

    /**
     * Inside the anonymous listeners, this names the listener, so this helper hands them the
     * dialog itself as owner for the dialogs they open.
     */
    private JDialog asDialog() {
        return this;
    }

    /**
     * Runs the dialog on its own: a frame with one button that opens the file-only dialog over a
     * FigData whose ports are a list of LabelItem objects.
     */
    public static void main(String[] args) {
        final JFrame frame = new JFrame("skdjf");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final JButton button = new JButton("button");
        final FigData figData;
        final Vector groups = new Vector();
        Vector programmers = new Vector();
        programmers.add(new LabelItem("Andrei", 0));
        programmers.add(new LabelItem("Dan", 1));
        programmers.add(new LabelItem("Mihai", 2));

        Vector others = new Vector();
        others.add(new LabelItem("Radu", 3));
        others.add(new LabelItem("Blabla", 4));

        groups.add(new LabelledVectorItem("programatori", 0, programmers));
        groups.add(new LabelledVectorItem("altii", 1, others));

        figData = new FigData();
        // The file table receives a copy of this list, so its rows are these LabelItem objects
        // rather than path strings.
        figData.setPorts(programmers);

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds and shows a new modal dialog, because the constructor itself
                // calls setVisible.
                new FigConfigurationDialog(button, true, frame, "Tdfsgsdf", " sjdfhjh", new VectorHolder(groups), figData);
            }
        });
        frame.add(button);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
