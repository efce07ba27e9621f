/*
 * Holds one answer from a filled-in prospect form.
 */
package ro.ixsanix.prospects;

public final class ProspectAnswer
{
    private String name;
    /**
     * The property id that the answer is stored under in prospects_values.
     */
    private int id;
    /**
     * The raw answer. For a Zona_geografica answer it is the key looked up in zoneNames.
     */
    private String value;

    public final String getName()
    {
        return this.name;
    }

    public final void setName( String name )
    {
        this.name = name;
    }

    public final int getId()
    {
        return this.id;
    }

    public final void setId( int id )
    {
        this.id = id;
    }

    public final String getValue()
    {
        return this.value;
    }

    public final void setValue( String value )
    {
        this.value = value;
    }

}
