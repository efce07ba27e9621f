package ro.ixsanix.timeflow;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.mortbay.http.SocketListener;
import org.mortbay.jetty.Server;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.timeflow.db.TaskDAO;
import ro.ixsanix.users.User;
import ro.ixsanix.users.UserDeleteInterface;
import ro.ixsanix.users.UsersLogic;
import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Formatters;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.UserLogInterface;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.gui.dialogs.DialogUtils;
import ro.ixsanix.utils.messaging.Messenger;
import ro.ixsanix.utils.multilang.LangRoAll;

/**
 * Singleton service over TaskDAO. Each public method is usually one transaction: call the DAO,
 * commit, fire a listener event, roll back on SQLException, and always release the connection in
 * finally. Events fire only after a successful commit, so listeners see committed data. Private
 * helpers that throw SQLException leave the commit to their caller.
 */
public final class TaskService extends EventGenerator implements UserDeleteInterface, UserLogInterface{

	/**
	 * The DAO calls, commit, rollBack and getIdentityLocal all go through this one pool.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	private Server server;

	private static TaskService instance;

    private TaskService() {
    }

    /**
     * Fetches the DAO bound to the pool's connection. On first use it builds and registers the
     * DAO, then loops to fetch it again. Every caller pairs this with releaseConnection in a
     * finally block. The method is synchronized, so only one thread at a time runs the
     * build-and-fetch loop.
     */
    private synchronized TaskDAO taskDao() {
        ConnectionWrapper conn = this.pool.requestConnection();
        TaskDAO result = null;
        while (result == null) {
            if ((result = (TaskDAO) this.pool.getDao (TaskDAO.class, conn)) == null) {
                this.pool.buildDao (TaskDAO.class.getName(), conn);
            }
        }
        return result;
    }



    /**
     * Creates the single instance on first use. The method is synchronized so concurrent first
     * calls cannot create two.
     */
    public static synchronized TaskService getInstance() {
    	if ( instance == null ) {
    		instance = new TaskService();
    	}

    	return instance;
    }

    /**
     * Creates a task named name under idTaskParent for idUserCreate and returns its id. Nothing is
     * committed here; callers commit or roll back the whole batch, which may hold many tasks.
     */
    public final int addTask(int idTaskParent, String name, int idUserCreate) throws SQLException {
    	// Runs before the insert so the creating user is linked up the ancestor chain before the
    	// new task's own link is made.
    	unlinkPredecessors(idTaskParent, idUserCreate);
		taskDao().insertTaskFromName(name);
		// This must come straight after the insert, because the identity belongs to the latest
		// insert on the connection. Reading it after another insert would return that row's id
		// instead.
		int idTask = this.pool.getIdentityLocal();
		taskDao().addTaskLink(idTask, idTaskParent, idUserCreate, true);
		taskDao().logTaskReceived(idTask);
    	return idTask;
    }

