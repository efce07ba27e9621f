package ro.ixsanix.timeflow.gui.old;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.table.AbstractListPanel;

/**
 * Panel general de adaugare/modificare, format dintr-o zona de detalii
 * si o lista de detalii.
 */
public abstract class AddEditPanel extends ReflectedJPanel
{
    /**
     * Upper half of the vertical split pane.
     */
    private JTextArea details;
    /**
     * Lower half of the vertical split pane.
     */
    private AbstractListPanel listDetails;

    /**
     * Constructor pentru un panel general "Add/Edit".
     * @param listDetails lista de detalii, sub zona de text
     */
    public AddEditPanel(AbstractListPanel listDetails)
    {
        this.listDetails = listDetails;
        // This runs inside the constructor, so subclass fields are not yet initialized while the
        // layout is built.
        buildLayout();
    }

    public void doStuff()
    {
        ;
    }

    /**
     * Construirea interfetei.
     */
    private void buildLayout()
    {
        // A single cell with weight 1 and BOTH fill, so the details panel takes all the space this
        // panel gets.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(0, 0, 0, 0);

        this.add(createDetailsPanel(), gbc);
    }

    /**
     * Construieste panel-ul de detalii: o zona de text si lista de detalii,
     * separate printr-un split pane vertical.
     * @return panel-ul de detalii
     */
    private JPanel createDetailsPanel()
    {
        JPanel detailsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;

        // 100 rows by 100 columns only sets the preferred size; the scroll pane handles anything
        // larger.
        details = new JTextArea(100, 100);
        listDetails.doStuff();
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
            new JScrollPane(details), listDetails);
        detailsPanel.add(splitPane, gbc);
        // The divider sits 200 pixels from the top. It is set after the split pane is added to its
        // parent.
        splitPane.setDividerLocation(200);

        detailsPanel.setBorder(new TitledBorder("Detalii"));

        return detailsPanel;
    }
}
