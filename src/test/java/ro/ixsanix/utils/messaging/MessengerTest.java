/*
 * Stores messages on two channels, commits and releases the connection, then reads them back by
 * channel and deletes one by id and a whole channel, checking that the other channel is left
 * untouched.
 */
package ro.ixsanix.utils.messaging;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;

/**
 * Message channels in an embedded Derby database opened here (behind DatabaseManager's expiry
 * check).
 */
class MessengerTest {
	@TempDir
	static Path dir;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
	}

	static Vector texts(Vector messages) {
		Vector v = new Vector();
		for (int i = 0; i < messages.size(); i++) {
			v.add(((Message) messages.elementAt(i)).getText());
		}
		return v;
	}

	@Test
	void storeReadAndDelete() throws Exception {
		Messenger m = Messenger.getInstance();
		ConnectionPool pool = ConnectionPool.getInstance();
		// Ten hours ahead: 10 * 60 * 60 * 1000 = 36,000,000 ms, far enough that these do not
		// expire during the test.
		long later = System.currentTimeMillis() + 10 * 60 * 60 * 1000;
		// as TaskService.setDiagramAndQueueStart: added, then committed by the caller
		m.addMessage("TIMEFLOW", "new_42", later);
		m.addMessage("TIMEFLOW", "new_43", later);
		m.addMessage("pda_7", "masa 3", later);
		m.addMessage("pda_7", "masa 3", later);
		// Its expiry is already past, so getMessages leaves it out; masa 3 is stored twice and
		// only getDistinct folds it into one text.
		m.addMessage("pda_7", "masa 9", System.currentTimeMillis() - 1);
		pool.commit();
		pool.releaseConnection();

		Vector timeflow = m.getMessages("TIMEFLOW");
		// The messages of a channel come back in the order they were added.
		assertEquals(java.util.Arrays.asList("new_42", "new_43"), texts(timeflow));
		// an expired message is gone; the servlet lists each text once
		assertEquals(java.util.Arrays.asList("masa 3"), texts(Utils.getDistinct(m.getMessages("pda_7"))));

		m.deleteMessageById(((Message) timeflow.elementAt(0)).getId());
		assertEquals(java.util.Arrays.asList("new_43"), texts(m.getMessages("TIMEFLOW")));
		m.deleteMessagesByChannel("pda_7");
		assertTrue(m.getMessages("pda_7").isEmpty());
		assertEquals(1, m.getMessages("TIMEFLOW").size());
	}
}
