/*
 * Plain holder for a department: id, level, name, code and description, each with a getter and
 * setter and no checks or derived values. Since equals is not overridden, two instances match only
 * when they are the same object.
 */
package ro.ixsanix.timeflow;

public final class Department
{
  private int id;
  private int level;
  private String name;
  private String code;
  private String description;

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

  public final String getDescription() {
    return this.description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final int getLevel() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }
}
