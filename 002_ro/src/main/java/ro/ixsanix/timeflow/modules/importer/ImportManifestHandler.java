/*
 * Turns an import manifest into attachment Documents during SAX parsing: each file element's name
 * attribute is resolved against baseDir, and the file is opened and appended to a Vector the
 * caller owns. Entries whose canonical path falls outside baseDir are logged and dropped, as are
 * files that cannot be opened.
 */
package ro.ixsanix.timeflow.modules.importer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.timeflow.Document;
import ro.ixsanix.utils.Logger;

final class ImportManifestHandler extends DefaultHandler {
	final File baseDir;

	final Vector attachments;
	
	ImportManifestHandler(ImportThread _importThread, File _baseDir, Vector _attachments) {
		super();
		this.baseDir = _baseDir;
		this.attachments = _attachments;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The tag match ignores case, so FILE and File count as well; every other element is
		// ignored.
		if (qName.equalsIgnoreCase("file")) {
			String value = attributes.getValue("name");

			Document document = new Document();
			
			File file = new File(baseDir.getAbsolutePath() + File.separator + value);
			if (!isInsideBaseDir(file)) {
				Logger.logWarning(this, "Skipping attachment outside import folder: " + value);
				return;
			}
			String attachName = "";
			String attachPath = "";
			String oldName = value;

			document.setName(attachName);
			document.setPath(attachPath);
			// File.length gives 0 for a missing file; that file then fails to open below and is
			// logged without being added.
			document.setSize((int)file.length());
			document.setType(oldName);
			document.setDescription(oldName);
			FileInputStream fs;
			try {
				fs = new FileInputStream(file);
				document.setStream(fs);
				
				attachments.add(document);
			}
			catch (FileNotFoundException e) {
				Logger.logException(this, e);
			}
		}
	}

	private boolean isInsideBaseDir(File file) {
		try {
			String base = baseDir.getCanonicalPath();
			// The trailing separator keeps a sibling folder from passing the prefix test: with
			// base /tmp/a, /tmp/ab/x is rejected and /tmp/a/x is accepted.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		}
		catch (IOException e) {
			Logger.logException(this, e);
			// If either canonical path cannot be built, the entry counts as outside and is
			// skipped.
			return false;
		}
	}
}
