/*
 * Describes a category with a name, code, id, ordering number and a color kept as a packed RGB
 * integer; equality goes by id alone, and the string form is the code.
 */
package ro.ixsanix.timeflow;

import java.awt.Color;

public final class Category2
{
  private String name;
  private String code;
  private int id;
  private int order;
  /**
   * Kept as an int, so each getColor call builds a new Color from it; the default is black.
   */
  private int colorRgb = Color.BLACK.getRGB();

  public final String getName()
  {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final int getId() {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final String getCode() {
    return this.code;
  }

  public final void setCode(String code) {
    this.code = code;
  }

  public final int getOrder() {
    return this.order;
  }

  public final void setOrder(int order)
  {
    this.order = order;
  }

  public final boolean equals(Object o)
  {
    if ((o != null) && ((o instanceof Category2)) && (getId() == ((Category2)o).getId()))
    {
      return true;
    }
    return false;
  }

  public final Color getColor()
  {
    return new Color(this.colorRgb);
  }

  /**
   * A null color is ignored, leaving the previous value in place.
   */
  public final void setColor(Color color) {
    if (color != null)
      this.colorRgb = color.getRGB();
  }

  /**
   * Gives the code, so it is null until setCode is called.
   */
  public final String toString()
  {
    return this.code;
  }

  /**
   * The document's text (the name holds the text column, the code the short name).
   */
  public final String getDescription()
  {
    return this.name;
  }
}
