/*
 * Stores a four-figure diagram with one attached file, creates two agenda tasks and runs both
 * through the statemachine module. One task is given the diagram before the module starts, and its
 * queued message is then deleted; the other is given it afterwards. Both must still run to the
 * end. nextSubtask polls until a figure's subtask shows status 1, then returns that root's newest
 * child. The test completes each subtask by setting status 3, choosing a port first for the
 * decision, so the runner follows the matching edge.
 */
package ro.ixsanix.timeflow.statemachine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.Document;
import ro.ixsanix.timeflow.TaskReference;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.messaging.Messenger;

/**
 * The workflow engine (the statemachine module): a task given a diagram gets a subtask per figure,
 * from figure 0 along the edges, a decision following the port its subtask chose; at the end the
 * task is finished; a task given its diagram before a restart goes on after it.
 */
class StateMachineTest {
	@TempDir
	static Path dir;

	/**
	 * Figure 0 leads to decision 1; port 0 of the decision leads to figure 2 and port 1 to figure
	 * 3. Only figure 0 has details and a file.
	 */
	static final String DIAGRAM = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<diagram>\n"
			+ "<figure id=\"0\" name=\"Process\" text=\"Primire cerere\" detalii=\"Se verifica actele\">\n"
			+ " <file name=\"cerere.pdf\"/>\n</figure>\n"
			+ "<figure id=\"1\" name=\"Decision\" text=\"Aprobat?\" detalii=\"\">\n <port id=\"0\" name=\"da\" description=\"\"/>\n"
			+ " <port id=\"1\" name=\"nu\" description=\"\"/>\n</figure>\n"
			+ "<figure id=\"2\" name=\"Process\" text=\"Semneaza contractul\" detalii=\"\">\n</figure>\n"
			+ "<figure id=\"3\" name=\"Process\" text=\"Trimite refuzul\" detalii=\"\">\n</figure>\n"
			+ "<edge from=\"0\" to=\"1\">\n</edge>\n<edge from=\"1\" to=\"2\" port=\"0\">\n</edge>\n"
			+ "<edge from=\"1\" to=\"3\" port=\"1\">\n</edge>\n</diagram>\n";

	static TaskService ts;

	/**
	 * Waits until the runner has made the figure's subtask (the last step marks it with the
	 * figure, as the runner finds it) and returns it, the newest of the count children.
	 */
	static int nextSubtask(int root, int figure, int count) throws Exception {
		while (ts.getStatusByParentAndNode(root, figure) != 1) {
			Thread.sleep(100);
		}
		List children = ts.getChildLinks(root, 1);
		assertEquals(count, children.size());
		int newest = -1;
		for (int i = 0; i < children.size(); i++) {
			newest = Math.max(newest, ((TaskReference) children.get(i)).getTaskId());
		}
		return newest;
	}

	@Test
	void aTaskWithADiagramRunsItFigureByFigure() throws Exception {
		TestDatabase.open(dir);
		// the program's pool opens a connection for each thread that needs one (here: the test, the
		// state machine and the two tasks' runners); with one, a thread waiting for it in TaskService
		// blocks the one that holds it
		for (int i = 0; i < 3; i++) {
			// Each added connection opens the same Derby database with autocommit off, like the
			// program's own.
			Connection c = DriverManager.getConnection("jdbc:derby:" + dir.resolve("db"));
			c.setAutoCommit(false);
			ConnectionPool.getInstance().addConnection(c);
		}
		// the program folder: the diagram is saved under its data/
		System.setProperty("user.dir", dir.toString());
		ts = TaskService.getInstance();
		Document file = new Document();
		file.setDescription("cerere.pdf");
		file.setSize(8);
		file.setStream(new ByteArrayInputStream("%PDF-1.4".getBytes()));
		Vector files = new Vector();
		files.add(file);
		byte[] xml = DIAGRAM.getBytes("UTF-8");
		// The file is stored with the diagram, so the subtask for figure 0 receives it as an
		// attachment.
		ts.addDocumentWithFiles("cereri.xml", "", "cereri.xml", new ByteArrayInputStream(xml), xml.length, files);
		int diagram = ((Assignment) ts.getAllDiagrams().get(0)).getSourceId();
		int root = ts.addTaskToEntryPoint(1, "agenda", "Cerere client", null);
		// a task given the diagram before the program stopped: that run's state machine took its message
		int earlier = ts.addTaskToEntryPoint(1, "agenda", "Cerere veche", null);
		ts.setDiagramAndQueueStart(earlier, diagram);
		// Deleting the TIMEFLOW messages leaves the earlier task with a diagram but no queued
		// start, so the module must find it on its own when it starts.
		Messenger.getInstance().deleteMessagesByChannel("TIMEFLOW");

		// the start: the module's state machine takes up the tasks with a diagram
		new ro.ixsanix.timeflow.modules.statemachine.Module().init(new String[0], new Hashtable());
		ts.setDiagramAndQueueStart(root, diagram);

		int first = nextSubtask(root, 0, 1);
		assertEquals("Primire cerere", ts.getTaskName(first));
		assertTrue(ts.getHistoryText(first, -1).toString().contains("Se verifica actele"));
		assertEquals("cerere.pdf", ((DocumentView) ts.getAttachments(first).get(0)).getTitle());
		Thread.sleep(300);
		// After a pause there is still only one child: the decision's subtask is not made while
		// figure 0's subtask is open.
		assertEquals(1, ts.getChildLinks(root, 1).size());
		ts.setTaskStatus(first, 3);

		int decision = nextSubtask(root, 1, 2);
		assertEquals("Aprobat?", ts.getTaskName(decision));
		// Port 1 leads to figure 3, so the third subtask is "Trimite refuzul" and figure 2 is
		// never made for this root.
		ts.setDiagramPort(decision, 1);
		ts.setTaskStatus(decision, 3);

		int last = nextSubtask(root, 3, 3);
		assertEquals("Trimite refuzul", ts.getTaskName(last));
		// The root stays at status 1 while its last subtask is open.
		assertEquals(1, ts.getTaskStatus(root));
		ts.setTaskStatus(last, 3);
		while (ts.getTaskStatus(root) != 3) { // until the state machine finishes the root
			Thread.sleep(100);
		}
		assertEquals(3, ts.getChildLinks(root, 1).size());

		// the task given its diagram before the start goes on, along "da"
		ts.setTaskStatus(nextSubtask(earlier, 0, 1), 3);
		decision = nextSubtask(earlier, 1, 2);
		ts.setDiagramPort(decision, 0);
		ts.setTaskStatus(decision, 3);
		last = nextSubtask(earlier, 2, 3);
		assertEquals("Semneaza contractul", ts.getTaskName(last));
		ts.setTaskStatus(last, 3);
		while (ts.getTaskStatus(earlier) != 3) {
			Thread.sleep(100);
		}
	}

	@Test
	void aDiagramWithoutFiguresIsRead() throws Exception {
		// the document DiagramXml writes for an empty diagram
		Path empty = dir.resolve("gol.xml");
		Files.write(empty, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<diagram>\n</diagram>\n".getBytes("UTF-8"));
		// The runner is built from a diagram file with no figures and must not throw; the
		// arguments 1 and null are passed as given.
		assertDoesNotThrow(() -> new TaskRunner(empty.toString(), 1, null));
	}
}
