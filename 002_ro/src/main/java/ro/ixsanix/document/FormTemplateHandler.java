package ro.ixsanix.document;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.gui.ClientEditPanelProvider;
import ro.ixsanix.clienti.gui.CnpSearchPanel;
import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;
import ro.ixsanix.clienti.gui.PersJuridicaAddEditPanel;
import ro.ixsanix.timeflow.gui.SiasPersFizicaPanel;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.Validators;

/**
 * SAX handler that converts the XML document template to a user friendly
 * form where the user can enter some values.
 *
 */
public final class FormTemplateHandler extends DefaultHandler {
  /**
   * Parent panel
   */
  private JPanel panel;
  /**
   * Layout constraints of the parent panel
   */
  private GridBagConstraints constraints;
  /**
   * Hashtable for input values
   */
  private Hashtable values;
  /**
   * Parent window handed to every CnpSearchPanel this handler creates.
   */
  private JFrame frame;

  /**
   * The panel, constraints and values are shared with the caller. Parsing moves
   * constraints.gridx/gridy, so the caller sees the row after the last form element once parse
   * returns.
   */
  public FormTemplateHandler(DocumentFormPanel panel_, GridBagConstraints gbc_, Hashtable values_, JFrame frm) {
    panel = panel_;
    constraints = gbc_;
    values = values_;
    frame = frm;
  }

  /**
   * Actions for each tag
   */
  @Override
  public final void startElement(String namespaceURI,
                                 String localName, String qName,
                                 Attributes attrs) throws SAXException {

    // 'textarea' stuff
    if (qName.equalsIgnoreCase("textarea")) {
      final String labelText = attrs.getValue("label");
      String value = attrs.getValue("value");
      // A missing or invalid value becomes "" so both the field and the table start empty.
      // Hashtable rejects null values.
      if (!Validators.correctString(value)) {
        value = "";
      }

      // put value in hashtable
      values.put(labelText, value);
      // Wrapping the label in html lets the JLabel render markup in the template label.
      JLabel label = new JLabel("<html><body>" + labelText + "</body></html>");
      panel.add(label, constraints);
      // The field goes in the column right of its label. endElement moves back to column 0 on the
      // next row.
      constraints.gridx++;

      final JTextField field = new JTextField(value, 10);
      field.addFocusListener(new FocusListener() {
        public final void focusGained(final FocusEvent fe) {
          GuiUtils.selectAllText(field);
        }

        // The table holds an edit only once the field has lost focus.
        public final void focusLost(final FocusEvent fe) {
           values.put(labelText, field.getText());
        }
      });

      panel.add(field, constraints);
    }

    // 'input' stuff
    if (qName.equalsIgnoreCase("input")) {
      final String labelText = attrs.getValue("label");
      String value = attrs.getValue("value");
      if (!Validators.correctString(value)) {
        value = "";
      }

      // put value in hashtable
      values.put(labelText, value);
      JLabel label = new JLabel("<html><body>" + labelText + "</body></html>");
      panel.add(label, constraints);
      constraints.gridx++;

      final JTextField field = new JTextField(value, 10);
      field.addFocusListener(new FocusListener() {
        public final void focusGained(final FocusEvent fe) {
          GuiUtils.selectAllText(field);
        }

        public final void focusLost(final FocusEvent fe) {
          values.put(labelText, field.getText());
        }
      });

      panel.add(field, constraints);
    }

    // 'numeric' stuff
    if (qName.equalsIgnoreCase("numeric")) {
      final String labelText = attrs.getValue("label");
      // For numeric the value attribute names the total this field adds into, not an initial text.
      // That is why the field below starts empty. Until focus is lost, the label maps to this
      // total name.
      final String value = attrs.getValue("value");

      // put value in hashtable
      values.put(labelText, value != null ? value : "");
      JLabel label = new JLabel("<html><body>" + labelText + "</body></html>");
      panel.add(label, constraints);
      constraints.gridx++;

      final JTextField field = new JTextField(10);
      field.addFocusListener(new FocusListener() {
        public final void focusGained(final FocusEvent fe) {
          GuiUtils.selectAllText(field);
          // The subtract on gain and add on loss keep the total equal to the sum of its fields.
          // Example: field 5, total 12; on focus the total becomes 7; the user types 8; on focus
          // loss the total becomes 15.
          removeFromTotal(values, field, value);
        }

        public final void focusLost(final FocusEvent fe) {
          addToTotal(values, field, value);
          values.put(labelText, field.getText());
        }
      });
      panel.add(field, constraints);
    }

    // 'radio' stuff
    if (qName.equalsIgnoreCase("radio")) {
      final String labelText = attrs.getValue("label");
      JLabel label = new JLabel("<html><body>" + labelText + "</body></html>");
      panel.add(label, constraints);
      constraints.gridx++;

      // value is a comma list of options, e.g. "M,F". No option is preselected, so the label has
      // no entry until a button is clicked.
      Vector options = Utils.splitString(attrs.getValue("value"), ',');
      JPanel radioPanel = buildRadioGroup(options, labelText);
      panel.add(radioPanel, constraints);
    }

    // 'pf' stuff
    if (qName.equalsIgnoreCase("pf")) {
      final String labelText = attrs.getValue("label");
      JLabel label = new JLabel("<html><body>" + labelText + "</body></html>");
      panel.add(label, constraints);
      constraints.gridx++;

      // The search panel itself is stored under the label. FoContentHandler reads the chosen
      // person from it when the document is generated.
      CnpSearchPanel searchPanel = new CnpSearchPanel(labelText, frame, new ClientEditPanelProvider() {
        public final PersFizicaAddEditPanel getPfPanel() {
          return new SiasPersFizicaPanel();
        }

        public final PersJuridicaAddEditPanel getPjPanel() {
          return new PersJuridicaAddEditPanel();
        }
      });
      values.put(labelText, searchPanel);
      panel.add(searchPanel, constraints);
    }
  }

