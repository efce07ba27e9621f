/*
 * Exercises TaskService group by group on one database, opened once for the whole class. open
 * loads the users admin and elena and admin's agenda folder, and task() adds each test's own tasks
 * under that folder. Each test creates its objects through the service, changes them and reads
 * them back. Small helpers build Vectors for the service's list arguments and turn tree nodes into
 * task ids.
 */
package ro.ixsanix.timeflow;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventListener;
import ro.ixsanix.utils.db.TestDatabase;
import ro.ixsanix.utils.documente.DocumentView;

/**
 * The service calls as the screens make them, group by group, over TaskDAO on an embedded Derby
 * database with the schema and its seed (behind DatabaseManager's expiry check).
 */
class TaskServiceTest {
	@TempDir
	static Path dir;

	static TaskService ts;

	static User admin, elena;

	/**
	 * Admin's folder for the agenda entry point; every task made by task() goes under it.
	 */
	static int agenda;

	@BeforeAll
	static void open() throws Exception {
		TestDatabase.open(dir);
		ts = TaskService.getInstance();
		admin = UsersLogic.getInstance().getUserByLogin("admin");
		elena = UsersLogic.getInstance().getUserByLogin("elena");
		agenda = ts.getTaskIdByEntryPoint(ts.getEntryPointId("agenda"), admin.getId());
	}

	/**
	 * Adds the task under the agenda folder, owned by admin, and returns the new task's id.
	 */
	static int task(String name) {
		return ts.addTaskCommit(agenda, name, admin.getId());
	}

	/**
	 * Wraps the arguments in a Vector, the list type the service takes.
	 */
	static Vector v(Object... o) {
		return new Vector(Arrays.asList(o));
	}

	@Test
	void entryPoints() {
		Vector points = ts.getEntryPoints();
		// The seed has exactly two entry points.
		assertEquals(2, points.size());
		int web = ts.getEntryPointId("web");
		// Each of these users has a web folder of their own, different from admin's agenda folder.
		for (String login : new String[] { "operator", "elena", "mihai", "ana" }) {
			int folder = ts.getTaskIdByEntryPoint(web, UsersLogic.getInstance().getUserByLogin(login).getId());
			assertTrue(folder > 0 && folder != ts.getTaskIdByEntryPoint(ts.getEntryPointId("agenda"), admin.getId()), login);
		}
		// a web lead: a task in elena's web folder, its text as a comment
		int lead = ts.addTaskToEntryPoint(elena.getId(), "web", "T 7", v("Nume: Pop"));
		// The lead's link for elena hangs under her web folder.
		TaskReference link = ts.getLinkByTaskAndUser(lead, elena.getId());
		assertEquals(ts.getTaskIdByEntryPoint(web, elena.getId()), link.getParentId());
		assertEquals("T 7", ts.getTaskName(lead));
		assertTrue(ts.getHistoryText(lead, -1).toString().contains("Nume: Pop"));

		// a task made an entry point of its own
		int t = task("Intrare");
		// Web is added as an entry point of the task and then removed again, leaving none.
		ts.addEntryPointToTask(t, admin.getId(), web);
		assertEquals(1, ts.getEntryPointsOfTask(t, admin.getId()).size());
		ts.removeEntryPointFromTask(t, admin.getId(), web);
		assertTrue(ts.getEntryPointsOfTask(t, admin.getId()).isEmpty());
	}

