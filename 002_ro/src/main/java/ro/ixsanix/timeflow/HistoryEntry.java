/*
 * Records one action in a task's history: its ActionType, date, status codes before and after, and
 * the names of the task, target and document. describe turns the entry into a one-line text whose
 * form depends on the type.
 */
package ro.ixsanix.timeflow;

import java.util.Date;

public final class HistoryEntry
{
  private ActionType type;
  private Date date;
  /**
   * The status codes have setters but no getters; only describe reads them.
   */
  private int statusFrom;
  private int statusTo;
  private String taskName;
  private String targetName;
  private String documentName;

  public final ActionType getType()
  {
    return this.type;
  }

  public final void setType(ActionType type) {
    this.type = type;
  }

  public final Date getDate() {
    return this.date;
  }

  public final void setDate(Date date) {
    this.date = date;
  }

  public final void setStatusFrom(int statusFrom) {
    this.statusFrom = statusFrom;
  }

  public final void setStatusTo(int statusTo) {
    this.statusTo = statusTo;
  }

  public final String getTaskName() {
    return this.taskName;
  }

  public final void setTaskName(String taskName) {
    this.taskName = taskName;
  }

  public final void setTargetName(String taskName) {
    this.targetName = taskName;
  }

  public final String getDocumentName() {
    return this.documentName;
  }

  public final void setDocumentName(String documentName) {
    this.documentName = documentName;
  }

  /**
   * Maps status codes 6, 3, 4 and 1 to their labels; any other code gives "UNKNOWN".
   */
  private static String statusName(int status)
  {
    switch (status) {
    case 6:
      return "IN DERULARE";
    case 3:
      return "FINALIZAT";
    case 4:
      return "ANULAT";
    case 1:
      return "ACTIVE";
    default:
      return "UNKNOWN";
    }
  }

  /**
   * PRIMIRE_TASK and ADAUGARE_DOCUMENT give an empty string. SCHIMBARE_STATUS gives both status
   * labels joined by an arrow, and COPIERE_TASK and MUTARE_TASK name the task and the target. Any
   * other type, or a null type, also gives an empty string. Example: statuses 1 then 3 give
   * "ACTIVE ---> FINALIZAT".
   */
  public final String describe()
  {
    String toReturn = "";
    if (this.type == ActionType.PRIMIRE_TASK);
    else if (this.type == ActionType.SCHIMBARE_STATUS) {
      toReturn = statusName(this.statusFrom) + " ---> " + statusName(this.statusTo);
    } else if (this.type != ActionType.ADAUGARE_DOCUMENT) {
      if (this.type == ActionType.COPIERE_TASK) {
        toReturn = "task '" + getTaskName() + "' copiat in '" + this.targetName + "'";
      }
      else if (this.type == ActionType.MUTARE_TASK) {
        toReturn = "task '" + getTaskName() + "' mutat in '" + this.targetName + "'";
      }
    }
    return toReturn;
  }
}
