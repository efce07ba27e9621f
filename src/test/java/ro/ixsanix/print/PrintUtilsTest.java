/*
 * Renders a small XSL-FO document to a PDF through PrintUtils, expects an IOException for broken
 * input, and fills %%name%% placeholders in a hand-built ODT template through PrintLogic.
 */
package ro.ixsanix.print;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * XSL-FO text to PDF through Apache FOP, and an ODT template filled from a table of values.
 */
class PrintUtilsTest {
	@TempDir
	Path dir;

	@Test
	void foTextBecomesAPdfFile() throws IOException {
		String fo = "<?xml version=\"1.0\"?><fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
				+ "<fo:simple-page-master master-name=\"A4\" page-width=\"210mm\" page-height=\"297mm\"><fo:region-body/>"
				+ "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference=\"A4\">"
				+ "<fo:flow flow-name=\"xsl-region-body\"><fo:block>Cerere nr. 7</fo:block></fo:flow></fo:page-sequence></fo:root>";
		File pdf = dir.resolve("cerere.pdf").toFile();
		PrintUtils.printPdf(fo, pdf.getPath());
		byte[] bytes = Files.readAllBytes(pdf.toPath());
		// Every PDF starts with "%PDF". ISO-8859-1 maps each byte to one character, so the header
		// is compared exactly. The size check shows a page was written and not just a header.
		assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
		assertTrue(bytes.length > 500);
	}

	@Test
	void brokenFoIsAnIOException() {
		// A truncated FO document surfaces as an IOException, not as an unchecked exception.
		assertThrows(IOException.class, () -> PrintUtils.printPdf("<fo:root", dir.resolve("x.pdf").toString()));
	}

	@Test
	void odtTemplateIsFilledAndPrinted() throws IOException {
		File tpl = dir.resolve("fisa.odt").toFile();
		// The smallest package this needs: a mimetype entry first, then content.xml with two
		// placeholders.
		ZipOutputStream z = new ZipOutputStream(new java.io.FileOutputStream(tpl));
		z.putNextEntry(new ZipEntry("mimetype"));
		z.write("application/vnd.oasis.opendocument.text".getBytes());
		z.putNextEntry(new ZipEntry("content.xml"));
		z.write("<text:p>Camera %%camera%%, client %%client%%</text:p>".getBytes("UTF-8"));
		z.close();
		Hashtable params = new Hashtable();
		params.put("camera", "12");
		// The ampersand checks that values are escaped for XML, so "&" must come out as "&amp;".
		params.put("client", "Ana & Ion");
		String out = dir.resolve("out.odt").toString();
		assertEquals(out, PrintLogic.getInstance().generateOdtDocument(tpl.getPath(), params, out));
		ZipFile zf = new ZipFile(out);
		// ODF packaging requires the mimetype entry first and stored uncompressed, so the output
		// is checked for both.
		assertEquals("mimetype", zf.entries().nextElement().getName());
		assertEquals(ZipEntry.STORED, zf.getEntry("mimetype").getMethod());
		String content = new String(zf.getInputStream(zf.getEntry("content.xml")).readAllBytes(), "UTF-8");
		zf.close();
		assertEquals("<text:p>Camera 12, client Ana &amp; Ion</text:p>", content);
	}
}