    /**
     * Returns -1 when the insert fails, after rolling back. The connection is released either way.
     */
    public final int addTaskCommit(int idTaskParent, String name, int idUserCreate) {
    	try {
    		int idTask = addTask(idTaskParent, name, idUserCreate);
    		this.pool.commit();
    		return idTask;
    	} catch (SQLException e) {
    		Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
    	return -1;
    }

	/**
	 * Walks up from idTaskParent and links idUserCreate to each ancestor that has no link yet. The
	 * walk stops at the first ancestor already linked, or when the id falls to 0 or below. For
	 * example, take parent 7 whose parent is 3: if the user is already on 3, only 7 gets linked.
	 */
	private void unlinkPredecessors(int idTaskParent, int idUserCreate) throws SQLException {
		int idParent = idTaskParent;
    	while(idParent > 0) {
    		boolean taskAdded = taskDao().isTaskLinked(idUserCreate, idParent);
    		if(!taskAdded) {
    			taskDao().addUserToTask(idParent, idUserCreate);
    			idParent = taskDao().getParentId(idParent, idUserCreate);
    		}
    		else {
    			break;
    		}
    	}
	}

    /**
     * Both nodes are required. The relation is inserted first, then updated; each step commits in
     * its own transaction.
     */
    public final void linkRelation(TaskNode source, TaskNode target, int idUserCreate) {
        if (source == null || target == null) {
            throw new NullPointerException();
        }

        addRelationChecked(source.getTaskId(), source.getParentId(), target.getParentId(), idUserCreate);
        updateRelation(source.getTaskId(), target.getParentId(), target.getTaskId(), target.getParentId(), idUserCreate);
    }

    /**
     * Works like linkRelation but finishes with replaceRelation. Each step again commits on its
     * own.
     */
    public final void copyRelation(TaskNode source, TaskNode target, int idUserCreate) {
        if (source == null || target == null) {
            throw new NullPointerException();
        }

        addRelationChecked(source.getTaskId(), source.getParentId(), target.getParentId(), idUserCreate);
        replaceRelation(source.getTaskId(), target.getParentId(), target.getTaskId(), target.getParentId(), idUserCreate);
    }

    public final void deleteLink(int idTask, int idUserCreate) {
        try {
			deleteLinkNoCommit(idTask, idUserCreate);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
    }


	private void deleteLinkNoCommit(int idTask, int idUserCreate) throws SQLException {
		taskDao().removeUserFromTask(idTask, idUserCreate);
	}

    private TaskNode loadRelation(int idTaskParent, Vector users, Vector managers) throws SQLException {
        TaskNode result = null;
        result  = taskDao().getTaskByIdAndStatus(idTaskParent, users, managers);
        return result;
    }

    /**
     * Read methods like this one commit in finally instead of rolling back, which ends the read
     * transaction before the connection goes back to the pool. On SQLException they log it and
     * return the initial value, which is null here.
     */
    public final TaskNode getRelation(int idTaskParent, Vector users, Vector managers) {
        TaskNode tw = null;
        try {
			tw = loadRelation(idTaskParent, users, managers);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
        return tw;
    }


	public final String canDeleteUser(User user) {
		return null;
	}

	/**
	 * setTaskExpanded takes isCreator before esteOwner, the reverse of this method's parameter order.
	 */
	public final void setFlags(boolean esteOwner, boolean isCreator,
			int idTaskParent, int idUtilizator) {
		try {
			taskDao().setTaskExpanded(idTaskParent, idUtilizator, isCreator, esteOwner);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * The event carries the task id and fires only after the commit succeeds.
	 */
	public final void setOwnerFlag(int idTaskParent, int idUtilizator) {
		try {
			taskDao().setTaskStatus(idTaskParent, idUtilizator);
			this.pool.commit();
			notifyObjectListeners(1007, idTaskParent);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * Only the users returned by getInferiorUsers are checked, with one isTaskLinked query per
	 * user. On SQLException, the users collected so far are returned.
	 */
	public final Vector getUsersNotAssigned(User user, int idTask) {
		Vector result = new Vector();
		try {
			Vector users = UsersLogic.getInstance().getInferiorUsers(user);
			for (int i = 0; i < users.size(); i++) {
				User user2 = (User) users.elementAt (i);
				if(taskDao().isTaskLinked(user2.getId(), idTask) == false) {
					result.add(user2);
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Mirrors getUsersNotAssigned: the same user set, the same query per user, and the same
	 * partial result on failure.
	 */
	public final Vector getUsersAssigned(User user, int idTask) {
		Vector result = new Vector();
		try {
			Vector users = UsersLogic.getInstance().getInferiorUsers(user);
			for (int i = 0; i < users.size(); i++) {
				User user2 = (User) users.elementAt (i);
				if(taskDao().isTaskLinked(user2.getId(), idTask)) {
					result.add(user2);
				}
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Writes one block per comment: "** <date and time> by <user name> **", a newline, then the
	 * text and a blank line. On SQLException the partial text is dropped and an empty buffer is
	 * returned.
	 */
	public final StringBuffer getHistoryText(int idUserTask, int idTask) {
		StringBuffer result = new StringBuffer();
		try {
			Vector history = taskDao().getCommentsOfTask(idUserTask, idTask);
			for (int i = 0; i < history.size(); i++) {
				Comment comment = (Comment) history.elementAt (i);
				result.append("** ");
				result.append(Formatters.DATE_AND_TIME_FORMAT.format (comment.getTimestamp()));
				result.append(" by ");
				result.append(UsersLogic.getInstance().getUserById(comment.getUserId()).getName());
				result.append(" **\n");
				result.append(comment.getText() + "\n\n");
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			return new StringBuffer();
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * A name that fails Validators.correctString is ignored: nothing is written and no event
	 * fires.
	 */
	public final void renameTask(int idTaskShown, int idCreator, String name) {
		try {
			if(Validators.correctString(name)){
				taskDao().addCommentToTask(idCreator, idTaskShown, name);
				this.pool.commit();
				notifyListeners(1002);
			}
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		}
		finally {
			this.pool.releaseConnection();
		}
	}

	public final void removeTaskFlag(int idTask, int idUserCreate) {
		try {
			taskDao().addDocumentToTask(idTask, idUserCreate);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * The size is the file length cast to int, so files of 2^31 bytes or more wrap. If the file
	 * cannot be opened, the exception is logged and no database work is done. The document insert
	 * and its task link share one commit, and event 1001 follows it.
	 */
	public final void attachFile(int idTask, String path, String name, String type, String fileName, String dateAttach) {
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			int documentSize = (int)file.length();
			fis = new FileInputStream(file);
			try {
				int idDoc = DocumenteLogic.getInstance().addFileNoCommit(path, name, type, dateAttach, fis, documentSize);

				taskDao().addDocumentToTask(idTask, idDoc);
				this.pool.commit();
				notifyListeners(1001);
			} catch (SQLException e) {
				Logger.logException(this, e);
				try {
					this.pool.requestConnection().rollback();
				} catch (SQLException e1) {
					Logger.logException(this, e1);
				}
			}
			finally {
				this.pool.releaseConnection();
			}
		} catch (FileNotFoundException e) {
			Logger.logException(this, e);
		}
	}

	public final Vector getAttachments(int idTask) {
		Vector result = new Vector();
		try {
			result = taskDao().getDocumentsOfTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * docByteStreams must hold Document elements. The extra documents, the main document and the
	 * link rows all share one commit, and an SQLException rolls back every one of them. Any other
	 * element throws ClassCastException out of the method after the finally block has released the
	 * connection.
	 */
	public final void addDocumentWithFiles(String path, String name, String type,
			InputStream dataStream, int documentSize, Vector docByteStreams) {
		Vector idDocsAdded = new Vector();
		try {
			for (int i = 0; i < docByteStreams.size(); i++) {
				Document diagramFile = (Document)docByteStreams.elementAt(i);
				int idDocFile = DocumenteLogic.getInstance().addFileNoCommit(diagramFile.getDescription(), diagramFile.getName(), diagramFile.getType(), diagramFile.getPath(), diagramFile.getStream(), diagramFile.getSize());
				idDocsAdded.add(new Integer(idDocFile));
			}

			int idDocAdded = DocumenteLogic.getInstance().addFileNoCommit(path, name, type, "", dataStream, documentSize);
			taskDao().addDiagram(idDocAdded);

			int idTask = this.pool.getIdentityLocal();
			for(int i=0; i<idDocsAdded.size(); i++){
				Integer idDocAdd = (Integer) idDocsAdded.elementAt(i);
				taskDao().addDiagramFile(idDocAdd.intValue(), idTask);
			}

			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final void scheduleNotice(int idTaskParent, int idUtilizator) {
		try {
			taskDao().setDiagram(idUtilizator, idTaskParent);

			// The message falls due ten hours from now: 10 * 60 * 60 * 1000 = 36,000,000 ms. Its
			// key is "new_" followed by the task id, for example "new_42".
			Messenger.getInstance().addMessage("TIMEFLOW", "new_" + idTaskParent, System.currentTimeMillis() + 10 * 60 * 60 * 1000);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getAllTasks() {
		Vector result = new Vector();
		try {
			result = taskDao().getAllDiagrams();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getRootTasks() {
		Vector result = new Vector();
		try {
			result = taskDao().getRootTasks();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Assignment getStatus(int idTask) {
		Assignment result = null;
		try {
			result = taskDao().getDiagramOfTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Catches Exception, not just SQLException, so a runtime failure inside the DAO also returns
	 * -1. getFirstId, getLinkId, getPreviousId, getTaskState, getTaskName and getNextId follow
	 * the same rule.
	 */
	public final int getParentId(int idTask) {
		int result = -1;
		try {
			result = taskDao().getTaskStatus(idTask);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int getFirstId(int idTask) {
		int result = -1;
		try {
			result = taskDao().getUserIdOfTask(idTask);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int getLinkId(int idTask, int idUser) {
		int result = -1;
		try {
			result = taskDao().getStatusByParentAndNode(idTask, idUser);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void setDisabled(int idTask, int idUser) {
		try {
			taskDao().setDiagramNodeOfTask(idTask, idUser);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final int getLevel(int idTask) {
		int result = -1;
		try {
			result = taskDao().getDiagramNode(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int getPreviousId(int idTask, int idUser) {
		int result = -1;
		try {
			result = taskDao().getPortByParentAndNode(idTask, idUser);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void setPosition(int idTask, int idUser) {
		try {
			taskDao().setDiagramPort(idTask, idUser);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * Parses fileName with SAX and returns the ports of the figure named "Decision" whose id
	 * equals figureId. Element and figure names are compared ignoring case. Every figure must
	 * carry a "name" and a numeric "id", and every port inside the match a numeric "id". Only
	 * IOException and SAXException are caught, and in those cases the ports gathered so far are
	 * returned. No database connection is used.
	 */
	public final Vector importPorts(String fileName, final int figureId) {
		final Vector ports = new Vector();
		try {
			Utils.importXml(new DefaultHandler() {
				// true while inside the "Decision" figure with the requested id
				boolean insideDecision = false;

				@Override
				public final void endElement(String uri, String localName, String element) throws SAXException {
					// Any closing figure tag ends the match, including the closing tag of a figure
					// nested inside the Decision figure.
					if (element.equalsIgnoreCase("figure") && insideDecision) {
						insideDecision = false;
					}
				}

				@Override
				public final void startElement(String uri, String localName, String element, Attributes attributes)
						throws SAXException {
					if (element.equalsIgnoreCase("figure")) {
						String figureName = attributes.getValue("name");
						int id = Integer.parseInt(attributes.getValue("id"));
						if (figureName.equalsIgnoreCase("Decision") && id == figureId) {
							insideDecision = true;
						}
					}
					if (element.equalsIgnoreCase("port") && insideDecision) {
						int portId = Integer.parseInt(attributes.getValue("id"));
						String portName = attributes.getValue("name");
						Tag2 port = new Tag2();
						port.setName(portName);
						port.setId(portId);
						ports.add(port);
					}
				}
			}, fileName);
		} catch (IOException e) {
			Logger.logException(this, e);
		} catch (SAXException e) {
			Logger.logException(this, e);
		}
		return ports;
	}

	/**
	 * Does not commit, roll back or release; the caller owns the transaction. Returns false on
	 * SQLException.
	 */
	public final boolean addRelation(int idTaskParent, int idNewUser, int idUser) {
		boolean result = false;
		try {
			taskDao().addTaskLink(idTaskParent, idNewUser, idUser, false);
			result = true;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		return result;
	}

	/**
	 * Commits and releases on its own, so it cannot join a caller's transaction.
	 */
	public final boolean addRelationChecked(int idTaskSource, int idNewUserSource, int idNewUserDestination, int idUser) {
		boolean result = false;
		try {
		    insertRelation(idTaskSource, idNewUserSource, idNewUserDestination, idUser);
		    result = true;
		    this.pool.commit();
		} catch (SQLException e) {
		    Logger.logException(this, e);
		    try {
		        this.pool.rollBack();
		    } catch (SQLException e1) {
		        Logger.logException(this, e1);
		    }
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

    private void insertRelation(int idTaskSource, int idNewUserSource, int idNewUserDestination, int idUser) throws SQLException {
        taskDao().setTaskParent(idTaskSource, idNewUserSource, idNewUserDestination, idUser);
    }

    private void updateRelation(int idTaskSource, int idNewParentSource, int idTaskDestination, int idNewParentDestination, int idUser) {
        try {
			taskDao().reorderSiblingsAlt(idTaskSource, idNewParentSource, idTaskDestination, idNewParentDestination, idUser);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
    }

    private void replaceRelation(int idTaskSource, int idParentIdSource, int idTaskDestination, int idParentIdDestination, int idUser) {
        try {
			taskDao().reorderSiblings(idTaskSource, idParentIdSource, idTaskDestination, idParentIdDestination, idUser);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
    }

	public final void setTaskName(int idTask, String name) {
		try {
			taskDao().updateTaskName(idTask, name);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final String getTaskName(int idTask) {
		String result = null;
		try {
			result = taskDao().getTaskName(idTask);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void removeLink(int idNode, int idParentId) {
		try {
			taskDao().setClientOfTask(idNode, idParentId);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final int getTaskState(int idTaskParent) {
		int result = -1;
		try {
			result = taskDao().getClientOfTask(idTaskParent);
		} catch (Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Returns the generated id, read right after the insert and before the commit, or -1 on
	 * failure. addResource, addInvolvedPerson, addDependency, addFilter, addProject, addTemplate,
	 * addSchedule and addAssignment follow the same pattern.
	 */
	public final int addTaskRecord(WorkEntry task) {
		int result = 0;
		try {
			taskDao().insertWorkEntry(task);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int saveTaskRecord(WorkEntry task) {
		int result = 0;
		try {
			taskDao().insertTravelEntry(task);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getTaskTypes() {
		Vector result = new Vector();
		try {
			result = taskDao().getAllEngagements();
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int addResource (Engagement resource) {
		int result = 0;
		try {
			taskDao().insertEngagement(resource);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void updateResource(Engagement task) {
		try {

			taskDao().updateEngagement(task);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Engagement getResource(int resource) {
		Engagement result = null;

		try {
			result = taskDao().getEngagementByUser(resource);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getResources() {
		Vector result = new Vector();
		try {
			result = taskDao().getTimeRecords();
		} catch (SQLException e) {
			Logger.logException(this, e);

		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getOwners() {
		Vector result = new Vector();
		try {
			result = taskDao().getTaskExpenses();
		} catch (SQLException e) {
			Logger.logException(this, e);

		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getCategories() {
		Vector result = new Vector();
		try {
			// Because this return is inside the try, the finally block still runs, so the commit
			// and release happen before the value reaches the caller.
			return taskDao().getBusinessExpenses();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getActiveTasks() {
		Vector result = new Vector();
		try {
			return taskDao().getCarExpenses();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;

	}

    public final Vector getStates() {
        Vector result = new Vector();
        try {
            return taskDao().getExpertExpenses();
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }

        return result;
    }

	public final Vector getDeadlines() {
		Vector result = new Vector();

		try {
			return taskDao().getActivities();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getLinksFrom(int idTask) {

		Vector result = new Vector();
		try {
			return taskDao().getWorkEntries(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;

	}

	public final Vector getLinksTo(int idTask) {

		Vector result = new Vector();
		try {
		    return taskDao().getTravelEntries(idTask);
		} catch (SQLException e) {
		    Logger.logException(this, e);
		} finally {
		    try {
		        this.pool.commit();
		    } catch (SQLException e) {
		        Logger.logException(this, e);
		    }
		    this.pool.releaseConnection();
		}

		return result;

	}


	public final Vector getPriorities() {
		Vector result = new Vector();
		try {
			return taskDao().getAllTaskNames();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getTypes() {
		Vector result = new Vector();
		try {
			return taskDao().getAllTasksForDisplay();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;

	}

	public final void setTaskLabel(int idTask, String label, int idUserCreate) {
		try {
			taskDao().setFreeField(label, idTask, idUserCreate);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final String getTaskLabel(int idUser, int idTaskShown) {
		String result = null;
		try {
			result = taskDao().getFreeField(idUser, idTaskShown);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int addInvolvedPerson(int idNode, int idParentId) {
		int result = 0;

		try {
			taskDao().addContactToTask(idNode, idParentId);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void removeInvolvedPerson(int idUser, int idDiagramFile) {
		try {
			taskDao().removeContactFromTask(idUser, idDiagramFile);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getTaskHistory(int idParentId) {
	   Vector result = new Vector(0);

		try {
			result = taskDao().getContactsOfTask(idParentId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final void setTaskTags(int idTask, Vector tagPairs) {
		try {
			taskDao().saveTagSelections(idTask, tagPairs);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final int addDependency(Category2 d) {
		int result = 0;
		try {
			taskDao().insertTelepatDocument(d);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void removeDependency(Category2 dep) {
		try {
			taskDao().updateTelepatDocument(dep);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getAllDependencies() {
		Vector result = new Vector();

		try {
			return taskDao().getAllDamageTypes();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;

	}

	public final Vector getDependenciesOf(int idTask) {
		Vector result = new Vector();

		try {
			return taskDao().getDocumentsByDamageType(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getFilters(int idTask) {
		Vector result = new Vector();

		try {
			return taskDao().getTagSelections(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final int addFilter(Tag filter) {
		int result = 0;
		try {
			taskDao().insertDamageType(filter);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void removeFilter(Tag f) {
		try {
			taskDao().updateDamageType(f);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getTasksByFilter(int idTask, Tag f) {
		Vector result = new Vector();

		try {
			return taskDao().getTagDocuments(idTask, f);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final void saveTaskDocuments(int idTask, Vector pruneRes) {
		try {
			taskDao().saveTagDocuments(idTask, pruneRes);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getResourcesOf(int idTask) {
		Vector result = new Vector (0);
		try {
			result = taskDao().getBusinessExpensesOfTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getLabels(int idTask) {
		Vector result = new Vector (0);
		try {
			result = taskDao().getCarExpensesOfTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final Vector getComments(int idTask) {
		Vector result = new Vector (0);
		try {
			result = taskDao().getExpertExpensesOfTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int addProject(Expense expense) {
		int result = 0;
		try {
			taskDao().insertBusinessExpense(expense);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int addTemplate(TimeEntry template) {
		int result = 0;
		try {
			taskDao().insertCarExpense(template);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

    public final int addSchedule(Milestone mi) {
        int result = 0;
        try {
            taskDao().insertExpertExpense(mi);
            result = this.pool.getIdentityLocal();
            this.pool.commit();
        } catch (SQLException e) {
            result = -1;
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

	public final Vector getAllProjects() {
	   Vector result = new Vector();

	   try {
		   result = taskDao().getAllCategories();
	   } catch (SQLException e) {
		   Logger.logException(this, e);
	   } finally {
		   try {
			   this.pool.commit();
		   } catch (SQLException e) {
			   Logger.logException(this, e);
		   }
		   this.pool.releaseConnection();
	   }

	   return result;
	}

	public final int addAssignment(Category assignment) {
		int result = 0;
		try {
			taskDao().insertCategory(assignment);
			result = this.pool.getIdentityLocal();
			this.pool.commit();
		} catch (SQLException e) {
			result = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void removeAssignment(Category assignment) {
		try {
			taskDao().updateCategory(assignment);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
	}

	public final void addReminder(Toggleable reminder) {
		try {
			taskDao().updateExpenseBilled(reminder);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
	}

	public final void setPinned(int idTask, boolean pinned) {
		try {
			taskDao().setTaskSticky(idTask, pinned);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final void setArchived(int idTask, boolean archived) {
		try {
			taskDao().setTaskTemplate(idTask, archived);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * The tag list holds only the value 1.
	 */
	public final void createTask(int idTaskSource, int idMainParent, User user, String name) {
		Vector tagPairs = new Vector();
		tagPairs.add(new Integer(1));
		createTaskWithTags(idTaskSource, idMainParent, user, tagPairs, name);
	}

	/**
	 * The whole copied subtree is committed once, and an SQLException rolls back every task
	 * created. Event 201 fires only after the commit succeeds.
	 */
	public final void createTaskWithTags(int idTaskSource, int idMainParent, User user, Vector tagPairs, String name) {
		try {
			createTaskRecords(idTaskSource, name, idMainParent, user, tagPairs);
			this.pool.commit();
			notifyListeners(201);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * Copies depth-first. It adds a task named name under idMainParent, then copies each child
	 * that getChildTaskNodes returns for idTaskSource, user and tagPairs under the new task.
	 * Recursion goes as deep as the source tree, so the child data must contain no cycle.
	 */
	private void createTaskRecords(int idTaskSource, String name, int idMainParent, User user, Vector tagPairs) throws SQLException {
		int idNode = addTask(idMainParent, name, user.getId());

		Vector tasks = taskDao().getTasksOfUser(user, idTaskSource, tagPairs);
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			TaskNode task = (TaskNode) i.next();
			createTaskRecords(task.getTaskId(), task.getName(), idNode, user, tagPairs);
		}
	}

	/**
	 * An empty users vector returns an empty result without running a query. A null vector throws
	 * NullPointerException, which is not caught here, although the finally block still runs.
	 */
	public final Vector findTasks(Vector users, Vector tagPairs) {
		Vector result = new Vector();
        try {
            if(users.size() > 0) {
                result = taskDao().getStickyTasks(users, tagPairs);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
		return result;
	}

	public final Vector findTasksIn(Vector historicalFilters) {
		Vector result = new Vector();
        try {
            if(historicalFilters.size() > 0) {
                result = taskDao().getTemplateTasks(historicalFilters);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
		return result;
	}

	/**
	 * If tasks or tagPairs is null or empty, a new empty builder is returned without running a
	 * query.
	 */
	public final TaskTreeBuilder buildTaskSet(Vector tasks, Vector tagPairs) {
        TaskTreeBuilder taskBuilder = new TaskTreeBuilder();
        try {
            if (tasks != null && tagPairs != null && tasks.size() > 0 && tagPairs.size() > 0) {
                taskBuilder = taskDao().getTaskTree(tasks, tagPairs);
            }

        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
        return taskBuilder;
    }

    public final boolean hasChildren(int parentId, int taskId) {
        boolean result = false;
        try {
            return taskDao().isTaskDuplicated(parentId, taskId);
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
        return result;
    }

    /**
     * Returns false when the write fails, after rolling back.
     */
    public final boolean assignOwner(int idTask, int idOwner, int idUser) {
        boolean result = false;
        try {
            result = taskDao().removeTaskFromParent(idTask, idOwner, idUser);
            this.pool.commit();
        } catch (SQLException e) {
            result = false;
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
		return result;

    }

    public final boolean isClosed(int idTaskClicked) {
        boolean result = false;
        try {
            result = taskDao().deleteTaskLinkById(idTaskClicked);
            this.pool.commit();
        } catch (SQLException e) {
            result = false;
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
		return result;
    }

    /**
     * An empty labels vector returns an empty result without running a query.
     */
    public final Vector findTasksBetween(Date d1, Date d2, Vector labels, Vector tagPairs) {
        Vector result = new Vector();
        try {
            if(labels.size() > 0) {
                result = taskDao().getAgendaTasks(d1, d2, labels, tagPairs);
            }
        } catch (SQLException e) {
            Logger.logException(this, e);
        } finally {
            try {
                this.pool.commit();
            } catch (SQLException e) {
                Logger.logException(this, e);
            }
            this.pool.releaseConnection();
        }
        return result;
    }

	public final void setLocked(int idTaskClicked, int userId) {
		try {
			taskDao().addTaskToAgenda(idTaskClicked, userId);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final void clearSchedule(int idTaskClicked, int idUser) {
		try {
			taskDao().removeTaskFromAgenda(idTaskClicked, idUser);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Date getDeadline(int idTask, int ownerId) {
		Date result = null;
		try {
			return taskDao().getAgendaProgrammedTime(idTask, ownerId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

    public final void setDeadline(int idTaskClicked, int ownerId, Date deadline) {
        try {
            taskDao().setAgendaProgrammedTime(idTaskClicked, ownerId, deadline);
        	this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

	/**
	 * The DAO value is cast to int, so values outside the int range wrap. Returns -1 on failure.
	 */
	public final int getDuration(int idTask, int ownerId) {
		int result = -1;
		try {
			result = (int) taskDao().getAgendaDuration(idTask, ownerId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final void setDurationMillis(int idTaskClicked, int ownerId, long time) {
    	try {
			taskDao().setAgendaDuration(idTaskClicked, ownerId, time);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Date getEndDate(int idTaskClicked, int ownerId) {
		Date deadline = null;
		try {
			deadline = taskDao().getAgendaStartLimit(idTaskClicked, ownerId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return deadline;
	}

	public final Date getDueDate(int idTaskClicked, int idOwner) {
		Date startDate = null;
		try {
			startDate = taskDao().getAgendaEndLimit(idTaskClicked, idOwner);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return startDate;
	}

    public final void setConstraintStart(Date startDate, int idTask, int idUser) {
        try {
            taskDao().setAgendaStartLimit(startDate, idTask, idUser);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public final void setConstraintEnd(Date endDate, int idTask, int idUser) {
        try {
            taskDao().setAgendaEndLimit(endDate, idTask, idUser);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    /**
     * Fires event 1000 after the commit, the same event as setCompleted and setEstimate.
     */
    public final void setProgress(int idTask, int idOwner, float progress) {
		try {
			taskDao().setSumatorValue(idTask, idOwner, progress);
			this.pool.commit();
			notifyListeners(1000);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final void setCompleted(int idTaskClicked, int idUser) {
		try {
			taskDao().removeSumator(idTaskClicked, idUser);
			this.pool.commit();
			notifyListeners(1000);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

    /**
     * Getters from here on commit inside the try and roll back on failure, rather than committing
     * in finally.
     */
    public final String getDescription(int idTaskInPlan) {
        String description = null;
        try {
            description = taskDao().getSumatorName(idTaskInPlan);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return description;
    }

    public final Vector getNotes(int idTask) {
        Vector notes = new Vector();
        try {
            notes = taskDao().getSumatorsOfTask(idTask);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return notes;
    }

	public final Vector getSubtasks(int idParent) {
		Vector tasks = new Vector();
		try {
			tasks = taskDao().getAvailableSumators(idParent);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return tasks;
	}

    public final void setEstimate(int idTaskClicked, int idOwner, float estimate) {
		try {
			taskDao().updateSumatorValue(idTaskClicked, idOwner, estimate);
			this.pool.commit();
			notifyListeners(1000);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final boolean isCompleted(int idTaskInPlan) {
		boolean result = false;
		try {
			result = taskDao().hasSumator(idTaskInPlan);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

    public final Vector getAllTaskIds() {
        Vector ids = new Vector();
        try {
            ids = taskDao().getAllSumators();
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return ids;
    }

	public final int findIdByName(String name) {
		int result = -1;
		try {
			result = taskDao().insertSumator(name);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

    public final void setTaskType(int selectedTaskId, int typeId) {
        try {
            taskDao().addSumatorCalculator(selectedTaskId, typeId);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public final void setTaskOwnerId(int selectedId, int id) {

        try {
            taskDao().removeSumatorCalculator(selectedId, id);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public final Vector getTaskTypeIds(int selectedId) {
        Vector result = new Vector();
        try {
            result = taskDao().getSumatorCalculators(selectedId);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

    public final void addEntry(int idTask, int idTypeCommit, int idTagTip) {
        try {
            taskDao().addEntryPointToTask(idTask, idTypeCommit, idTagTip);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    /**
     * Unlike most getters here, the fallback on failure is 1, not -1.
     */
    public final int getColumn(int idTaskClicked, int idUser) {
        int result = 1;
        try {
            result = taskDao().getAgendaColumn(idTaskClicked, idUser);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

    public final Vector getEntryPoints() {
        Vector result = new Vector();
        try {
            result = taskDao().getAllEntryPoints();
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

    public final Vector getTaskEntries(int clickedId, int id) {
        Vector result = new Vector();
        try {
            result = taskDao().getEntryPointsOfTask(clickedId, id);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

    public final void setColumn(int idTaskInPlan, int idOwner, int position) {
        try {
            taskDao().setAgendaColumn(idTaskInPlan, idOwner, position);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public final void removeEntry(int idNode, int idParentId, int index) {
        try {
            taskDao().removeEntryPointFromTask(idNode, idParentId, index);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    public final int findEntryPoint(int clickedId, int userId) {
        int result = -1;
        try {
            result = taskDao().getTaskIdByEntryPoint(clickedId, userId);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

    public final int findRootId(String entryPointName) {
        int result = -1;
        try {
            result = taskDao().getEntryPointId(entryPointName);
            this.pool.commit();
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
        return result;
    }

	/**
	 * The entry point is resolved by the name idOwner, and both lookups commit and release before
	 * the add. idUser is passed as the new task's name and idTaskInPlan as the creating user id.
	 * Every element of filtersTaskId must be a String.
	 */
	public final int addTaskWithTagsByName(int idTaskInPlan,
			String idOwner,
			String idUser,
			Vector filtersTaskId) {
		int addedTaskId = 0;
		int entryPointId = findRootId(idOwner);
		int ownerId = findEntryPoint(entryPointId, idTaskInPlan);
		try {
			addedTaskId = addTask(ownerId, idUser, idTaskInPlan);
			if (filtersTaskId != null) {
				for (Iterator i = filtersTaskId.iterator(); i.hasNext();) {
					String taskTag = (String) i.next();
					// renameTask commits and releases by itself, so the new task is committed at
					// the first valid tag. Every tag renames the same task, so the last valid tag
					// is the name that remains.
					renameTask(addedTaskId, idTaskInPlan, taskTag);
				}
			}
			this.pool.commit();
		} catch (SQLException e) {
			addedTaskId = -1;
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return addedTaskId;
	}

    /**
     * Creates the Jetty server once, listening on port. Later calls return the existing server and
     * ignore port. The server does not start until runServer is called.
     */
    public final synchronized Object startServer(int port) {
        if (this.server == null) {
            this.server = new Server();
            SocketListener listener = new SocketListener();
            listener.setPort (port);
            this.server.addListener (listener);
        }
        return this.server;
    }

    public final synchronized Server getServer() {
        return this.server;
    }

    /**
     * startServer must run first; until then server is null.
     */
    public final synchronized void runServer() throws Exception {
        this.server.start();
    }

	public final void scheduleTask(int idTaskClicked, int idUser, int nodeId, Date date, long time, String worktime, boolean ispart, Component parentComp) {
		try {
			String errorMessage = null;
			// Relative nodeIds compute both dates from another task's constraints; the other
			// nodeIds write date as either the start or the end. Given the argument order,
			// idTaskClicked is the task whose constraints change and idUser is read as the
			// reference task.
			if(Constraint.isSecondGroup(nodeId) == true) {
				errorMessage = computeConstraintDates(idTaskClicked, idUser, nodeId, time);
			} else {
				errorMessage = applyDateConstraint(idTaskClicked, nodeId, date);
			}
			// A message can only come back before any constraint is written, so returning here
			// leaves no pending write. The finally block still releases the connection.
			if(errorMessage != null) {
				DialogUtils.errorDialog(parentComp, errorMessage, LangRoAll.nuPotContinua);
				return;
			}
			// The constraint writes above and the schedule row are committed together in the
			// commit below.
			taskDao().insertConstraint(idTaskClicked, idUser, nodeId, date, time, worktime, ispart);
			this.pool.commit();
			notifyListeners(1006);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getUnscheduledTasks() {
	   Vector result = new Vector();
	   try {
		   result = taskDao().getAllConstraints();
	   } catch (SQLException e) {
		   Logger.logException(this, e);
	   } finally {
		   try {
			   this.pool.commit();
		   } catch (SQLException e) {
			   Logger.logException(this, e);
		   }
		   this.pool.releaseConnection();
	   }
	   return result;
	}

	public final Constraint getConstraint(int idTaskClicked) {
		Constraint result = null;
	   	try {
	   		result = taskDao().getConstraint(idTaskClicked);
	   		this.pool.commit();
	   	} catch (SQLException e) {
	   		Logger.logException(this, e);
	   		try {
	   			this.pool.rollBack();
	   		} catch (SQLException e1) {
	   			Logger.logException(this, e1);
	   		}
	   	} finally {
	   		this.pool.releaseConnection();
	   	}
	   	return result;
	}

	/**
	 * Fires 1006, the same event as scheduling, after the commit.
	 */
	public final void deleteTaskRecord(int idTaskClicked) {
		try {
			taskDao().deleteConstraint(idTaskClicked);
			this.pool.commit();
			notifyListeners(1006);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	/**
	 * nodeId 1 writes date as the start constraint and 2 writes it as the end constraint; any
	 * other value writes nothing. Always returns null, and the write is left uncommitted.
	 */
	private String applyDateConstraint(int idTaskClicked, int nodeId,
			Date date) throws SQLException {
		if(nodeId == 1) {
			setStartConstraintNoCommit(date, idTaskClicked);
		}
		else if(nodeId == 2) {
			setEndConstraintNoCommit(date, idTaskClicked);
		}
		return null;
	}

	/**
	 * Moves the constraints of idTaskRef relative to a constraint of idTaskClicked, which acts as
	 * the reference task. The new window keeps idTaskRef's current span (end minus start). For
	 * example, if idTaskRef is 09:00-11:00 (7,200,000 ms), nodeId is 3, the reference start is
	 * 14:00 and time is 1,800,000, the result is a start of 14:30 and an end of 16:30. It returns
	 * a message for the user when the reference task has no constraint of the needed kind, and
	 * null otherwise. Both writes are left uncommitted for the caller.
	 */
	private String computeConstraintDates(int idTaskRef, int idTaskClicked,
			int nodeId, long time) throws SQLException {

		// getStartConstraint and getEndConstraint commit and release the connection in their own
		// finally blocks. That is why every read here comes before the two writes at the end; a
		// read placed after a write would commit that write early.
		Date constraintStart = getStartConstraint(idTaskRef);
		Date constraintEnd = getEndConstraint(idTaskRef);
		// If either constraint is null, the span stays 0. A span that is negative or shorter than
		// an hour is raised to 3,600,000 ms below. For example, 09:00-09:30 gives 1,800,000, which
		// becomes 3,600,000. A failed read returns the current time rather than null, so these
		// checks do not see that case.
		long durationWork = 0;
		if(constraintStart != null && constraintEnd != null) {
			durationWork = constraintEnd.getTime() - constraintStart.getTime();
		}

		// at least one hour
		long duration = Math.max(3600000L, durationWork);

		long idTaskClickedStart = 0;
		long idTaskClickedEnd = 0;

		// nodeId 3 puts the new start at the reference start plus time, and 5 puts it at the
		// reference end plus time. Nodes 6 and 4 place the new end at the reference start or end
		// plus time, then count the start back by the span. A negative time moves the window
		// earlier. Any other nodeId leaves both values at 0, so both constraints are written as
		// the epoch.
		if(nodeId == 3) {
			Date startReferenceDate = getStartConstraint(idTaskClicked);
			if(startReferenceDate == null){
			    return "Taskul de referinta NU are constrangere de start";
			}
			idTaskClickedStart = startReferenceDate.getTime() + time;
			idTaskClickedEnd = idTaskClickedStart + duration;
		}
		else if(nodeId == 5) {
			Date endReferenceDate = getEndConstraint(idTaskClicked);
			if(endReferenceDate == null){
			    return "Taskul de referinta NU are constrangere de stop";
			}
			idTaskClickedStart = endReferenceDate.getTime() + time;
			idTaskClickedEnd = idTaskClickedStart + duration;
		}
		else if(nodeId == 6) {
			Date startReferenceDate = getStartConstraint(idTaskClicked);
			if(startReferenceDate == null){
			    return "Taskul de referinta NU are constrangere de start";
			}
			idTaskClickedEnd = startReferenceDate.getTime() + time;
			// For example, a reference start of 10:00, a time of 0 and a one-hour span give an end
			// of 10:00 and a start of 09:00.
			idTaskClickedStart = idTaskClickedEnd - duration;
		}
		else if(nodeId == 4) {
			Date endReferenceDate = getEndConstraint(idTaskClicked);
			if(endReferenceDate == null){
			    return "Taskul de referinta NU are constrangere de stop";
			}
			idTaskClickedEnd = endReferenceDate.getTime() + time;
			idTaskClickedStart = idTaskClickedEnd - duration;
		}

		setStartConstraintNoCommit(new Date(idTaskClickedStart), idTaskRef);
		setEndConstraintNoCommit(new Date(idTaskClickedEnd), idTaskRef);
		return null;
	}

	public final void scheduleTaskWithReference(int idTaskClicked,
			int idUser,
			int idFilter,
			int nodeId,
			Date date,
			long time,
			String worktime,
			boolean ispart,
			Component parentComp) {
		try {
			String errorMessage = null;
			// Here idUser is the task whose constraints are written and idFilter is the reference
			// task. The absolute branch also writes to idUser.
			if(Constraint.isSecondGroup(nodeId) == true) {
				errorMessage = computeConstraintDates(idUser, idFilter, nodeId, time);
			} else {
				errorMessage = applyDateConstraint(idUser, nodeId, date);
			}
			if(errorMessage != null) {
				DialogUtils.errorDialog(parentComp, errorMessage, LangRoAll.nuPotContinua);
				return;
			}
			taskDao().updateConstraint(idTaskClicked, idUser, idFilter, nodeId, date, time, worktime, ispart);
			this.pool.commit();
			notifyListeners(1006);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getTaskAssignments(int idTaskClicked) {
		Vector result = new Vector();
		try {
			result = taskDao().getConstraintsOfTask(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getTaskRelationsOf(int idTaskClicked) {
		Vector result = new Vector();
		try {
			result = taskDao().getConstraintsOfParent(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	/**
	 * If the read fails, this returns the current time rather than null. A null reaches the caller
	 * only when the DAO itself returns one.
	 */
	public final Date getStartConstraint(int idTaskClicked) {
		Date result = new Date();
		try {
			result = taskDao().getStartDate(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	/**
	 * As with getStartConstraint, a failed read returns the current time rather than null.
	 */
	public final Date getEndConstraint(int idTaskClicked) {
		Date result = new Date();
		try {
			result = taskDao().getStopDate(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	private void setStartConstraintNoCommit(Date startDate, int idTaskClicked) throws SQLException {
		taskDao().setStartDate(startDate, idTaskClicked);
	}

    /**
     * Public form that commits and fires 1004. The scheduling paths use the uncommitted helper
     * above instead, so their writes share one commit.
     */
    public final void setStartConstraint(Date startDate, int idTaskClicked) {
        try {
            setStartConstraintNoCommit(startDate, idTaskClicked);
            this.pool.commit();
            notifyListeners(1004);
        } catch (SQLException e) {
            Logger.logException(this, e);
            try {
                this.pool.rollBack();
            } catch (SQLException e1) {
                Logger.logException(this, e1);
            }
        } finally {
            this.pool.releaseConnection();
        }
    }

    private void setEndConstraintNoCommit(Date endDate, int idTaskClicked) throws SQLException {
        taskDao().setStopDate(endDate, idTaskClicked);
    }

    public final void setEndConstraint(Date endDate, int idTaskClicked) {
           try {
               setEndConstraintNoCommit(endDate, idTaskClicked);
               this.pool.commit();
               notifyListeners(1005);
           } catch (SQLException e) {
               Logger.logException(this, e);
               try {
                   this.pool.rollBack();
               } catch (SQLException e1) {
                   Logger.logException(this, e1);
               }
           } finally {
               this.pool.releaseConnection();
           }
       }

	public final Vector getTaskNotes(int idTaskClicked) {
		Vector result = new Vector();
		try {
			result = taskDao().getTaskIdsByParent(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	/**
	 * The new task is linked under idTaskClicked for ownerId with the flag set to true, as addTask
	 * does. Returns -1 on failure.
	 */
	public final int addTaskByName(String taskName, int idTaskClicked, int ownerId) {
		int result = -1;
		try {
			int taskId = taskDao().insertTaskWithName(taskName);
			taskDao().insertTaskRelation(taskId, idTaskClicked, ownerId, true);
			this.pool.commit();
			result = taskId;
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	/**
	 * Returns the parent id from getParentId, or -1 on any failure.
	 */
	public final int getNextId(int idTaskClicked, int ownerId) {
		int result = -1;
		try {
			result = taskDao().getParentId(idTaskClicked, ownerId);
		} catch(Exception e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final int setLinkOrder(int idTaskClicked, int ownerId, int orderIndex) {
		int result = -1;
		try {
			result = taskDao().insertTaskRelation(idTaskClicked, ownerId, orderIndex, false);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
		return result;
	}

	public final List getTaskListOf(int idTaskClicked) {
		List result = new Vector();
		try {
			result = taskDao().getTaskLinks(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final List getTaskListBetween(int idTaskClicked, int ownerId) {
		List result = new Vector();
		try {
			result = taskDao().getChildLinks(idTaskClicked, ownerId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final List findTaskList(List users, List tagPairs) {
		List result = new ArrayList();
		try {
			result = taskDao().getTasksByLinkIds(users, tagPairs);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final TaskReference getTaskPlan(int idTask) {
		TaskReference result = null;
		try {
			result = taskDao().getLinkByTask(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final TaskReference getTaskPlanOf(int idTask, int refTaskId) {
		TaskReference result = null;
		try {
			result = taskDao().getLinkByTaskAndUser(idTask, refTaskId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final void setLag(int idTask, int userId, int referenceUserId, long lag) {
		try {
			taskDao().addNotificationSubscription(idTask, userId, referenceUserId, lag);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
	}

	public final void setLinkType(int idTask, int userId, int typeOfLink) {
		try {
			taskDao().removeNotificationSubscription(idTask, userId, typeOfLink);
			this.pool.commit();
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
        } finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getTasksBetween(int timeFlowTaskId, int parentId) {
		Vector result = new Vector();
		try {
			result = taskDao().getNotificationSubscriptions(timeFlowTaskId, parentId);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getAllLinks() {
		Vector result = new Vector();
		try {
			result = taskDao().getNotificationTypes();
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	public final Vector getTaskChildren(int idTaskClicked) {
		Vector result = new Vector();
		try {
			result = taskDao().getNotificationTypesOfUser(idTaskClicked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}

		return result;
	}

	/**
	 * Event 1008 fires after the commit, the same event as deleteNote.
	 */
	public final void setTaskNote(int idTaskInPlan, int noteIndex, int ownerId, String note) {
		try {
			taskDao().addNotification(idTaskInPlan, noteIndex, ownerId, note);
			this.pool.commit();
			notifyListeners(1008);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final void deleteNote(int idNote) {
		try {
			taskDao().deleteNotification(idNote);
			this.pool.commit();
			notifyListeners(1008);
		} catch (SQLException e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
		} finally {
			this.pool.releaseConnection();
		}
	}

	public final Vector getNoteHistory(int idNote) {
		Vector result = new Vector();

		try {
			result = taskDao().getNotifications(idNote);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

	public final boolean isLocked(int idTask) {
		boolean result = false;

		try {
			result = taskDao().isTaskUnread(idTask);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
		return result;
	}

    public final void setLockedFlag(int idTaskClicked, boolean locked) {
    	try {
			taskDao().setTaskUnread(idTaskClicked, locked);
		} catch (SQLException e) {
			Logger.logException(this, e);
		} finally {
			try {
				this.pool.commit();
			} catch (SQLException e) {
				Logger.logException(this, e);
			}
			this.pool.releaseConnection();
		}
    }

	/**
	 * Every "task" element needs a "nume" attribute and numeric "idParent" and "id" attributes.
	 * All tasks go into one transaction, which is committed only after the whole file has been
	 * parsed. Any exception rolls back every task created and returns false.
	 */
	public final boolean importTasksFromXml(
    			String fileName,
    			int parentId,
    			int ownerId) {

    	// maps task ids from the XML file to the ids created in the database
    	final Hashtable taskIds = new Hashtable();

    	try {
    		Utils.importXml(new DefaultHandler() {
    			@Override
    			public final void startElement(String s, String s1, String element, Attributes attributes) throws SAXException {
    				if (element.equalsIgnoreCase("task")) {
    					String taskName = attributes.getValue("nume");
    					int xmlParentId = Integer.parseInt(attributes.getValue("idParent"));
    					int taskId = Integer.parseInt(attributes.getValue("id"));
    					// XML parent ids are looked up only among tasks already created, so a
    					// parent must appear before its children in the file. An unknown parent id
    					// attaches the task to parentId. A repeated XML id overwrites its entry,
    					// and children that follow attach to the newest task.
    					Integer dbParentId = (Integer) taskIds.get(xmlParentId);
    					if (dbParentId == null) {
    						dbParentId = new Integer (parentId);
    					}
    					try {
    						int newTaskId = addTask(dbParentId.intValue(), taskName, ownerId);
    						taskIds.put(taskId, newTaskId);
    					} catch (SQLException e) {
    						Logger.logException(this, e);
    						// Wrapping the error in SAXException stops the parse, so the catch
    						// below rolls back the tasks already added.
    						throw new SAXException(e);
    					}

    				}
    			}
    		}, fileName);
    		this.pool.commit();
    	} catch (Exception e) {
    		Logger.logException(this, e);
    		try {
				this.pool.rollBack();
				return false;
			} catch (SQLException e1) {
				Logger.logException(this, e1);
				return false;
			}
    	} finally {
			this.pool.releaseConnection();
		}
    	return true;
    }

	public final void addUserLogNoCommit(int userId, String message) throws SQLException {
		UsersLogic.getInstance().addUserLogNoCommit(
				userId,
				message);
	}

	public final void addUserLogCommit(int userId, String message) {
		UsersLogic.getInstance().addUserLogCommit(
				userId,
				message);
	}

    public final void addBOUserLogNoCommit(String message) throws SQLException {
	}

	public final void addBOUserLogCommit(String message) {
	}

	/**
	 * Returns null on success, or the exception message after a rollback. There is no commit,
	 * because the import only reads through loadRelation and changes the Swing model.
	 */
	public final String importTree(DefaultMutableTreeNode node, DefaultMutableTreeNode parent,
			DefaultTreeModel model, Vector users, Vector roles, boolean isProject) {
		try {
			importNodeRecursive(node, parent, model, users, roles, isProject);
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return e.getMessage();
		} finally {
			this.pool.releaseConnection();
		}
		return null;
	}

	/**
	 * Each node's user object must be a TaskNode. Children are added under the node that was just
	 * inserted.
	 */
	private void importNodeRecursive(DefaultMutableTreeNode node, DefaultMutableTreeNode parent,
			DefaultTreeModel model, Vector users, Vector roles, boolean isProject) throws SQLException {
		TaskNode task = (TaskNode) node.getUserObject();
		DefaultMutableTreeNode addNode = addTreeNode(task.getTaskId(), task.getParentId(), parent, model, users, roles, isProject);
		for(int i = 0; i < node.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
			importNodeRecursive(child, addNode, model, users, roles, isProject);
		}
	}

	/**
	 * Loads the relation for idTaskParent and appends a copy as the last child of father, with its
	 * parent id set to idNewUserCreate. Project nodes are made invisible and all others visible.
	 * Returns null when nothing is loaded.
	 */
	private DefaultMutableTreeNode addTreeNode(int idTaskParent, int idNewUserCreate, DefaultMutableTreeNode father,
			DefaultTreeModel model, Vector vector, Vector authorTasks, boolean isProject) throws SQLException {
		TaskNode tw = loadRelation(idTaskParent, vector, authorTasks);
		if (tw != null) {
			tw = tw.copy();
			tw.setParentId(idNewUserCreate);
			if(isProject) {
				tw.setVisible(false);
			}
			else {
				tw.setVisible(true);
			}
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(tw);
			model.insertNodeInto(node, father, father.getChildCount());
			return node;
		}
		return null;
	}

	/**
	 * Rolls back and returns null on any exception. The connection is always released.
	 */
	public final DefaultMutableTreeNode addTreeNodeSafe(int idTaskParent, int idNewUserCreate, DefaultMutableTreeNode father,
			DefaultTreeModel model, Vector vector, Vector authorTasks, boolean isProject) {
		try {
			return addTreeNode(idTaskParent, idNewUserCreate, father, model, vector, authorTasks, isProject);
		} catch (Exception e) {
			Logger.logException(this, e);
			try {
				this.pool.rollBack();
			} catch (SQLException e1) {
				Logger.logException(this, e1);
			}
			return null;
		} finally {
			this.pool.releaseConnection();
		}
	}
}
