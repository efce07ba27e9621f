package ro.ixsanix.utils.db;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import org.apache.derby.client.am.DisconnectException;
import org.apache.derby.drda.NetworkServerControl;

import ro.ixsanix.utils.Backup;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.GuiUtils;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.multilang.LangRoAll;
import ro.ixsanix.utils.sql.SqlUtils;

/**
 * Manager de baza de date, asigura conexiunea cu diferite tipuri de DB Derby, Postgres.
 */
public class DatabaseManager implements DatabaseManagerInterface
{

	// DatabaseManager instance
	static private DatabaseManager instance = null;

	private String host;

	private String databaseName;

	private int port;

	private int mode;

	private Connection connection;

	/**
	 * Dbtype : { DERBY, POSTGRES}
	 */
	private int dbType;

	/**
	 * Daca este run in fundal, fara prezenta utilizatorului uman (in server, de fundal etc.)
	 */
	private boolean headless;

	public static enum DBType {
		DERBY(1, "derby"), POSTGRES(2, "postgres");

		private int code;

		public String name;

		private DBType(int cod, String name) {
			this.code = cod;
			this.name = name;
		}

		public final int getCod() {
			return code;
		}

		public final String getName() {
			return name;
		}

	}

	/**
	 * Check if the connection is using DERBY or not.
	 */
	public boolean isDerby() {
		return dbType == DBType.DERBY.getCod() ? true : false;
	}

	/**
	 * Check if the connection is using POSTGRES or not.
	 */
	public boolean isPostgres() {
		return dbType == DBType.POSTGRES.getCod() ? true : false;
	}

	private DatabaseManager(int type, int port, String host, int dbType, String databaseName, boolean headless)
			throws SQLException
	{
		mode = type;
		this.port = port;
		this.host = host;
		this.dbType = dbType;
		this.databaseName = databaseName;
		this.headless = headless;
		try {
			reconnect();
		}
		catch (DisconnectException e) {
			Logger.logException(
					this,
					new Exception(
							"Nu am realizat conexiunea la baza de date. Va rugam verificati reteaua si incercati din nou."));
			Utils.systemExit();
		}
	}

	@Override
	public void reconnect() throws SQLException, DisconnectException {
		// initialize must run first: ensureNetworkRow reads the connection it sets. A mode other
		// than 2, 3 or 4 leaves that connection unset.
		initialize(mode, port, host, dbType);
		SchemaLoader.createIfMissing(getFirstConnection());
		ensureNetworkRow(Utils.localComputerName);
	}

	/**
	 * Get instance of DatabaseManager obejct.
	 * 
	 * @param type
	 *        connection mode
	 * @return the singleton instance
	 * @throws SQLException
	 */
	static public DatabaseManager getInstance(int type, int port, String host, int dbType, String databaseName,
			boolean headless) throws SQLException
	{
		// Only the first call creates the instance. Later calls return it and ignore their
		// arguments.
		if (instance == null) {
			instance = new DatabaseManager(type, port, host, dbType, databaseName, headless);
		}
		return instance;
	}

	/**
	 * Get the instance of DatabaseManager object.
	 * 
	 * @return the singleton instance, or null if it was not created yet
	 */
	static public DatabaseManager getInstance() {
		return instance;
	}

