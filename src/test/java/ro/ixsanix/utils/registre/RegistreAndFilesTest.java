/*
 * Opens one database for three tests, each of which commits and releases the shared pool's
 * connection when done: register numbers, units looked up by name, and a file stored from a stream
 * and written back to disk.
 */
package ro.ixsanix.utils.registre;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.units.UnitsLogic;

/**
 * Document numbers, units and stored files on an embedded Derby database opened here (behind the
 * expiry check of DatabaseManager), as the exports and attachments use them.
 */
class RegistreAndFilesTest {
	@TempDir
	static Path db;
	static ConnectionPool pool = ConnectionPool.getInstance();

	@BeforeAll
	static void openDatabase() throws Exception {
		TestDatabase.open(db);
	}

	@Test
	void registersCountPerKeyAndRollBackWithTheTransaction() throws Exception {
		RegistreLogic r = RegistreLogic.getInstance();
		// Each register key counts on its own from 1: Monetar reaches 2 while Bon Consum starts at
		// 1.
		assertEquals(1, r.getNewNumberForRegistruNoCommit("export_winmentor_monetar", "Monetar"));
		assertEquals(2, r.getNewNumberForRegistruNoCommit("export_winmentor_monetar", "Monetar"));
		assertEquals(1, r.getNewNumberForRegistruNoCommit("export_winmentor_bon_consum", "Bon Consum"));
		pool.commit();
		assertEquals(3, r.getNewNumberForRegistruNoCommit("export_winmentor_monetar", "Monetar"));
		// The rollback undoes the step to 3, so the next call hands out 3 again; a number is only
		// kept once it is committed.
		pool.rollBack();
		assertEquals(3, r.getNewNumberForRegistruNoCommit("export_winmentor_monetar", "Monetar"));
		pool.commit();
		pool.releaseConnection();
	}

	@Test
	void unitsAreFoundByNameOrAdded() throws Exception {
		UnitsLogic u = UnitsLogic.getInstance();
		assertNull(u.getUnitByNameNoCommit("kg"));
		int id = u.addUnitNoCommit("kg");
		assertEquals(id, u.getUnitByNameNoCommit("kg").getId());
		// buc already exists in the database, under another id, while kg was absent until added.
		assertNotEquals(id, u.getUnitByNameNoCommit("buc").getId());
		pool.commit();
		pool.releaseConnection();
	}

	@Test
	void storedFileIsFoundByTitleAndSavedBack(@TempDir Path dir) throws Exception {
		DocumenteLogic d = DocumenteLogic.getInstance();
		byte[] content = "<diagram/>".getBytes("UTF-8");
		int id = d.addFileNoCommit("flux.xml", "autor", "xml", "", new ByteArrayInputStream(content), content.length);
		pool.commit();
		pool.releaseConnection();
		assertEquals(id, d.getIdFileByFilenameCommit("flux.xml"));
		// A title that is not stored gives -1 rather than an exception or null.
		assertEquals(-1, d.getIdFileByFilenameCommit("lipsa.xml"));
		File out = dir.resolve("copie.xml").toFile();
		// Writes the stored bytes to the file, which must then equal the ten bytes of <diagram/>
		// read back.
		d.saveDocument(out, id);
		assertArrayEquals(content, Files.readAllBytes(out.toPath()));
	}
}
