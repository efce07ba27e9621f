/*
 * Renders XSL-FO text with Apache FOP. One FopFactory, created lazily with the working directory
 * as its base URI, serves both the PDF output here and the preview in PrintLogic. render passes
 * the FO text through an identity JAXP Transformer into the Fop's SAX handler and rethrows
 * transform errors as IOException.
 */
package ro.ixsanix.print;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

/**
 * XSL-FO -> PDF cu Apache FOP.
 */
public class PrintUtils {
	private static FopFactory fopFactory;

	static synchronized FopFactory getFopFactory() {
		if (fopFactory == null) fopFactory = FopFactory.newInstance(new File(".").toURI());
		return fopFactory;
	}

	/**
	 * Transforma textul FO in fisierul PDF de la path.
	 */
	public static void printPdf(String foText, String path) throws IOException {
		// The stream is closed in finally, so the file is released even when rendering fails; FOP
		// errors reach the caller as IOException.
		OutputStream out = new BufferedOutputStream(new FileOutputStream(path));
		try {
			render(getFopFactory().newFop(MimeConstants.MIME_PDF, out), foText);
		} catch (FOPException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}

	static void render(Fop fop, String foText) throws IOException, FOPException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.transform(new StreamSource(new StringReader(foText)), new SAXResult(fop.getDefaultHandler()));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
