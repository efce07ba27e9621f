/*
 * Turns a ReportInterface and a Vector of rows into a printed report, shows XSL-FO previews, and
 * fills ODT templates. printReport chooses the path: text goes through buildReportText into
 * tab-separated lines, PDF goes through buildReportPdfText into XSL-FO that PrintUtils renders to
 * a temp file, and both files then go to Printer. Both builders share cell, which picks header,
 * row or total text by a kind code, and both emit the header, one line per data row and then the
 * totals. The single instance is made on first use and keeps no state.
 */
package ro.ixsanix.print;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.MimeConstants;
import org.apache.fop.render.awt.AWTRenderer;

import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.TextUtils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.gui.ReportInterface;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Tiparirea rapoartelor (PDF din XSL-FO, sau text), previzualizarea si documentele ODT completate
 * din sabloane.
 */
public class PrintLogic {
	private static PrintLogic instance;

	private PrintLogic() {
	}

	/**
	 * Synchronized so that two threads calling this for the first time still get one instance.
	 */
	public static synchronized PrintLogic getInstance() {
		if (instance == null) instance = new PrintLogic();
		return instance;
	}

	/**
	 * Tipareste raportul la imprimanta implicita. Cu textInterface nenul se tipareste ca text
	 * (imprimanta de bonuri), altfel ca PDF construit cu pdfInterface.
	 */
	public void printReport(Component parent, ReportInterface pdfInterface, ReportInterface textInterface, Vector data) {
		try {
			File doc;
			if (textInterface != null) {
				// Both report kinds write to a fixed name in the temp directory, so each report
				// uses the same path as the previous one of its kind.
				doc = new File(FileUtils.getTempDir(), "raport.txt");
				FileUtils.writeTextToFile(doc.getAbsolutePath(), buildReportText(data, textInterface));
			} else {
				doc = new File(FileUtils.getTempDir(), "raport.pdf");
				PrintUtils.printPdf(buildReportPdfText(data, pdfInterface), doc.getAbsolutePath());
			}
			// A null printer name sends the file to the default printer, as in printText.
			Printer.print(null, doc);
		} catch (IOException e) {
			// A failure to write, render or print is logged and shown in an error dialog; the
			// caller gets no result.
			Logger.logException(this, e);
			DialogUtils.errorDialog(parent, e.getMessage(), LangRoAll.eroare);
		}
	}

	/**
	 * Raportul ca text: titlu, criterii, antet, randuri si totaluri, coloanele despartite prin
	 * tab.
	 */
	private String buildReportText(Vector data, ReportInterface ri) {
		// The title comes first, then one "key: value" line per criterion, in the map's iteration
		// order.
		StringBuffer sb = new StringBuffer(ri.getReportTitle()).append('\n');
		for (Iterator i = ri.getCriteria().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
		}
		// Kind 0 is the header, 1 a data row and 2 the totals; the header and totals pass a null
		// row, because only getCellContent uses it.
		appendTextRow(sb, ri, null, 0);
		for (Iterator i = data.iterator(); i.hasNext();) appendTextRow(sb, ri, i.next(), 1);
		appendTextRow(sb, ri, null, 2);
		return sb.toString();
	}

	/** kind: 0 antet, 1 rand, 2 totaluri */
	private static String cell(ReportInterface ri, Object row, int kind, int c) {
		// Null cell text becomes empty, so neither the text nor the FO output ever shows "null".
		String s = kind == 0 ? ri.getColumnName(c) : kind == 1 ? ri.getCellContent(row, c) : ri.getTotal(c);
		return s == null ? "" : s;
	}

	private static void appendTextRow(StringBuffer sb, ReportInterface ri, Object row, int kind) {
		// A tab goes before every column except the first. With columns A, B and C the line is A,
		// tab, B, tab, C, then a newline.
		for (int c = 0; c < ri.getColumnCount(); c++) sb.append(c > 0 ? "\t" : "").append(cell(ri, row, kind, c));
		sb.append('\n');
	}

	/**
	 * Raportul ca XSL-FO (A4, portret sau peisaj): titlu, criterii si un tabel cu latimile
	 * proportionale cu getColumnSize, antet, randuri si un rand de totaluri.
	 */
	public String buildReportPdfText(Vector data, ReportInterface ri) {
		// Landscape swaps the A4 sides: 297mm wide by 210mm high instead of 210 by 297. The margin
		// is 15mm either way.
		boolean land = ri.isLandscape();
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>");
		sb.append("<fo:simple-page-master master-name=\"p\" page-width=\"").append(land ? "297mm" : "210mm");
		sb.append("\" page-height=\"").append(land ? "210mm" : "297mm").append("\" margin=\"15mm\">");
		sb.append("<fo:region-body/></fo:simple-page-master></fo:layout-master-set>");
		sb.append("<fo:page-sequence master-reference=\"p\"><fo:flow flow-name=\"xsl-region-body\" font-size=\"9pt\">");
		// The title and criteria go through esc, so characters that are special in XML do not
		// break the FO document.
		sb.append("<fo:block font-size=\"14pt\" font-weight=\"bold\" space-after=\"4mm\">").append(esc(ri.getReportTitle())).append("</fo:block>");
		for (Iterator i = ri.getCriteria().entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			sb.append("<fo:block>").append(esc(e.getKey() + ": " + e.getValue())).append("</fo:block>");
		}
		sb.append("<fo:table table-layout=\"fixed\" width=\"100%\" space-before=\"4mm\">");
		for (int c = 0; c < ri.getColumnCount(); c++) {
			// The widths are proportional: sizes 1, 2 and 1 give the columns a quarter, a half and
			// a quarter of the table width.
			sb.append("<fo:table-column column-width=\"proportional-column-width(").append(ri.getColumnSize(c)).append(")\"/>");
		}
		sb.append("<fo:table-header font-weight=\"bold\">");
		// The header row sits in fo:table-header, which XSL-FO repeats after each page break by
		// default.
		foRow(sb, ri, null, 0);
		sb.append("</fo:table-header><fo:table-body>");
		for (Iterator i = data.iterator(); i.hasNext();) foRow(sb, ri, i.next(), 1);
		// The totals are the last row of the body, not a table footer, so they appear once, after
		// the data.
		foRow(sb, ri, null, 2);
		sb.append("</fo:table-body></fo:table></fo:flow></fo:page-sequence></fo:root>");
		return sb.toString();
	}

