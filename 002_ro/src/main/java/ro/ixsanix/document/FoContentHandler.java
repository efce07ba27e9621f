package ro.ixsanix.document;

import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.clienti.BiCi;
import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.clienti.ClientPersFizica;
import ro.ixsanix.clienti.gui.CnpSearchPanel;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

/**
 * SAX handler that converts the XML document template to a FO xml file.
 *
 *
 * Required customers attributes:
 *    Nume, CNP si CI din Persoana Fizica
 */
public final class FoContentHandler extends DefaultHandler {
  /**
   * Our desired content
   */
  private StringBuffer output;
  /**
   * A table that contains the values used for the conversion
   */
  private Hashtable values;

  /**
   * Constructs the object and also initializes it with some data
   * @param values_ - a Hashtable with some fields needed for the document
   */
  public FoContentHandler(Hashtable values_) {
    // Values from the form: text keyed by label, a CnpSearchPanel for pf, and Float totals under
    // "total_" + name.
    values = values_;
  }

  public final StringBuffer getOutput() {
    return output;
  }

  @Override
  public final void startElement(String namespaceURI,
                                 String localName, String qName,
                                 Attributes attrs) throws SAXException {

    // 'document' stuff
    if (qName.equalsIgnoreCase("document")) {
      // The buffer only exists after a document element, so every other tag must come after it.
      output = new StringBuffer();
    }

    // 'text' stuff
    if (qName.equalsIgnoreCase("text")) {
      final String text = attrs.getValue("value");
      appendBlock(text, output, attrs);
    }

    // 'input' stuff
    if (qName.equalsIgnoreCase("input")) {
      final String labelText = attrs.getValue("label");
      final String name = attrs.getValue("name");
      final String value = (String) values.get(labelText);
      appendBlock(name + ": " + value, output, attrs);
    }

    // 'numeric' stuff
    if (qName.equalsIgnoreCase("numeric")) {
      final String labelText = attrs.getValue("label");
      final String name = attrs.getValue("name");
      final String tempValue = (String) values.get(labelText);
      final String excludeOnZero = attrs.getValue("excludeOnZero");
      boolean showValue = true;
      float temp_ = 0;
      // Text that is not a valid float counts as 0. A shown value is the raw text, not the parsed
      // number.
      if (Validators.correctFloat(tempValue)) {
        temp_ = Float.parseFloat(tempValue);
      }
      if (temp_ == 0) {
        // A zero value is hidden only when excludeOnZero is "true" in any case. A missing
        // attribute keeps it shown.
        if (Boolean.parseBoolean(excludeOnZero) == false) {
          // show regardless of tempValue
          showValue = true;
        } else {
          showValue = false;
        }
      }
      if (showValue) {
        appendBlock(name + ": " + tempValue, output, attrs);
      }
    }

    // 'total' stuff
    if (qName.equalsIgnoreCase("total")) {
      final String name = attrs.getValue("name");
      final String totalName = attrs.getValue("value");
      Float totalValueFloat = (Float) values.get("total_" + totalName);
      final String excludeOnZero = attrs.getValue("excludeOnZero");
      boolean showValue = true;
      if (Boolean.parseBoolean(excludeOnZero) == true) {
        // a missing total counts as zero
        float temp_ = totalValueFloat == null ? 0 : totalValueFloat.floatValue();
        if (temp_ == 0) {
          showValue = false;
        }
      }
      if (showValue) {
        // Printed with Float's default text, e.g. 12.5 becomes "12.5", unlike suma's two-decimal
        // format.
        appendBlock(name + ": " + totalValueFloat, output, attrs);
      }
    }

    // 'suma' stuff
    if (qName.equalsIgnoreCase("suma")) {
      String name = attrs.getValue("name");
      String totals = attrs.getValue("value");
      float sum = 0;
      // value is a comma list of total names. Totals never set are skipped, e.g. total_a=3.5 and
      // total_b=2 sum to 5.5.
      StringTokenizer st = new StringTokenizer(totals, ",");
      // split the totals string
      while (st.hasMoreTokens()) {
        String currentToken = st.nextToken();
        Float value = (Float) values.get("total_" + currentToken);
        if (value != null) {
          sum += value.floatValue();
        }
      }
      appendBlock(name + ": " + Utils.getString2Decimals(sum), output, attrs);
    }

    // 'radio' stuff
    if (qName.equalsIgnoreCase("radio")) {
      String labelText = attrs.getValue("label");
      String name = attrs.getValue("name");
      String value = (String) values.get(labelText);
      appendBlock(name + ": " + value, output, attrs);
    }

    // 'pf' stuff
    if (qName.equalsIgnoreCase("pf")) {
      String labelText = attrs.getValue("label");
      String name = attrs.getValue("name");
      String fields = attrs.getValue("fields");
      CnpSearchPanel csp = (CnpSearchPanel) values.get(labelText);
      ClientPersFizica pf = (ClientPersFizica) (Object) csp.getObject();
      // With no person chosen, the block is left out entirely.
      if (pf != null) {
        String value = buildPersonInfo(pf, fields);
        appendBlock(name + ": \n" + value, output, attrs);
      }
    }

    // 'title' stuff
    if (qName.equalsIgnoreCase("title")) {
      String title = attrs.getValue("value");
      appendBlock(title, output, attrs);
    }

    // 'header' stuff
    if (qName.equalsIgnoreCase("header")) {
      try {
       String header = FileUtils.readFileToString("conf/header.txt");
       // The header file is appended as is, outside any fo:block, so it must already be FO markup.
       output.append(header);
      } catch(IOException ex) {
        Logger.logException(this, ex);
      }
    }

    // 'br' stuff
    if (qName.equalsIgnoreCase("br")) {
      output.append("\n");
    }
  }

