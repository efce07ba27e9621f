/*
 * Plain tag holder with an integer id and a name, each read and written through accessors.
 */
package ro.ixsanix.timeflow;

public final class Tag2
{
  private int id;
  private String name;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
