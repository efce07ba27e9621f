/*
 * Reads and writes the task tables over one JDBC connection. Tasks live in tasks, and each user's
 * tree is built from link rows in tasks_tasks. Around these sit diagrams, comments, files, time
 * and expense rows, rates, tag documents, agenda data, sums, entry points, constraints, an
 * activity log and notifications. A caller constructs the DAO with a connection and must call
 * buildPreparedStatements before any method that uses a statement field; those statements are
 * shared and re-bound on every call. Tree edits write the link row, then walk parents and children
 * through getParentIds and getChildrenOrdered to reject cycles, and log the change through
 * insertTaskChange. Throughout, -1 stands for a NULL id or a missing value.
 */
package ro.ixsanix.timeflow.db;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ro.ixsanix.clienti.ClientLogic;
import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.Assignment2;
import ro.ixsanix.timeflow.Category;
import ro.ixsanix.timeflow.Category2;
import ro.ixsanix.timeflow.Comment;
import ro.ixsanix.timeflow.ConstraintView;
import ro.ixsanix.timeflow.Constraint;
import ro.ixsanix.timeflow.Engagement;
import ro.ixsanix.timeflow.Expense;
import ro.ixsanix.timeflow.HistoryEntry;
import ro.ixsanix.timeflow.Job;
import ro.ixsanix.timeflow.Milestone;
import ro.ixsanix.timeflow.Reference;
import ro.ixsanix.timeflow.Setting;
import ro.ixsanix.timeflow.Tag;
import ro.ixsanix.timeflow.TagSelection;
import ro.ixsanix.timeflow.TaskChange;
import ro.ixsanix.timeflow.TaskDocument;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskReference;
import ro.ixsanix.timeflow.TaskTreeBuilder;
import ro.ixsanix.timeflow.Toggleable;
import ro.ixsanix.timeflow.TimeEntry;
import ro.ixsanix.timeflow.TimeRecord;
import ro.ixsanix.timeflow.WorkEntry;
import ro.ixsanix.timeflow.ActionType;
import ro.ixsanix.timeflow.Department;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Client;
import ro.ixsanix.utils.DateUtils;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.DaoInterface;
import ro.ixsanix.utils.documente.DocumentView;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Pairs statements prepared once against the connection with methods that bind, execute and map
 * their results to model objects. Queries whose text depends on a list of ids or on the -1 root
 * marker are instead built as strings and run through SqlUtils, a fresh Statement or a per-call
 * PreparedStatement.
 */
public class TaskDAO implements DaoInterface {

	/**
	 * Every PreparedStatement field starts null and is assigned only in buildPreparedStatements.
	 * Each method reuses the same object and binds all of its parameters again before executing,
	 * so calling one of them before buildPreparedStatements fails with a NullPointerException.
	 */
	private PreparedStatement insertTask;

	private PreparedStatement insertTaskLink;

	private PreparedStatement insertTaskUser;

	private PreparedStatement deleteTaskUser;

	private PreparedStatement updateExpanded;

	private PreparedStatement updateExpandedRight;

	private PreparedStatement selectParentId;

	private PreparedStatement selectTaskLinkByUserTask;

	private PreparedStatement insertComment;

	private PreparedStatement selectComments;

	private PreparedStatement insertTaskFile;

	private PreparedStatement selectTaskFiles;

	private PreparedStatement selectTaskStatus;

	private PreparedStatement selectUsersOfTask;

	private PreparedStatement selectStatusByParentAndNode;

	private PreparedStatement selectPortByParentAndNode;

	private PreparedStatement selectDiagramOfTask;

	private PreparedStatement selectTasksWithDiagram;

	private PreparedStatement updateTaskDiagram;

	private PreparedStatement selectAllDiagrams;

	private PreparedStatement insertDiagram;

	private PreparedStatement insertDiagramFile;

	private PreparedStatement selectActiveChildNodes;

	private PreparedStatement updateDiagramNode;

	private PreparedStatement updateDiagramPort;

	private PreparedStatement updateTaskStatus;

	private PreparedStatement updateTaskOrder;

	private PreparedStatement selectMaxOrderNumber;

	private PreparedStatement selectActivities;

	private PreparedStatement updateTemplate;

	private PreparedStatement updateSticky;

	private PreparedStatement insertActivity;

	private PreparedStatement selectTaskLinkIds;

	private PreparedStatement deleteTaskLinkByParent;

	private PreparedStatement updateStartLimit;

	private PreparedStatement updateEndLimit;

	private PreparedStatement selectStartLimit;

	private PreparedStatement selectEndLimit;

	private PreparedStatement updateDuration;

	private PreparedStatement selectDuration;

	private PreparedStatement updateProgrammedTime;

	private PreparedStatement selectProgrammedTime;

	private PreparedStatement deleteAgendaTask;

	private PreparedStatement insertAgendaTask;

	private PreparedStatement selectAgendaColumn;

	private PreparedStatement updateAgendaColumn;

	private PreparedStatement deleteTaskSumator;

	private PreparedStatement insertTaskSumator;

	private PreparedStatement selectSumatorsOfTask;

	private PreparedStatement selectAllEntryPoints;

	private PreparedStatement selectEntryPointsOfTask;

	private PreparedStatement deleteTaskEntryPoint;

	private PreparedStatement insertTaskEntryPoint;

	private PreparedStatement selectEntryPointIdByKey;

	private PreparedStatement selectTaskByEntryPoint;

	private PreparedStatement insertConstraintRow;

	private PreparedStatement selectAllConstraints;

	private PreparedStatement deleteConstraintRow;

	private PreparedStatement selectConstraintById;

	private PreparedStatement updateConstraintRow;

	private PreparedStatement selectStopDate;

	private PreparedStatement selectStartDate;

	private PreparedStatement updateStopDate;

	private PreparedStatement updateStartDate;

	private PreparedStatement selectConstraintsByTask;

	private PreparedStatement selectOriginalTaskLink;

	private PreparedStatement selectTaskLinkByTaskUser;

	private PreparedStatement deleteTaskLinkRow;

	private PreparedStatement insertTaskLinkOrdered;

	private PreparedStatement selectTaskLinksByUser;

	private PreparedStatement selectNotificationTypesByTaskUser;

	private PreparedStatement insertNotificationSubscription;

	private PreparedStatement deleteNotificationSubscription;

	private PreparedStatement selectActiveNotificationTypes;

	private PreparedStatement selectNotificationTypesForUser;

	private PreparedStatement insertNotification;

	private PreparedStatement deleteNotificationById;

	private PreparedStatement selectNotifications;

	private PreparedStatement selectUnread;

	/**
	 * The one connection that the prepared statements, the SqlUtils queries and the per-call
	 * statements all run on; nothing in this class closes it.
	 */
	private Connection connection;

	private PreparedStatement updateUnread;

	private PreparedStatement selectTaskNameRow;

	private PreparedStatement updateTaskNameRow;

	private PreparedStatement updateTaskClient;

	private PreparedStatement selectTaskClient;

	private PreparedStatement insertTravelEntry;

	private PreparedStatement insertWorkEntry;

	private PreparedStatement selectTariffs;

	private PreparedStatement insertTariff;

	private PreparedStatement updateTariff;

	private PreparedStatement selectTariffByUser;

	private PreparedStatement selectTimeRecords;

	private PreparedStatement selectTaskExpenses;

	private PreparedStatement selectBusinessExpenses;

	private PreparedStatement selectCarExpenses;

	private PreparedStatement selectExpertExpenses;

	private PreparedStatement selectTravelEntries;

	private PreparedStatement selectWorkEntries;

	private PreparedStatement selectAllTaskNames;

	private PreparedStatement selectContactIds;

	private PreparedStatement insertContact;

	private PreparedStatement deleteContact;

	private PreparedStatement selectTelepatDocument;

	private PreparedStatement selectTelepatDocumentsByType;

	private PreparedStatement insertTelepatDocument;

	private PreparedStatement updateTelepatDocument;

	private PreparedStatement selectDamageTypes;

	private PreparedStatement insertDamageType;

	private PreparedStatement updateDamageType;

	private PreparedStatement selectBusinessExpensesByTask;

	private PreparedStatement selectCarExpensesByTask;

	private PreparedStatement selectExpertExpensesByTask;

	private PreparedStatement insertBusinessExpense;

	private PreparedStatement insertCarExpense;

	private PreparedStatement insertExpertExpense;

	private PreparedStatement selectCategories;

	private PreparedStatement insertCategory;

	private PreparedStatement selectCategoryById;

	private PreparedStatement updateCategory;

	private PreparedStatement updateTdDocuments;

	private PreparedStatement selectTdDocuments;

	/**
	 * Only stores the connection and prepares nothing, so buildPreparedStatements has to be called
	 * next before the statement-backed methods can run.
	 */
	public TaskDAO (Connection connection) throws SQLException {

		this.connection = connection;

	}

	/**
	 * Prepares the reusable statements in order against the stored connection. If one fails to
	 * prepare, the SQLException stops the method and every field after it stays null.
	 */
	public void buildPreparedStatements () throws SQLException {

		updateUnread = connection.prepareStatement ("update tasks set unread = ? where id = ?");

		selectUnread = connection.prepareStatement ("select unread from tasks where id = ?");

		// Joins each notification to its type name and to its task name. Newest rows come first
		// because ids are sorted descending, which is the order getNotifications returns.
		selectNotifications = connection.prepareStatement ("select "
				+ " notifications.id, notifications.id_notification, notifications.id_task, notifications.detalii, notification_types.nume, tasks.nume as numetask"
				+ " from notifications "
				+ " inner join notification_types on notification_types.id = notifications.id_notification "
				+ " inner join tasks on tasks.id = notifications.id_task"
				+ " where id_user = ? order by id desc");

		insertNotification = connection.prepareStatement ("insert into notifications (id_notification, id_task, id_user, detalii) values (?,?,?,?)");

		deleteNotificationById = connection.prepareStatement ("delete from notifications where id = ?");

		// Only active notification types the user has subscribed to, one row per subscription,
		// carrying the subscribed task and its wait value for getNotificationTypesOfUser.
		selectNotificationTypesForUser = connection
				.prepareStatement ("select notification_types.id, notification_types.nume, notification_types.classname, notification_types.active, notification_types_tasks.id_task, notification_types_tasks.id_user, notification_types_tasks.wait from notification_types"
						+ " inner join notification_types_tasks on notification_types_tasks.id_notification = notification_types.id"
						+ " where active = 1 and id_user = ?");

		deleteNotificationSubscription = connection.prepareStatement ("delete from notification_types_tasks where id_notification = ? and id_task = ? and id_user = ?");

		selectActiveNotificationTypes = connection.prepareStatement ("select notification_types.id, notification_types.nume, notification_types.classname, notification_types.active from notification_types where active = 1");

		// Same join as the per-user query, narrowed to one task and one user;
		// getNotificationSubscriptions reads it.
		selectNotificationTypesByTaskUser = connection
				.prepareStatement ("select notification_types.id, notification_types.nume, notification_types.classname, notification_types.active, notification_types_tasks.id_task, notification_types_tasks.id_user, notification_types_tasks.wait from notification_types"
						+ " inner join notification_types_tasks on notification_types_tasks.id_notification = notification_types.id"
						+ " where active = 1 and id_task = ? and id_user = ?");

		insertNotificationSubscription = connection.prepareStatement ("insert into notification_types_tasks (id_notification, id_task, id_user, wait) values (?,?,?,?)");

		selectTaskLinkByTaskUser = connection.prepareStatement ("select * from tasks_tasks where id_task = ? and id_user = ?");

		// original = 1 marks the link row that getLinkByTask returns for a task.
		selectOriginalTaskLink = connection.prepareStatement ("select * from tasks_tasks where id_task = ? and original = 1");

		deleteTaskLinkRow = connection.prepareStatement ("delete from tasks_tasks where id = ?");

		insertTaskLinkOrdered = connection.prepareStatement ("insert into tasks_tasks (id_task, id_parent, id_user, original, nr_ordine) values (?,?,?,?,?)");

		selectTaskLinksByUser = connection.prepareStatement ("select * from tasks_tasks where id_user = ?");

		selectConstraintsByTask = connection.prepareStatement ("select * from constrangeri where id_task = ?");

		updateStartDate = connection.prepareStatement ("update tasks set start_date = ? where id = ?");

		updateStopDate = connection.prepareStatement ("update tasks set stop_date = ? where id = ?");

		selectStartDate = connection.prepareStatement ("select start_date from tasks where id = ?");

		selectStopDate = connection.prepareStatement ("select stop_date from tasks where id = ?");

		// Here fix is bound before detalii, the reverse of the insert statement below;
		// updateConstraint and insertConstraint each bind in the order of their own statement.
		updateConstraintRow = connection
				.prepareStatement ("update constrangeri set id_task=?, id_task2=?, type=?, data = ?, delta = ?, fix = ?, detalii = ?  where id = ?");

		selectConstraintById = connection.prepareStatement ("select * from constrangeri where id = ?");

		deleteConstraintRow = connection.prepareStatement ("delete from constrangeri where id = ?");

		selectAllConstraints = connection.prepareStatement ("select * from constrangeri");

		insertConstraintRow = connection.prepareStatement ("insert into constrangeri (id_task, id_task2, type, data, delta, detalii, fix) values (?,?,?,?,?,?,?)");

		selectTaskByEntryPoint = connection.prepareStatement ("select tasks_entry_points.id_task from tasks_entry_points where id_entry=? and id_user=?");

		selectEntryPointIdByKey = connection.prepareStatement ("select entry_points.id from entry_points where keyid = ?");

		deleteTaskEntryPoint = connection.prepareStatement ("delete from tasks_entry_points where id_task=? and id_user=? and id_entry=?");

		insertTaskEntryPoint = connection.prepareStatement ("insert into tasks_entry_points (id_task, id_user, id_entry) values (?,?,?)");

		// Returns the entry point name with the link's task and entry ids; the user is the first
		// parameter and the task the second.
		selectEntryPointsOfTask = connection.prepareStatement ("select entry_points.name, tasks_entry_points.id_task as idTask, tasks_entry_points.id_entry from entry_points" + " inner join tasks_entry_points on tasks_entry_points.id_entry = entry_points.id"
				+ " where tasks_entry_points.id_user=? and tasks_entry_points.id_task=?");

		selectAllEntryPoints = connection.prepareStatement ("select * from entry_points");

		// The join adds sumator.nume to each tasks_sumator row, so readSumator can fill the label
		// and the stored suma from a single row.
		selectSumatorsOfTask = connection.prepareStatement ("select * from tasks_sumator " + " inner join sumator on sumator.id = tasks_sumator.id_sumator" + " where id_task = ?");

		connection.prepareStatement ("delete from sumator where id = ?");

		insertTaskSumator = connection.prepareStatement ("insert into tasks_sumator (id_task, id_sumator, suma) values (?,?,?)");

		deleteTaskSumator = connection.prepareStatement ("delete from tasks_sumator where id_task = ? and id_sumator = ?");

		updateAgendaColumn = connection.prepareStatement ("update agenda_tasks set agenda_column = ? where id_task = ? and id_user = ?");

		selectAgendaColumn = connection.prepareStatement ("select agenda_column from agenda_tasks where id_task = ? and id_user = ?");

		insertAgendaTask = connection.prepareStatement ("insert into agenda_tasks (id_user, id_task) values (?,?)");

		deleteAgendaTask = connection.prepareStatement ("delete from agenda_tasks where id_task = ? and id_user = ?");

		selectProgrammedTime = connection.prepareStatement ("select programedTime from agenda_tasks where id_task = ? and id_user = ?");

		updateProgrammedTime = connection.prepareStatement ("update agenda_tasks set programedTime = ? where id_task = ? and id_user = ?");

		// coalesce turns a NULL duration into -1, and setAgendaDuration writes -1 as NULL, so -1
		// round-trips as "no duration".
		selectDuration = connection.prepareStatement ("select coalesce(duration,-1) as duration from agenda_tasks" + " where id_task = ? and id_user = ?");

		updateDuration = connection.prepareStatement ("update agenda_tasks set duration = ? where id_task = ? and id_user = ?");

		connection.prepareStatement ("update agenda_tasks set startLimit = ?,endLimit = ? where id_task = ? and id_user = ?");

		updateStartLimit = connection.prepareStatement ("update agenda_tasks set startLimit = ? where id_task = ? and id_user = ?");

		updateEndLimit = connection.prepareStatement ("update agenda_tasks set endLimit = ? where id_task = ? and id_user = ?");

		selectStartLimit = connection.prepareStatement ("select startLimit from agenda_tasks where id_task = ? and id_user = ?");

		selectEndLimit = connection.prepareStatement ("select endLimit from agenda_tasks where id_task = ? and id_user = ?");

		// coalesce(id_parent, -1) lets a caller pass -1 to match a root link, whose id_parent is
		// NULL and would never equal a bound value.
		deleteTaskLinkByParent = connection.prepareStatement ("delete from tasks_tasks where id_task=? and coalesce(id_parent, -1)=? and id_user = ?");

		selectTaskLinkIds = connection.prepareStatement ("select id from tasks_tasks where id_task=? and id_user=?");

		// Columns are filled by insertTaskChange, which maps TaskChange fields onto id_parent,
		// from_status and to_status.
		insertActivity = connection.prepareStatement ("insert into activitate ( type, id_task, id_parent, id_user, from_status, to_status ) values ( ?,?,?,?,?,? )");

		connection.prepareStatement ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.id_parent, tasks_tasks.nr_ordine, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user"
				+ " from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task where tasks.id = ?");

		updateTemplate = connection.prepareStatement ("update tasks set template = ? where id = ?");