	@Test
	void treeAndLinks() {
		int parent = task("Proiect");
		// Etapa goes under Proiect, both owned by admin.
		int child = ts.addTaskCommit(parent, "Etapa", admin.getId());
		List children = ts.getChildLinks(parent, admin.getId());
		assertEquals(1, children.size());
		assertEquals(child, ((TaskReference) children.get(0)).getTaskId());

		ts.setTaskName(child, "Etapa 1");
		assertEquals("Etapa 1", ts.getTaskName(child));
		ts.setTaskStatus(child, 3);
		assertEquals(3, ts.getTaskStatus(child));

		TaskTreeBuilder builder = ts.buildTaskSet(v(1, 3), v(admin));
		// Built from v(1, 3) and admin, the tree gives child as the only descendant of parent.
		assertEquals(Arrays.asList(child), ids(builder.getDescendants(parent)));

		// a subtask by elena: the task above it comes to her root, nothing further up
		int detail = ts.addTaskCommit(child, "Detaliu", elena.getId());
		assertEquals(-1, ts.getLinkByTaskAndUser(child, elena.getId()).getParentId());
		// her root links (no parent) are listed under -1
		List roots = ts.getChildLinks(-1, elena.getId());
		assertTrue(roots.stream().anyMatch(r -> ((TaskReference) r).getTaskId() == child), "" + roots);
		assertEquals(child, ts.getLinkByTaskAndUser(detail, elena.getId()).getParentId());
		// Proiect, above child, is not linked to elena at all.
		assertNull(ts.getLinkByTaskAndUser(parent, elena.getId()));
		ts.deleteLink(child, elena.getId());
		assertNull(ts.getLinkByTaskAndUser(child, elena.getId()));
	}

