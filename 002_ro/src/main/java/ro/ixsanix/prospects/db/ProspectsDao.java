/*
 * Wraps one JDBC connection with three prepared statements for the prospect tables: reading the
 * form properties, inserting a new prospect row, and inserting one answer value.
 * buildPreparedStatements must run before the other methods, because they use the statements it
 * creates. Commit and rollback are left to the caller, and no method here closes the connection.
 */
package ro.ixsanix.prospects.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.prospects.ProspectProperty;
import ro.ixsanix.utils.db.DaoInterface;

public class ProspectsDao
implements DaoInterface
{
    private Connection connection;
    private PreparedStatement propertiesStatement;
    private PreparedStatement prospectStatement;
    private PreparedStatement valueStatement;

    public ProspectsDao( Connection connection )
    throws SQLException
    {
        this.connection = connection;
    }

    /**
     * Prepares the statements once, so repeated calls only rebind parameters and execute.
     */
    public void buildPreparedStatements()
    throws SQLException
    {
        propertiesStatement = connection.prepareStatement( "select * from prospects_properties" );
        // Every new prospect starts with status 1, and its id is not supplied here.
        prospectStatement = connection.prepareStatement( "insert into prospects(status) values(1 )" );
        valueStatement = connection.prepareStatement( "insert into prospects_values ( id_prospect, id_property, value) values ( ?, ?, ? )" );
    }

    public final Vector getProperties()
    throws SQLException
    {
        Vector returnValue = new Vector();
        ResultSet rs = propertiesStatement.executeQuery();
        // Each row becomes one ProspectProperty, in the order the database returns them.
        while( rs.next() )
        {
            ProspectProperty property = new ProspectProperty();
            property.setId( rs.getInt( "id" ) );
            property.setLabel( rs.getString( "label" ) );
            // Only a stored 1 counts as mandatory. A value of 0, 2 or NULL, which getInt reads as
            // 0, is optional.
            property.setMandatory( rs.getInt( "mandatory" ) == 1 );
            returnValue.add( property );
        }
        rs.close();
        return returnValue;
    }

    public final void createProspect()
    throws SQLException
    {
        this.prospectStatement.execute();
    }

    /**
     * The parameters bind to id_prospect, id_property and value in that order. A failed insert
     * throws to the caller, which decides whether to roll back.
     */
    public final void insertValue( int idProspect, int idProperty, String value )
    throws SQLException
    {
        this.valueStatement.setInt( 1, idProspect );
        this.valueStatement.setInt( 2, idProperty );
        this.valueStatement.setString( 3, value );
        this.valueStatement.execute();
    }
}