		updateSticky = connection.prepareStatement ("update tasks set sticky = ? where id = ?");

		// The maximum spans every link row of every user and parent, so nextOrderNumber hands out
		// numbers that are unique across the whole table.
		selectMaxOrderNumber = connection.prepareStatement ("select max(nr_ordine) from tasks_tasks");

		updateTaskOrder = connection.prepareStatement ("update tasks_tasks set nr_ordine = ? where id = ?");

		updateTaskStatus = connection.prepareStatement ("update tasks set status = ? where id = ?");

		updateDiagramPort = connection.prepareStatement ("update tasks set id_port_diagrama = ? where id = ?");

		// Children of a task that have status 1, with their diagram node; getDiagramNode keeps
		// only the first row.
		selectActiveChildNodes = connection.prepareStatement ("select tasks.id, id_node_diagrama from tasks "
				+ " inner join tasks_tasks on tasks.id = tasks_tasks.id_task where id_parent = ? and status = 1");

		updateDiagramNode = connection.prepareStatement ("update tasks set id_node_diagrama = ? where id = ?");

		// A child whose port is NULL reads as -1, the same value getPortByParentAndNode returns
		// when no child matches.
		selectPortByParentAndNode = connection.prepareStatement ("select coalesce(tasks.id_port_diagrama, -1) from tasks " + " inner join tasks_tasks on tasks.id = tasks_tasks.id_task" + " where id_parent = ? and id_node_diagrama = ?");

		selectUsersOfTask = connection.prepareStatement ("select tasks_tasks.id_user from tasks_tasks where id_task = ?");

		selectTaskStatus = connection.prepareStatement ("select tasks.status from tasks where id = ?");

		// Finds a child by its parent and its diagram node; getStatusByParentAndNode returns the
		// status of the first match.
		selectStatusByParentAndNode = connection.prepareStatement ("select tasks.status from tasks"
				+ " inner join tasks_tasks on tasks.id = tasks_tasks.id_task where id_parent = ? and id_node_diagrama = ?");

		// Both joins are inner, so a task whose diagram has no file row yields nothing.
		selectDiagramOfTask = connection.prepareStatement ("select diagrame.id, files.title, files.id as id_file from diagrame"
				+ " inner join files on diagrame.id_file = files.id" + " inner join tasks on diagrame.id = tasks.id_diagrama where tasks.id = ?");

