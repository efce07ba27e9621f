package ro.ixsanix.document;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.gui.table.SwitchToList;

/**
 * A panel showing the input form built from a document template, followed
 * by OK and cancel buttons
 *
 */
public final class DocumentFormPanel extends JPanel {
  /**
   * Ok action
   */
  private SwitchToList okAction;
  /**
   * Cancel action
   */
  private SwitchToList cancelAction;
  /**
   * The main panel contraints
   */
  private GridBagConstraints constraints;
  /**
   * Input values hashtable
   */
  private Hashtable values = new Hashtable();
  /**
   * The template path
   */
  private String templatePath;
  

  /**
   * Constructs the object
   */
  public DocumentFormPanel(String templateName, JFrame frame) {
    // On a read or parse failure the error is only logged. The panel keeps the rows built so far
    // and gets no buttons.
    try {
      
      // set layout
      this.setLayout(new GridBagLayout());

      // set some basic constraints
      constraints = new GridBagConstraints();
      constraints.gridwidth = 1;
      constraints.gridheight = 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.anchor = GridBagConstraints.CENTER;
      constraints.insets = new Insets(2, 2, 2, 2);

      constraints.gridx = 0;
      constraints.gridy = 0;

      // use the SAX2 reader
      XMLReader parser = new SAXParser();
      values.clear();
      // The handler advances these constraints while parsing. After parse, gridy points at the row
      // below the last element.
      FormTemplateHandler handler = new FormTemplateHandler(this, constraints, values, frame);
      parser.setContentHandler(handler);
      parser.setErrorHandler(handler);
      // Relative to the working directory, matching the names listed by DocumentGenerator.
      templatePath = "conf/templates/" + templateName + ".xml";
      parser.parse(templatePath);

      // The buttons share the row left by the parser, in columns 0 and 1.
      constraints.gridx = 0;
      JButton okBtn = new JButton("OK");
      okBtn.addActionListener(new ActionListener() {
        public final void actionPerformed(final ActionEvent ae) {
          // setOkAction must have been called before the button is clicked.
          okAction.doAction();
        }
      });
      this.add(okBtn, constraints);

      constraints.gridx = 1;
      JButton cancelBtn = new JButton("Renunta");
      cancelBtn.addActionListener(new ActionListener() {
        public final void actionPerformed(final ActionEvent ae) {
          cancelAction.doAction();
        }
      });
      this.add(cancelBtn, constraints);
    } catch (IOException ex) {
      Logger.logException(this, ex);
    } catch (SAXException ex) {
      Logger.logException(this, ex);
    }
  }

  public final void setCancelAction(SwitchToList cancelAction_) {
    cancelAction = cancelAction_;
  }

  public final void setOkAction(SwitchToList okAction_) {
    okAction = okAction_;
  }

  /**
   * A table containing the values :)
   * @return the input values, keyed by field label
   */
  public final Hashtable getValues() {
    // The live table that the field listeners keep writing into, not a snapshot.
    return values;
  }

  /**
   * The path of the template used
   * @return the template path
   */
  public final String getTemplatePath() {
    return templatePath;
  }
}
