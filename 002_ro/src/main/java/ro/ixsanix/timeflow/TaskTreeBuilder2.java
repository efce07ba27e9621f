/*
 * Builds a Swing tree of tasks under a parent. The constructor gathers task links from
 * TaskService, fetches the matching TaskNode list, sorts it by parent id and then order, and
 * indexes where each parent's children start. buildTree then walks that index recursively from a
 * given parent task id. For links that are not originals, collectChildren and collectParents add
 * the descendant links and the ancestor chain of the user who owns the task's plan link.
 */
package ro.ixsanix.timeflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public final class TaskTreeBuilder2
{
  private TaskService dataStore = TaskService.getInstance();
  private Hashtable indexById;
  private List sortedItems;

  public TaskTreeBuilder2(int parentId, List extraIds)
  {
    List references = this.dataStore.getTaskLinks(parentId);
    ArrayList r = new ArrayList();
    for (TaskReference reference : (List<TaskReference>) references) {
      if (reference.isOriginal()) {
        r.add(reference);
      }
      else {
        // When a non-original link's task has no plan link, that link is dropped entirely.
        TaskReference plan = this.dataStore.getLinkByTask(reference.getTaskId());
        if (plan != null)
        {
          Vector children = collectChildren(reference.getTaskId(), plan.getUserId());


          Vector parents = collectParents(reference.getParentId(), plan.getUserId());

          r.add(reference);
          r.addAll(children);
          r.addAll(parents);
        }
      }
    }
    List items = new ArrayList();
    for (TaskReference reference : (ArrayList<TaskReference>) r) {
      items.add(Integer.valueOf(reference.getId()));
    }
    // extraIds go to the store unchanged, together with the collected link ids.
    this.sortedItems = this.dataStore.getTasksByLinkIds(items, extraIds);

    this.indexById = new Hashtable();
    Collections.sort(this.sortedItems, new Comparator()
    {
      public final int compare(Object o1, Object o2)
      {
        TaskNode first = (TaskNode)o1;
        TaskNode second = (TaskNode)o2;
        int diff;
        // Sorting groups siblings into one contiguous run ordered by their order field, which
        // addChildNodes relies on.
        if ((diff = first.getParentId() - second.getParentId()) == 0) {
          return first.getOrder() - second.getOrder();
        }
        return diff;
      }


    });
    // Starting below any normal parent id makes the first item open a run. indexById maps each
    // parent id to the index of its first child; for example, parent ids 5, 5, 7 give 5 to 0 and 7
    // to 2.
    int odlId = Integer.MIN_VALUE;
    int index = 0;
    for (TaskNode task : (List<TaskNode>) this.sortedItems)
    {
      int id;
      if ((id = task.getParentId()) != odlId)
        this.indexById.put(id, index);
      index++;
      odlId = id;
    }
  }

  private Vector collectChildren(int origin, int userId) {
    Vector result = new Vector();
    collectRecursive(origin, userId, result, new Vector(), true);
    return result;
  }

  /**
   * Walks child links depth-first. localStack holds the task ids on the current path, so a child
   * whose task is already on that path is reported and not descended into, though its link still
   * goes into the result. Each level's links are appended after those of their descendants.
   */
  private void collectRecursive(int origin, int userId, Vector result, Vector localStack, boolean avoidCycles)
  {
    if (avoidCycles) {
      localStack.add(Integer.valueOf(origin));
    }
    List nodes = this.dataStore.getChildLinks(origin, userId);
    for (int i = 0; i < nodes.size(); i++)
    {
      TaskReference reference;
      int id = (reference = (TaskReference)nodes.get(i)).getTaskId();
      if (avoidCycles && localStack.contains(id))
      {
        System.out.println("IdTask cyclical reference : " + id + " stack is : " + localStack);
        continue;
      }

      collectRecursive(id, userId, result, localStack, avoidCycles);
    }
    if (avoidCycles) {
      // Boxing the id makes Vector remove that value rather than the element at index origin.
      localStack.remove(new Integer(origin));
    }
    result.addAll(nodes);
  }

  /**
   * Follows the user's parent links upward and buffers each one. The chain is returned only if it
   * reaches a link whose parent id is -1; if a lookup returns null first, an empty Vector comes
   * back.
   */
  private Vector collectParents(int parentId, int userId)
  {
    Vector result = new Vector();
    ArrayList buffer = new ArrayList();

    TaskReference reference;
    while ((reference = this.dataStore.getLinkByTaskAndUser(parentId, userId)) != null)
    {
      buffer.add(reference);
      if ((parentId = reference.getParentId()) == -1)
      {
        result.addAll(buffer);
        break;
      }
    }
    return result;
  }

  public final void buildTree(DefaultMutableTreeNode treeNode, int taskParentId) {
    if (this.sortedItems == null)
    {
      return;
    }
    addChildNodes(treeNode, taskParentId);
  }

  /**
   * Starts at the first child of taskParentId found through indexById and stops at the first item
   * with another parent. Each child becomes a node whose user object is its TaskNode, and it then
   * receives its own children by task id. A parent with no index entry gets no children.
   */
  private void addChildNodes(DefaultMutableTreeNode treeNode, int taskParentId) {
    Integer indexInt;
    if ((indexInt = (Integer)this.indexById.get(taskParentId)) != null)
    {
      for (int i = indexInt.intValue(); i < this.sortedItems.size(); i++) {
        TaskNode task;
        int currentParent;
        if ((currentParent = (task = (TaskNode)this.sortedItems.get(i)).getParentId()) != taskParentId) {
          break;
        }
        DefaultMutableTreeNode son;
        (son = new DefaultMutableTreeNode()).setUserObject(task);
        treeNode.add(son);

        addChildNodes(son, task.getTaskId());
      }
    }
  }
}