		// Only tasks that have a diagram, one row per link; getRootTasks issues the same text
		// through SqlUtils.
		selectTasksWithDiagram = connection.prepareStatement ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent"
				+ " from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task where not (id_diagrama is null)");

		updateTaskDiagram = connection.prepareStatement ("update tasks set id_diagrama = ? where id = ?");

		selectAllDiagrams = connection.prepareStatement ("select diagrame.id, files.title, files.id as id_file from diagrame" + " inner join files on diagrame.id_file = files.id" + " order by files.title");

		insertDiagram = connection.prepareStatement ("insert into diagrame ( id_file ) values ( ? ) ");

		insertDiagramFile = connection.prepareStatement ("insert into diagrame_fisiere ( id_diagrama, id_file ) values ( ?, ? )");

		// New tasks always start with status 1. Generated keys are requested so insertTaskWithName
		// can return the new id.
		insertTask = connection.prepareStatement ("insert into tasks (nume, status) values (?,1)", PreparedStatement.RETURN_GENERATED_KEYS);

		// id_parent is NULL for a root link; addTaskLink binds it that way when parentId is -1.
		insertTaskLink = connection.prepareStatement ("insert into tasks_tasks (id_task, id_parent, nr_ordine, id_user, original) values (?,?,?,?,?)");

		connection.prepareStatement ("update tasks set nume= ?, status = ? where id = ?");

		insertTaskUser = connection.prepareStatement ("insert into tasks_tasks (id_task, id_user) values (?,?)");

		deleteTaskUser = connection.prepareStatement ("delete from tasks_tasks where id_task = ? and id_user = ?");

		updateExpanded = connection.prepareStatement ("update tasks_tasks set expanded = ? where id_task = ? and id_user = ?");

		updateExpandedRight = connection.prepareStatement ("update tasks_tasks set expanded_right = ? where id_task = ? and id_user = ?");

		// A root link reads as -1 through the coalesce; getParentId and getParentIds both rely on
		// this.
		selectParentId = connection.prepareStatement ("select coalesce(id_parent,-1) as id_parent from tasks_tasks" + " where id_task = ? and id_user = ?");

		selectTaskLinkByUserTask = connection.prepareStatement ("select * from tasks_tasks where id_user = ? and id_task = ?");

		insertComment = connection.prepareStatement ("insert into comentarii_task ( id_task, id_user, text ) values ( ?, ?, ?)");

		// The third parameter repeats the user id, so passing -1 turns the user filter off and
		// returns every user's comments on the task, oldest first by dateadd.
		selectComments = connection.prepareStatement ("select * from comentarii_task "
				+ " where id_task = ? and ( id_user = ? or ? = -1 ) order by dateadd");

		insertTaskFile = connection.prepareStatement ("insert into task_file (id_task,id_file) values (?,?)");

		selectTaskFiles = connection.prepareStatement ("select title, files.id from files" + " inner join task_file on files.id = task_file.id_file where id_task = ?");

		connection.prepareStatement ("update tasks_tasks set id_parent = ? where id_task = ? and id_parent = ?");

		updateTaskNameRow = connection.prepareStatement ("update tasks set nume = ? where id = ?");

		selectTaskNameRow = connection.prepareStatement ("select tasks.nume from tasks where id = ?");

		updateTaskClient = connection.prepareStatement ("update tasks set id_client = ? where id = ?");

		// A task without a client reads as -1.
		selectTaskClient = connection.prepareStatement ("select coalesce(id_client,-1) as client "
				+ " from tasks where id=?");

		// Travel and work rows share the tranzactii table and the same column list. Which kind a
		// row is follows from which pair of values is left at -1.
		insertTravelEntry = connection.prepareStatement ("insert into tranzactii ( id_task, id_user, id_client, data, travel_time, travel_value, work_time, work_value, facturat ) values (?,?,?,?,?,?,?,?,?)");

		insertWorkEntry = connection.prepareStatement ("insert into tranzactii ( id_task, id_user, id_client, data, travel_time, travel_value, work_time, work_value, facturat ) values (?,?,?,?,?,?,?,?,?)");

		connection.prepareStatement ("delete from tranzactii where id_task=? and work_value<=0 and work_time<=0");

		connection.prepareStatement ("delete from tranzactii where id_task=? and travel_value<=0 and travel_time<=0");

		connection.prepareStatement ("delete from tranzactii where id_task=?");

		selectTariffs = connection.prepareStatement ("select * from tarife");

		insertTariff = connection.prepareStatement ("insert into tarife (id_client,id_user,tarif1,tarif2,tarif3) values (?,?,?,?,?)");

		updateTariff = connection.prepareStatement ("update tarife set id_client=?,id_user=?,tarif1=?,tarif2=?,tarif3=? where id=?");

		selectTariffByUser = connection.prepareStatement ("select * from tarife where id_user=?");

		// Resolves the client through tranzactii.id_client, while the three expense queries below
		// go through tasks.id_client instead.
		selectTimeRecords = connection.prepareStatement (
				"select tasks.nume, clienti.id, users.login, tranzactii.data,  tranzactii.travel_time, tranzactii.travel_value, tranzactii.work_time,  tranzactii.work_value from tranzactii "
						+ " inner join tasks on tasks.id=tranzactii.id_task" + " inner join clienti on tranzactii.id_client=clienti.id" + " inner join users on tranzactii.id_user=users.id");

		// Adds the transaction id and facturat to the time-record columns, so getTaskExpenses can
		// carry the row id and the billed flag.
		selectTaskExpenses = connection.prepareStatement ("select tasks.nume as taskname, clienti.id as idclient, users.login as username, tranzactii.data as date, tranzactii.id as idtranzactie, tranzactii.travel_time, tranzactii.travel_value, tranzactii.work_time, tranzactii.work_value, tranzactii.facturat from tranzactii"
				+ " inner join tasks on tasks.id=tranzactii.id_task" + " inner join clienti on tranzactii.id_client=clienti.id" + " inner join users on tranzactii.id_user=users.id");

		selectBusinessExpenses = connection
				.prepareStatement ("select tasks.nume as taskname, clienti.id as idclient, users.login as username, business_expenses.data as date, business_expenses.id as idbe, business_expenses.nr_factura as numarfactura, business_expenses.document_plata as documentplata, business_expenses.facturat, business_expenses.suma from business_expenses"
						+ " inner join tasks on business_expenses.id_task=tasks.id" + " inner join clienti on tasks.id_client=clienti.id" + " inner join users on business_expenses.id_user=users.id");

		selectCarExpenses = connection.prepareStatement ("select tasks.nume as taskname, clienti.id as idclient, users.login as username, car_expenses.data as date, car_expenses.id as idce, car_expenses.distance, car_expenses.tarif_pe_ora as tarif, car_expenses.facturat from car_expenses"
				+ " inner join tasks on car_expenses.id_task=tasks.id" + " inner join clienti on tasks.id_client=clienti.id" + " inner join users on car_expenses.id_user=users.id");

		selectExpertExpenses = connection.prepareStatement ("select tasks.nume as taskname, clienti.id as idclient, users.login as username, experts_expenses.id as idee, experts_expenses.data as date, experts_expenses.detalii, experts_expenses.suma, experts_expenses.facturat from experts_expenses"
				+ " inner join tasks on experts_expenses.id_task=tasks.id" + " inner join clienti on tasks.id_client=clienti.id" + " inner join users on experts_expenses.id_user=users.id");

		selectActivities = connection.prepareStatement ("select "
				+ " activitate.id, activitate.type, activitate.date, activitate.id_task, activitate.id_user, coalesce(activitate.from_status,-1) as from_status, coalesce(activitate.to_status,-1) as to_status, coalesce(activitate.id_parent,-1) as id_parent, tasks.nume as taskname, users.login as username from activitate"
				+ " inner join tasks on tasks.id=activitate.id_task" + " inner join users on users.id=activitate.id_user");

		// A row counts as travel when both work values are zero or below, which the -1
		// placeholders written by insertTravelEntry produce; selectWorkEntries mirrors this with
		// the travel columns.
		selectTravelEntries = connection.prepareStatement (
				"select id,id_task,id_user,id_client,data,travel_time,travel_value,facturat from tranzactii where id_task=? and work_value<=0 and work_time<=0");

		selectWorkEntries = connection.prepareStatement (
				"select id,id_task,id_user,id_client,data,work_time,work_value,facturat from tranzactii where id_task=? and travel_value<=0 and travel_time<=0");

		selectAllTaskNames = connection.prepareStatement ("select nume from tasks");

		selectContactIds = connection.prepareStatement ("select id_persoana_fizica from persoane_contact where id_task=?");

		connection.prepareStatement ("delete from persoane_contact where id_task=?");

		insertContact = connection.prepareStatement ("insert into persoane_contact (id_task,id_persoana_fizica) values (?,?)");

		deleteContact = connection.prepareStatement ("delete from persoane_contact where id_task=? and id_persoana_fizica=?");

		selectTelepatDocument = connection.prepareStatement ("select * from telepat_documente where id=?");

		selectTelepatDocumentsByType = connection.prepareStatement ("select * from telepat_documente where id_tip_dauna=?");

		insertTelepatDocument = connection.prepareStatement ("insert into telepat_documente (id_tip_dauna,text,nume) values (?,?,?)");

		updateTelepatDocument = connection.prepareStatement ("update telepat_documente set text=?,nume=? where id=?");

		selectDamageTypes = connection.prepareStatement ("select * from tip_daune");

		connection.prepareStatement ("select * from tip_daune where id=?");

		insertDamageType = connection.prepareStatement ("insert into tip_daune (name, color) values (?,?)");

		updateDamageType = connection.prepareStatement ("update tip_daune set name=?,color=? where id=?");

		selectBusinessExpensesByTask = connection.prepareStatement ("select * from business_expenses where id_task=?");

		selectCarExpensesByTask = connection.prepareStatement ("select * from car_expenses where id_task=?");

		selectExpertExpensesByTask = connection.prepareStatement ("select * from experts_expenses where id_task=?");

		insertBusinessExpense = connection
				.prepareStatement ("insert into business_expenses (id_scop,id_task,data,detalii,nr_factura,document_plata,suma,facturat,id_user) values (?,?,?,?,?,?,?,?,?)");

		insertCarExpense = connection.prepareStatement ("insert into car_expenses (id_task,data,distance,tarif_pe_ora,facturat,id_user) values (?,?,?,?,?,?)");

		insertExpertExpense = connection.prepareStatement ("insert into experts_expenses (id_task,suma,data,detalii,facturat,id_user) values (?,?,?,?,?,?)");

		selectCategories = connection.prepareStatement ("select * from categories_scopuri");

		insertCategory = connection.prepareStatement ("insert into categories_scopuri (name) values (?)");

		selectCategoryById = connection.prepareStatement ("select * from categories_scopuri where id=?");

		updateCategory = connection.prepareStatement ("update categories_scopuri set name=? where id=?");

		updateTdDocuments = connection.prepareStatement ("update tasks set td_documents=? where id=?");

		selectTdDocuments = connection.prepareStatement ("select td_documents from tasks where id=?");

	}

	/**
	 * Reads the current status before writing the new one, so the activitate row records both;
	 * doing the update first would log the new status as the old one.
	 */
	public final void setTaskStatus (int idTask, int status) throws SQLException {

		int oldStatus = getTaskStatus (idTask);

		logStatusChange (idTask, oldStatus, status);

		updateTaskStatus.setInt (1, status);

		updateTaskStatus.setInt (2, idTask);

		updateTaskStatus.execute ();

	}

	public final void setDiagramPort (int idTask, int idPort) throws SQLException {

		updateDiagramPort.setInt (1, idPort);

		updateDiagramPort.setInt (2, idTask);

		updateDiagramPort.execute ();

	}

	/**
	 * Returns the user of the first link row the query yields, with no ordering, so for a task
	 * linked to several users the result can be any of them; -1 when the task has no link.
	 */
	public final int getUserIdOfTask (int idTask) throws SQLException {

		int idUser = -1;

		selectUsersOfTask.setInt (1, idTask);

		ResultSet rs = selectUsersOfTask.executeQuery ();

		if (rs.next ()) {

			idUser = rs.getInt ("id_user");

		}

		rs.close ();

		return idUser;

	}

	/**
	 * -1 when no task has this id.
	 */
	public final int getTaskStatus (int idTask) throws SQLException {

		int status = -1;

		selectTaskStatus.setInt (1, idTask);

		ResultSet rs = selectTaskStatus.executeQuery ();

		if (rs.next ()) {

			status = rs.getInt ("status");

		}

		rs.close ();

		return status;

	}

	/**
	 * Looks up the child of idParent placed on diagram node idNode and returns its status, or -1
	 * when there is none; with several matches the first row wins.
	 */
	public final int getStatusByParentAndNode (int idParent, int idNode) throws SQLException {

		int status = -1;

		selectStatusByParentAndNode.setInt (1, idParent);

		selectStatusByParentAndNode.setInt (2, idNode);

		ResultSet rs = selectStatusByParentAndNode.executeQuery ();

		if (rs.next ()) {

			status = rs.getInt ("status");

		}

		rs.close ();

		return status;

	}

	/**
	 * Same lookup as getStatusByParentAndNode but returns the child's diagram port; -1 covers both
	 * "no such child" and "child with a NULL port".
	 */
	public final int getPortByParentAndNode (int idParent, int idNode) throws SQLException {

		int port = -1;

		selectPortByParentAndNode.setInt (1, idParent);

		selectPortByParentAndNode.setInt (2, idNode);

		ResultSet rs = selectPortByParentAndNode.executeQuery ();

		if (rs.next ()) {

			port = rs.getInt (1);

		}

		rs.close ();

		return port;

	}

	/**
	 * null when the task has no diagram or the diagram's file row is missing.
	 */
	public final Assignment getDiagramOfTask (int idTask) throws SQLException {

		selectDiagramOfTask.setInt (1, idTask);

		ResultSet rs = selectDiagramOfTask.executeQuery ();

		Assignment dv = null;

		if (rs.next ()) {

			dv = readDiagram (rs);

		}

		rs.close ();

		return dv;

	}

	public final void setDiagram (int idDiagram, int taskId) throws SQLException {

		updateTaskDiagram.setInt (1, idDiagram);

		updateTaskDiagram.setInt (2, taskId);

		updateTaskDiagram.execute ();

	}

	/**
	 * One TaskNode per link row, so a task with a diagram that is linked for several users appears
	 * once for each link.
	 */
	public final Vector getDiagramTasks () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectTasksWithDiagram.executeQuery ();

		while (rs.next ()) {

			v.add (readTaskNode (rs));

		}

		rs.close ();

		return v;

	}

	/**
	 * The tasks with a diagram, one node per link row, with the link's id_parent that readTaskNode
	 * reads (the same rows getDiagramTasks reads).
	 */
	public final Vector getRootTasks () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = SqlUtils.executeQuery ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent"
				+ " from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task where not (id_diagrama is null)", connection);
		while (rs.next ()) {
			v.add (readTaskNode (rs));
		}
		rs.close ();
		return v;
	}

	/**
	 * Rows come sorted by file title from the prepared query.
	 */
	public final Vector getAllDiagrams () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectAllDiagrams.executeQuery ();

		while (rs.next ()) {

			v.add (readDiagram (rs));

		}

		rs.close ();

		return v;

	}

	/**
	 * Expects the columns id, title and id_file that both diagram queries select. The diagram id
	 * goes to sourceId, its file id to targetId and the file title to the label.
	 */
	public static Assignment readDiagram (ResultSet rs) throws SQLException {

		Assignment av = new Assignment ();

		av.setTargetId (rs.getInt ("id_file"));

		av.setSourceId (rs.getInt ("id"));

		av.setLabel (rs.getString ("title"));

		return av;

	}

	/**
	 * The value passed becomes the new diagram's id_file.
	 */
	public final void addDiagram (int id) throws SQLException {

		insertDiagram.setInt (1, id);

		insertDiagram.execute ();

	}

	/**
	 * idDocument is bound to id_diagrama and idIndex to id_file, the reverse of the parameter
	 * order.
	 */
	public final void addDiagramFile (int idIndex, int idDocument) throws SQLException {

		insertDiagramFile.setInt (1, idDocument);

		insertDiagramFile.setInt (2, idIndex);

		insertDiagramFile.execute ();

	}

	/**
	 * Stores the task-file row first and logs afterwards, so a failed insert leaves no log entry
	 * behind.
	 */
	public final void addDocumentToTask (int idTask, int fileId) throws SQLException {

		insertTaskFile.setInt (1, idTask);

		insertTaskFile.setInt (2, fileId);

		insertTaskFile.execute ();

		logDocumentAdded (idTask);

	}

	public final Vector getDocumentsOfTask (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectTaskFiles.setInt (1, taskId);

		ResultSet rs = selectTaskFiles.executeQuery ();

		while (rs.next ()) {

			DocumentView av = new DocumentView ();

			av.setTitle (rs.getString ("title"));

			av.setIdDocument (rs.getInt ("id"));

			v.add (av);

		}

		rs.close ();

		return v;

	}

	/**
	 * True when at least one link row exists for the user and task, however many there are.
	 */
	public final boolean isTaskLinked (int userId, int taskId) throws SQLException {

		boolean b = false;

		selectTaskLinkByUserTask.setInt (1, userId);

		selectTaskLinkByUserTask.setInt (2, taskId);

		ResultSet rs = selectTaskLinkByUserTask.executeQuery ();

		if (rs.next ()) {

			b = true;

		}

		rs.close ();

		return b;

	}

	/**
	 * Reads only the first link row for the task and user. A root link yields -1 through the
	 * coalesce, while a missing link throws an SQLException with no message instead of returning a
	 * value.
	 */
	public final int getParentId (int taskId, int userId) throws SQLException {

		selectParentId.setInt (1, taskId);

		selectParentId.setInt (2, userId);

		ResultSet rs = selectParentId.executeQuery ();

		if (rs.next ()) {

			int x = rs.getInt ("id_parent");

			rs.close ();

			return x;

		} else {

			throw new SQLException ();

		}

	}

	/**
	 * Unlike getParentId, returns every parent of the task for this user, one per link row, with
	 * -1 for a root link and an empty vector when there is no link.
	 */
	public final Vector getParentIds (int taskId, int userId) throws SQLException {

		Vector v = new Vector ();

		selectParentId.setInt (1, taskId);

		selectParentId.setInt (2, userId);

		ResultSet rs = selectParentId.executeQuery ();

		while (rs.next ()) {

			int x = rs.getInt ("id_parent");

			v.add (x);

		}

		rs.close ();

		return v;

	}

	public final String getTaskName (int taskId) throws SQLException {

		String s = null;

		selectTaskNameRow.setInt (1, taskId);

		ResultSet rs = selectTaskNameRow.executeQuery ();

		if (rs.next ()) {

			s = rs.getString ("nume");

		}

		rs.close ();

		return s;

	}

	public final void addUserToTask (int idTask, int idUser) throws SQLException {

		insertTaskUser.setInt (1, idTask);

		insertTaskUser.setInt (2, idUser);

		insertTaskUser.execute ();

	}

	public final void removeUserFromTask (int idTask, int idUser) throws SQLException {

		deleteTaskUser.setInt (1, idTask);

		deleteTaskUser.setInt (2, idUser);

		deleteTaskUser.execute ();

	}

	public final void insertTaskFromName (String taskName) throws SQLException {

		insertTask.setString (1, taskName);

		insertTask.execute ();

	}

	/**
	 * Walks up the parent links depth first. v gets idTask first and then each ancestor; -1 ends a
	 * branch at a root, and the contains check keeps shared ancestors and loops from being visited
	 * twice. Example: task 5 under 3 and 8, with 3 under 1, and 1 and 8 roots, gives [5, 3, 1, 8].
	 */
	private Vector collect (int idTask, Vector v, int idUser) throws SQLException {

		if (idTask == -1) {

			return v;

		}

		if (v.contains (idTask)) {

			return v;

		}

		v.add (idTask);

		Vector vParents = getParentIds (idTask, idUser);

		Iterator i = vParents.iterator ();

		while (i.hasNext ()) {

			// getParentIds fills the vector with autoboxed ints, so each element unboxes back to
			// an int.
			int x = (Integer) i.next ();

			collect (x, v, idUser);

		}

		return v;

	}

	/**
	 * Writes nothing: it checks the tree after a link was added or moved. It throws SQLException
	 * if the task now appears twice under targetIndex for this user, or if any descendant of the
	 * task is also one of its ancestors. It does not undo the write made before it.
	 */
	public final void moveTaskAfter (int idTask, int targetIndex, int idUser) throws SQLException {

		// The ancestor list starts with the task itself, which is removed below so the walk that
		// begins at the task does not report the task as its own ancestor.
		Vector vParent = collect (idTask, new Vector (), idUser);

		if (vParent.size () > 0) {

			vParent.removeElementAt (0);

		}

		// Children are matched by task id. The first match is the link just written; a second one
		// means the task is now linked twice under the same parent.
		Vector v = getChildrenOrdered (targetIndex, idUser);

		boolean b = false;

		Iterator i = v.iterator ();

		while (i.hasNext ()) {

			TaskReference av = (TaskReference) i.next ();

			if (av.getTaskId () == idTask) {

				if (!b) {

					b = true;

				} else {

					throw new SQLException ();

				}

			}

		}

		TaskReference root = new TaskReference ();

		root.setTaskId (idTask);

		walkChildren (root, vParent, idUser);

	}

	/**
	 * vParent acts as the current path from the top: finding the id already on it means the walk
	 * has come back to an ancestor, which is a cycle. Two separate branches reaching the same task
	 * are allowed, because each level pops its id again. Example: ancestors [3, 1]; if task 3
	 * occurs in the subtree, the walk throws on reaching it.
	 */
	private void walkChildren (TaskReference av, Vector vParent, int idUser) throws SQLException {

		int idTask = av.getTaskId ();

		Iterator i = vParent.iterator ();

		while (i.hasNext ()) {

			int x = (Integer) i.next ();

			if (idTask == x) {

				throw new SQLException ();

			}

		}

		// Pushes this task onto the path before its children are checked against it.
		vParent.add (idTask);

		Vector v = getChildrenOrdered (av.getTaskId (), idUser);

		i = v.iterator ();

		while (i.hasNext ()) {

			TaskReference n = (TaskReference) i.next ();

			walkChildren (n, vParent, idUser);

		}

		// Pops this task so its siblings are checked against the right ancestors only.
		vParent.removeElementAt (vParent.size () - 1);

	}

	/**
	 * Adds a link of taskId under parentId for the user, storing b as the original flag. The link
	 * takes the next order number in the table, so it sorts after its new siblings. The tree is
	 * then validated by moveTaskAfter, and the copy is logged with parentId as its target.
	 */
	public final void addTaskLink (int taskId, int parentId, int idUser, boolean b) throws SQLException {

		insertTaskLink.setInt (1, taskId);

		if (parentId == -1) {

			insertTaskLink.setNull (2, Types.INTEGER);

		} else {

			insertTaskLink.setInt (2, parentId);

		}

		// Example: if the highest nr_ordine in the table is 41, the new link gets 42.
		int orderNumber = nextOrderNumber ();

		insertTaskLink.setInt (3, orderNumber);

		insertTaskLink.setInt (4, idUser);

		insertTaskLink.setInt (5, b ? 1 : 0);

		insertTaskLink.execute ();

		moveTaskAfter (taskId, parentId, idUser);

		logTaskCopied (taskId, parentId);

	}

	/**
	 * Moves the user's link of idTask from parent previousIndex to currentIndex, with -1 meaning
	 * root on either side. The SQL is concatenated from ints because a root needs "is null" rather
	 * than "= n". Only the first matching link is moved; when none matches, idTaskTask stays -1
	 * and the update targets the row with id -1. The tree is then validated and the move logged.
	 */
	public final void setTaskParent (int idTask, int previousIndex, int currentIndex, int idUser) throws SQLException {

		String s = "select id from tasks_tasks where id_task = " + idTask;

		if (previousIndex == -1) {

			s += " and id_parent is null";

		} else {

			s += " and id_parent = " + previousIndex;

		}

		s += " and id_user = " + idUser;

		ResultSet rs = SqlUtils.executeQuery (s, connection);

		int idTaskTask = -1;

		if (rs.next ()) {

			idTaskTask = rs.getInt ("id");

		}

		rs.close ();

		s = "update tasks_tasks set id_parent = ";

		if (currentIndex == -1) {

			s += "null";

		} else {

			s += currentIndex;

		}

		s += " where id = " + idTaskTask;

		SqlUtils.executeUpdate (s, connection);

		moveTaskAfter (idTask, currentIndex, idUser);

		logTaskMoved (idTask, currentIndex);

	}

	/**
	 * Returns one more than the highest nr_ordine in tasks_tasks. With a maximum of 7 it returns
	 * 8. An empty table makes max() NULL, which getInt reads as 0, giving 1; Math.max keeps the
	 * result at zero or above if the query yields no row at all.
	 */
	public final int nextOrderNumber () throws SQLException {

		int x = -1;

		ResultSet rs = selectMaxOrderNumber.executeQuery ();

		if (rs.next ()) {

			x = rs.getInt (1);

		}

		rs.close ();

		return Math.max (0, x + 1);

	}

	/**
	 * id_task here is a tasks_tasks row id, since updateTaskOrder matches on id. Each call reads
	 * the maximum again, so consecutive calls hand out increasing numbers.
	 */
	private void renumberTask (int id_task) throws SQLException {

		int orderNumber = nextOrderNumber ();

		updateTaskOrder.setInt (1, orderNumber);

		updateTaskOrder.setInt (2, id_task);

		updateTaskOrder.execute ();

	}

	/**
	 * Returns the user's link rows under idParent, or the root links for -1, sorted by nr_ordine.
	 * The statement is created and closed per call because the where clause differs for the root
	 * case.
	 */
	private Vector getChildrenOrdered (int idParent, int idUser) throws SQLException {

		Vector v = new Vector ();

		Statement st = connection.createStatement ();

		// readTaskReference needs the full row, including rw and original, which select *
		// supplies.
		ResultSet rs = st.executeQuery ("select "
				+ " * from tasks_tasks where id_parent" + ((idParent == -1) ? " is null" : " = " + idParent) + " and id_user = " + idUser + " order by nr_ordine");

		while (rs.next ()) {

			TaskReference av = readTaskReference (rs);

			v.add (av);

		}

		rs.close ();

		st.close ();

		return v;

	}

	/**
	 * Scans the ordered children and stops at the first nr_ordine already seen. With no repeat,
	 * the list is returned as read. With one, every child gets a fresh number in its current order
	 * and the list is read again, so the swaps in reorderSiblings work on distinct numbers.
	 * Example: orders 4, 4, 9 with a table maximum of 20 become 21, 22, 23.
	 */
	private Vector getChildrenNormalized (int idParent, int idUser) throws SQLException {

		Vector v = getChildrenOrdered (idParent, idUser);

		Hashtable norm = new Hashtable ();

		int i = 0;

		while (true) {

			if (!(i < v.size ())) {

				break;

			}

			TaskReference n = (TaskReference) v.get (i);

			Object x = norm.get (n.getOrderNumber ());

			if (x == null) {

				norm.put (n.getOrderNumber (), n);

			} else {

				break;

			}

			i++;

		}

		// i reaching the end means the loop finished without a break, so no order number repeated.
		if (!(i < v.size ())) {

			return v;

		}

		// duplicate order numbers: give every child a fresh one
		for (int j = 0; j < v.size (); j++) {

			TaskReference av = (TaskReference) v.get (j);

			// Takes the link row id, the key renumberTask updates by.
			renumberTask (av.getId ());

		}

		Vector v2 = getChildrenOrdered (idParent, idUser);

		return v2;

	}

	/**
	 * Writes each reference's order number back to its link row. The statement is prepared per
	 * call and closed at the end.
	 */
	private void saveOrder (Vector v) throws SQLException {

		PreparedStatement ps = connection.prepareStatement ("update tasks_tasks set nr_ordine = ? where id = ?");

		Iterator i = v.iterator ();

		while (i.hasNext ()) {

			TaskReference av = (TaskReference) i.next ();

			ps.setInt (1, av.getOrderNumber ());

			ps.setInt (2, av.getId ());

			ps.execute ();

		}

		ps.close ();

	}

	/**
	 * Moves the dragged link so it sits directly before the target among the children of
	 * targetIndex, by swapping order numbers between neighbours. The set of numbers stays the
	 * same; only their owners change. Example: for [A, B, C], dragging A onto C gives [B, A, C],
	 * and dragging C onto A gives [C, A, B].
	 */
	public final void reorderSiblings (int draggedId, int draggedParentId, int targetId, int targetIndex, int idUser) throws SQLException {

		Vector v = getChildrenNormalized (targetIndex, idUser);

		int posDragged = -1;

		int posTarget = -1;

		for (int i = 0; i < v.size (); i++) {

			TaskReference av = (TaskReference) v.get (i);

			int id_task = av.getTaskId ();

			int id_parent = av.getParentId ();

			// The dragged row must have parent draggedParentId, and every row here has parent
			// targetIndex, so it is found only when the drag stays under that parent. Through the
			// else, a row taken as dragged is never also taken as the target.
			if ((id_task == draggedId) && (id_parent == draggedParentId)) {

				posDragged = i;

				System.out.println ("source = " + av);

			} else {

				if ((id_task == targetId) && (id_parent == targetIndex)) {

					posTarget = i;

					System.out.println ("dest = " + av);

				}

			}

		}

		// If either row is missing nothing is swapped, but saveOrder still writes all the numbers
		// back.
		if ((posDragged != -1) && (posTarget != -1)) {

			if (posDragged < posTarget) {

				// Stops once the next slot is the target, leaving the dragged row directly before
				// it.
				for (int i = posDragged; i + 1 < v.size () && (i + 1) != posTarget; i++) {

					TaskReference avCurrent = (TaskReference) v.get (i);

					TaskReference avNext = (TaskReference) v.get (i + 1);

					int orderTemp = avCurrent.getOrderNumber ();

					avCurrent.setOrderNumber (avNext.getOrderNumber ());

					avNext.setOrderNumber (orderTemp);

					v.setElementAt (avNext, i);

					v.setElementAt (avCurrent, i + 1);

				}

			} else {

				// Stops when the dragged row reaches the target's old slot; the target and the
				// rows between have each shifted down one place.
				for (int i = posDragged; i > 0 && i != posTarget; i--) {

					TaskReference avCurrent = (TaskReference) v.get (i);

					TaskReference avPrev = (TaskReference) v.get (i - 1);

					int orderTemp = avCurrent.getOrderNumber ();

					avCurrent.setOrderNumber (avPrev.getOrderNumber ());

					avPrev.setOrderNumber (orderTemp);

					v.setElementAt (avPrev, i);

					v.setElementAt (avCurrent, i - 1);

				}

			}

		}

		saveOrder (v);

	}

	/**
	 * Same search and swapping as reorderSiblings, but the loop bounds leave the dragged link
	 * directly after the target. Example: for [A, B, C], dragging A onto C gives [B, C, A], and
	 * dragging C onto A gives [A, C, B].
	 */
	public final void reorderSiblingsAlt (int draggedId, int draggedParentId, int targetId, int targetIndex, int idUser) throws SQLException {

		Vector v = getChildrenNormalized (targetIndex, idUser);

		int posDragged = -1;

		int posTarget = -1;

		for (int i = 0; i < v.size (); i++) {

			TaskReference av = (TaskReference) v.get (i);

			int idTask = av.getTaskId ();

			int idParent = av.getParentId ();

			if ((idTask == draggedId) && (idParent == draggedParentId)) {

				posDragged = i;

				System.out.println ("source: " + av);

			} else {

				if ((idTask == targetId) && (idParent == targetIndex)) {

					posTarget = i;

					System.out.println ("dest: " + av);

				}

			}

		}

		if ((posDragged != -1) && (posTarget != -1)) {

			if (posDragged < posTarget) {

				// Keeps swapping until the dragged row stands on the target's old slot, which
				// pushes the target one place up.
				for (int i = posDragged; i + 1 < v.size () && !(i == posTarget); i++) {

					TaskReference avCurrent = (TaskReference) v.get (i);

					TaskReference avNext = (TaskReference) v.get (i + 1);

					int orderTemp = avCurrent.getOrderNumber ();

					avCurrent.setOrderNumber (avNext.getOrderNumber ());

					avNext.setOrderNumber (orderTemp);

					v.setElementAt (avNext, i);

					v.setElementAt (avCurrent, i + 1);

				}

			} else {

				// Stops when the slot just above is the target, so the dragged row ends right
				// below it.
				for (int i = posDragged; i > 0 && !((i - 1) == posTarget); i--) {

					TaskReference av = (TaskReference) v.get (i);

					TaskReference avPrev = (TaskReference) v.get (i - 1);

					int orderTemp = av.getOrderNumber ();

					av.setOrderNumber (avPrev.getOrderNumber ());

					avPrev.setOrderNumber (orderTemp);

					v.setElementAt (avPrev, i);

					v.setElementAt (av, i - 1);

				}

			}

		}

		saveOrder (v);

	}

	/**
	 * index is the task id the new name is written to.
	 */
	public final void updateTaskName (int index, String s) throws SQLException {

		updateTaskNameRow.setString (1, s);

		updateTaskNameRow.setInt (2, index);

		updateTaskNameRow.execute ();

	}

	/**
	 * priorities holds User objects whose ids filter the link's user, and status holds Integer
	 * status codes. Both must be non-empty, since an empty one produces "in ()". Returns the first
	 * matching row as a node, or null, so with several links the choice of link is left to the
	 * database.
	 */
	public final TaskNode getTaskByIdAndStatus (int idTask, Vector priorities, Vector status) throws SQLException {

		TaskNode node = null;

		StringBuilder sb = new StringBuilder (350);

		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");

		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");

		sb.append (" where id_user in (");

		Iterator i = priorities.iterator ();

		while (i.hasNext ()) {

			User o = (User) i.next ();

			sb.append (o.getId ());

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and status in (");

		i = status.iterator ();

		while (i.hasNext ()) {

			Integer id = (Integer) i.next ();

			sb.append (id);

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and tasks.id = ");

		sb.append (idTask);

		String query = sb.toString ();

		ResultSet rs = SqlUtils.executeQuery (query, connection);

		if (rs.next ()) {

			node = readTaskNode (rs);

		}

		rs.close ();

		return node;

	}

	/**
	 * Same filters as getTaskByIdAndStatus, returning the children of idParent (roots for -1) as
	 * nodes in nr_ordine order, one per link row. The query text is also printed to standard
	 * output.
	 */
	public final Vector getTasksByParent (Vector priorities, int idParent, Vector status) throws SQLException {

		Vector v = new Vector ();

		StringBuilder sb = new StringBuilder (350);

		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");

		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");

		sb.append (" where id_user in (");

		Iterator i = priorities.iterator ();

		while (i.hasNext ()) {

			User o = (User) i.next ();

			sb.append (o.getId ());

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and status in (");

		i = status.iterator ();

		while (i.hasNext ()) {

			Integer x = (Integer) i.next ();

			sb.append (x);

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and id_parent ");

		// The root case needs "is null" because "= -1" would never match a NULL parent.
		sb.append (idParent == -1 ? " is null" : " = " + idParent);

		sb.append (" order by nr_ordine");

		String query = sb.toString ();

		System.out.println (query);

		ResultSet rs = SqlUtils.executeQuery (query, connection);

		while (rs.next ()) {

			TaskNode tn = readTaskNode (rs);

			v.add (tn);

		}

		rs.close ();

		return v;

	}

	/**
	 * Wraps a single user into the priorities vector that getTasksByParent expects.
	 */
	public final Vector getTasksOfUser (User user, int idParent, Vector status) throws SQLException {

		Vector priorities = new Vector ();

		priorities.add (user);

		return getTasksByParent (priorities, idParent, status);

	}

	/**
	 * The result set must carry the tasks columns plus id_task_task, id_user, id_parent, expanded
	 * and expanded_right from the join.
	 */
	private TaskNode readTaskNode (ResultSet rs) throws SQLException {

		TaskNode tn = new TaskNode ();

		return fillTaskNode (rs, tn);

	}

	/**
	 * Static and taking the node, so getAllTasksForDisplay can pass a subclass of its own.
	 * id_parent is read as an object because getInt would turn NULL into 0; NULL becomes -1
	 * instead. Each flag counts as set only when its column is exactly 1.
	 */
	private static TaskNode fillTaskNode (ResultSet rs, TaskNode tn) throws SQLException {

		tn.setTaskId (rs.getInt ("id"));

		Object o = rs.getObject ("id_parent");

		if (o != null) {

			// The cast assumes the driver returns this column as an Integer.
			int x = (Integer) o;

			tn.setParentId (x);

		} else {

			tn.setParentId (-1);

		}

		tn.setLinkId (rs.getInt ("id_task_task"));

		tn.setName (rs.getString ("nume"));

		tn.setStatus (rs.getInt ("status"));

		tn.setLinkUserId (rs.getInt ("id_user"));

		// The second argument picks the tree: true stores the left tree's expanded state, false
		// the right tree's.
		tn.setExpanded (rs.getInt ("expanded") == 1, true);

		tn.setExpanded (rs.getInt ("expanded_right") == 1, false);

		tn.setSticky (rs.getInt ("sticky") == 1);

		tn.setTemplate (rs.getInt ("template") == 1);

		tn.setSumator (rs.getInt ("sumator") == 1);

		return tn;

	}

	/**
	 * Stores 1 or -1, never 0. Readers test for 1, so -1 reads back as not sticky.
	 */
	public final void setTaskSticky (int taskId, boolean bIsSticky) throws SQLException {

		updateSticky.setInt (1, bIsSticky ? 1 : -1);

		updateSticky.setInt (2, taskId);

		updateSticky.execute ();

	}

	/**
	 * Stores 1 or -1 like setTaskSticky; getTemplateTasks selects only template = 1.
	 */
	public final void setTaskTemplate (int taskId, boolean b) throws SQLException {

		updateTemplate.setInt (1, b ? 1 : -1);

		updateTemplate.setInt (2, taskId);

		updateTemplate.execute ();

	}

	/**
	 * Applies no status filter, unlike the other tree queries, and priorities must be non-empty.
	 * After reading, keeps the first node for each task id and drops later link rows of the same
	 * task, so each template appears once.
	 */
	public final Vector getTemplateTasks (Vector priorities) throws SQLException {

		Vector v = new Vector ();

		StringBuilder sb = new StringBuilder (350);

		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");

		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");

		sb.append (" where id_user in (");

		Iterator i = priorities.iterator ();

		while (i.hasNext ()) {

			User o = (User) i.next ();

			sb.append (o.getId ());

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and template = 1");

		String query = sb.toString ();

		ResultSet rs = SqlUtils.executeQuery (query, connection);

		while (rs.next ()) {

			TaskNode tn = readTaskNode (rs);

			v.add (tn);

		}

		rs.close ();

		// The Hashtable serves as a seen-set keyed by task id. Removal goes through the iterator
		// so the vector is not changed behind its back.
		Hashtable ht = new Hashtable ();

		i = v.iterator ();

		while (true) {

			if (!(i.hasNext ())) {

				break;

			}

			TaskNode node = (TaskNode) i.next ();

			Object x = ht.get (node.getTaskId ());

			if (x == null) {

				ht.put (node.getTaskId (), node);

			} else {

				i.remove ();

			}

		}

		return v;

	}

	/**
	 * Like getTemplateTasks but limited to the given statuses and to sticky = 1, with the same
	 * de-duplication by task id; both vectors must be non-empty.
	 */
	public final Vector getStickyTasks (Vector priorities, Vector status) throws SQLException {

		Vector v = new Vector ();

		StringBuilder sb = new StringBuilder (350);

		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");

		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");

		sb.append (" where id_user in (");

		Iterator i = priorities.iterator ();

		while (i.hasNext ()) {

			User o = (User) i.next ();

			sb.append (o.getId ());

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (") and status in (");

		i = status.iterator ();

		while (i.hasNext ()) {

			Integer id = (Integer) i.next ();

			sb.append (id);

			if (i.hasNext ()) {

				sb.append (", ");

			}

		}

		sb.append (")  and sticky = 1");

		String query = sb.toString ();

		ResultSet rs = SqlUtils.executeQuery (query, connection);

		while (rs.next ()) {

			TaskNode tn = readTaskNode (rs);

			v.add (tn);

		}

		rs.close ();

		Hashtable ht = new Hashtable ();

		i = v.iterator ();

		while (true) {

			if (!(i.hasNext ())) {

				break;

			}

			TaskNode node = (TaskNode) i.next ();

			TaskNode t2 = (TaskNode) ht.get (node.getTaskId ());

			if (t2 == null) {

				ht.put (node.getTaskId (), node);

			} else {

				i.remove ();

			}

		}

		return v;

	}

	/**
	 * The statement matches task and user, not a link id, so it updates every link row of the task
	 * for this user.
	 */
	public final void setTaskExpanded (int idTask, int idUser, boolean b, boolean treeToggle) throws SQLException {

		if (treeToggle) {

			updateExpanded.setInt (1, b ? 1 : 0);

			updateExpanded.setInt (2, idTask);

			updateExpanded.setInt (3, idUser);

			updateExpanded.execute ();

		} else {

			updateExpandedRight.setInt (1, b ? 1 : 0);

			updateExpandedRight.setInt (2, idTask);

			updateExpandedRight.setInt (3, idUser);

			updateExpandedRight.execute ();

		}

	}

	/**
	 * Passing userId -1 returns the comments of all users; the id fills both the filter and the -1
	 * test.
	 */
	public final Vector getCommentsOfTask (int idTask, int userId) throws SQLException {

		Vector v = new Vector ();

		selectComments.setInt (1, idTask);

		selectComments.setInt (2, userId);

		selectComments.setInt (3, userId);

		ResultSet rs = selectComments.executeQuery ();

		while (rs.next ()) {

			String s = rs.getString ("text");

			// Rows whose text fails Validators.correctString are left out.
			if (Validators.correctString (s)) {

				Comment o = new Comment ();

				o.setTimestamp (rs.getTimestamp ("dateadd"));

				int a = rs.getInt ("id_task");

				o.setUserId (rs.getInt ("id_user"));

				o.setText (s);

				v.add (o);

			}

		}

		rs.close ();

		return v;

	}

	/**
	 * The signature takes the user first, but the insert binds the task first. The comment is
	 * logged as a task change after it is stored.
	 */
	public final void addCommentToTask (int idUser, int idTask, String comment) throws SQLException {

		insertComment.setInt (1, idTask);

		insertComment.setInt (2, idUser);

		insertComment.setString (3, comment);

		insertComment.execute ();

		logCommentAdded (idTask);

	}

	public final void setDiagramNodeOfTask (int idTask, int idNode) throws SQLException {

		updateDiagramNode.setInt (1, idNode);

		updateDiagramNode.setInt (2, idTask);

		updateDiagramNode.execute ();

	}

	/**
	 * Returns the diagram node of the first child of idTaskSelected with status 1, or -1 when
	 * there is none; which child is first is left to the database.
	 */
	public final int getDiagramNode (int idTaskSelected) throws SQLException {

		int idNode = -1;

		selectActiveChildNodes.setInt (1, idTaskSelected);

		ResultSet rs = selectActiveChildNodes.executeQuery ();

		if (rs.next ()) {

			int idTask = rs.getInt ("id");

			idNode = rs.getInt ("id_node_diagrama");

		}

		rs.close ();

		return idNode;

	}

	/**
	 * -1 clears the client by writing NULL, which getClientOfTask reads back as -1.
	 */
	public final void setClientOfTask (int taskId, int clientId) throws SQLException {

		if (clientId == -1) {

			updateTaskClient.setNull (1, Types.INTEGER);

		} else {

			updateTaskClient.setInt (1, clientId);

		}

		updateTaskClient.setInt (2, taskId);

		updateTaskClient.execute ();

	}

	/**
	 * NULL comes back as -1 through the coalesce, and a stored 0 is turned into -1 too, so callers
	 * see a single "no client" value.
	 */
	public final int getClientOfTask (int taskId) throws SQLException {

		int clientId = -1;

		selectTaskClient.setInt (1, taskId);

		ResultSet rs = selectTaskClient.executeQuery ();

		if (rs.next ()) {

			clientId = rs.getInt ("client");

			if (clientId == 0) {

				clientId = -1;

			}

		}

		rs.close ();

		return clientId;

	}

	/**
	 * Stores a travel row. The entry's position goes to id_task, its taskId to id_user and its
	 * userId to id_client, the mapping getTravelEntries reads back. The work columns get -1, so
	 * selectTravelEntries picks the row up and selectWorkEntries skips it.
	 */
	public final void insertTravelEntry (WorkEntry tm) throws SQLException {

		insertTravelEntry.setInt (1, tm.getPosition ());

		insertTravelEntry.setInt (2, tm.getTaskId ());

		if (tm.getUserId () == -1) {

			insertTravelEntry.setNull (3, tm.getUserId ());

		} else {

			insertTravelEntry.setInt (3, tm.getUserId ());

		}

		insertTravelEntry.setTimestamp (4, tm.getDate ());

		// Minutes go to travel_time and the rate to travel_value, the pair getTimeRecords tests to
		// label a row as travel.
		insertTravelEntry.setInt (5, tm.getMinutes ());

		System.out.println ("tarif T = " + tm.getRate ());

		insertTravelEntry.setFloat (6, tm.getRate ());

		insertTravelEntry.setInt (7, -1); // timp lucru

		insertTravelEntry.setInt (8, -1); // valoare lucru

		insertTravelEntry.setInt (9, boolToInt (tm.isBilled ()));

		insertTravelEntry.execute ();

	}

	/**
	 * Mirror of insertTravelEntry: the travel columns get -1, and the minutes and rate go to
	 * work_time and work_value, so the row counts as work.
	 */
	public final void insertWorkEntry (WorkEntry tm) throws SQLException {

		insertWorkEntry.setInt (1, tm.getPosition ());

		insertWorkEntry.setInt (2, tm.getTaskId ());

		if (tm.getUserId () == -1) {

			insertWorkEntry.setNull (3, tm.getUserId ());

		} else {

			insertWorkEntry.setInt (3, tm.getUserId ());

		}

		insertWorkEntry.setTimestamp (4, tm.getDate ());

		insertWorkEntry.setInt (5, -1);

		insertWorkEntry.setInt (6, -1);

		insertWorkEntry.setInt (7, tm.getMinutes ());

		System.out.println ("add tarif W = " + tm.getRate ());

		insertWorkEntry.setFloat (8, tm.getRate ());

		insertWorkEntry.setInt (9, boolToInt (tm.isBilled ()));

		insertWorkEntry.execute ();

	}

	/**
	 * Reads rows written by insertTravelEntry with the same mapping: row id into parentId,
	 * id_client into userId, id_user into taskId and the task id argument into position.
	 * updateExpenseBilled later uses parentId as the row key.
	 */
	public final Vector getTravelEntries (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectTravelEntries.setInt (1, taskId);

		ResultSet rs = selectTravelEntries.executeQuery ();

		while (rs.next ()) {

			WorkEntry am = new WorkEntry ();

			am.setParentId (rs.getInt ("id"));

			am.setUserId (rs.getInt ("id_client"));

			am.setTaskId (rs.getInt ("id_user"));

			am.setPosition (taskId);

			am.setDate (rs.getTimestamp ("data"));

			am.setRate (rs.getFloat ("travel_value"));

			am.setMinutes (rs.getInt ("travel_time"));

			am.setBilled (intToBool (rs.getInt ("facturat")));

			v.add (am);

		}

		return v;

	}

	/**
	 * Same as getTravelEntries for work rows, taking the minutes from work_time and the rate from
	 * work_value.
	 */
	public final Vector getWorkEntries (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectWorkEntries.setInt (1, taskId);

		ResultSet rs = selectWorkEntries.executeQuery ();

		while (rs.next ()) {

			WorkEntry am = new WorkEntry ();

			am.setParentId (rs.getInt ("id"));

			am.setUserId (rs.getInt ("id_client"));

			am.setTaskId (rs.getInt ("id_user"));

			am.setPosition (taskId);

			am.setDate (rs.getTimestamp ("data"));

			am.setRate (rs.getFloat ("work_value"));

			am.setMinutes (rs.getInt ("work_time"));

			am.setBilled (intToBool (rs.getInt ("facturat")));

			v.add (am);

		}

		return v;

	}

	/**
	 * One Engagement per row of tarife.
	 */
	public final Vector getAllEngagements () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectTariffs.executeQuery ();

		while (rs.next ()) {

			Engagement e = readEngagement (rs);

			v.add (e);

		}

		rs.close ();

		return v;

	}

	/**
	 * Resolves the client and user of each row through the ClientLogic and UsersLogic singletons,
	 * so every row costs two lookups. tarif1, tarif2 and tarif3 become hours, rate and total, the
	 * order insertEngagement and updateEngagement write.
	 */
	private static Engagement readEngagement (ResultSet rs) throws SQLException {

		Engagement e = new Engagement ();

		int id = rs.getInt ("id");

		int idClient = rs.getInt ("id_client");

		int idUser = rs.getInt ("id_user");

		float tarif1 = rs.getFloat ("tarif1");

		float tarif2 = rs.getFloat ("tarif2");

		float tarif3 = rs.getFloat ("tarif3");

		Client c = ClientLogic.getInstance ().getClientById (idClient);

		User u = UsersLogic.getInstance ().getUserById (idUser);

		e.setId (id);

		e.setClient (c);

		e.setUser (u);

		e.setHours (tarif1);

		e.setRate (tarif2);

		e.setTotal (tarif3);

		return e;

	}

	/**
	 * client and user must both be set, since their ids are read directly.
	 */
	public final void insertEngagement (Engagement value) throws SQLException {

		Client client = value.getClient ();

		User user = value.getUser ();

		float tarif1 = value.getHours ();

		float tarif2 = value.getRate ();

		float tarif3 = value.getTotal ();

		insertTariff.setInt (1, client.getId ());

		insertTariff.setInt (2, user.getId ());

		insertTariff.setFloat (3, tarif1);

		insertTariff.setFloat (4, tarif2);

		insertTariff.setFloat (5, tarif3);

		insertTariff.execute ();

	}

	public final void updateEngagement (Engagement value) throws SQLException {

		Client client = value.getClient ();

		User user = value.getUser ();

		updateTariff.setInt (1, client.getId ());

		updateTariff.setInt (2, user.getId ());

		updateTariff.setFloat (3, value.getHours ());

		updateTariff.setFloat (4, value.getRate ());

		updateTariff.setFloat (5, value.getTotal ());

		updateTariff.setInt (6, value.getId ());

		updateTariff.execute ();

	}

	/**
	 * Keeps the last row the query yields, so with several rates for one user any one of them may
	 * come back; null when there are none.
	 */
	public final Engagement getEngagementByUser (int idUser) throws SQLException {

		selectTariffByUser.setInt (1, idUser);

		ResultSet rs = selectTariffByUser.executeQuery ();

		Engagement value = null;

		while (rs.next ()) {

			value = readEngagement (rs);

		}

		rs.close ();

		return value;

	}

	/**
	 * Turns each transaction into one record labelled travel or work. A row is travel when its
	 * travel time or value is above zero; otherwise its work columns are used. Example:
	 * travel_time -1, travel_value -1, work_time 90 and work_value 40 give a work record of 90
	 * minutes at 40. The upper-case names still match, as JDBC compares column labels without
	 * case.
	 */
	public final Vector getTimeRecords () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectTimeRecords.executeQuery ();

		while (rs.next ()) {

			TimeRecord tr = new TimeRecord ();

			String taskName = rs.getString ("NUME");

			int idClient = rs.getInt ("id");

			String userName = rs.getString ("LOGIN");

			Timestamp d = rs.getTimestamp ("DATA");

			int travelVolume = rs.getInt ("travel_time");

			int workVolume = rs.getInt ("work_time");

			float travelRate = rs.getFloat ("travel_value");

			float workRate = rs.getFloat ("work_value");

			tr.setProjectName (taskName);

			tr.setEmployeeName (userName);

			tr.setDate (d);

			Client c = ClientLogic.getInstance ().getClientById (idClient);

			tr.setClientName (c.toString ());

			int volume = 0;

			float rate = 0.0f;

			// The -1 placeholders from insertWorkEntry fail both tests, so work rows fall through
			// to the else.
			if ((travelVolume > 0) || (travelRate > 0)) {

				volume = travelVolume;

				rate = travelRate;

				tr.setDescription ("travel");

			} else {

				volume = workVolume;

				rate = workRate;

				tr.setDescription ("work");

			}

			tr.setDurationMinutes (volume);

			tr.setHourlyRate (rate);

			v.add (tr);

		}

		rs.close ();

		return v;

	}

	/**
	 * Like getTimeRecords, but the amount is value times minutes divided by 60, and the id encodes
	 * the kind: 1 for travel, 0 for work. The transaction id is carried in userId. Example: 90
	 * minutes at 40 gives 40 * 90 / 60 = 60.0 with the label "work: 1 ore 30 min".
	 */
	public final Vector getTaskExpenses () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectTaskExpenses.executeQuery ();

		while (rs.next ()) {

			Assignment2 am = new Assignment2 ();

			String taskName = rs.getString ("taskname");

			String userName = rs.getString ("username");

			int idClient = rs.getInt ("idclient");

			String clientName = ClientLogic.getInstance ().getClientById (idClient).toString ();

			Date d = new Date (rs.getTimestamp ("date").getTime ());

			int idTranzactie = rs.getInt ("idtranzactie");

			int travelTime = rs.getInt ("travel_time");

			int workTime = rs.getInt ("work_time");

			float travelValue = rs.getFloat ("travel_value");

			float workValue = rs.getFloat ("work_value");

			int time = 0;

			float value = 0.0f;

			String label = null;

			if ((travelTime > 0) || (travelValue > 0)) {

				time = travelTime;

				value = travelValue;

				label = "travel";

				am.setId (1);

			} else {

				time = workTime;

				value = workValue;

				label = "work";

				am.setId (0);

			}

			am.setTitle (taskName);

			am.setDescription (userName);

			am.setComment (clientName);

			am.setStartDate (d);

			am.setHours (value * time / 60);

			// Integer division and remainder split the minutes; 135 minutes show as 2 and 15.
			am.setCategory (label + ": " + (time / 60) + " ore " + (time % 60) + " min");

			am.setApproved (intToBool (rs.getInt ("facturat")));

			am.setUserId (idTranzactie);

			v.add (am);

		}

		return v;

	}

	/**
	 * id 2 marks business rows. hours carries the amount, userId the row id, and the category
	 * shows the invoice number and payment document. The client is reached through the task, so
	 * the inner join leaves out expenses of tasks without a client.
	 */
	public final Vector getBusinessExpenses () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectBusinessExpenses.executeQuery ();

		while (rs.next ()) {

			Assignment2 am = new Assignment2 ();

			String taskName = rs.getString ("taskname");

			String userName = rs.getString ("username");

			int idClient = rs.getInt ("idclient");

			String clientName = ClientLogic.getInstance ().getClientById (idClient).toString ();

			Date d = new Date (rs.getTimestamp ("date").getTime ());

			float cost = rs.getFloat ("suma");

			String nrFactura = rs.getString ("numarfactura");

			String docPlata = rs.getString ("documentplata");

			int idBe = rs.getInt ("idbe");

			am.setTitle (taskName);

			am.setDescription (userName);

			am.setComment (clientName);

			am.setStartDate (d);

			am.setHours (cost);

			am.setCategory ("Bus: F=" + nrFactura + "/P=" + docPlata);

			am.setApproved (intToBool (rs.getInt ("facturat")));

			am.setUserId (idBe);

			am.setId (2);

			v.add (am);

		}

		return v;

	}

	/**
	 * id 3 marks car rows. The amount is rate times distance, so 120 km at 1.5 gives 180.0.
	 */
	public final Vector getCarExpenses () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectCarExpenses.executeQuery ();

		while (rs.next ()) {

			Assignment2 am = new Assignment2 ();

			String taskName = rs.getString ("taskname");

			String userName = rs.getString ("username");

			int idClient = rs.getInt ("idclient");

			String clientName = ClientLogic.getInstance ().getClientById (idClient).toString ();

			Date d = new Date (rs.getTimestamp ("date").getTime ());

			float distance = rs.getFloat ("distance");

			float tarif = rs.getFloat ("tarif");

			int idCe = rs.getInt ("idce");

			am.setTitle (taskName);

			am.setDescription (userName);

			am.setComment (clientName);

			am.setStartDate (d);

			am.setHours (tarif * distance);

			am.setCategory ("Car: " + distance + " km");

			am.setApproved (intToBool (rs.getInt ("facturat")));

			am.setUserId (idCe);

			am.setId (3);

			v.add (am);

		}

		return v;

	}

	/**
	 * id 4 marks expert rows. The amount is suma, and the details follow the "Exp: " prefix in the
	 * category.
	 */
	public final Vector getExpertExpenses () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectExpertExpenses.executeQuery ();

		while (rs.next ()) {

			Assignment2 am = new Assignment2 ();

			String taskName = rs.getString ("taskname");

			String userName = rs.getString ("username");

			int idClient = rs.getInt ("idclient");

			String clientName = ClientLogic.getInstance ().getClientById (idClient).toString ();

			Date d = new Date (rs.getTimestamp ("date").getTime ());

			int idEe = rs.getInt ("idee");

			float suma = rs.getFloat ("suma");

			String detalii = rs.getString ("detalii");

			am.setTitle (taskName);

			am.setDescription (userName);

			am.setComment (clientName);

			am.setStartDate (d);

			am.setHours (suma);

			am.setCategory ("Exp: " + detalii);

			am.setApproved (intToBool (rs.getInt ("facturat")));

			am.setUserId (idEe);

			am.setId (4);

			v.add (am);

		}

		return v;

	}

	public final Vector getAllTaskNames () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectAllTaskNames.executeQuery ();

		while (rs.next ()) {

			String s = rs.getString ("nume");

			v.add (s);

		}

		rs.close ();

		return v;

	}

	/**
	 * Returns every link row of every task with no filter. Each node's toString returns the task
	 * name, and the query is printed to standard output.
	 */
	public final Vector getAllTasksForDisplay () throws SQLException {

		Vector v = new Vector ();

		StringBuilder sb = new StringBuilder (350);

		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");

		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");

		String query = sb.toString ();

		System.out.println ("sql = " + query);

		ResultSet rs = SqlUtils.executeQuery (query, connection);

		while (rs.next ()) {

			TaskNode tn = fillTaskNode (rs, new TaskNode () {

				@Override
				public final String toString () {

					return getName ();

				}

			});

			v.add (tn);

		}

		rs.close ();

		return v;

	}

	public final void setFreeField (String value, int index, int freeFieldId) throws SQLException {

		// The column name is assembled from freeFieldId, so 3 addresses liber3; only the value and
		// the task id are bound. The statement is prepared per call and closed.
		PreparedStatement ps = connection.prepareStatement ("update tasks set liber" + freeFieldId + "=? where id=?");

		ps.setString (1, value);

		ps.setInt (2, index);

		ps.execute ();

		ps.close ();

	}

	/**
	 * Reads the column liber<freeFieldId>; null when the task does not exist or the column is
	 * NULL.
	 */
	public final String getFreeField (int index, int freeFieldId) throws SQLException {

		String s = null;

		PreparedStatement ps = connection.prepareStatement ("select liber" + freeFieldId + " from tasks where id=?");

		ps.setInt (1, index);

		ResultSet rs = ps.executeQuery ();

		if (rs.next ()) {

			s = rs.getString (1);

		}

		rs.close ();

		ps.close ();

		return s;

	}

	/**
	 * Resolves each contact id through ClientLogic, one lookup per row.
	 */
	public final Vector getContactsOfTask (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectContactIds.setInt (1, taskId);

		ResultSet rs = selectContactIds.executeQuery ();

		while (rs.next ()) {

			int idContact = rs.getInt (1);

			v.add (ClientLogic.getInstance ().getPersFizicaById (idContact));

		}

		rs.close ();

		return v;

	}

	public final void removeContactFromTask (int taskId, int contactId) throws SQLException {

		deleteContact.setInt (1, taskId);

		deleteContact.setInt (2, contactId);

		deleteContact.execute ();

	}

	public final void addContactToTask (int taskId, int contactId) throws SQLException {

		insertContact.setInt (1, taskId);

		insertContact.setInt (2, contactId);

		insertContact.execute ();

	}

	/**
	 * Maps nume to code, text to name and id_tip_dauna to order, the layout insertTelepatDocument
	 * and updateTelepatDocument write. null when no row has the id.
	 */
	public final Category2 getTelepatDocument (int id) throws SQLException {

		selectTelepatDocument.setInt (1, id);

		ResultSet rs = selectTelepatDocument.executeQuery ();

		Category2 td = null;

		if (rs.next ()) {

			td = new Category2 ();

			td.setId (rs.getInt ("id"));

			td.setCode (rs.getString ("nume"));

			td.setName (rs.getString ("text"));

			td.setOrder (rs.getInt ("id_tip_dauna"));

		}

		return td;

	}

	public final void insertTelepatDocument (Category2 value) throws SQLException {

		insertTelepatDocument.setInt (1, value.getOrder ());

		insertTelepatDocument.setString (2, value.getName ());

		insertTelepatDocument.setString (3, value.getCode ());

		insertTelepatDocument.execute ();

	}

	/**
	 * Changes only name and code; id_tip_dauna keeps its value.
	 */
	public final void updateTelepatDocument (Category2 value) throws SQLException {

		updateTelepatDocument.setString (1, value.getName ());

		updateTelepatDocument.setString (2, value.getCode ());

		updateTelepatDocument.setInt (3, value.getId ());

		updateTelepatDocument.execute ();

	}

	/**
	 * Starts with every document of the tag's damage type, unselected and dated now. It then walks
	 * the saved part of td_documents, and each entry of this tag with a document id and date
	 * replaces the matching list item with a selected one carrying the saved date. Matching uses
	 * indexOf and so TaskDocument's equals; a saved document not in the list is dropped.
	 * Non-numeric ids throw NumberFormatException.
	 */
	public final Vector getTagDocuments (int taskId, Tag element) throws SQLException {

		String s = getTdDocuments (taskId);

		Vector allDocs = new Vector ();

		Vector docsByType = getDocumentsByDamageType (element.getId ());

		Iterator i = docsByType.iterator ();

		while (i.hasNext ()) {

			Category2 td = (Category2) i.next ();

			td.setColor (element.getColor ());

			TaskDocument td2 = new TaskDocument ();

			td2.setTask (td);

			td2.setDate (new Date ());

			td2.setTaskDocumentId (element.getId ());

			td2.setSelected (false);

			allDocs.add (td2);

		}

		// td_documents: "tag,document,dd/MM/yyyy;..." before '|', selected tag ids after it
		if ((s != null) && (s.length () > 0)) {

			int pos = s.indexOf ('|');

			// pos > 0 also skips a value that begins with '|', which holds no document entries.
			if (pos > 0) {

				String s2 = s.substring (0, pos);

				String[] vals = s2.split (";");

				for (int j = 0; j < vals.length; j++) {

					String val = vals[j];

					if (val.length () > 0) {

						String[] vals2 = val.split (",");

						int px = 0;

						if ((vals2.length > 0) && (vals2[0].length () > 0)) {

							px = Integer.parseInt (vals2[0]);

							if (px == element.getId ()) {

								// Entries with fewer than three comma parts are ignored.
								if (vals2.length >= 3) {

									Category2 td = getTelepatDocument (Integer.parseInt (vals2[1]));

									if (td != null) {

										// parseDate falls back to the current time when the date
										// is unreadable.
										Date date = parseDate (vals2[2]);

										td.setColor (element.getColor ());

										TaskDocument td2 = new TaskDocument ();

										td2.setTask (td);

										td2.setDate (date);

										td2.setTaskDocumentId (px);

										td2.setSelected (true);

										int pos2 = allDocs.indexOf (td2);

										if (pos2 >= 0) {

											allDocs.set (pos2, td2);

										}

									}

								}

							}

						}

					}

				}

			}

		}

		return allDocs;

	}

	/**
	 * Rebuilds the document part of td_documents from the selected elements only, so saved entries
	 * for tags not in elements are discarded. The tag part from '|' onwards is kept as it was, or
	 * becomes "|" when there was none. Example: selected documents 15 and 16 of tag 2 give
	 * "2,15,<dd/MM/yyyy>;2,16,<dd/MM/yyyy>" followed by the old tail.
	 */
	public final void saveTagDocuments (int taskId, Vector elements) throws SQLException {

		StringBuffer sb = new StringBuffer ();

		String sOld = getTdDocuments (taskId);

		String sEnd = null;

		if (sOld != null) {

			int pos = sOld.indexOf ('|');

			if (pos != -1) {

				// The tail keeps the '|' itself, so the split point survives for getTagSelections.
				sEnd = sOld.substring (pos, sOld.length ());

			} else {

				sEnd = "|";

			}

		} else {

			sEnd = "|";

		}

		Iterator i = elements.iterator ();

		while (i.hasNext ()) {

			TaskDocument td = (TaskDocument) i.next ();

			if (td.isSelected ()) {

				sb.append (td.getTaskDocumentId ()).append (",").append (td.getTask ().getId ()).append (",").append (formatDate (td.getDate ()));

				// The separator depends on whether any element follows, selected or not, so the
				// list can end in ';' before '|'. getTagDocuments skips the resulting empty
				// segment.
				if (i.hasNext ()) {

					sb.append (";");

				}

			}

		}

		sb.append (sEnd);

		String s = sb.toString ();

		setTdDocuments (taskId, s);

	}

	/**
	 * Returns every damage type as a TagSelection, marking as selected those whose id appears
	 * after '|' in td_documents. Each ';' segment contributes the number before its first comma;
	 * ids that match no damage type are ignored.
	 */
	public final Vector getTagSelections (int taskId) throws SQLException {

		String s = getTdDocuments (taskId);

		Vector allElements = new Vector ();

		Vector damageTypes = getAllDamageTypes ();

		Iterator i = damageTypes.iterator ();

		while (i.hasNext ()) {

			Tag t = (Tag) i.next ();

			TagSelection ts = new TagSelection ();

			ts.setTag (t);

			ts.setSelected (false);

			allElements.add (ts);

		}

		Collection ids = null;

		if ((s != null) && (s.length () > 0)) {

			int pos = s.indexOf ('|');

			// Requires at least one character after '|', so a value ending at '|' selects nothing.
			if ((pos != -1) && (pos < s.length () - 1)) {

				String sidx = s.substring (pos + 1, s.length ());

				ids = new HashSet ();

				String[] vals = sidx.split (";");

				for (int j = 0; j < vals.length; j++) {

					String val = vals[j];

					if (val.length () > 0) {

						String[] vals2 = val.split (",");

						if ((vals2.length > 0) && (vals2[0].length () > 0)) {

							int id = Integer.parseInt (vals2[0]);

							ids.add (id);

						}

					}

				}

			}

		}

		if (ids != null) {

			i = ids.iterator ();

			while (i.hasNext ()) {

				int id = (Integer) i.next ();

				Iterator j = allElements.iterator ();

				while (j.hasNext ()) {

					TagSelection e = (TagSelection) j.next ();

					if (e.getTag ().getId () == id) {

						e.setSelected (true);

					}

				}

			}

		}

		return allElements;

	}

	/**
	 * Keeps everything up to and including '|', or "|" when absent, then appends ';' and the id of
	 * each selected tag. Example: tags 3 and 7 after a prefix "X|" give "X|;3;7", whose leading
	 * empty segment getTagSelections skips.
	 */
	public final void saveTagSelections (int taskId, Vector elements) throws SQLException {

		StringBuffer sb = new StringBuffer ();

		String sOld = getTdDocuments (taskId);

		String sPref = null;

		if (sOld != null) {

			int pos = sOld.indexOf ('|');

			if (pos != -1) {

				sPref = sOld.substring (0, pos + 1);

			} else {

				sPref = "|";

			}

		} else {

			sPref = "|";

		}

		sb.append (sPref);

		Iterator i = elements.iterator ();

		while (i.hasNext ()) {

			TagSelection t = (TagSelection) i.next ();

			if (t.isSelected ()) {

				sb.append (";").append (t.getTag ().getId ());

			}

		}

		String s = sb.toString ();

		setTdDocuments (taskId, s);

	}

	/**
	 * Parses dd/MM/yyyy. A null or unparsable string yields the current time, with the parse error
	 * printed.
	 */
	private static Date parseDate (String sDate) {

		SimpleDateFormat f = new SimpleDateFormat ("dd/MM/yyyy");

		Date date = null;

		try {

			if (sDate != null) {

				date = f.parse (sDate);

			}

		} catch (ParseException e) {

			e.printStackTrace ();

		}

		if (date == null) {

			date = new Date ();

		}

		return date;

	}

	/**
	 * date must not be null; the pattern matches parseDate, so stored dates read back unchanged at
	 * day precision.
	 */
	private static String formatDate (Date date) {

		SimpleDateFormat f = new SimpleDateFormat ("dd/MM/yyyy");

		return f.format (date);

	}

	/**
	 * null when the task row is missing or the column is NULL; all four callers treat null like an
	 * empty value.
	 */
	private String getTdDocuments (int taskId) throws SQLException {

		selectTdDocuments.setInt (1, taskId);

		ResultSet rs = selectTdDocuments.executeQuery ();

		if (rs.next ()) {

			return rs.getString (1);

		} else {

			return null;

		}

	}

	private void setTdDocuments (int taskId, String val) throws SQLException {

		updateTdDocuments.setString (1, val);

		updateTdDocuments.setInt (2, taskId);

		updateTdDocuments.execute ();

	}

	/**
	 * Colors are stored as the int from Color.getRGB and rebuilt with new Color(int), which
	 * ignores the alpha bits, so every color comes back opaque.
	 */
	public final Vector getAllDamageTypes () throws SQLException {

		Vector v = new Vector ();

		ResultSet rs = selectDamageTypes.executeQuery ();

		while (rs.next ()) {

			Tag td = new Tag ();

			td.setId (rs.getInt ("id"));

			td.setName (rs.getString ("name"));

			td.setColor (new Color (rs.getInt ("color")));

			v.add (td);

		}

		rs.close ();

		return v;

	}

	public final void insertDamageType (Tag value) throws SQLException {

		insertDamageType.setString (1, value.getName ());

		insertDamageType.setInt (2, value.getColor ().getRGB ());

		insertDamageType.execute ();

	}

	public final void updateDamageType (Tag value) throws SQLException {

		updateDamageType.setString (1, value.getName ());

		updateDamageType.setInt (2, value.getColor ().getRGB ());

		updateDamageType.setInt (3, value.getId ());

		updateDamageType.execute ();

	}

	/**
	 * Same column mapping as getTelepatDocument, applied to every document of one damage type.
	 */
	public final Vector getDocumentsByDamageType (int damageType) throws SQLException {

		Vector v = new Vector ();

		selectTelepatDocumentsByType.setInt (1, damageType);

		ResultSet rs = selectTelepatDocumentsByType.executeQuery ();

		while (rs.next ()) {

			Category2 td = new Category2 ();

			td.setId (rs.getInt ("id"));

			td.setCode (rs.getString ("nume"));

			td.setName (rs.getString ("text"));

			td.setOrder (rs.getInt ("id_tip_dauna"));

			v.add (td);

		}

		return v;

	}

	/**
	 * The category id goes to id_scop, quantity to id_task, title to detalii, note to nr_factura,
	 * description to document_plata and sortOrder to id_user; getBusinessExpensesOfTask reads the
	 * same mapping back. The category must be set.
	 */
	public final void insertBusinessExpense (Expense value) throws SQLException {

		insertBusinessExpense.setInt (1, value.getCategory ().getCategoryId ());

		insertBusinessExpense.setInt (2, value.getQuantity ());

		insertBusinessExpense.setTimestamp (3, value.getDate ());

		insertBusinessExpense.setString (4, value.getTitle ());

		insertBusinessExpense.setString (5, value.getNote ());

		insertBusinessExpense.setString (6, value.getDescription ());

		insertBusinessExpense.setFloat (7, value.getAmount ());

		insertBusinessExpense.setInt (8, boolToInt (value.isBilled ()));

		insertBusinessExpense.setInt (9, value.getSortOrder ());

		insertBusinessExpense.execute ();

	}

	/**
	 * Fetches each row's category with its own query; a category id with no row leaves the
	 * category null.
	 */
	public final Vector getBusinessExpensesOfTask (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectBusinessExpensesByTask.setInt (1, taskId);

		ResultSet rs = selectBusinessExpensesByTask.executeQuery ();

		while (rs.next ()) {

			Expense be = new Expense ();

			be.setExpenseId (rs.getInt ("id"));

			int categoryId = rs.getInt ("id_scop");

			be.setCategory (getCategoryById (categoryId));

			be.setQuantity (rs.getInt ("id_task"));

			be.setDate (rs.getTimestamp ("data"));

			be.setTitle (rs.getString ("detalii"));

			be.setDescription (rs.getString ("document_plata"));

			be.setNote (rs.getString ("nr_factura"));

			be.setAmount (rs.getFloat ("suma"));

			be.setBilled (intToBool (rs.getInt ("facturat")));

			be.setSortOrder (rs.getInt ("id_user"));

			v.add (be);

		}

		return v;

	}

	/**
	 * Mapping shared with insertCarExpense: userId holds id_task, rate holds distance, hours holds
	 * tarif_pe_ora and projectId holds id_user.
	 */
	public final Vector getCarExpensesOfTask (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectCarExpensesByTask.setInt (1, taskId);

		ResultSet rs = selectCarExpensesByTask.executeQuery ();

		while (rs.next ()) {

			TimeEntry te = new TimeEntry ();

			te.setEntryId (rs.getInt ("id"));

			te.setUserId (rs.getInt ("id_task"));

			te.setRate (rs.getFloat ("distance"));

			te.setHours (rs.getFloat ("tarif_pe_ora"));

			te.setDate (rs.getTimestamp ("data"));

			te.setBilled (intToBool (rs.getInt ("facturat")));

			te.setProjectId (rs.getInt ("id_user"));

			v.add (te);

		}

		return v;

	}

	/**
	 * getCarExpenses multiplies the two stored values, distance and tarif_pe_ora, to get the
	 * amount.
	 */
	public final void insertCarExpense (TimeEntry value) throws SQLException {

		insertCarExpense.setInt (1, value.getUserId ());

		insertCarExpense.setTimestamp (2, value.getDate ());

		insertCarExpense.setFloat (3, value.getRate ());

		insertCarExpense.setFloat (4, value.getHours ());

		insertCarExpense.setInt (5, boolToInt (value.isBilled ()));

		insertCarExpense.setInt (6, value.getProjectId ());

		insertCarExpense.execute ();

	}

	/**
	 * Mapping shared with insertExpertExpense: projectId holds id_task, hours holds suma, note
	 * holds detalii and orderNumber holds id_user.
	 */
	public final Vector getExpertExpensesOfTask (int taskId) throws SQLException {

		Vector v = new Vector ();

		selectExpertExpensesByTask.setInt (1, taskId);

		ResultSet rs = selectExpertExpensesByTask.executeQuery ();

		while (rs.next ()) {

			Milestone b = new Milestone ();

			b.setId (rs.getInt ("id"));

			b.setProjectId (rs.getInt ("id_task"));

			b.setDate (rs.getTimestamp ("data"));

			b.setNote (rs.getString ("detalii"));

			b.setHours (rs.getFloat ("suma"));

			b.setBilled (intToBool (rs.getInt ("facturat")));

			b.setOrderNumber (rs.getInt ("id_user"));

			v.add (b);

		}

		return v;

	}
	public final void insertExpertExpense (Milestone value) throws SQLException {
		insertExpertExpense.setInt (1, value.getProjectId ());
		insertExpertExpense.setFloat (2, value.getHours ());
		insertExpertExpense.setTimestamp (3, value.getDate ());
		insertExpertExpense.setString (4, value.getNote ());
		insertExpertExpense.setInt (5, boolToInt (value.isBilled ()));
		insertExpertExpense.setInt (6, value.getOrderNumber ());
		insertExpertExpense.execute ();
	}
	/**
	 * Encodes booleans as 1 and 0, the values written to every facturat column here.
	 */
	private static int boolToInt (boolean val) {
		if (val) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Any non-zero value reads as true, so a stored -1 also counts as set.
	 */
	private static boolean intToBool (int val) {
		if (val == 0) {
			return false;
		} else {
			return true;
		}
	}
	public final Vector getAllCategories () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = selectCategories.executeQuery ();
		while (rs.next ()) {
			Category c = new Category ();
			c.setCategoryId (rs.getInt ("id"));
			c.setLabel (rs.getString ("name"));
			v.add (c);
		}
		return v;
	}
	public final void insertCategory (Category c) throws SQLException {
		insertCategory.setString (1, c.getLabel ());
		insertCategory.execute ();
	}
	public final void updateCategory (Category c) throws SQLException {
		updateCategory.setString (1, c.getLabel ());
		updateCategory.setInt (2, c.getCategoryId ());
		updateCategory.execute ();
	}
	/**
	 * null when no category has the id.
	 */
	public final Category getCategoryById (int id) throws SQLException {
		Category c = null;
		selectCategoryById.setInt (1, id);
		ResultSet rs = selectCategoryById.executeQuery ();
		if (rs.next ()) {
			c = new Category ();
			c.setCategoryId (rs.getInt ("id"));
			c.setLabel (rs.getString ("name"));
		}
		return c;
	}

	/**
	 * Picks the table from the runtime type: Expense to business_expenses, TimeEntry to
	 * car_expenses, Milestone to experts_expenses and WorkEntry to tranzactii. Each is keyed by
	 * the id field its reader filled. Any other type does nothing. A fresh statement is prepared
	 * per call.
	 */
	public final void updateExpenseBilled (Toggleable e) throws SQLException {

		PreparedStatement ps = null;

		if (e instanceof Expense) {

			ps = connection.prepareStatement ("update business_expenses set facturat=? where id=?");

			ps.setInt (1, boolToInt (e.isBilled ()));

			ps.setInt (2, ((Expense) e).getExpenseId ());

		} else if (e instanceof TimeEntry) {

			ps = connection.prepareStatement ("update car_expenses set facturat=? where id=?");

			ps.setInt (1, boolToInt (e.isBilled ()));

			ps.setInt (2, ((TimeEntry) e).getEntryId ());

		} else if (e instanceof Milestone) {

			ps = connection.prepareStatement ("update experts_expenses set facturat=? where id=?");

			ps.setInt (1, boolToInt (e.isBilled ()));

			ps.setInt (2, ((Milestone) e).getId ());

		} else if (e instanceof WorkEntry) {

			ps = connection.prepareStatement ("update tranzactii set facturat=? where id=?");

			ps.setInt (1, boolToInt (e.isBilled ()));

			// For WorkEntry the row id lives in parentId, as getTravelEntries and getWorkEntries
			// fill it.
			ps.setInt (2, ((WorkEntry) e).getParentId ());

		}

		if (ps != null) {

			ps.execute ();

		}

	}
	/**
	 * Writes a log row to activitate. fromUserId goes to id_parent, toUserId to from_status and
	 * priorityLevel to to_status, and each -1 among them is stored as NULL.
	 */
	public final void insertTaskChange (TaskChange value) throws SQLException {
		insertActivity.setInt (1, value.getType ().getCode ());
		insertActivity.setInt (2, value.getTaskId ());
		if (value.getFromUserId () == -1) {
			insertActivity.setNull (3, Types.INTEGER);
		} else {
			insertActivity.setInt (3, value.getFromUserId ());
		}
		// id_user: the user the task is linked to
		insertActivity.setInt (4, getUserIdOfTask (value.getTaskId ()));
		if (value.getToUserId () == -1) {
			insertActivity.setNull (5, Types.INTEGER);
		} else {
			insertActivity.setInt (5, value.getToUserId ());
		}
		if (value.getPriorityLevel () == -1) {
			insertActivity.setNull (6, Types.INTEGER);
		} else {
			insertActivity.setInt (6, value.getPriorityLevel ());
		}
		insertActivity.execute ();
	}
	/**
	 * The old status travels in toUserId and the new one in priorityLevel, which insertTaskChange
	 * writes to from_status and to_status.
	 */
	public final void logStatusChange (int taskId, int oldStatus, int status) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.SCHIMBARE_STATUS);
		v.setTaskId (taskId);
		v.setToUserId (oldStatus);
		v.setPriorityLevel (status);
		insertTaskChange (v);
	}
	public final void logTaskReceived (int id_task) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.PRIMIRE_TASK);
		v.setTaskId (id_task);
		insertTaskChange (v);
	}
	public final void logDocumentAdded (int taskId) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.ADAUGARE_DOCUMENT);
		v.setTaskId (taskId);
		insertTaskChange (v);
	}
	public final void logCommentAdded (int idTask) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.ADAUGARE_COMMENTARIU);
		v.setTaskId (idTask);
		insertTaskChange (v);
	}
	/**
	 * The target parent travels in fromUserId and lands in id_parent, which getActivities turns
	 * back into the target task's name.
	 */
	public final void logTaskCopied (int taskId, int targetIndex) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.COPIERE_TASK);
		v.setTaskId (taskId);
		v.setFromUserId (targetIndex);
		insertTaskChange (v);
	}
	/**
	 * Uses the same target mapping as logTaskCopied; setTaskParent passes the new parent, so a
	 * move to the root logs -1 and is stored as NULL.
	 */
	public final void logTaskMoved (int idTask, int targetIndex) throws SQLException {
		TaskChange v = new TaskChange ();
		v.setType (ActionType.MUTARE_TASK);
		v.setTaskId (idTask);
		v.setFromUserId (targetIndex);
		insertTaskChange (v);
	}
	/**
	 * Turns each activitate row into a HistoryEntry. NULL statuses and parents come back as -1
	 * through the coalesce. A -1 parent gives an empty target name; any other parent costs an
	 * extra getTaskName query. The user's login goes into documentName.
	 */
	public final Vector getActivities () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = selectActivities.executeQuery ();
		while (rs.next ()) {
			HistoryEntry a = new HistoryEntry ();
			int id = rs.getInt ("id");
			int id_task = rs.getInt ("id_task");
			int id_user = rs.getInt ("id_user");
			a.setType (ActionType.fromCode (rs.getInt ("type")));
			a.setDate (rs.getTimestamp ("date"));
			a.setStatusFrom (rs.getInt ("from_status"));
			a.setStatusTo (rs.getInt ("to_status"));
			a.setTaskName (rs.getString ("taskname"));
			a.setDocumentName (rs.getString ("username"));
			int id_parent = rs.getInt ("id_parent");
			a.setTargetName ((id_parent == -1) ? "" : getTaskName (id_parent));
			v.add (a);
		}
		return v;
	}
	/**
	 * Loads every link row matching the users and statuses in one query, copies nr_ordine onto
	 * each node, and hands the flat list to TaskTreeBuilder; both vectors must be non-empty.
	 */
	public final TaskTreeBuilder getTaskTree (Vector status, Vector priorities) throws SQLException {
		TaskTreeBuilder gv = new TaskTreeBuilder ();
		StringBuilder sb = new StringBuilder (360);
		sb.append ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");
		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");
		sb.append (" where id_user in (");
		Iterator i = priorities.iterator ();
		while (i.hasNext ()) {
			User u = (User) i.next ();
			sb.append (u.getId ());
			if (i.hasNext ()) {
				sb.append (", ");
			}
		}
		sb.append (") and status in (");
		i = status.iterator ();
		while (i.hasNext ()) {
			Integer x = (Integer) i.next ();
			sb.append (x);
			if (i.hasNext ()) {
				sb.append (", ");
			}
		}
		sb.append (")");
		String query = sb.toString ();
		ResultSet rs = SqlUtils.executeQuery (query, connection);
		ArrayList nv = new ArrayList ();
		while (rs.next ()) {
			TaskNode t = readTaskNode (rs);
			t.setOrder (rs.getInt ("nr_ordine"));
			nv.add (t);
		}
		rs.close ();
		gv.setTasks (nv);
		return gv;
	}
	/**
	 * True only when the task has two or more link rows for this user; the rows are counted by
	 * stepping through the result.
	 */
	public final boolean isTaskDuplicated (int taskId, int userId) throws SQLException {
		selectTaskLinkIds.setInt (1, taskId);
		selectTaskLinkIds.setInt (2, userId);
		ResultSet rs = selectTaskLinkIds.executeQuery ();
		int index = 0;
		while (rs.next ()) {
			index++;
		}
		rs.close ();
		if (index > 1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Refuses to remove the task's only link for the user and returns false. Otherwise it deletes
	 * the links under parentId (-1 for root) and returns true whether or not a row matched.
	 */
	public final boolean removeTaskFromParent (int taskId, int parentId, int userId) throws SQLException {
		if (isTaskDuplicated (taskId, userId)) {
			deleteTaskLinkByParent.setInt (1, taskId);
			deleteTaskLinkByParent.setInt (2, parentId);
			deleteTaskLinkByParent.setInt (3, userId);
			deleteTaskLinkByParent.execute ();
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Always returns true; a missing id simply deletes nothing.
	 */
	public final boolean deleteTaskLinkById (int id) throws SQLException {
		deleteTaskLinkRow.setInt (1, id);
		deleteTaskLinkRow.execute ();
		return true;
	}
	/**
	 * An empty users or status vector returns an empty result before any SQL, so no empty "in ()"
	 * is built. Rows are filtered by the agenda's user and by programedTime between the two
	 * bounds, both inclusive. Only the first row per task is kept, since a task joins once per
	 * link row.
	 */
	public final Vector getAgendaTasks (Date dateFrom, Date dateTo, Vector users, Vector status) throws SQLException {
		Vector v = new Vector ();
		if ((status.size () == 0) || (users.size () == 0)) {
			return v;
		}
		StringBuilder sb = new StringBuilder (360);
		sb.append ("select ");
		// id_user is taken from agenda_tasks rather than from the link, so readTaskNode stores the
		// agenda user as the node's link user.
		sb.append (" tasks.*, agenda_tasks.startLimit, agenda_tasks.endLimit, agenda_tasks.programedTime, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, agenda_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine");
		sb.append (" from tasks inner join tasks_tasks on tasks.id = tasks_tasks.id_task");
		sb.append (" inner join agenda_tasks on agenda_tasks.id_task = tasks.id");
		sb.append (" where agenda_tasks.id_user in (");
		Iterator i = users.iterator ();
		while (i.hasNext ()) {
			User u = (User) i.next ();
			sb.append (u.getId ());
			if (i.hasNext ()) {
				sb.append (", ");
			}
		}
		sb.append (") and status in (");
		i = status.iterator ();
		while (i.hasNext ()) {
			Integer x = (Integer) i.next ();
			sb.append (x);
			if (i.hasNext ()) {
				sb.append (", ");
			}
		}
		sb.append (")");
		sb.append (" and programedTime between ? and ?");
		String query = sb.toString ();

		Logger.logInfo (this, query);

		PreparedStatement ps1 = connection.prepareStatement (query);
		ps1.setTimestamp (1, new Timestamp (dateFrom.getTime ()));
		ps1.setTimestamp (2, new Timestamp (dateTo.getTime ()));
		ResultSet rs = ps1.executeQuery ();
		Hashtable ht = new Hashtable ();
		// One placeholder object is the value for every key; only the presence of a key matters.
		Object o = new Object ();
		while (rs.next ()) {
			TaskNode t = readTaskNode (rs);
			int id_task = t.getTaskId ();
			Object x = ht.get (id_task);
			if (x == null) {
				ht.put (id_task, o);
				v.add (t);
			}
		}
		rs.close ();
		ps1.close ();
		return v;
	}
	/**
	 * The statement takes the user first and the task second.
	 */
	public final void addTaskToAgenda (int id_task, int id_user) throws SQLException {
		insertAgendaTask.setInt (1, id_user);
		insertAgendaTask.setInt (2, id_task);
		insertAgendaTask.execute ();
	}
	public final void removeTaskFromAgenda (int id_task, int id_user) throws SQLException {
		deleteAgendaTask.setInt (1, id_task);
		deleteAgendaTask.setInt (2, id_user);
		deleteAgendaTask.executeUpdate ();
	}
	/**
	 * null when the task is not on the user's agenda or has no time set.
	 */
	public final Date getAgendaProgrammedTime (int id_task, int id_user) throws SQLException {
		Date d = null;
		selectProgrammedTime.setInt (1, id_task);
		selectProgrammedTime.setInt (2, id_user);
		ResultSet rs = selectProgrammedTime.executeQuery ();
		if (rs.next ()) {
			Timestamp ts = rs.getTimestamp ("programedTime");
			if (ts != null) {
				d = new Date (ts.getTime ());
			}
		}
		rs.close ();
		return d;
	}
	public final void setAgendaProgrammedTime (int id_task, int id_user, Date date) throws SQLException {
		if (date == null) {
			updateProgrammedTime.setNull (1, Types.TIMESTAMP);
		} else {
			updateProgrammedTime.setTimestamp (1, new Timestamp (date.getTime ()));
		}
		updateProgrammedTime.setInt (2, id_task);
		updateProgrammedTime.setInt (3, id_user);
		updateProgrammedTime.execute ();
	}
	/**
	 * -1 covers both a missing agenda row and a NULL duration.
	 */
	public final long getAgendaDuration (int id_task, int id_user) throws SQLException {
		long val = -1;
		selectDuration.setInt (1, id_task);
		selectDuration.setInt (2, id_user);
		ResultSet rs = selectDuration.executeQuery ();
		if (rs.next ()) {
			val = rs.getLong ("duration");
		}
		rs.close ();
		return val;
	}
	/**
	 * -1 is written as NULL, which selectDuration turns back into -1.
	 */
	public final void setAgendaDuration (int id_task, int id_user, long duration) throws SQLException {
		if (duration == -1) {
			updateDuration.setNull (1, Types.BIGINT);
		} else {
			updateDuration.setLong (1, duration);
		}
		updateDuration.setInt (2, id_task);
		updateDuration.setInt (3, id_user);
		updateDuration.execute ();
	}
	/**
	 * Returns the Timestamp as a Date; null when there is no agenda row or no limit.
	 */
	public final Date getAgendaStartLimit (int id_task, int id_user) throws SQLException {
		Timestamp d = null;
		selectStartLimit.setInt (1, id_task);
		selectStartLimit.setInt (2, id_user);
		ResultSet rs = selectStartLimit.executeQuery ();
		if (rs.next ()) {
			d = rs.getTimestamp ("startLimit");
		}
		rs.close ();
		return d;
	}
	public final Date getAgendaEndLimit (int id_task, int id_user) throws SQLException {
		Timestamp d = null;
		selectEndLimit.setInt (1, id_task);
		selectEndLimit.setInt (2, id_user);
		ResultSet rs = selectEndLimit.executeQuery ();
		if (rs.next ()) {
			d = rs.getTimestamp ("endLimit");
		}
		rs.close ();
		return d;
	}
	/**
	 * Passes the date to DateUtils.setTimeToDate with the time 00:00:00.000 before storing it;
	 * null clears the limit.
	 */
	public final void setAgendaStartLimit (Date startLimit, int id_task, int id_user) throws SQLException {
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (startLimit == null) {
			updateStartLimit.setNull (1, Types.TIMESTAMP);
		} else {
			startLimit = DateUtils.setTimeToDate (startLimit, hour, minute, second, 0);
			updateStartLimit.setTimestamp (1, new Timestamp (startLimit.getTime ()));
		}
		updateStartLimit.setInt (2, id_task);
		updateStartLimit.setInt (3, id_user);
		updateStartLimit.execute ();
	}
	/**
	 * Passes 23:59:59.999 to DateUtils.setTimeToDate, the other end of the day from
	 * setAgendaStartLimit; null clears the limit.
	 */
	public final void setAgendaEndLimit (Date endLimit, int id_task, int id_user) throws SQLException {
		int hour = 23;
		int minute = 59;
		int second = 59;
		if (endLimit == null) {
			updateEndLimit.setNull (1, Types.TIMESTAMP);
		} else {
			endLimit = DateUtils.setTimeToDate (endLimit, hour, minute, second, 999);
			updateEndLimit.setTimestamp (1, new Timestamp (endLimit.getTime ()));
		}
		updateEndLimit.setInt (2, id_task);
		updateEndLimit.setInt (3, id_user);
		updateEndLimit.execute ();
	}
	/**
	 * Prepares its own statement because it needs generated keys, reads the new sumator id through
	 * SqlUtils.getGeneratedKey, and closes the statement.
	 */
	public final int insertSumator (String label) throws SQLException {
		PreparedStatement ps = connection.prepareStatement ("insert into sumator (nume) values (?)", PreparedStatement.RETURN_GENERATED_KEYS);
		ps.setString (1, label);
		ps.execute ();
		int idx = SqlUtils.getGeneratedKey (ps);
		ps.close ();
		return idx;
	}
	/**
	 * Always inserts a new tasks_sumator row; updateSumatorValue changes an existing one.
	 */
	public final void setSumatorValue (int id_sumator, int id_task, float val) throws SQLException {
		insertTaskSumator.setInt (1, id_task);
		insertTaskSumator.setInt (2, id_sumator);
		insertTaskSumator.setFloat (3, val);
		insertTaskSumator.execute ();
	}
	public final void removeSumator (int id_sumator, int id_task) throws SQLException {
		deleteTaskSumator.setInt (1, id_task);
		deleteTaskSumator.setInt (2, id_sumator);
		deleteTaskSumator.execute ();
	}
	/**
	 * One Setting per sumator attached to the task, filled by readSumator with the stored value.
	 */
	public final Vector getSumatorsOfTask (int id_task) throws SQLException {
		Vector v = new Vector ();
		selectSumatorsOfTask.setInt (1, id_task);
		ResultSet rs = selectSumatorsOfTask.executeQuery ();
		while (rs.next ()) {
			Setting st = readSumator (rs);
			v.add (st);
		}
		return v;
	}
	/**
	 * Returns all sumators minus those on the task. removeAll compares with Setting.equals, and
	 * the two lists fill different fields: only typeId and label for all sumators, also subtypeId
	 * and weight for the task's. What gets removed therefore depends on that equals.
	 */
	public final Vector getAvailableSumators (int id_task) throws SQLException {
		Vector v = getAllSumators ();
		Vector sm = getSumatorsOfTask (id_task);
		v.removeAll (sm);
		return v;
	}
	/**
	 * id_sumator goes to typeId, id_task to subtypeId, nume to label and suma to weight.
	 */
	private static Setting readSumator (ResultSet rs) throws SQLException {
		Setting v = new Setting ();
		v.setTypeId (rs.getInt ("id_sumator"));
		v.setSubtypeId (rs.getInt ("id_task"));
		v.setLabel (rs.getString ("nume"));
		v.setWeight (rs.getFloat ("suma"));
		return v;
	}
	/**
	 * Stores 1 or 0; fillTaskNode and hasSumator count only 1 as set.
	 */
	private void setTaskSumator (int id_task, boolean val) throws SQLException {
		String update = "update tasks set sumator = " + (val ? 1 : 0) + " where id = " + id_task;
		SqlUtils.executeUpdate (update, connection);
	}
	public final boolean hasSumator (int id_task) throws SQLException {
		boolean val = false;
		String query = "select sumator from tasks where id = " + id_task;
		ResultSet rs = SqlUtils.executeQuery (query, connection);
		if (rs.next ()) {
			val = rs.getInt ("sumator") == 1;
		}
		rs.close ();
		return val;
	}
	/**
	 * The float is written into the SQL text through string conversion, not bound as a parameter.
	 */
	public final void updateSumatorValue (int id_task, int id_sumator, float value) throws SQLException {
		String query = "update tasks_sumator set suma = " + value + " where id_task = " + id_task + " and id_sumator = " + id_sumator;
		SqlUtils.executeUpdate (query, connection);
	}
	public final String getSumatorName (int id_sumator) throws SQLException {
		String s = null;
		String query = "select nume from sumator where id = " + id_sumator;
		ResultSet rs = SqlUtils.executeQuery (query, connection);
		if (rs.next ()) {
			s = rs.getString ("nume");
		}
		rs.close ();
		return s;
	}
	public final Vector getAllSumators () throws SQLException {
		Vector v = new Vector ();
		String query = "select * from sumator";
		ResultSet rs = SqlUtils.executeQuery (query, connection);
		while (rs.next ()) {
			Setting sm = new Setting ();
			sm.setTypeId (rs.getInt ("id"));
			sm.setLabel (rs.getString ("nume"));
			v.add (sm);
		}
		rs.close ();
		return v;
	}
	/**
	 * tasks.sumator is set on every add and cleared only after the last sum_calculator row of the
	 * task is removed, so the flag tracks whether any remain. fillTaskNode reads it as the
	 * node's sumator flag.
	 */
	public final void addSumatorCalculator (int id_task, int id_sumator) throws SQLException {
		String insert = "insert into sum_calculator (id_task, id_sumator) values (" + id_task + "," + id_sumator + ")";
		SqlUtils.executeUpdate (insert, connection);
		setTaskSumator (id_task, true);
	}
	/**
	 * Clears the task's sumator flag only when no sum_calculator row remains after the delete.
	 */
	public final void removeSumatorCalculator (int id_task, int id_sumator) throws SQLException {
		String delete = "delete from sum_calculator where id_task = " + id_task + " and id_sumator = " + id_sumator;
		SqlUtils.executeUpdate (delete, connection);
		Vector v = getSumatorCalculators (id_task);
		if (v.size () == 0) {
			setTaskSumator (id_task, false);
		}
	}
	/**
	 * Duplicate rows are collapsed with contains, which relies on Setting.equals.
	 */
	public final Vector getSumatorCalculators (int id_task) throws SQLException {
		Vector v = new Vector ();
		String query = "select * from sum_calculator where id_task = " + id_task;
		ResultSet rs = SqlUtils.executeQuery (query, connection);
		while (rs.next ()) {
			Setting st = new Setting ();
			st.setTypeId (rs.getInt ("id_sumator"));
			st.setSubtypeId (rs.getInt ("id_task"));
			if (!(v.contains (st))) {
				v.add (st);
			}
		}
		rs.close ();
		return v;
	}
	public final void setAgendaColumn (int taskId, int userId, int col) throws SQLException {
		updateAgendaColumn.setInt (1, col);
		updateAgendaColumn.setInt (2, taskId);
		updateAgendaColumn.setInt (3, userId);
		updateAgendaColumn.execute ();
	}
	/**
	 * Defaults to column 1 when the task is not on the user's agenda.
	 */
	public final int getAgendaColumn (int taskId, int userId) throws SQLException {
		int col = 1;
		selectAgendaColumn.setInt (1, taskId);
		selectAgendaColumn.setInt (2, userId);
		ResultSet rs = selectAgendaColumn.executeQuery ();
		if (rs.next ()) {
			col = rs.getInt (1);
		}
		rs.close ();
		return col;
	}
	public final Vector getAllEntryPoints () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = selectAllEntryPoints.executeQuery ();
		while (rs.next ()) {
			Reference o = new Reference ();
			o.setId (rs.getInt ("id"));
			o.setName (rs.getString ("name"));
			v.add (o);
		}
		rs.close ();
		return v;
	}
	/**
	 * Binds the user before the task, matching the order of the where clause.
	 */
	public final Vector getEntryPointsOfTask (int id_task, int id_user) throws SQLException {
		Vector v = new Vector ();
		selectEntryPointsOfTask.setInt (1, id_user);
		selectEntryPointsOfTask.setInt (2, id_task);
		ResultSet rs = selectEntryPointsOfTask.executeQuery ();
		while (rs.next ()) {
			Reference o = new Reference ();
			int id = rs.getInt ("id_entry");
			int t = rs.getInt ("idTask");
			o.setId (id);
			o.setName (rs.getString ("name"));
			v.add (o);
		}
		return v;
	}
	public final void addEntryPointToTask (int id_task, int id_user, int id_entry) throws SQLException {
		insertTaskEntryPoint.setInt (1, id_task);
		insertTaskEntryPoint.setInt (2, id_user);
		insertTaskEntryPoint.setInt (3, id_entry);
		insertTaskEntryPoint.execute ();
	}
	public final void removeEntryPointFromTask (int id_task, int id_user, int id_entry) throws SQLException {
		deleteTaskEntryPoint.setInt (1, id_task);
		deleteTaskEntryPoint.setInt (2, id_user);
		deleteTaskEntryPoint.setInt (3, id_entry);
		deleteTaskEntryPoint.execute ();
	}
	/**
	 * -1 when no entry point has the key.
	 */
	public final int getEntryPointId (String keyId) throws SQLException {
		int id = -1;
		selectEntryPointIdByKey.setString (1, keyId);
		ResultSet rs = selectEntryPointIdByKey.executeQuery ();
		if (rs.next ()) {
			id = rs.getInt ("id");
		}
		return id;
	}
	/**
	 * Returns the first task the user bound to the entry point, or -1 when there is none.
	 */
	public final int getTaskIdByEntryPoint (int id_entry, int id_user) throws SQLException {
		int id_task = -1;
		selectTaskByEntryPoint.setInt (1, id_entry);
		selectTaskByEntryPoint.setInt (2, id_user);
		ResultSet rs = selectTaskByEntryPoint.executeQuery ();
		if (rs.next ()) {
			id_task = rs.getInt ("id_task");
		}
		return id_task;
	}
	/**
	 * data must not be null, since its time is read directly. id_task2 -1 becomes NULL, and active
	 * is stored in the fix column.
	 */
	public final void insertConstraint (int id_task, int id_task2, int type, Date data, long delta, String detalii, boolean active) throws SQLException {
		insertConstraintRow.setInt (1, id_task);
		if (id_task2 == -1) {
			insertConstraintRow.setNull (2, Types.INTEGER);
		} else {
			insertConstraintRow.setInt (2, id_task2);
		}
		insertConstraintRow.setInt (3, type);
		insertConstraintRow.setTimestamp (4, new Timestamp (data.getTime ()));
		insertConstraintRow.setLong (5, delta);
		insertConstraintRow.setString (6, detalii);
		insertConstraintRow.setInt (7, active ? 1 : 0);
		insertConstraintRow.executeUpdate ();
	}
	/**
	 * Binds in the order of the update statement, fix before detalii; data must not be null.
	 */
	public final void updateConstraint (int id, int id_task, int id_task2, int type, Date data, long delta, String detalii, boolean active) throws SQLException {
		updateConstraintRow.setInt (1, id_task);
		if (id_task2 == -1) {
			updateConstraintRow.setNull (2, Types.INTEGER);
		} else {
			updateConstraintRow.setInt (2, id_task2);
		}
		updateConstraintRow.setInt (3, type);
		updateConstraintRow.setTimestamp (4, new Timestamp (data.getTime ()));
		updateConstraintRow.setLong (5, delta);
		updateConstraintRow.setInt (6, active ? 1 : 0);
		updateConstraintRow.setString (7, detalii);
		updateConstraintRow.setInt (8, id);
		updateConstraintRow.execute ();
	}
	/**
	 * The names are set after the object was added, which still reaches it because the vector
	 * holds the same reference. A NULL id_task2 reads as 0 through getInt and is looked up as task
	 * 0.
	 */
	public final Vector getAllConstraints () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = selectAllConstraints.executeQuery ();
		while (rs.next ()) {
			ConstraintView cv = new ConstraintView ();
			v.add (fillConstraint (rs, cv));
			cv.setTask1Name (getTaskName (cv.getIdTask ()));
			cv.setTask2Name (getTaskName (cv.getIdTask2 ()));
		}
		rs.close ();
		return v;
	}
	/**
	 * Returns the same object it was given; a non-zero fix reads as active.
	 */
	private static Constraint fillConstraint (ResultSet rs, Constraint cv) throws SQLException {
		cv.setId (rs.getInt ("id"));
		cv.setData (rs.getTimestamp ("data"));
		cv.setDelta (rs.getLong ("delta"));
		cv.setDetails (rs.getString ("detalii"));
		cv.setIdTask (rs.getInt ("id_task"));
		cv.setIdTask2 (rs.getInt ("id_task2"));
		cv.setType (rs.getInt ("type"));
		cv.setActive (rs.getInt ("fix") != 0);
		return cv;
	}
	public final void deleteConstraint (int id) throws SQLException {
		deleteConstraintRow.setInt (1, id);
		deleteConstraintRow.execute ();
	}
	/**
	 * Moves to the first row without checking the result, so the id must exist for the column
	 * reads to succeed.
	 */
	public final Constraint getConstraint (int id) throws SQLException {
		Constraint c = new Constraint ();
		selectConstraintById.setInt (1, id);
		ResultSet rs = selectConstraintById.executeQuery ();
		rs.next ();
		fillConstraint (rs, c);
		rs.close ();
		return c;
	}
	/**
	 * -1 selects root links through the coalesce. The list covers the links of every user, so a
	 * task appears once per link row.
	 */
	public final Vector getTaskIdsByParent (int idParent) throws SQLException {
		Vector v = new Vector ();
		PreparedStatement ps = connection.prepareStatement ("select tasks_tasks.id_task" + " from tasks_tasks" + " where coalesce(id_parent, -1) = ?");
		ps.setInt (1, idParent);
		ResultSet rs = ps.executeQuery ();
		while (rs.next ()) {
			v.add (rs.getInt ("id_task"));
		}
		rs.close ();
		return v;
	}
	/**
	 * Returns constraints where either end is a child of idParent. Example: children 4 and 9 give
	 * "id_task in (4,9) or id_task2 in (4,9)". A constraint between two children matches the where
	 * clause once and so appears once. The query is printed to standard output.
	 */
	public final Vector getConstraintsOfParent (int idParent) throws SQLException {
		Vector v = new Vector ();
		Vector taskIds = getTaskIdsByParent (idParent);
		if (taskIds.size () == 0) {
			return v;
		}
		String s = "select * from constrangeri where id_task in (";
		Iterator i = taskIds.iterator ();
		while (i.hasNext ()) {
			int id = (Integer) i.next ();
			s += id;
			if (i.hasNext ()) {
				s += ",";
			}
		}
		s += ") or id_task2 in (";
		i = taskIds.iterator ();
		while (i.hasNext ()) {
			int id = (Integer) i.next ();
			s += id;
			if (i.hasNext ()) {
				s += ",";
			}
		}
		s += ")";
		System.out.println ("s = " + s);
		ResultSet rs = SqlUtils.executeQuery (s, connection);
		while (rs.next ()) {
			Constraint c = fillConstraint (rs, new Constraint ());
			v.add (c);
		}
		rs.close ();
		return v;
	}
	/**
	 * Only constraints whose first end is the task; getConstraintsOfParent also matches id_task2.
	 */
	public final Vector getConstraintsOfTask (int id_task) throws SQLException {
		Vector v = new Vector ();
		selectConstraintsByTask.setInt (1, id_task);
		ResultSet rs = selectConstraintsByTask.executeQuery ();
		while (rs.next ()) {
			Constraint c = fillConstraint (rs, new Constraint ());
			v.add (c);
		}
		rs.close ();
		return v;
	}
	/**
	 * Returns the current time only when the task does not exist; a NULL start_date gives null.
	 */
	public final Date getStartDate (int id_task) throws SQLException {
		Date d = new Date ();
		selectStartDate.setInt (1, id_task);
		ResultSet rs = selectStartDate.executeQuery ();
		if (rs.next ()) {
			d = rs.getTimestamp (1);
		}
		rs.close ();
		return d;
	}
	/**
	 * Same defaults as getStartDate, for stop_date.
	 */
	public final Date getStopDate (int id_task) throws SQLException {
		Date d = new Date ();
		selectStopDate.setInt (1, id_task);
		ResultSet rs = selectStopDate.executeQuery ();
		if (rs.next ()) {
			d = rs.getTimestamp (1);
		}
		rs.close ();
		return d;
	}
	public final void setStartDate (Date date, int id_task) throws SQLException {
		if (date == null) {
			updateStartDate.setNull (1, Types.TIMESTAMP);
		} else {
			updateStartDate.setTimestamp (1, new Timestamp (date.getTime ()));
		}
		updateStartDate.setInt (2, id_task);
		updateStartDate.execute ();
	}
	public final void setStopDate (Date date, int id_task) throws SQLException {
		if (date == null) {
			updateStopDate.setNull (1, Types.TIMESTAMP);
		} else {
			updateStopDate.setTimestamp (1, new Timestamp (date.getTime ()));
		}
		updateStopDate.setInt (2, id_task);
		updateStopDate.execute ();
	}
	/**
	 * Shares insertTask with insertTaskFromName but also returns the generated key of the new
	 * task.
	 */
	public final int insertTaskWithName (String taskName) throws SQLException {
		insertTask.setString (1, taskName);
		insertTask.execute ();
		int idx = SqlUtils.getGeneratedKey (insertTask);
		return idx;
	}
	/**
	 * Unlike addTaskLink, it neither validates the tree nor logs anything. The new link takes the
	 * next global order number, and the update count, 1 on success, is returned.
	 */
	public final int insertTaskRelation (int idTask, int idParent, int idUser, boolean original) throws SQLException {
		insertTaskLinkOrdered.setInt (1, idTask);
		if (idParent == -1) {
			insertTaskLinkOrdered.setNull (2, Types.INTEGER);
		} else {
			insertTaskLinkOrdered.setInt (2, idParent);
		}
		insertTaskLinkOrdered.setInt (3, idUser);
		insertTaskLinkOrdered.setInt (4, original ? 1 : 0);
		insertTaskLinkOrdered.setInt (5, nextOrderNumber ());
		int count = insertTaskLinkOrdered.executeUpdate ();
		return count;
	}
	/**
	 * All links of the user in database order, as TaskReference objects.
	 */
	public final List getTaskLinks (int userId) throws SQLException {
		List v = new ArrayList ();
		selectTaskLinksByUser.setInt (1, userId);
		ResultSet rs = selectTaskLinksByUser.executeQuery ();
		while (rs.next ()) {
			TaskReference tl = readTaskReference (rs);
			v.add (tl);
		}
		return v;
	}
	/**
	 * Needs the full tasks_tasks row, including rw and original, so it is used only after select *
	 * from tasks_tasks. A NULL id_parent becomes -1 through SqlUtils.coalesce.
	 */
	private static TaskReference readTaskReference (ResultSet rs) throws SQLException {
		TaskReference tl = new TaskReference ();
		tl.setId (rs.getInt ("id"));
		tl.setTaskId (rs.getInt ("id_task"));
		tl.setParentId (((Integer) SqlUtils.coalesce (rs, "id_parent", -1)));
		tl.setOrderNumber (rs.getInt ("nr_ordine"));
		tl.setUserId (rs.getInt ("id_user"));
		tl.setExpanded (rs.getInt ("expanded") != 0);
		tl.setExpandedRight (rs.getInt ("expanded_right") != 0);
		tl.setReadWrite (rs.getInt ("rw") != 0);
		tl.setOriginal (rs.getInt ("original") != 0);
		return tl;
	}
	/**
	 * Like getChildrenOrdered but unsorted. coalesce replaces the generated where clause, so -1
	 * matches root links; the statement is prepared per call.
	 */
	public final List getChildLinks (int idParent, int idUser) throws SQLException {
		List v = new Vector ();
		PreparedStatement ps = connection.prepareStatement ("select * from tasks_tasks where coalesce(id_parent, -1) = ? and id_user = ?");
		ps.setInt (1, idParent);
		ps.setInt (2, idUser);
		ResultSet rs = ps.executeQuery ();
		while (rs.next ()) {
			TaskReference tl = readTaskReference (rs);
			v.add (tl);
		}
		rs.close ();
		return v;
	}
	/**
	 * Selects by tasks_tasks row id. An empty linkIds returns an empty list, and status must be
	 * non-empty. The node also gets nr_ordine, rw and original.
	 */
	public final List getTasksByLinkIds (List linkIds, List status) throws SQLException {
		List v = new ArrayList ();
		if (linkIds.size () == 0) {
			return v;
		}
		StringBuilder sb = new StringBuilder ("select tasks.*, tasks_tasks.id as id_task_task, tasks_tasks.expanded, tasks_tasks.expanded_right, tasks_tasks.id_user, tasks_tasks.id_parent, tasks_tasks.nr_ordine, tasks_tasks.rw, tasks_tasks.original from tasks inner join tasks_tasks on tasks_tasks.id_task = tasks.id where tasks_tasks.id in (");
		Iterator i = linkIds.iterator ();
		while (i.hasNext ()) {
			int x = (Integer) i.next ();
			sb.append (x);
			if (i.hasNext ()) {
				sb.append (",");
			}
		}
		sb.append (") and status in (");
		i = status.iterator ();
		while (i.hasNext ()) {
			int stat = (Integer) i.next ();
			sb.append (stat);
			if (i.hasNext ()) {
				sb.append (",");
			}
		}
		sb.append (")");
		String s = sb.toString ();
		ResultSet rs = SqlUtils.executeQuery (s, connection);
		while (rs.next ()) {
			TaskNode t = readTaskNode (rs);
			// id_task_task is set again even though readTaskNode already filled it; nr_ordine, rw
			// and original are read only by this query.
			t.setLinkId (rs.getInt ("id_task_task"));
			t.setOrder (rs.getInt ("nr_ordine"));
			t.setReadWrite (rs.getInt ("rw") != 0);
			t.setOriginal (rs.getInt ("original") != 0);
			v.add (t);
		}
		return v;
	}
	/**
	 * The first link of the task flagged original, or null when there is none.
	 */
	public final TaskReference getLinkByTask (int idTask) throws SQLException {
		TaskReference tl = null;
		selectOriginalTaskLink.setInt (1, idTask);
		ResultSet rs = selectOriginalTaskLink.executeQuery ();
		if (rs.next ()) {
			tl = readTaskReference (rs);
		}
		rs.close ();
		return tl;
	}
	/**
	 * The first link of the user for the task, or null when there is none.
	 */
	public final TaskReference getLinkByTaskAndUser (int idTask, int idUser) throws SQLException {
		TaskReference tl = null;
		selectTaskLinkByTaskUser.setInt (1, idTask);
		selectTaskLinkByTaskUser.setInt (2, idUser);
		ResultSet rs = selectTaskLinkByTaskUser.executeQuery ();
		if (rs.next ()) {
			tl = readTaskReference (rs);
		}
		rs.close ();
		return tl;
	}
	/**
	 * wait is stored as given and read back by both subscription queries.
	 */
	public final void addNotificationSubscription (int idNotification, int idTask, int idUser, long wait) throws SQLException {
		insertNotificationSubscription.setInt (1, idNotification);
		insertNotificationSubscription.setInt (2, idTask);
		insertNotificationSubscription.setInt (3, idUser);
		insertNotificationSubscription.setLong (4, wait);
		insertNotificationSubscription.execute ();
	}
	public final void removeNotificationSubscription (int idNotification, int idTask, int idUser) throws SQLException {
		deleteNotificationSubscription.setInt (1, idNotification);
		deleteNotificationSubscription.setInt (2, idTask);
		deleteNotificationSubscription.setInt (3, idUser);
		deleteNotificationSubscription.execute ();
	}
	/**
	 * The task and user come from the arguments and the wait from the subscription row; types
	 * whose class cannot be turned into a Job are skipped.
	 */
	public final Vector getNotificationSubscriptions (int idTask, int idUser) throws SQLException {
		Vector v = new Vector ();
		selectNotificationTypesByTaskUser.setInt (1, idTask);
		selectNotificationTypesByTaskUser.setInt (2, idUser);
		ResultSet rs = selectNotificationTypesByTaskUser.executeQuery ();
		while (rs.next ()) {
			Job j = readJob (rs);
			if (j != null) {
				j.setIdTask (idTask);
				j.setIdUser (idUser);
				j.setWait (rs.getLong ("wait"));
				v.add (j);
			}
		}
		rs.close ();
		return v;
	}
	/**
	 * Instantiates the class named in classname through its no-argument constructor and gives it
	 * the type's id and name. Returns null when the class cannot be loaded or created, or is not a
	 * Job, with any error printed; callers skip those rows.
	 */
	private static Job readJob (ResultSet rs) throws SQLException {
		Job j = null;
		try {
			int id = rs.getInt ("id");
			String name = rs.getString ("nume");
			String className = rs.getString ("classname");
			Class c = Class.forName (className);
			Object action = c.newInstance ();
			if (action instanceof Job) {
				Job x = (Job) action;
				x.setId (id);
				x.setNume (name);
				j = x;
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace ();
		} catch (InstantiationException e) {
			e.printStackTrace ();
		} catch (IllegalAccessException e) {
			e.printStackTrace ();
		}
		return j;
	}
	/**
	 * Lists every active notification type as a Job, without task, user or wait.
	 */
	public final Vector getNotificationTypes () throws SQLException {
		Vector v = new Vector ();
		ResultSet rs = selectActiveNotificationTypes.executeQuery ();
		while (rs.next ()) {
			Job j = readJob (rs);
			if (j != null) {
				v.add (j);
			}
		}
		rs.close ();
		return v;
	}
	/**
	 * The subscribed task, user and wait come from each subscription row.
	 */
	public final Vector getNotificationTypesOfUser (int idUser) throws SQLException {
		Vector v = new Vector ();
		selectNotificationTypesForUser.setInt (1, idUser);
		ResultSet rs = selectNotificationTypesForUser.executeQuery ();
		while (rs.next ()) {
			Job j = readJob (rs);
			if (j != null) {
				j.setIdTask (rs.getInt ("id_task"));
				j.setIdUser (rs.getInt ("id_user"));
				j.setWait (rs.getLong ("wait"));
				v.add (j);
			}
		}
		rs.close ();
		return v;
	}
	/**
	 * A null detalii is stored as an empty string.
	 */
	public final void addNotification (int idNotification, int idTask, int idUser, String detalii) throws SQLException {
		insertNotification.setInt (1, idNotification);
		insertNotification.setInt (2, idTask);
		insertNotification.setInt (3, idUser);
		insertNotification.setString (4, detalii == null ? "" : detalii);
		insertNotification.execute ();
	}
	public final void deleteNotification (int idNotification) throws SQLException {
		deleteNotificationById.setInt (1, idNotification);
		deleteNotificationById.execute ();
	}
	/**
	 * Each notification is returned as a Department: detalii go to code, the type name to name,
	 * the task name to description and the notification type id to level.
	 */
	public final Vector getNotifications (int idUser) throws SQLException {
		Vector v = new Vector ();
		selectNotifications.setInt (1, idUser);
		ResultSet rs = selectNotifications.executeQuery ();
		while (rs.next ()) {
			Department sa = new Department ();
			sa.setId (rs.getInt ("id"));
			sa.setCode (rs.getString ("detalii"));
			sa.setName (rs.getString ("nume"));
			sa.setDescription (rs.getString ("numetask"));
			sa.setLevel (rs.getInt ("id_notification"));
			v.add (sa);
		}
		rs.close ();
		return v;
	}
	/**
	 * Only a stored 1 counts as unread; a missing task reads as false.
	 */
	public final boolean isTaskUnread (int id_task) throws SQLException {
		boolean b = false;
		selectUnread.setInt (1, id_task);
		ResultSet rs = selectUnread.executeQuery ();
		if (rs.next ()) {
			int x = rs.getInt ("unread");
			b = (x == 1);
		}
		rs.close ();
		return b;
	}
	/**
	 * Stores 1 for unread and 0 otherwise, the value isTaskUnread tests for.
	 */
	public final void setTaskUnread (int taskId, boolean flag) throws SQLException {
		updateUnread.setInt (1, flag ? 1 : 0);
		updateUnread.setInt (2, taskId);
		updateUnread.execute ();
	}

}