	private static void foRow(StringBuffer sb, ReportInterface ri, Object row, int kind) {
		sb.append("<fo:table-row>");
		for (int c = 0; c < ri.getColumnCount(); c++) {
			sb.append("<fo:table-cell border=\"0.2pt solid black\" padding=\"1pt\"><fo:block>");
			sb.append(esc(cell(ri, row, kind, c))).append("</fo:block></fo:table-cell>");
		}
		sb.append("</fo:table-row>");
	}

	/**
	 * Null becomes empty text; any other text is escaped for XML.
	 */
	private static String esc(String s) {
		return s == null ? "" : TextUtils.escapeForXML(s);
	}

	/**
	 * Arata pe ecran documentul dat ca text XSL-FO (fereastra de previzualizare a FOP).
	 */
	public void printPreview(String foText) {
		try {
			// The renderer is replaced by an AWTRenderer, so the same render call that writes PDFs
			// opens FOP's preview window here. Any error is only logged.
			FOUserAgent ua = PrintUtils.getFopFactory().newFOUserAgent();
			ua.setRendererOverride(new AWTRenderer(ua, null, false, true));
			PrintUtils.render(PrintUtils.getFopFactory().newFop(MimeConstants.MIME_FOP_AWT_PREVIEW, ua), foText);
		} catch (Exception e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Copiaza sablonul ODT in out, inlocuind in continut fiecare %%cheie%% cu valoarea ei din
	 * params. Intoarce out, sau null la eroare.
	 */
	public String generateOdtDocument(String template, Hashtable params, String out) {
		try {
			// Every template entry is copied in its original order; only content.xml and
			// styles.xml are decoded as UTF-8 and have placeholders replaced.
			ZipInputStream in = new ZipInputStream(new FileInputStream(template));
			ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out));
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				byte[] bytes = in.readAllBytes();
				if (e.getName().equals("content.xml") || e.getName().equals("styles.xml")) {
					String s = new String(bytes, "UTF-8");
					for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
						Map.Entry p = (Map.Entry) i.next();
						// Each value is turned to text with String.valueOf and passed through esc,
						// so a value holding XML special characters cannot break the document's
						// markup.
						s = s.replace("%%" + p.getKey() + "%%", esc(String.valueOf(p.getValue())));
					}
					bytes = s.getBytes("UTF-8");
				}
				// The new entry gets only the name, so its size and compression are worked out
				// afresh; this matters because the replaced content usually has a different
				// length.
				ZipEntry ne = new ZipEntry(e.getName());
				// mimetype ramane primul si necomprimat, cum cere formatul ODF
				if (e.getName().equals("mimetype")) {
					// ZipOutputStream needs the size and CRC of a STORED entry before
					// putNextEntry, so both are computed from the bytes here.
					ne.setMethod(ZipEntry.STORED);
					ne.setSize(bytes.length);
					java.util.zip.CRC32 crc = new java.util.zip.CRC32();
					crc.update(bytes);
					ne.setCrc(crc.getValue());
				}
				zout.putNextEntry(ne);
				zout.write(bytes);
				zout.closeEntry();
			}
			in.close();
			zout.close();
			// The output path is returned on success. printFacturaOpenOffice accepts this result
			// directly, and its null check covers the failure case.
			return out;
		} catch (IOException ex) {
			Logger.logException(this, ex);
			return null;
		}
	}

	/**
	 * Tipareste documentul (ODT) pe imprimanta al carei nume este in setarea printerKey.
	 */
	public boolean printFacturaOpenOffice(String file, String printerKey) {
		// A null file, as from a failed generateOdtDocument, prints nothing and returns false.
		if (file == null) return false;
		try {
			// The printer name is read from the configuration on every call.
			Printer.print(Config.getInstance().getString(printerKey), new File(file));
			return true;
		} catch (IOException e) {
			Logger.logException(this, e);
			return false;
		}
	}

	/** Prints the text on the printer (null: the default one) as a document of that name. */
	public void printText(String printer, String name, String text) {
		try {
			// The text is written to a temp file named after the document, and that file is what
			// the printer receives.
			File doc = new File(FileUtils.getTempDir(), name + ".txt");
			FileUtils.writeTextToFile(doc.getAbsolutePath(), text);
			Printer.print(printer, doc);
		} catch (IOException e) {
			Logger.logException(this, e);
		}
	}

	/** A closing report, title then text, in that many copies on the printer of setting printerRapoarte. */
	public void printRaportInchidere(String title, String text, int copies) {
		// Each copy is a separate print job with the title, a blank line and then the text. Zero
		// or fewer copies print nothing.
		for (int i = 0; i < copies; i++) {
			printText(Config.getInstance().getString("printerRapoarte"), "raport", title + "\n\n" + text);
		}
	}
}