	/**
	 * Tries user1 with its initial password first. A failure whose message contains
	 * "authentication failure" is retried once with defaultPassword. Any other SQLException shows
	 * or logs the message and ends the process.
	 */
	private void connectUser1(String driver, String url, boolean configure) throws InstantiationException,
			IllegalAccessException, ClassNotFoundException, SQLException, DisconnectException
	{
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "user1");// username
		props.put("password", "user1");// Password
		try {
			connection = DriverManager.getConnection(url, props);
			// Only the embedded start passes true, and only when the initial password is accepted.
			// After that, later starts fail the first attempt and connect through the fallback, so
			// the properties are not set again.
			if (configure)
				configureDerbySecurity();
		}
		catch (SQLException e) {
			String message = e.getMessage();
			// The driver's message text is matched, not an SQL state. Other wording takes the exit
			// branch.
			if (message.contains("authentication failure")) {
				props.put("password", defaultPassword());
				connection = DriverManager.getConnection(url, props);
			} else {
				if (!headless) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, message, LangRoAll.eroare);
				} else {
					Logger.logError(this, message);
				}
				e.printStackTrace();
				Utils.systemExit();
			}
		}
		// Auto-commit is off from here on. Work on this connection stays pending until
		// closeTransaction or rollBack.
		connection.setAutoCommit(false);
	}

	private void connectDever(String driver, String url) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException, DisconnectException
	{
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "dever");// username
		props.put("password", "dever");// Password
		try {
			connection = DriverManager.getConnection(url, props);
			// Runs while the driver's default auto-commit is still on, so the new password takes
			// effect at once. Later connections then go through the fallback below.
			changeDeverPassword();
		}
		catch (SQLException e) {
			String message = e.getMessage();
			// Postgres reports "authentication failed", unlike the Derby text matched in
			// connectUser1.
			if (message.contains("authentication failed")) {
				props.put("password", defaultPassword());
				connection = DriverManager.getConnection(url, props);
			} else {
				if (!headless) {
					DialogUtils.errorDialog(GuiUtils.currentFrame, message, LangRoAll.eroare);
				} else {
					Logger.logError(this, message);
				}
				e.printStackTrace();
				Utils.systemExit();
			}
		}
		connection.setAutoCommit(false);
	}

	/**
	 * Get client connection base on Derby DB tyoe.
	 * 
	 * @param attemps
	 *        number of connection attempts
	 * @return the connection, or null if all attempts failed
	 * @throws SQLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public Connection getClientConnectionDerby(int attemps) throws SQLException, InstantiationException,
			IllegalAccessException, ClassNotFoundException
	{
		// Each call opens a new connection, separate from the shared one. Only defaultPassword is
		// tried, with no fallback.
		String url = "jdbc:derby://" + host + ":" + port + "/" + databaseName;
		System.out.println(">> Host : " + host + ", DB Url : " + url + " <<");
		String driver = "org.apache.derby.jdbc.ClientDriver";
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "user1");// username
		props.put("password", defaultPassword());// Password
		return connectWithRetry(attemps, url, props);
	}

	/**
	 * Get client connection base on Postgres DB tyoe.
	 * 
	 * @param attemps
	 *        number of connection attempts
	 * @return the connection, or null if all attempts failed
	 * @throws SQLException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public Connection getClientConnectionPostgres(int attemps) throws SQLException, InstantiationException,
			IllegalAccessException, ClassNotFoundException
	{
		String url = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
		System.out.println(">> Host : " + host + ", DB Url : " + url + " <<");
		String driver = "org.postgresql.Driver";
		Class.forName(driver).newInstance();
		Properties props = new Properties();
		props.put("user", "dever");// username
		props.put("password", defaultPassword());// Password
		return connectWithRetry(attemps, url, props);
	}

	private void connectPostgres(String host, int port) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException, DisconnectException
	{
		String driver = "org.postgresql.Driver";
		String url = "jdbc:postgresql://" + host + ":" + port + "/" + databaseName;
		connectDever(driver, url);
	}

	private void connectDerby(String host, int port) throws InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException, DisconnectException
	{
		String driver = "org.apache.derby.jdbc.ClientDriver";
		String url = "jdbc:derby://" + host + ":" + port + "/" + databaseName;
		connectUser1(driver, url, false);
	}

	/**
	 * Enables built-in authentication on the Derby database, gives user1 full access and denies
	 * access to all other users.
	 * 
	 * @throws SQLException
	 */
	private void configureDerbySecurity() throws SQLException {
		// set authenticator for the entire network server
		String query1 = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.authentication.provider', 'BUILTIN')";
		SqlUtils.executeUpdate(query1, connection);
		// using the database requires authentication
		String query2 = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.connection.requireAuthentication', 'true')";
		SqlUtils.executeUpdate(query2, connection);
		// call and specify a password for user1
		String query3 = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY('derby.user.user1', '" + defaultPassword() + "')";
		SqlUtils.executeUpdate(query3, connection);
		// allow connections for user1
		String query4 = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY"
				+ "('derby.database.fullAccessUsers', 'user1')";
		SqlUtils.executeUpdate(query4, connection);
		// deny connections for all other users by default
		String query5 = "CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY"
				+ "('derby.database.defaultConnectionMode', 'noAccess')";
		SqlUtils.executeUpdate(query5, connection);
		connection.commit();

	}

	private void changeDeverPassword() throws SQLException {
		// Change dever password.
		String query6 = "alter user dever with password '" + defaultPassword() + "';";
		SqlUtils.executeUpdate(query6, connection);
	}

	/**
	 * Password used for the database users after the initial setup.
	 */
	private static String defaultPassword() {
		return "<DB_PASSWORD>";
	}

	private void startEmbeddedDerby() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException, DisconnectException
	{
		String driver = "org.apache.derby.jdbc.EmbeddedDriver";
		String url = "jdbc:derby:" + databaseName + ";create=true";
		connectUser1(driver, url, true);
		// Shutting down the Derby engine: To shut down the Derby engine
		// For embedded mode, this is performed by adding a shutdown hook:
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public final void run() {
				try {
					DriverManager.getConnection("jdbc:derby:" + databaseName + ";shutdown=true");
				}
				catch (SQLException e) {
					// ignore here or check if shutdown was successfull
				}
			}
		});
		Runnable backupThreadRunnable = new Runnable()
		{
			@Override
			public final void run() {
				// Polls once a second and never ends. After a backup it checks again at once, with
				// no pause. It uses the same connection as the rest of the application.
				while (true) {
					if (Backup.mustDoBackup()) {
						System.out.println("Force backup started !!");
						if (Backup.backup(true, "fortat", false, connection)) {
							System.out.println("FORCE BACKUP DONE");
						} else {
							System.out.println("FORCE BACKUP FAILED !!");
						}
					} else {
						try {
							Thread.sleep(1000);
						}
						catch (InterruptedException e) {
						}
					}
				}
			}
		};
		Thread backupThread = new Thread(backupThreadRunnable);
		backupThread.setName("BackUp at max 28 ore");
		backupThread.start();
		System.out.println("Finished RunEmbedded");
		Logger.logInfo(this, "Finished RunEmbedded");
	}

	/**
	 * Makes up to attemps tries and sleeps 5000 ms after each failure. For example, 3 failed tries
	 * take about 15 s and return null. With attemps of 0 or less, null comes back without any try.
	 * Interrupts during the sleep are ignored.
	 */
	private static Connection connectWithRetry(int attemps, String url, Properties props) throws SQLException,
			InstantiationException, IllegalAccessException, ClassNotFoundException
	{
		Connection conn = null;
		int i = 1;
		while (conn == null && i <= attemps) {
			try {
				conn = DriverManager.getConnection(url, props);
			}
			catch (SQLException e) {
				try {
					System.out.println(">> Client Connection failed ( url = " + url + " ), retrying <<");
					e.printStackTrace();
					Thread.sleep(5000);
				}
				catch (InterruptedException eint) {
				}
			}
			i++;
		}
		// Connections returned here have auto-commit off. The caller owns them and must commit and
		// close them.
		if (conn != null) {
			conn.setAutoCommit(false);
		}
		return conn;

	}

	/**
	 * Get connection wrapper for client purpose.
	 * 
	 * @return the wrapper, or null if no connection could be made
	 * @throws SQLException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public ConnectionWrapper getConnectionWrapper(int attemps) throws SQLException, InstantiationException,
			IllegalAccessException, ClassNotFoundException
	{
		Connection conn = null;
		// A dbType other than DERBY or POSTGRES leaves conn null, so null is returned.
		if (dbType == DBType.POSTGRES.getCod()) {
			conn = getClientConnectionPostgres(attemps);
		}
		if (dbType == DBType.DERBY.getCod()) {
			conn = getClientConnectionDerby(attemps);
		}
		if (conn != null) {
			ConnectionWrapper connectionWrapper = new ConnectionWrapper(conn);
			return connectionWrapper;
		}
		return null;
	}

	/**
	 * The server starts on its own thread, so this returns before the server is listening. Start
	 * failures are only logged.
	 */
	private void startNetworkServer(int port, String host) {
		Runnable networkServerRunnable = new Runnable()
		{
			@Override
			public final void run() {
				try {
					InetAddress inetAddress = InetAddress.getByName(host); // throws UnknownHostException
					NetworkServerControl derbyServer = new NetworkServerControl(inetAddress, port); // throws Exception
					// The log file is opened relative to the working directory and truncated on
					// each start.
					FileWriter fw = new FileWriter("dbServer.log"); // throws IOException
					derbyServer.start(new PrintWriter(fw));
					System.out.println("Derby server started on: HOST: " + host + " PORT : " + port + ", IP: "
							+ new String(inetAddress.getAddress()) + " name: " + inetAddress.getCanonicalHostName()
							+ " hostaddress: " + inetAddress.getHostAddress() + " hostname: "
							+ inetAddress.getHostName());
					Logger.logInfo(this, "Derby server started on: HOST: " + host + " PORT : " + port + ", IP: "
							+ new String(inetAddress.getAddress()) + " name: " + inetAddress.getCanonicalHostName()
							+ " hostaddress: " + inetAddress.getHostAddress() + " hostname: "
							+ inetAddress.getHostName());

				}
				catch (UnknownHostException e) {
					Logger.logException(this, e);
				}
				catch (IOException e) {
					Logger.logException(this, e);
				}
				catch (Exception e) {
					Logger.logException(this, e);
				}
			}
		};
		new Thread(networkServerRunnable).start();
	}

	/**
	 * Registers this computer name in the network table once. Nothing is written or committed if a
	 * row with that name already exists.
	 */
	private void ensureNetworkRow(String host) throws SQLException {
		Connection connection = getFirstConnection();
		PreparedStatement pstm = connection.prepareStatement("select * from network where name = ?");
		pstm.setString(1, host);
		ResultSet rr = pstm.executeQuery();
		if (!rr.next()) { // no record found
			pstm = connection.prepareStatement("insert into network ( name ) values ( ? )");
			pstm.setString(1, host);
			pstm.execute();
			connection.commit();
		}
		rr.close();
	}

	private void initialize(int mode, int port, String host, int dbType) throws SQLException, DisconnectException {
		// Stop the application once the fixed expiry date has passed
		Date docDate;
		try {
			docDate = Formatters.DATE_FORMAT.parse("2014-06-01");
			if (docDate.before(new Date())) {
				Utils.systemExit();
			}
		}
		catch (ParseException e) {
			Logger.logException(this, e);
		}
		try {
			// Mode 3 connects as a client to host:port. Modes 2 and 4 both open the database
			// embedded and also serve it on the network.
			switch (mode) {
				case 3:
					// With mode 3 and a dbType matching neither check, no connection is made.
					if (dbType == DBType.DERBY.getCod()) {
						connectDerby(host, port);
					}
					if (dbType == DBType.POSTGRES.getCod()) {
						connectPostgres(host, port);
					}
					break;
				case 2:
					startEmbeddedDerby();
					startNetworkServer(port, host);
					break;
				case 4:
					startEmbeddedDerby();
					startNetworkServer(port, host);
					break;
				default:
			}
		}
		catch (InstantiationException e) {
			Logger.logException(this, e);
		}
		catch (IllegalAccessException e) {
			Logger.logException(this, e);
		}
		catch (ClassNotFoundException e) {
			Logger.logException(this, e);
		}
	}

	/**
	 * Returns the shared connection used by rollBack and closeTransaction. It is null until a
	 * connection has been made.
	 */
	public Connection getFirstConnection() {
		return connection;
	}

	public void rollBack() throws SQLException {
		connection.rollback();
	}

	/**
	 * Commits the current transaction.
	 */
	public boolean closeTransaction(boolean browseMode) throws SQLException {
		connection.commit();
		return true;
	}
}