  /**
   * Builds a radio button group filled with options radio buttons and having
   * labelText_ as name
   * @param options - a vector that contains all radio button names
   * @param labelText_ - the name of the radio group
   * @return JPanel - a panel that contains all radio buttons
   */
  private JPanel buildRadioGroup(Vector options, final String labelText_) {
    // All options sit on one row, one column each.
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;

    // define some 'easy' insets
    c.insets = new Insets(2, 2, 2, 2);
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 0;
    ButtonGroup radioGroup = new ButtonGroup();

    // template example in XML
    // <radio label="sex" value="M,F"/>
    // this generates a radio group having two radio buttons: one having M as name and the other F
    for (int i = 0; i < options.size(); i++) {
      final String option = (String) options.elementAt(i);
      final JRadioButton button = new JRadioButton(option);

      button.addActionListener(new ActionListener() {
        public final void actionPerformed(final ActionEvent e) {
          // Only the selected button writes its option, so the table holds the last choice made.
          if (button.isSelected()) {
            values.put(labelText_, option);
          }
        }
      });

      panel.add(button, c);
      c.gridx++;
      // The ButtonGroup allows only one option of the group to be selected at a time.
      radioGroup.add(button);
    }

    return panel;
  }

  /**
   * Subtracts the current value of field_ from the total named totalName_,
   * before the user edits the field
   * @param values_ - the hastable that contains the values of all the fields
   * @param field_ - a JTextField
   * @param totalName_ - a total name to subtract this fields value of the total
   */
  private void removeFromTotal(Hashtable values_, JTextField field_, String totalName_) {
    adjustTotal(values_, field_, totalName_, /*should subtract*/true);
  }

  /**
   * Adds the current value of field_ to the total named totalName_, after the
   * user edited the field
   * @param values_ - the hastable that contains the values of all the fields
   * @param field_ - a JTextField
   * @param totalName_ - a total name to add this fields value to the total
   */
  private void addToTotal(Hashtable values_, JTextField field_, String totalName_) {
    adjustTotal(values_, field_, totalName_, /*should subtract*/false);
  }

  /**
   * Adds the value of field_ to/from a total value saved in hashtable
   * @param values_ - a hashtable. This table contains key-value, where
   *      key = totalName_
   *      value - the sum of all values for the totalTextField_ item that want
   *      to be sumed
   * @param field_ - the field whose value is added or subtracted
   * @param totalName_ - the total name
   * @param shouldSubtract_ - true if we are subtracting or false if we are adding
   */
  private static void adjustTotal(Hashtable values_, JTextField field_, String totalName_, boolean shouldSubtract_) {
    // Totals share the values table under a "total_" prefix, e.g. name "taxe" is stored as
    // "total_taxe". FoContentHandler reads the same key.
    String totalVarName = "total_" + totalName_;
    // A missing total counts as 0.
    Float totalValue = (Float) values_.get(totalVarName);
    float startValue = 0;
    if (totalValue != null) {
      startValue = totalValue.floatValue();
    }
    try {
      // Empty or non-numeric text adds nothing. The total is still written back, so the key exists
      // from the first focus change on.
      Float numberToAdd = Float.parseFloat(field_.getText());
      if (shouldSubtract_) {
        startValue -= numberToAdd;
      } else {
        startValue += numberToAdd;
      }
    } catch (NumberFormatException ex) {
    }
    values_.put(totalVarName, startValue);
  }

  /**
   * Every closing tag, enclosing ones included, starts a new row at column 0. Each element
   * therefore takes its own row.
   */
  @Override
  public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
      constraints.gridy++;
      constraints.gridx = 0;
  }

  /**
   * Warnings and recoverable errors are only logged and parsing goes on. Fatal errors keep
   * DefaultHandler's behaviour and are thrown.
   */
  @Override
  public final void warning(SAXParseException spe) throws SAXException {
    Logger.logException(this, spe);
  }

  @Override
  public final void error(SAXParseException spe) throws SAXException {
    Logger.logException(this, spe);
  }
}
