/*
 * Base for named jobs with an id, a started flag, a wait value and the task and user ids they
 * relate to; subclasses supply update(idTask, idUser). Jobs compare by id and print as their name.
 */
package ro.ixsanix.timeflow;

public abstract class Job
{
  private String nume;
  private int id;
  private boolean started;
  private long wait;
  /**
   * Task and user ids start at -1 until set.
   */
  private int idTask = -1;
  private int idUser = -1;

  public abstract void update(int idTask, int idUser);

  public boolean isStarted() {
    return this.started; }

  public void setStarted(boolean started) { this.started = started; }

  public String getNume() {
    return this.nume; }

  public void setNume(String nume) { this.nume = nume; }

  public int getId() {
    return this.id; }

  public void setId(int id) { this.id = id; }

  public long getWait() {
    return this.wait; }

  public void setWait(long wait) { this.wait = wait; }

  public int getIdTask() {
    return this.idTask; }

  public void setIdTask(int idTask) { this.idTask = idTask; }

  public int getIdUser() {
    return this.idUser; }

  public void setIdUser(int idUser) { this.idUser = idUser; }

  /**
   * instanceof also rejects null, so a null argument returns false. Only the ids are compared, so
   * jobs of different subclasses with the same id are equal.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof Job))
      return false;
    Job job = (Job)o;
    if (this.id == job.getId()) return true;
    return false;
  }

  public String toString()
  {
    return this.nume;
  }
}
