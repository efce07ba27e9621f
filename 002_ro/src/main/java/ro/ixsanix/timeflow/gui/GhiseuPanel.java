/*
 * Builds a counter intake form with two CNP search panels for the requester and the beneficiary
 * side by side, a large request text area and a smaller attached-documents area below, and Add and
 * Cancel buttons. The Add handler turns the two selected persons' names and identity-document data
 * plus both text areas into one plain-text record. It creates a task stamped with the click time,
 * attaches the text as that task's comment, and then clears the form. Nothing is built until
 * doStuff runs, so the search panels and text areas stay null until then.
 */
package ro.ixsanix.timeflow.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.CnpSearchPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.CleanupRequired;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.ReflectedJPanel;
import ro.ixsanix.utils.gui.GuiUtils;

public class GhiseuPanel extends ReflectedJPanel implements CleanupRequired {

    private JTextArea solicitareArea;
    private JTextArea acteArea;
    /**
     * Assigned by buildSolicitantPanel and buildBeneficiarPanel during buildLayout, and read later
     * by the Add handler and clearFields.
     */
    CnpSearchPanel solicitantPanel;
    CnpSearchPanel beneficiarPanel;

    /**
     * Fetched once when the panel is constructed and used by the Add handler to create the task
     * and its comment.
     */
    private TaskService timeflowLogic = TaskService.getInstance();

