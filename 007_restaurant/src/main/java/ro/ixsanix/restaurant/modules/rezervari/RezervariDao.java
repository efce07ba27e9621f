/*
 * Gives JDBC access to the calendar and rezervari_mese tables over one Connection. The constructor
 * prepares every statement once, and each method binds its parameters by position, runs the
 * statement, and maps rows into plain values, Vectors or beans. The statements are shared fields
 * reused on every call, so calls from several threads at once would mix their parameters. Calendar
 * rows carry a table (room) id, client, start and stop times, an integer status, product, optional
 * promotion and sex.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.db.DaoInterface;

public class RezervariDao implements DaoInterface {

	private PreparedStatement insertCalendar;
	private PreparedStatement updateStatus;
	private PreparedStatement updateStart;
	private PreparedStatement updateStop;
	private PreparedStatement selectCalendarForTable;
	private PreparedStatement deleteCalendar;
	private PreparedStatement updateIdProduct;
	private PreparedStatement updateIdPromo;
	private PreparedStatement insertRezervariMese;
	private PreparedStatement deleteRezervariMese;
	private PreparedStatement selectRezervariMese;
	private PreparedStatement updateIdClient;
	private PreparedStatement selectCalendarByStatus;
	private PreparedStatement selectStartCalendar;
	private PreparedStatement selectStopCalendar;
	private PreparedStatement checkoutAtTable;
	private PreparedStatement selectStatusCalendar;
	private PreparedStatement updateIdTable;
	private PreparedStatement selectNrFisa;
	private PreparedStatement updateNrFisa;
	private PreparedStatement updateSex;
	private PreparedStatement selectCazariReport;

	/**
	 * Supplied by the caller and kept open. Nothing in this class closes it or the prepared
	 * statements.
	 */
	private Connection connection;

	/**
	 * All statements are prepared here, so an SQLException from any one of them makes construction
	 * fail.
	 */
	public RezervariDao(Connection connection) throws SQLException {
		this.connection = connection;
		buildPreparedStatements();
	}
	
	public void buildPreparedStatements() throws SQLException {
		updateSex = connection.prepareStatement("update calendar set sex = ? where id = ?");
		updateNrFisa = connection.prepareStatement("update calendar set nr_fisa = ? where id = ?");
		selectNrFisa = connection.prepareStatement("select nr_fisa from calendar where id = ?");
		selectStatusCalendar = connection.prepareStatement("select status from calendar where id = ?");
		
		// One statement moves every row of the given table with status 4 or 5 to status 6.
		checkoutAtTable = connection.prepareStatement("update calendar set status = 6 where id_table = ? and (status = 4 or status = 5)");
		selectStartCalendar = connection.prepareStatement("select start from calendar where id = ?");
		selectStopCalendar = connection.prepareStatement("select stop from calendar where id = ?");
		// The calendar id is bound twice. Passing -1 makes "? = -1" true, so every row with the
		// status matches; any other value limits the result to that one id.
		selectCalendarByStatus = connection.prepareStatement("select id, id_table, id_product from calendar where status = ? and (id = ? or ? = -1)");
		selectRezervariMese = connection.prepareStatement("select * from rezervari_mese where id_calendar = ?");
		insertRezervariMese = connection.prepareStatement("insert into rezervari_mese ( id_calendar, id_product, persoane ) values ( ?,?,? ) ");
		deleteRezervariMese = connection.prepareStatement("delete from rezervari_mese where id_calendar = ?");
		updateIdClient = connection.prepareStatement("update calendar set id_client = ? where id = ?");				
		updateIdProduct = connection.prepareStatement("update calendar set id_product = ? where id = ?");
		updateIdPromo = connection.prepareStatement("update calendar set id_promotie = ? where id = ?");
		// New rows always get status 2, which is why addCalendar takes no status argument.
		insertCalendar = connection.prepareStatement("insert into calendar(id_table, detalii, id_client, status, start, stop, id_product, id_promotie, sex) values (?, ?, ?, 2, ?, ?, ?, ?, ?)");
		updateStatus = connection.prepareStatement("update calendar set status = ? where id = ?");
		updateStart = connection.prepareStatement("update calendar set start = ? where id = ?");
		updateStop = connection.prepareStatement("update calendar set stop = ? where id = ?");
		// A row matches when it overlaps the window, meaning it starts before the window's end and
		// stops at or after its start. A NULL promotion comes back as -1.
		selectCalendarForTable = connection.prepareStatement("" +
							  "select status, id_client, id, start, stop, id_product, coalesce(id_promotie, -1) as id_promo, sex " +
							  "from calendar " +
							  "where id_table = ? and start < ? and stop >= ?");
		deleteCalendar = connection.prepareStatement("delete from calendar where id = ?");
		updateIdTable = connection.prepareStatement("update calendar set id_table = ? where id = ?");
		// Selects rows with status 4, 5 or 6 that lie wholly inside [start, stop]. The room is
		// built as "label - location name", and rows are sorted by start, then room.
		selectCazariReport = connection.prepareStatement("select calendar.sex, tables.label || ' - ' || locations.name as camera, id_client, start, stop " +
														 "from calendar " +
														 "inner join tables on calendar.id_table = tables.id " +
														 "inner join locations on tables.id_locatie = locations.id " +
														 "where start >= ? and stop <= ? and calendar.status in ( 6,4,5) " +
														 "order by start, camera");
	}
	
	
	/**
	 * Each row becomes a CazariReportBean holding the room text, the "start - stop" interval
	 * formatted with DATE_FORMAT_RO, and the client id. An empty period gives an empty Vector.
	 */
	public Vector getCazariReport(Timestamp start, Timestamp stop) throws SQLException {
		Vector v = new Vector();
		selectCazariReport.setTimestamp(1, start);
		selectCazariReport.setTimestamp(2, stop);
		ResultSet rs = selectCazariReport.executeQuery();
		while (rs.next()) {
			String label = rs.getString("camera");
			String intervalString = Formatters.DATE_FORMAT_RO.format(rs.getTimestamp("start")) + " - " + Formatters.DATE_FORMAT_RO.format(rs.getTimestamp("stop"));
			int idClient = rs.getInt("id_client");
			v.add(new CazariReportBean(label, intervalString, idClient));
		}
		rs.close();
		return v;
	}
	
	/**
	 * Returns 0 when no row has that id and when the stored number is negative. A SQL NULL also
	 * reads as 0 through getInt.
	 */
	public int getNrFisa(int calendarId) throws SQLException {
		int i = 0;
		selectNrFisa.setInt(1, calendarId);
		ResultSet rs = selectNrFisa.executeQuery();
		if (rs.next()) {
			i = rs.getInt(1);
		}
		rs.close();
		if (i < 0) {
			return 0;
		} else {
			return i;
		}
	}
	
	public void setNrFisa(int nrFisa, int calendarId) throws SQLException {
		updateNrFisa.setInt(1, nrFisa);
		updateNrFisa.setInt(2, calendarId);
		updateNrFisa.execute();
	}
	
	/**
	 * Moves the reservation to another room by rewriting its id_table. The room id is bound first
	 * and the calendar id second.
	 */
	public void updateCamera(int calendarId, int cameraId) throws SQLException {
		updateIdTable.setInt(1, cameraId);
		updateIdTable.setInt(2, calendarId);
		updateIdTable.execute();
	}
	
	/**
	 * Affects every row of that room in status 4 or 5, not a single reservation, and sets each one
	 * to status 6.
	 */
	public void checkoutAtCamera(int idCamera) throws SQLException {
		checkoutAtTable.setInt(1, idCamera);
		checkoutAtTable.execute();
	}
	
	public void deleteCalendar(int idCalendar) throws SQLException {
		deleteCalendar.setInt(1, idCalendar);
		deleteCalendar.execute();
	}
	
	public void updateStop(int idCalendar, Timestamp date) throws SQLException {
		updateStop.setTimestamp(1, date);
		updateStop.setInt(2, idCalendar);
		updateStop.execute();
	}
	
	public void updateStart(int idCalendar, Timestamp date) throws SQLException {
		updateStart.setTimestamp(1, date);
		updateStart.setInt(2, idCalendar);
		updateStart.execute();		
	}
	
	public void updateStatus(int idCalendar, int status) throws SQLException {
		updateStatus.setInt(1, status);
		updateStatus.setInt(2, idCalendar);
		updateStatus.execute();
	}
	
	public void updateIdProduct(int idCalendar, int idProduct) throws SQLException {
		updateIdProduct.setInt(1,idProduct);
		updateIdProduct.setInt(2, idCalendar);
		updateIdProduct.execute();
	}
	
	public void updateSex(int idCalendar, int sex) throws SQLException {
		updateSex.setInt(1,sex);
		updateSex.setInt(2, idCalendar);
		updateSex.execute();
	}
	
	public void updateIdClient(int idCalendar, int idClient) throws SQLException {
		updateIdClient.setInt(1, idClient);
		updateIdClient.setInt(2, idCalendar);
		updateIdClient.execute();
	}
	
	/**
	 * Any idPromo of 0 or less stores NULL. For example, the -1 default from a ListaCamereCell
	 * clears the promotion.
	 */
	public void updateIdPromo(int idCalendar, int idPromo) throws SQLException {
		if (idPromo > 0 ) {
			updateIdPromo.setInt(1, idPromo);
		} else {
			updateIdPromo.setNull(1, Types.INTEGER);
		}
		updateIdPromo.setInt(2, idCalendar);
		updateIdPromo.execute();
	}
	
	/**
	 * The window's stop is bound to "start < ?" and its start to "stop >= ?", so any reservation
	 * of table id overlapping [start, stop] matches. The result is an array of 8: status, client,
	 * id, start, stop, product, promo, sex. With no match, only slots 0 and 1 are filled, with 1
	 * and -1, and the rest stay null. With several matches, only the first row the query returns
	 * is used; the query has no ORDER BY.
	 */
	public Object[] getInfo(Timestamp start, Timestamp stop, int id) throws SQLException {
		selectCalendarForTable.setInt(1,id);
		selectCalendarForTable.setTimestamp(2, stop);
		selectCalendarForTable.setTimestamp(3,start);
		ResultSet rs = selectCalendarForTable.executeQuery();
		Object obj[] = new Object[8];
		obj[0] = new Integer(1);
		obj[1] = new Integer(-1);
		if (rs.next()) {
			obj[0] = new Integer(rs.getInt("status"));
			obj[1] = new Integer(rs.getInt("id_client"));
			obj[2] = new Integer(rs.getInt("id"));
			obj[3] = rs.getTimestamp("start");
			obj[4] = rs.getTimestamp("stop");
			obj[5] = new Integer(rs.getInt("id_product"));
			obj[6] = new Integer(rs.getInt("id_promo"));
			obj[7] = new Integer(rs.getInt("sex"));
		}
		rs.close();
		return obj;
	}

	/**
	 * The description goes into detalii, and a promotion id of 0 or less is stored as NULL. The
	 * status is fixed at 2 by the statement.
	 */
	public void addCalendar(int idTable, String description, int idClient, Timestamp start, Timestamp stop, int idProduct, int idPromo, int sex) throws SQLException {
		insertCalendar.setInt(1,idTable);
		insertCalendar.setString(2,description);
		insertCalendar.setInt(3,idClient);
		insertCalendar.setTimestamp(4,start);
		insertCalendar.setTimestamp(5,stop);
		insertCalendar.setInt(6,idProduct);
		if (idPromo > 0) {
			insertCalendar.setInt(7, idPromo);
		} else {
			insertCalendar.setNull(7, Types.INTEGER);
		}
		insertCalendar.setInt(8,sex);
		insertCalendar.execute();
	}

	/**
	 * Adds one rezervari_mese row linking a calendar entry to a product and a number of persons.
	 * No check for an existing row is made here.
	 */
	public void addMasePersoaneEntry(int idCalendar, int idProduct, int persoane) throws SQLException {
		insertRezervariMese.setInt(1,idCalendar);
		insertRezervariMese.setInt(2,idProduct);
		insertRezervariMese.setInt(3,persoane);
		insertRezervariMese.execute();
	}

	/**
	 * Removes every rezervari_mese row of that calendar id.
	 */
	public void deleteMesePersoaneEntry(int idCalendar) throws SQLException {
		deleteRezervariMese.setInt(1,idCalendar);
		deleteRezervariMese.execute();
	}


	/**
	 * Only id_product and persoane are copied into each RezervariMeseView. The Vector is empty
	 * when the calendar has no rows.
	 */
	public Vector getRezervariMeseForCalendar(int idCalendar) throws SQLException {
		Vector v = new Vector();
		selectRezervariMese.setInt(1,idCalendar);
		ResultSet rs = selectRezervariMese.executeQuery();
		while (rs.next()) {
			RezervariMeseView rmv = new RezervariMeseView();
			rmv.setIdProduct(rs.getInt("id_product"));
			rmv.setNrPersoane(rs.getInt("persoane"));
			v.add(rmv);
		}
		rs.close();
		return v;
	}

	/**
	 * Each CameraId is given the requested status rather than one read from the row. For example,
	 * status 4 with idCalendar -1 returns every status-4 reservation.
	 */
	public Vector getCalendarByStatus(int status, int idCalendar) throws SQLException {
		Vector cameras = new Vector();
		selectCalendarByStatus.setInt(1, status);
		selectCalendarByStatus.setInt(2,idCalendar);
		selectCalendarByStatus.setInt(3,idCalendar);
		ResultSet rs = selectCalendarByStatus.executeQuery();
		while (rs.next()) {
			CameraId id = new CameraId();
			id.setIdCalendar(rs.getInt("id"));
			id.setIdProduct(rs.getInt("id_product"));
			id.setIdTable(rs.getInt("id_table"));
			id.setStatus(status);
			
			cameras.add(id);
		}
		rs.close();
		return cameras;
	}

	/**
	 * Returns null when no row has that id.
	 */
	public Timestamp getStartDateForCalendar(int idCalendar) throws SQLException {
		Timestamp start = null;
		selectStartCalendar.setInt(1,idCalendar);
		ResultSet rs = selectStartCalendar.executeQuery();
		if (rs.next()) {
			start = rs.getTimestamp(1);
		}
		rs.close();
		return start;
	}

	/**
	 * Reads the stop time the same way as the start lookup and returns null when no row has that
	 * id.
	 */
	public Timestamp getStopDateForCalendar(int idCalendar) throws SQLException {
		Timestamp start = null;
		selectStopCalendar.setInt(1,idCalendar);
		ResultSet rs = selectStopCalendar.executeQuery();
		if (rs.next()) {
			start = rs.getTimestamp(1);
		}
		rs.close();
		return start;
	}

	/**
	 * Returns -1 when no calendar row has that id.
	 */
	public int getStatusForCalendar(int idCalendar) throws SQLException {
		int idStatus = -1;
		selectStatusCalendar.setInt(1, idCalendar);
		ResultSet rs = selectStatusCalendar.executeQuery();
		if (rs.next()) {
			idStatus = rs.getInt(1);
		}
		rs.close();
		return idStatus;
	}
}
