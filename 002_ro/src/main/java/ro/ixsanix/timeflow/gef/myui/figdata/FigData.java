/*
 * Holds the name, title and port list that a figure's configuration reads and edits. Name and
 * title never hold null, because both setters store an empty string instead.
 */
package ro.ixsanix.timeflow.gef.myui.figdata;

import java.util.Collection;
import java.util.Vector;

import ro.ixsanix.timeflow.gef.gui.data.LabelItem;
import ro.ixsanix.timeflow.gef.gui.data.LabelledVectorItem;

public final class FigData {
  private String name = "";
  private String title = "";
  private Vector ports;

  public FigData() {
    new LabelledVectorItem("none", -1, new Vector());
    new LabelItem("none", -1);
  }

  public final String getName() {
    return name;
  }

  public final String getTitle() {
    return title;
  }

  public final void setName(final String name) {
    if (name == null) {
      this.name = "";
      return;
    }
    this.name = name;
  }

  public final void setTitle(final String title) {
    if (title == null) {
      this.title = "";
      return;
    }
    this.title = title;
  }

  /**
   * A null argument is ignored, so ports stay null until a non-null collection is given. A Vector
   * is kept as the same instance, and any other collection is copied into a new Vector.
   */
  public final void setPorts(final Collection ports) {
    if (ports != null) {
      if (ports instanceof Vector) {
        this.ports = (Vector)ports;
      }
      else {
        this.ports = new Vector(ports);
      }
    }
  }

  public final Collection getPorts() {
    return this.ports;
  }
}