  /**
   * Builds the persons info text based on what fields we need to show
   * @param pf_ - the preson instance
   * @param fields_ - the fields that we want to show
   * Available fields:
   * <ul>
   * <li>cnp - the CNP of the person</li>
   * <li>nume - the name of the person</li>
   * <li>nastere - the birth date, sex and birth place of the person</li>
   * <li>cetatenie - the citizenship of the person</li>
   * <li>domiciliu - the domicile of the person</li>
   * <li>act - the identity card of the person</li>
   * </ul>
   * @return - the formatted information text regarding a person
   */
  private static String buildPersonInfo(ClientPersFizica pf_, String fields_) {
    // The identity record is looked up once per person. Each requested field is written on its own
    // line, in the order of the fields attribute. An unknown name yields an empty line.
    BiCi biCi = ClientLogic.getInstance().getBiCiById(pf_.getIdBuletin());
    Vector fieldsVector = Utils.splitString(fields_, ',');
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < fieldsVector.size(); i++) {
      String field = (String) fieldsVector.elementAt(i);
      // CNP
      if (field.equals("cnp") == true) {
        buffer.append("CNP: " + biCi.getCnp());
      }
      // NUME, PRENUME
      if (field.equals("nume") == true) {
        buffer.append("Numele: " + pf_.getLastname() + " Prenumele: " + pf_.getFirstname());
      }
      // NASTERE
      if (field.equals("nastere") == true) {
        buffer.append("Data nasterii: " + pf_.getDataNasterii());
        buffer.append(" Sex: ");
        // M when the CNP starts with 1 or 5, F for any other first digit.
        if ((biCi.getCnp().startsWith("1") == true) || (biCi.getCnp().startsWith("5") == true)) {
          buffer.append("M");
        } else {
          buffer.append("F");
        }
        buffer.append('\n');
        buffer.append("Locul nasterii: " + pf_.getLoculNasterii());
      }
      // CETATENIE
      if (field.equals("cetatenie") == true) {
        buffer.append("Cetatenie: " + pf_.getCetatenie());
      }
      // DOMICILIU
      if (field.equals("domiciliu") == true) {
        buffer.append("Domiciliu: " + pf_.getAddress1());
      }
      // AID
      if (field.equals("act") == true) {
        buffer.append("Act identitate / act doveditor: BI/CI, Seria: " + biCi.getSeria() + ", Nr: " + biCi.getNumarul());
      }
      // new row
      buffer.append('\n');
    }
    return buffer.toString();
  }

  /**
   * Appends a block to buffer_, based on the attributes_ set
   * @param text_ - the text to append
   * @param buffer_ - the buffer where to append
   * @param attributes_ - attributes for this block of text
   */
  private static void appendBlock(String text_, StringBuffer buffer_, Attributes attributes_) {
    // A null text, e.g. a text tag without value, appends nothing.
    if (text_ == null) {
      return;
    }
    String attrStyle = attributes_.getValue("style");
    String style = "";
    String fontSlant = "";
    if (Validators.correctString(attrStyle)) {
      // Both checks run, so "bold italic" sets weight and slant together.
      if (attrStyle.contains("bold")) {
        style = " font-weight=\"bold\"";
      }
      if (attrStyle.contains("italic")) {
        fontSlant = " font-style=\"italic\"";
      }
    }

    buffer_.append("<fo:block font-family=\"Monotype Corsiva\"");
    String text_align = attributes_.getValue("align");
    if (Validators.correctString(text_align)) {
      buffer_.append(" text-align=\"" + text_align + "\"");
    }
    buffer_.append(" white-space-collapse=\"false\"" + style + fontSlant + " font-size=\"" + 12 + "pt\">");
    buffer_.append(TextUtils.escapeForXML(text_));
    buffer_.append("</fo:block>");
  }

  /**
   * Output is built only from start tags. Closing tags add nothing.
   */
  @Override
  public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {
  }

  @Override
  public final void warning(SAXParseException spe) throws SAXException {
    Logger.logException(this, spe);
  }

  @Override
  public final void error(SAXParseException spe) throws SAXException {
    Logger.logException(this, spe);
  }
}
