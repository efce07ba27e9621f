/*
 * Loads the questions of the prospect form, saves a filled-in form, and then routes it to a staff
 * member as a task and an SMS. One lazily created instance holds the connection pool and an SMS
 * sender configured from the smsMysql settings. Each public method gets a DAO bound to a pool
 * connection through getDao, works through it, commits or rolls back through the pool, and
 * releases the connection in finally. Three static tables map zone keys to names, operator keys to
 * logins, and logins to phone numbers; nothing in this class fills them.
 */
package ro.ixsanix.prospects;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import ro.ixsanix.prospects.db.ProspectsDao;
import ro.ixsanix.sms.SmsdSender;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.SmsSender;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.config.Config;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;

public final class ProspectsManager
{
    private static ProspectsManager instance;

    private ConnectionPool connectionPool;

    private SmsSender smsSender;

    /**
     * Maps a Zona_geografica answer value to the name shown in the messages. A missing key appends
     * "null".
     */
    public static final Hashtable zoneNames = new Hashtable();
    /**
     * Maps the operator argument to one login or to a comma-separated list of logins.
     */
    public static final Hashtable operatorLogins = new Hashtable();
    /**
     * Maps a login to the phone number that receives the SMS.
     */
    public static final Hashtable phoneNumbers = new Hashtable();
    public static final String[] allowedHosts =
    {
        "192.168.1.201",
        "site-a.example", "www.site-a.example",
        "www.site-b.example", "site-b.example",
        "www.site-c.example", "site-c.example",
        "www.site-d.example", "site-d.example",
        "www.site-e.example", "site-e.example",
        "www.site-f.example", "site-f.example",
        "www.site-g.example", "site-g.example",
        "www.site-h.example", "site-h.example",
        "www.site-i.example", "site-i.example",
        "www.site-j.example", "site-j.example",
        "www.site-k.example", "site-k.example",
        "www.site-l.example", "site-l.example"
    };

    /**
     * Seeded from the clock. Within this class it is used only to pick one login from a
     * comma-separated list.
     */
    private Random random = new Random( System.currentTimeMillis() );

    /**
     * A non-numeric smsMysqlPort makes Integer.parseInt throw, so the first getInstance call
     * fails.
     */
    private ProspectsManager()
    {
        connectionPool = ConnectionPool.getInstance();
        String host = Config.getInstance().getString( "smsMysqlHost" );
        int port = Integer.parseInt( Config.getInstance().getString( "smsMysqlPort" ) );
        String database = Config.getInstance().getString( "smsMysqlDB" );
        String user = Config.getInstance().getString( "smsMysqlUser" );
        String pass = Config.getInstance().getString( "smsMysqlPass" );
        smsSender = SmsdSender.getInstance( host, port, database, user, pass );
    }

    /**
     * Requests a pool connection and loops until the pool returns a ProspectsDao for it, asking
     * the pool to build one whenever none exists yet.
     */
    private synchronized ProspectsDao getDao()
    {
        ProspectsDao returnValue = null;
        ConnectionWrapper wrapper = this.connectionPool.requestConnection();
        while ( returnValue == null )
        {
            returnValue = (ProspectsDao)this.connectionPool.getDao( ProspectsDao.class, wrapper );
            if ( returnValue == null )
                this.connectionPool.buildDao( ProspectsDao.class.getName(), wrapper );
        }
        return returnValue;
    }

    /**
     * Lazy singleton. The synchronized modifier keeps concurrent first calls from creating two
     * instances.
     */
    public static synchronized ProspectsManager getInstance()
    {
        if ( instance == null )
            instance = new ProspectsManager();
        return instance;
    }

    /**
     * Returns the form properties, or an empty Vector if the query throws. The commit and the
     * connection release run in either case.
     */
    public final Vector getProperties()
    {
        Vector returnValue = new Vector();
        try
        {
            returnValue = this.getDao().getProperties();
        }
        catch ( SQLException e )
        {
            Logger.logException( this, e );
        }
        finally
        {
            try
            {
                this.connectionPool.commit();
            }
            catch ( SQLException e )
            {
                Logger.logException( this, e );
            }
            this.connectionPool.releaseConnection();
        }
        return returnValue;
    }

