/*
 * Reads and writes settings through the Config singleton on a fresh embedded database. The
 * NoCommit calls leave the transaction open, so the test commits and releases it through
 * ConnectionPool itself, while the AndCommit calls finish on their own. Typed getters fall back to
 * a given default, or to null, false or zero, when a key is absent or its text does not parse.
 */
package ro.ixsanix.utils.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * Settings in the config table of an embedded Derby database opened here (behind DatabaseManager's
 * expiry check).
 */
class ConfigTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
	}

	@Test
	void storeAndReadBack() throws Exception {
		Config config = Config.getInstance();
		// agendaInterval is not written by this test; it comes with the database that TestDatabase
		// sets up.
		assertEquals(30, config.getInt("agendaInterval"));

		// the treatment-sheet counter of the reservations: read, raise, written in one transaction
		assertEquals(0, config.getIntNoCommit("numarFisaTratament"));
		config.updateValueNoCommit("numarFisaTratament", "1");
		// The value read back is the 1 just written in the same open transaction, so the raised
		// value is 2.
		config.updateValueNoCommit("numarFisaTratament", "" + (config.getIntNoCommit("numarFisaTratament") + 1));
		ConnectionPool.getInstance().commit();
		ConnectionPool.getInstance().releaseConnection();
		assertEquals("2", config.getString("numarFisaTratament"));

		// tvaProcent is stored as text and parsed by getFloat, and getAll lists it as a
		// two-element vector of key and value.
		config.updateValueAndCommit("tvaProcent", "0.19");
		config.updateValueAndCommit("contaTvaLaIncasareEnabled", "true");
		assertEquals(0.19f, config.getFloat("tvaProcent"));
		assertTrue(config.getBoolean("contaTvaLaIncasareEnabled"));
		assertTrue(config.getAll().contains(new java.util.Vector(java.util.Arrays.asList("tvaProcent", "0.19"))));
	}

	@Test
	void missingOrBadValuesGiveTheDefault() {
		Config config = Config.getInstance();
		// A value that is not a number makes getInt fall back to the given default of 10.
		config.updateValueAndCommit("touch2TipPlataFontSize", "mare");
		assertEquals(10, config.getInt("touch2TipPlataFontSize", 10));
		assertEquals("M", config.getString("contaExportMonetareSimbolCarnet", "M"));
		assertNull(config.getString("nuExista"));
		assertFalse(config.getBoolean("nuExista"));
		assertEquals(0f, config.getFloat("nuExista"));
	}
}
