/*
 * Finds the XML templates in the conf/templates folder under the current directory and turns a
 * filled-in template into a PDF attached to a task. The single instance is created lazily, and its
 * constructor makes sure the templates folder exists and keeps the template names without their
 * extension. generateDocument parses a template with FoContentHandler, fills the FO page layout
 * from conf/A4Portret.txt, writes it to the temp folder, previews it and prints it to PDF, then
 * attaches that PDF to the given task. IO and parse errors are logged rather than thrown.
 */
package ro.ixsanix.document;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.ixsanix.print.PrintLogic;
import ro.ixsanix.print.PrintUtils;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;

public final class DocumentGenerator {
  private static DocumentGenerator __singleton;

  /**
   * Singleton access
   * @return singleton
   */
  public final static synchronized DocumentGenerator getInstance() {
    if (__singleton == null) {
      __singleton = new DocumentGenerator();
    }
    return __singleton;
  }

  /**
   * Private constructor
   */
  private DocumentGenerator() {
    String confPath = FileUtils.getCurrentDir() + File.separator + "conf";
    FileUtils.buildDir(confPath, "templates");
    String path = confPath + File.separator + "templates";
    File file = new File(path);
    if (file.isDirectory()) {
       templateNames = file.list(new FilenameFilter() {
         public final boolean accept(final File dir, final String name) {
           File currentFile = new File(dir, name);
           if( currentFile.isDirectory()) {
              return false;
           } else {
              // Accepts any plain file whose name ends in xml, so invoice.xml is kept and becomes
              // invoice once the extension is stripped.
              if (name.endsWith("xml")) {
                return true;
              }
           }
           return false;
         }
       });
      // strip out the extension
      for (int i = 0; i < templateNames.length; i++) {
        templateNames[i] = templateNames[i].substring(0, templateNames[i].lastIndexOf('.'));
      }
    }
  }

  /**
   * Stays null when the templates path is not a directory.
   */
  public final String[] getTemplateNames() {
    return templateNames;
  }

  public final void generateDocument(Hashtable values, String tplPath, String tplName, String title, int taskId) {
    try {
      String path = FileUtils.getTempDir();
      final String foFileName = path + "/temp_doc.fo";
      final String pdfFileName = path + "/temp_doc.pdf";
      final String pdfOutputName = tplName + ".pdf";
      // use The SAX2 reader
      XMLReader parser = new SAXParser();
      FoContentHandler contentHandler = new FoContentHandler(values);
      parser.setContentHandler(contentHandler);
      parser.setErrorHandler(contentHandler);
      parser.parse(tplPath);
      final String content = contentHandler.getOutput().toString();
      String fo = FileUtils.readFileToString("conf/A4Portret.txt");
      // quoteReplacement stops a $ or backslash in the generated content from being read as a
      // group reference, and every %%content%% marker is replaced.
      fo = fo.replaceAll("%%content%%", Matcher.quoteReplacement(content));
      FileUtils.writeTextToFile(foFileName, fo);
      // preview
      PrintLogic.getInstance().printPreview(fo);
      // print to pdf
      PrintUtils.printPdf(fo, pdfFileName);
      // attach the document
      TaskService.getInstance().attachFile(taskId, tplName + ".pdf", title, pdfOutputName, pdfFileName, "");
    } catch (IOException ex) {
      Logger.logException(this, ex);
    } catch (SAXException ex) {
      Logger.logException(this, ex);
    } 
  }

  /**
   * The available templates names
   */
  private String[] templateNames;
}