	/**
	 * Turns TaskNodes into their task ids in the same order, so they can be compared with a plain
	 * list.
	 */
	static List ids(Vector nodes) {
		Vector v = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			v.add(((TaskNode) nodes.elementAt(i)).getTaskId());
		}
		return v;
	}

	@Test
	void commentsAndAttachments() throws Exception {
		int t = task("Dosar");
		ts.addCommentToTask(t, admin.getId(), "primul");
		ts.addCommentToTask(t, elena.getId(), "al doilea");
		// With -1 every user's comments are returned. Each comment is a header starting "** " and
		// ending " by <name> **", then its text and a blank line.
		String all = ts.getHistoryText(t, -1).toString();
		assertTrue(all.startsWith("** ") && all.contains(" by Administrator **\nprimul\n\n")
				&& all.contains(" by Elena **\nal doilea\n\n"), all);
		// With admin's id only admin's own comment is included.
		assertFalse(ts.getHistoryText(t, admin.getId()).toString().contains("al doilea"));

		Path f = dir.resolve("act.pdf");
		Files.write(f, new byte[] { 1, 2, 3 });
		// The file is attached from its path under the title act.pdf, and exactly one attachment
		// is read back.
		ts.attachFile(t, "act.pdf", "admin", "pdf", f.toString(), "");
		Vector docs = ts.getAttachments(t);
		assertEquals(1, docs.size());
		assertEquals("act.pdf", ((DocumentView) docs.elementAt(0)).getTitle());
	}

	@Test
	void constraints() {
		int a = task("A"), b = task("B");
		Date start = new Date(1400000000000L);
		// a gets only a start constraint, with no other task (-1) and no offset.
		ts.scheduleTask(a, -1, 1, start, 0, "", false, null);
		assertEquals(start, ts.getStartConstraint(a));
		// b finishes-to-start 30 minutes after a starts: a one-hour window ending then
		ts.scheduleTask(b, a, 6, start, 1800000L, "", false, null);
		assertEquals(start.getTime() + 1800000L, ts.getEndConstraint(b).getTime());
		assertEquals(start.getTime() - 1800000L, ts.getStartConstraint(b).getTime());

		// a's constraint is listed first and b's second, naming B first and A second; deleting it
		// leaves b with none.
		Vector all = ts.getAllConstraints();
		ConstraintView cv = (ConstraintView) all.elementAt(1);
		assertEquals("B", cv.getTask1Name());
		assertEquals("A", cv.getTask2Name());
		assertEquals(1, ts.getConstraintsOfTask(b).size());
		ts.deleteConstraint(cv.getId());
		assertTrue(ts.getConstraintsOfTask(b).isEmpty());
	}

	@Test
	void agenda() {
		int t = task("Intalnire");
		Date at = new Date(1400000000000L);
		ts.addTaskToAgenda(t, admin.getId());
		ts.setAgendaProgrammedTime(t, admin.getId(), at);
		ts.setColumn(t, admin.getId(), 2);
		// 5400000 ms is 90 minutes.
		ts.setDurationMillis(t, admin.getId(), 5400000L);
		// The task is found within a window of one hour (3600000 ms) either side of its time, for
		// admin and v(1).
		Vector day = ts.findTasksBetween(new Date(at.getTime() - 3600000L), new Date(at.getTime() + 3600000L), v(admin), v(1));
		assertEquals(Arrays.asList(t), ids(day));
		assertEquals(at, ts.getAgendaProgrammedTime(t, admin.getId()));
		assertEquals(2, ts.getColumn(t, admin.getId()));
		assertEquals(5400000, ts.getDuration(t, admin.getId()));
		ts.clearSchedule(t, admin.getId());
		// After clearSchedule the task is not found even in a window starting at instant 0.
		assertTrue(ts.findTasksBetween(new Date(0), new Date(at.getTime() + 3600000L), v(admin), v(1)).isEmpty());
	}

	@Test
	void sumators() {
		int t = task("Deplasari");
		int km = ts.insertSumator("Km");
		// setSumatorValue takes the sumator first and the task second, while updateSumatorValue
		// takes them the other way round. The value ends at 120 and reads back as the Setting's
		// weight.
		ts.setSumatorValue(km, t, 0F);
		ts.updateSumatorValue(t, km, 120F);
		Setting s = (Setting) ts.getSumatorsOfTask(t).elementAt(0);
		assertEquals("Km", s.getLabel());
		assertEquals(120F, s.getWeight());
		assertEquals("Km", ts.getSumatorName(km));
		// Adding km as a calculator makes hasSumator true, and the calculators contain a Setting
		// equal to s.
		ts.addSumatorCalculator(t, km);
		assertTrue(ts.hasSumator(t));
		assertTrue(ts.getSumatorCalculators(t).contains(s));
		ts.removeSumatorCalculator(t, km);
		// After both removals the task has no sumators.
		ts.removeSumator(km, t);
		assertTrue(ts.getSumatorsOfTask(t).isEmpty());
	}

	@Test
	void timeAndBilling() {
		int t = task("Dauna 1");
		WorkEntry w = new WorkEntry();
		// The task id goes through setPosition, admin's id through setTaskId and the new client
		// through setUserId.
		w.setPosition(t);
		w.setTaskId(admin.getId());
		w.setUserId(ClientLogic.getInstance().addPersJuridica("Asigurari SA", "RO1", "", "", "", "", ""));
		w.setDate(new Timestamp(1400000000000L));
		w.setMinutes(90);
		w.setRate(20.5F);
		ts.insertWorkEntry(w);
		WorkEntry read = (WorkEntry) ts.getWorkEntries(t).elementAt(0);
		assertEquals(90, read.getMinutes());
		// 90 minutes at 20.5 per hour: 1.5 × 20.5 = 30.75.
		assertEquals(30.75F, read.getCost());
		assertTrue(ts.getTravelEntries(t).isEmpty());
		// the time report keeps the rate's decimals
		TimeRecord r = (TimeRecord) ts.getTimeRecords().elementAt(0);
		assertEquals("work", r.getDescription());
		assertEquals(20.5F, r.getHourlyRate());

		Category c = new Category();
		c.setLabel("Transport");
		ts.insertCategory(c);
		// The category is read back as the first of all categories.
		Category cat = (Category) ts.getAllCategories().elementAt(0);
		Expense e = new Expense();
		e.setCategory(cat);
		// setQuantity carries the task id and setSortOrder admin's id.
		e.setQuantity(t);
		e.setSortOrder(admin.getId());
		e.setDate(new Timestamp(1400000000000L));
		e.setTitle("taxi");
		e.setAmount(12.5F);
		ts.insertBusinessExpense(e);
		Expense stored = (Expense) ts.getBusinessExpensesOfTask(t).elementAt(0);
		assertEquals("Transport", stored.getCategory().getLabel());
		assertFalse(stored.isBilled());
		// setEnabled(true) followed by updateExpenseBilled marks the expense billed, as the
		// read-back shows.
		stored.setEnabled(true);
		ts.updateExpenseBilled(stored);
		assertTrue(((Expense) ts.getBusinessExpensesOfTask(t).elementAt(0)).isBilled());
	}

	@Test
	void claims() {
		int t = task("Dauna 2");
		Tag tag = new Tag();
		tag.setName("Incendiu");
		tag.setColor(Color.RED);
		ts.insertDamageType(tag);
		Tag stored = (Tag) ts.getAllDamageTypes().elementAt(0);
		// The damage type's color comes back unchanged.
		assertEquals(Color.RED, stored.getColor());

		Vector selections = ts.getTagSelections(t);
		((TagSelection) selections.elementAt(0)).setSelected(true);
		// The first tag selection is marked and saved, and reads back as selected.
		ts.setTaskTags(t, selections);
		assertTrue(((TagSelection) ts.getTagSelections(t).elementAt(0)).isSelected());

		Category2 doc = new Category2();
		// setOrder ties the document to the damage type.
		doc.setOrder(stored.getId());
		doc.setName("text");
		doc.setCode("Proces verbal");
		ts.insertTelepatDocument(doc);
		assertEquals(1, ts.getDocumentsByDamageType(stored.getId()).size());
		// The task's documents for that damage type are marked, saved and read back as selected.
		Vector docs = ts.getTagDocuments(t, stored);
		((TaskDocument) docs.elementAt(0)).setSelected(true);
		ts.saveTaskDocuments(t, docs);
		assertTrue(((TaskDocument) ts.getTagDocuments(t, stored).elementAt(0)).isSelected());

		// Free field 2 stores the text, and it reads back the same.
		ts.setFreeField(t, "DOS-12", 2);
		assertEquals("DOS-12", ts.getFreeField(t, 2));
	}

	@Test
	void notifications() throws Exception {
		int t = task("Termen");
		Job job = (Job) ts.getNotificationTypes().elementAt(0);
		assertTrue(job instanceof NotificationJob);
		// A wait of 0 ms makes the subscription due at once.
		ts.addNotificationSubscription(job.getId(), t, elena.getId(), 0L);
		assertEquals(1, ts.getNotificationSubscriptions(t, elena.getId()).size());
		// the user's subscriptions run once their wait has passed: a notification for her
		final CountDownLatch added = new CountDownLatch(1);
		// The listener registered for 1008 counts the latch down on dataChanged, and await blocks
		// until that happens.
		ts.addListener(new EventListener() {
			public String getName() {
				return "test";
			}

			public void dataChanged() {
				added.countDown();
			}
		}, 1008);
		// Runs elena's subscriptions, which adds the notification.
		NotificationScheduler.getInstance().scheduleAll(elena.getId());
		added.await();
		Vector notes = ts.getNotifications(elena.getId());
		assertEquals(1, notes.size());
		// The notification's description is the task's name.
		assertEquals("Termen", ((Department) notes.elementAt(0)).getDescription());
		ts.deleteNotification(((Department) notes.elementAt(0)).getId());
		assertTrue(ts.getNotifications(elena.getId()).isEmpty());
		ts.removeNotificationSubscription(job.getId(), t, elena.getId());
		assertTrue(ts.getNotificationSubscriptions(t, elena.getId()).isEmpty());

		// The task's unread flag is set and read back.
		ts.setTaskUnread(t, true);
		assertTrue(ts.isTaskUnread(t));
	}
}
