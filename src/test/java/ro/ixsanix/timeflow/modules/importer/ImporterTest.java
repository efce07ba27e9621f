/*
 * Builds a zip of an exported diagram in import/, starts the importer module, waits until the
 * archive has been renamed to .zip.done, then checks the stored diagram and its file rows.
 * user.dir is set to the temporary folder first, so the module's import/ and temp/ folders are
 * created there. The wait polls every 100 ms with no time limit.
 */
package ro.ixsanix.timeflow.modules.importer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * The diagram importer: an exported diagram folder, zipped, dropped into the program folder's
 * import/ becomes a diagram template with its files, and the archive is marked .zip.done.
 */
class ImporterTest {
	@TempDir
	static Path dir;

	static void put(ZipOutputStream zip, String name, String text) throws Exception {
		// Each entry is written whole and closed before the next one starts; text is stored as
		// UTF-8.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}

	@Test
	void aZippedExportBecomesADiagramWithItsFiles() throws Exception {
		Connection db = TestDatabase.open(dir);
		// the program folder: import/ and temp/ are under it
		System.setProperty("user.dir", dir.toString());
		File imports = new File(dir.toFile(), "import");
		imports.mkdirs();
		// as the editor exports it: flux/flux.xml with the figures' files beside it; one name climbs out
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(imports, "flux.zip")));
		put(zip, "flux/flux.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<diagram>\n"
				+ "<figure id=\"0\" name=\"Process\" text=\"Primire\" detalii=\"\">\n <file name=\"contract.pdf\"/>\n"
				+ " <file name=\"../../secret.txt\"/>\n</figure>\n</diagram>\n");
		put(zip, "flux/contract.pdf", "%PDF-1.4");
		zip.close();
		// A file that the climbing name would reach is created, and the assertions below still
		// expect contract.pdf as the diagram's only file.
		new File(dir.toFile(), "secret.txt").createNewFile();

		new Module().init(new String[0], new Hashtable());
		File done = new File(imports, "flux.zip.done");
		while (!done.exists()) { // until the importer has taken the archive
			Thread.sleep(100);
		}
		// After the rename the original archive name no longer exists.
		assertFalse(new File(imports, "flux.zip").exists());

		Vector diagrams = TaskService.getInstance().getAllDiagrams();
		assertEquals(1, diagrams.size());
		Assignment diagram = (Assignment) diagrams.get(0);
		// Exactly one diagram is expected, labelled with the XML file's own name.
		assertEquals("flux.xml", diagram.getLabel());
		PreparedStatement ps = db.prepareStatement("select f.title, f.marime from diagrame_fisiere d"
				+ " join files f on f.id = d.id_file where d.id_diagrama = ?");
		ps.setInt(1, diagram.getSourceId());
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals("contract.pdf", rs.getString(1));
		// 8 is the byte length of "%PDF-1.4", the content written for contract.pdf.
		assertEquals(8, rs.getInt(2));
		assertFalse(rs.next());
		db.commit();
	}
}