    private void buildLayout() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = 1;
        gbc.weightx = 1.0d;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2,2,2,2);
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The first row has weighty 0, so the two search panels keep their preferred height and
        // never take extra vertical space.
        gbc.weighty = 0.0d;

        JPanel p = buildSolicitantPanel();
        add(p,gbc);
        gbc.gridx++;

        p = buildBeneficiarPanel();
        add(p,gbc);
        gbc.gridy++;
        gbc.gridx=0;
        gbc.gridwidth = 2;
        // The request row spans both columns and has weighty 1, and the documents row below gets
        // 0.4, so extra height is split 1 to 0.4: about 71% goes to the request area and 29% to
        // the documents area.
        gbc.weighty = 1.0d;

        p = buildSolicitarePanel();
        add(p,gbc);
        gbc.gridy++;

        gbc.weighty = 0.4d;
        p = buildActePanel();
        add(p,gbc);

        gbc.gridy++;
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        // The button row goes back to one cell per button, with Add in column 0 and Cancel in
        // column 1.
        gbc.weighty = 0.0d;

        // The handler saves only when both search panels hold a selected natural person; otherwise
        // it shows a message and saves nothing.
        final JButton save = new JButton("Adauga");
        add(save,gbc);
        save.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                String s = "";

                // The timestamp is taken at click time, before validation, and becomes the date
                // string of the new task.
                String dateS = Formatters.DATE_TIME_AND_SECONDS_FORMAT.format(new Date());

                if (!(solicitantPanel.getObject() instanceof ClientPersFizica)
                        || !(beneficiarPanel.getObject() instanceof ClientPersFizica)) {
                    JOptionPane.showMessageDialog(GhiseuPanel.this,
                            "Selectati o persoana fizica ca solicitant si ca beneficiar.");
                    return;
                }
                ClientPersFizica solic = (ClientPersFizica) solicitantPanel.getObject();
                ClientPersFizica benef = (ClientPersFizica) beneficiarPanel.getObject();

				s+= "Solicitant : \n";
				s+= solic.getFirstname() + " " + solic.getLastname() + "\n";
				// The CNP, series, number and issue and expiry dates come from the BiCi record
				// looked up by the person's document id, not from the person object.
				BiCi biciClient1 = ClientLogic.getInstance().getBiCiById(solic.getIdBuletin());
				s+=biciClient1.getCnp() + "\n";
				// Each person block ends with a blank line, so the requester, beneficiary, request
				// and documents sections come out separated in the comment text.
				s+=biciClient1.getSeria() + " " + biciClient1.getNumarul() + " eliberat la " + Formatters.DATE_FORMAT_RO.format(biciClient1.getDataEliberarii()) + " expira la " + Formatters.DATE_FORMAT_RO.format(biciClient1.getDataExpirarii()) + "\n\n";
				s+="Beneficiar : \n";
				s+=benef.getFirstname() + " " + benef.getLastname() + "\n";
				BiCi biciClient = ClientLogic.getInstance().getBiCiById(benef.getIdBuletin());
				s+=biciClient.getCnp() + "\n";
				s+=biciClient.getSeria() + " " + biciClient.getNumarul() + " eliberat la " + Formatters.DATE_FORMAT_RO.format(biciClient.getDataEliberarii()) + " expira la " + Formatters.DATE_FORMAT_RO.format(biciClient.getDataExpirarii()) + "\n\n";
				s+="Solicitare : \n";
				s+=solicitareArea.getText()+"\n\n";
				s+="Acte anexate : \n";
				s+=acteArea.getText()+"\n\n";

                // The task is created first because the comment needs the id that addTaskCommit
                // returns.
                int id = timeflowLogic.addTaskCommit(-1,dateS,2);
                timeflowLogic.addCommentToTask(id,2,s);

                // The form is reset only after both service calls return, so the next entry starts
                // empty.
                clearFields();
            }
        });

        gbc.gridx++;

        // Cancel discards the entry by clearing the form and saves nothing.
        JButton renunt = new JButton("Renunta");
        add(renunt,gbc);
        renunt.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent e) {
                clearFields();
            }
        });
    }

    /**
     * Resets both search panels' selection and label and empties both text areas; it relies on
     * buildLayout having created all four components.
     */
    private void clearFields() {
        solicitantPanel.setObject(null);
        beneficiarPanel.setObject(null);
        solicitareArea.setText("");
        acteArea.setText("");
        solicitantPanel.setLabel("");
        beneficiarPanel.setLabel("");
    }

    /**
     * The only place the UI gets built; the panel stays empty until this is called.
     */
    public void doStuff() {
        buildLayout();
    }

    /**
     * Does nothing.
     */
    public void cleanup() {
    }

    /**
     * Supplies the panels that the search panels use to create or edit clients: a new
     * SiasPersFizicaPanel for natural persons and a new PersJuridicaAddEditPanel for legal persons
     * on every call. As a field initializer it is set at construction, before buildLayout passes
     * it on.
     */
    private ClientEditPanelProvider editPanelProvider = new ClientEditPanelProvider() {
        @Override
        public PersFizicaAddEditPanel getPfPanel() {
            return new SiasPersFizicaPanel();
        }

        @Override
        public PersJuridicaAddEditPanel getPjPanel() {
            return new PersJuridicaAddEditPanel();
        }
    };

    private JPanel buildSolicitantPanel() {
        // GuiUtils.currentFrame is read when the layout is built and passed to the search panel.
        solicitantPanel = new CnpSearchPanel("Solicitant", GuiUtils.currentFrame,editPanelProvider);
        return solicitantPanel;
    }


    private JPanel buildBeneficiarPanel() {
        beneficiarPanel = new CnpSearchPanel("Beneficiar", GuiUtils.currentFrame,editPanelProvider);
        return beneficiarPanel;
    }

    private JPanel buildSolicitarePanel() {
        JPanel main = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;

        gbc.gridx = 0;
        gbc.gridy = 0;

        // A preferred size of 100 rows by 100 columns, inside a scroll pane, so long requests
        // scroll instead of growing the panel.
        solicitareArea = new JTextArea(100, 100);
        main.add(new JScrollPane(solicitareArea), gbc);

        main.setBorder(new TitledBorder("Solicitare"));
        return main;
    }

    private JPanel buildActePanel() {
        JPanel main = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;

        gbc.gridx = 0;
        gbc.gridy = 0;

        // Two visible rows, because the documents list is expected to be short; longer text
        // scrolls.
        acteArea = new JTextArea(2, 100);
        main.add(new JScrollPane(acteArea), gbc);

        main.setBorder(new TitledBorder("Acte anexate"));
        return main;
    }
}
