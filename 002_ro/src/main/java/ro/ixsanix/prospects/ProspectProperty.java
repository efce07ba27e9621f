/*
 * Holds one question of the prospect form as read from prospects_properties.
 */
package ro.ixsanix.prospects;

public final class ProspectProperty
{
    private int id;
    private String label;
    /**
     * True only when the stored mandatory column equals 1.
     */
    private boolean mandatory;

    public final boolean isMandatory()
    {
        return this.mandatory;
    }

    public final void setMandatory( boolean mandatory )
    {
        this.mandatory = mandatory;
    }

    public final int getId()
    {
        return this.id;
    }

    public final void setId( int id )
    {
        this.id = id;
    }

    public final String getLabel()
    {
        return this.label;
    }

    public final void setLabel( String label )
    {
        this.label = label;
    }

}