    /**
     * Inserts a prospect, stores each answer, and builds a multi-line text and a '|'-separated SMS
     * text, then commits. After that it assigns a task and sends the SMS. It returns true only if
     * no SQLException occurred, and any other exception propagates after the connection is
     * released.
     */
    public final boolean saveProspect( Vector answers, String operator, String url, String referer )
    {
        boolean returnValue = false;
        try
        {
            this.getDao().createProspect();
            // Taken right after the insert and used as the prospect's id for every value row, the
            // task title and the SMS.
            int idProspect = this.connectionPool.getIdentityLocal();
            StringBuffer message = new StringBuffer();
            StringBuffer smsMessage = new StringBuffer();
            for ( int i = 0; i < answers.size(); i++ )
            {
                ProspectAnswer answer = (ProspectAnswer)answers.elementAt( i );
                this.getDao().insertValue( idProspect, answer.getId(), answer.getValue() );
                // For example, with answers Phone=555 and Zona_geografica=3, where 3 maps to Nord,
                // and referer r, the message is "Phone: 555\nZona_geografica: Nord\nReferer: r"
                // and the SMS text is "555|Nord|r".
                message.append( answer.getName() ).append( ": " );
                // The zone is stored raw in the database but shown by name in both texts.
                if ( answer.getName().equalsIgnoreCase( "Zona_geografica" ) )
                {
                    String zoneName = (String)zoneNames.get( answer.getValue() );
                    message.append( zoneName );
                    smsMessage.append( zoneName );
                }
                else
                {
                    message.append( answer.getValue() );
                    smsMessage.append( answer.getValue() );
                }
                message.append( "\n" );
                smsMessage.append( "|" );
            }
            message.append( "Referer: " ).append( referer );
            smsMessage.append( referer );
            // Committed before the task and SMS steps, so the saved rows stay even if those steps
            // fail.
            this.connectionPool.commit();
            Vector msgs = new Vector();
            msgs.add( message.toString() );
            String targetOperator = (String)operatorLogins.get( operator );
            // a comma-separated list of logins: pick one of them at random
            if ( targetOperator.contains( "," ) )
            {
                Vector operators = Utils.splitString( targetOperator, ',' );
                // For example, "a,b,c" splits into three logins and nextInt(3) picks index 0, 1 or
                // 2.
                int index = random.nextInt( operators.size() );
                targetOperator = (String)operators.get( index );
            }
            // If no user exists for the login, no task is created, but the SMS is still sent.
            User user = UsersLogic.getInstance().getUserByLogin( targetOperator );
            if ( user != null )
                TaskService.getInstance().addTaskToEntryPoint( user.getId(), "web", "T " + idProspect, msgs );
            else
                Logger.logWarning( this, "Nu am gasit userul si deci nu am adaugat task!!!" );
            // The phone number is looked up by the chosen login, not by the operator key.
            String phoneNumber = (String)phoneNumbers.get( targetOperator );
            Vector recipients = new Vector();
            recipients.add( phoneNumber );
            // The fixed number gets a copy unless it is already the operator's own number, so it
            // never receives the SMS twice.
            if ( !phoneNumber.equalsIgnoreCase( "0700000000" ) )
                recipients.add( "0700000000" );

            // The SMS is prefixed with the prospect id. For example, id 42 gives "42: 555|Nord|r".
            this.smsSender.sendSms( idProspect + ": " + smsMessage.toString(), recipients );
            Logger.logInfo( this, "SMS:\"" + idProspect + ": " + smsMessage.toString() + "\" to : " + Utils.getSqlInSequence( recipients ) );


            Vector emails = new Vector();
            emails.add( url );
            
            returnValue = true;
        }
        catch ( SQLException e )
        {
            // On an SQLException the uncommitted work is rolled back and false is returned. A
            // failed rollback is only logged.
            returnValue = false;
            Logger.logException( this, e );
            try
            {
                this.connectionPool.rollBack();
            }
            catch ( SQLException ex )
            {
                Logger.logException( this, ex );
            }
        }
        finally
        {
            // Releases the connection whether the save succeeded or not.
            this.connectionPool.releaseConnection();
        }
        return returnValue;
    }

}
