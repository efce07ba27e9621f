/*
 * A singleton service sits between the user interface and TaskDAO for a task tree shared among
 * users, along with comments, attachments, diagrams, expenses, agenda slots, date constraints,
 * sumators, entry points and notifications. Nearly every public method gets the DAO through
 * taskDao(), runs one or more DAO calls, and then commits, or rolls back after a SQLException. It
 * releases the pool connection in a finally block. Private NoCommit helpers and addTask write
 * without committing, so several writes can share one transaction that a public caller closes.
 * Most public methods log failures instead of throwing, so callers see -1, null, false or an empty
 * collection. Some successful writes fire numbered events through EventGenerator, and the class
 * also holds a lazily built Jetty server and two XML importers.
 */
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

public final class TaskService extends EventGenerator implements UserDeleteInterface, UserLogInterface{

	/**
	 * Shared pool behind every DAO lookup, commit, rollback, identity read and release in this
	 * class.
	 */
	private ConnectionPool pool = ConnectionPool.getInstance();

	/**
	 * Jetty server, null until startServer builds it; only the synchronized server methods touch
	 * it.
	 */
	private Server server;

	/**
	 * Lazily created singleton, assigned only inside the synchronized getInstance.
	 */
	private static TaskService instance;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private TaskService() {
    }

    /**
     * Requests a connection and returns the TaskDAO the pool holds for it, asking the pool to
     * build one when getDao returns null and then looking again. The loop exits only once getDao
     * yields a DAO. The method is synchronized on the singleton, so concurrent callers run this
     * lookup one at a time.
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
     * Synchronized so two threads calling first at the same moment still end up sharing one
     * instance.
     */
    public static synchronized TaskService getInstance() {
    	if ( instance == null ) {
    		instance = new TaskService();
    	}

    	return instance;
    }

    /**
     * Adds a named task under idTaskParent for idUserCreate and returns its new id without
     * committing. addTaskCommit, createTaskRecords, addTaskToEntryPoint and importTasksFromXml
     * each close the transaction around it, and a SQLException is passed on to them.
     */
    public final int addTask(int idTaskParent, String name, int idUserCreate) throws SQLException {
    	// Runs before the insert, linking the creator to the parent chain first; with idTaskParent
    	// zero or negative it writes nothing.
    	addUserToAncestors(idTaskParent, idUserCreate);
		taskDao().insertTaskFromName(name);
		// Must follow the insert directly, because getIdentityLocal reads the last generated
		// identity; no other insert may run between the two.
		int idTask = this.pool.getIdentityLocal();
		// Passes true as the last flag, as addTaskByName does; addTaskLink and insertTaskRelation
		// pass false.
		taskDao().addTaskLink(idTask, idTaskParent, idUserCreate, true);
		taskDao().logTaskReceived(idTask);
    	return idTask;
    }

    /**
     * Committing wrapper around addTask. Returns the new id, or -1 after a rollback when any step
     * throws SQLException; the connection is released in both cases.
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
	 * Walks up from idTaskParent, linking idUserCreate to each ancestor it lacks, and stops at the
	 * first ancestor already linked or at an id of zero or less. Example: chain 12 → 7 → 0 with no
	 * links gives link 12, read parent 7, link 7, read 0, stop. If the user were already linked to
	 * 7, the walk would end after linking 12.
	 */
	private void addUserToAncestors(int idTaskParent, int idUserCreate) throws SQLException {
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
     * Reparents source under target's parent, then places it after target among those siblings.
     * The two steps commit separately, so a failed reorder leaves the new parent already
     * committed. A null argument throws NullPointerException before anything is written.
     */
    public final void moveTaskAfter(TaskNode source, TaskNode target, int idUserCreate) {
        if (source == null || target == null) {
            throw new NullPointerException();
        }

        setTaskParent(source.getTaskId(), source.getParentId(), target.getParentId(), idUserCreate);
        // Both parent arguments are target's parent, since source has just been moved there.
        placeAfterTarget(source.getTaskId(), target.getParentId(), target.getTaskId(), target.getParentId(), idUserCreate);
    }

    /**
     * Works like moveTaskAfter but finishes with placeBeforeTarget. Each step again commits on its
     * own.
     */
    public final void moveTaskBefore(TaskNode source, TaskNode target, int idUserCreate) {
        if (source == null || target == null) {
            throw new NullPointerException();
        }

        setTaskParent(source.getTaskId(), source.getParentId(), target.getParentId(), idUserCreate);
        placeBeforeTarget(source.getTaskId(), target.getParentId(), target.getTaskId(), target.getParentId(), idUserCreate);
    }

    /**
     * Unlinks idUserCreate from idTask and commits. A failure is logged and rolled back, and
     * nothing signals it to the caller.
     */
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


	/**
	 * Writes without committing; deleteLink supplies the commit and the release.
	 */
	private void deleteLinkNoCommit(int idTask, int idUserCreate) throws SQLException {
		taskDao().removeUserFromTask(idTask, idUserCreate);
	}

    /**
     * Reads without commit or release. getTaskByIdAndStatus wraps it for callers, and addTreeNode
     * uses it during tree imports.
     */
    private TaskNode getTaskByIdAndStatusNoCommit(int idTask, Vector users, Vector statuses) throws SQLException {
        TaskNode result = null;
        result  = taskDao().getTaskByIdAndStatus(idTask, users, statuses);
        return result;
    }

    /**
     * Returns null when the DAO finds nothing or the read fails. The finally commits rather than
     * rolls back, as every read here does, and then releases.
     */
    public final TaskNode getTaskByIdAndStatus(int idTask, Vector users, Vector statuses) {
        TaskNode tw = null;
        try {
			tw = getTaskByIdAndStatusNoCommit(idTask, users, statuses);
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


	/**
	 * Returns null for every user.
	 */
	public final String canDeleteUser(User user) {
		return null;
	}

	/**
	 * The DAO's setTaskExpanded takes expanded before treeToggle, the reverse of this method's parameter order.
	 */
	public final void setTaskExpanded(boolean treeToggle, boolean expanded,
			int idTask, int idUtilizator) {
		try {
			taskDao().setTaskExpanded(idTask, idUtilizator, expanded, treeToggle);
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
	 * Fires event 1007 with the task id as payload through notifyObjectListeners, and only after
	 * the commit succeeds; a failed update fires nothing.
	 */
	public final void setTaskStatus(int idTask, int status) {
		try {
			taskDao().setTaskStatus(idTask, status);
			this.pool.commit();
			notifyObjectListeners(1007, idTask);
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
	 * Keeps the inferior users of user that have no link to idTask, issuing one isTaskLinked query
	 * per user. If a query fails partway, the users gathered before it are still returned.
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
	 * Mirror of getUsersNotAssigned that keeps the linked users instead, with the same partial
	 * result on a failed query.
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
	 * Builds one block per comment: "** " then the formatted timestamp, " by " and the author's
	 * name, " **" and a newline, then the text and a blank line. Example: two comments give "** d1
	 * by A **\ntext1\n\n** d2 by B **\ntext2\n\n". Each block costs one user lookup.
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
			// Partial text is dropped. The finally still commits and releases before this empty
			// buffer reaches the caller.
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
	 * A comment that fails Validators.correctString is ignored: nothing is written and no event
	 * fires.
	 */
	public final void addCommentToTask(int idTaskShown, int idCreator, String comment) {
		try {
			if(Validators.correctString(comment)){
				taskDao().addCommentToTask(idCreator, idTaskShown, comment);
				this.pool.commit();
				// Fires only after the commit succeeds, so a rolled-back comment raises no event.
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

	/**
	 * Links an existing document id and commits. No event fires here, unlike attachFile.
	 */
	public final void addDocumentToTask(int idTask, int idDocument) {
		try {
			taskDao().addDocumentToTask(idTask, idDocument);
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
	 * Stores the local file fileName as a new document described by path, name, type and
	 * dateAttach. It links that document to idTask and fires event 1001 after the commit.
	 */
	public final void attachFile(int idTask, String path, String name, String type, String fileName, String dateAttach) {
		FileInputStream fis = null;
		try {
			File file = new File(fileName);
			int documentSize = (int)file.length();
			// A missing file throws here, before any database call, so the outer catch only logs
			// and the pool is never touched.
			fis = new FileInputStream(file);
			try {
				// No commit happens between the document insert and the link below, and the single
				// commit follows both.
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

	/**
	 * Empty Vector when the read fails.
	 */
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
	 * Stores every Document in docByteStreams first, collecting their ids. It then stores the main
	 * document, registers it through addDiagram and links each collected file id, all under one
	 * commit. Each element must be a Document or the cast throws. Any SQLException rolls the whole
	 * batch back silently.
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

			// The main document is stored with an empty dateAttach.
			int idDocAdded = DocumenteLogic.getInstance().addFileNoCommit(path, name, type, "", dataStream, documentSize);
			taskDao().addDiagram(idDocAdded);

			// Read directly after addDiagram, before any other insert, and used as the id every
			// stored file is linked to.
			int idTask = this.pool.getIdentityLocal();
			// Only the files from the first loop are linked here, not the main document.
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

	/**
	 * Sets the task's diagram, then queues a Messenger message before the commit.
	 */
	public final void setDiagramAndQueueStart(int idTask, int idDiagram) {
		try {
			taskDao().setDiagram(idDiagram, idTask);

			// Topic "TIMEFLOW" and key "new_" plus the id, e.g. "new_42" for task 42. It is due at
			// now plus 10 * 60 * 60 * 1000 = 36,000,000 ms, ten hours ahead.
			Messenger.getInstance().addMessage("TIMEFLOW", "new_" + idTask, System.currentTimeMillis() + 10 * 60 * 60 * 1000);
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
	 * Empty Vector when the read fails; the finally commits either way.
	 */
	public final Vector getAllDiagrams() {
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

	/**
	 * Same read shape as getAllDiagrams, for the root tasks.
	 */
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

	/**
	 * null when the read fails.
	 */
	public final Assignment getDiagramOfTask(int idTask) {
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
	 * -1. getUserIdOfTask, getStatusByParentAndNode, getPortByParentAndNode, getClientOfTask, getTaskName and getParentId follow
	 * the same rule.
	 */
	public final int getTaskStatus(int idTask) {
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

	public final int getUserIdOfTask(int idTask) {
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

	/**
	 * -1 after any exception, runtime ones included.
	 */
	public final int getStatusByParentAndNode(int idParent, int idNode) {
		int result = -1;
		try {
			result = taskDao().getStatusByParentAndNode(idParent, idNode);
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
	 * Writes idNode for idTask and commits, rolling back on failure.
	 */
	public final void setDiagramNodeOfTask(int idTask, int idNode) {
		try {
			taskDao().setDiagramNodeOfTask(idTask, idNode);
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
	 * Unlike the getters listed in getTaskStatus's comment, this catches only SQLException. A
	 * runtime failure from the DAO reaches the caller after the finally has committed and
	 * released.
	 */
	public final int getDiagramNode(int idTask) {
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

	/**
	 * -1 after any exception, as in getStatusByParentAndNode.
	 */
	public final int getPortByParentAndNode(int idParent, int idNode) {
		int result = -1;
		try {
			result = taskDao().getPortByParentAndNode(idParent, idNode);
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

	public final void setDiagramPort(int idTask, int idPort) {
		try {
			taskDao().setDiagramPort(idTask, idPort);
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
	 * Parses the XML at fileName without touching the database. It returns a Tag2 for every port
	 * element inside the "Decision" figure whose id equals figureId, in document order. After an
	 * IOException or SAXException, the ports found before it are returned.
	 */
	public final Vector importPorts(String fileName, final int figureId) {
		final Vector ports = new Vector();
		try {
			Utils.importXml(new DefaultHandler() {
				// true while inside the "Decision" figure with the requested id
				boolean insideDecision = false;

				@Override
				public final void endElement(String uri, String localName, String element) throws SAXException {
					// Any closing figure tag clears the flag, so ports are collected only between
					// the matching figure's opening and the next figure end.
					if (element.equalsIgnoreCase("figure") && insideDecision) {
						insideDecision = false;
					}
				}

				@Override
				public final void startElement(String uri, String localName, String element, Attributes attributes)
						throws SAXException {
					if (element.equalsIgnoreCase("figure")) {
						String figureName = attributes.getValue("name");
						// Every figure element needs a numeric id and a name; a missing or
						// non-numeric id throws NumberFormatException, which neither catch below
						// handles.
						int id = Integer.parseInt(attributes.getValue("id"));
						if (figureName.equalsIgnoreCase("Decision") && id == figureId) {
							insideDecision = true;
						}
					}
					// Tested after the figure check, so a port counts only once its Decision
					// figure has opened.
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
	 * Links idTask under idParent for idUser with the false flag and returns true when the DAO
	 * call returns. It neither commits nor releases, leaving both to the caller; false means the
	 * SQLException was logged.
	 */
	public final boolean addTaskLink(int idTask, int idParent, int idUser) {
		boolean result = false;
		try {
			taskDao().addTaskLink(idTask, idParent, idUser, false);
			result = true;
		} catch (SQLException e) {
			Logger.logException(this, e);
		}
		return result;
	}

	/**
	 * Reparents and commits; true once the DAO update has run, false after a rollback.
	 */
	public final boolean setTaskParent(int idTask, int idOldParent, int idNewParent, int idUser) {
		boolean result = false;
		try {
		    setTaskParentNoCommit(idTask, idOldParent, idNewParent, idUser);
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

    /**
     * Write without commit, used by setTaskParent.
     */
    private void setTaskParentNoCommit(int idTask, int idOldParent, int idNewParent, int idUser) throws SQLException {
        taskDao().setTaskParent(idTask, idOldParent, idNewParent, idUser);
    }

    /**
     * Orders the source after the destination through reorderSiblingsAlt and commits on its own.
     * placeBeforeTarget differs only in calling reorderSiblings.
     */
    private void placeAfterTarget(int idTaskSource, int idNewParentSource, int idTaskDestination, int idNewParentDestination, int idUser) {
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

    /**
     * Used by moveTaskBefore, with its own commit and release.
     */
    private void placeBeforeTarget(int idTaskSource, int idParentIdSource, int idTaskDestination, int idParentIdDestination, int idUser) {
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

	/**
	 * Passes name to the DAO without the Validators check that addCommentToTask applies.
	 */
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

	/**
	 * null after any exception.
	 */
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

	/**
	 * Writes the client id and commits, rolling back on failure.
	 */
	public final void setClientOfTask(int idTask, int idClient) {
		try {
			taskDao().setClientOfTask(idTask, idClient);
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
	 * -1 after any exception.
	 */
	public final int getClientOfTask(int idTask) {
		int result = -1;
		try {
			result = taskDao().getClientOfTask(idTask);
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
	 * failure. insertEngagement, addContactToTask, insertTelepatDocument, insertDamageType, insertBusinessExpense, insertCarExpense,
	 * insertExpertExpense and insertCategory follow the same pattern.
	 */
	public final int insertWorkEntry(WorkEntry entry) {
		int result = 0;
		try {
			taskDao().insertWorkEntry(entry);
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

	/**
	 * Same shape as insertWorkEntry for travel entries: the identity is read before the commit,
	 * and -1 is returned after a rollback.
	 */
	public final int insertTravelEntry(WorkEntry entry) {
		int result = 0;
		try {
			taskDao().insertTravelEntry(entry);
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

	/**
	 * Empty Vector when the read fails.
	 */
	public final Vector getAllEngagements() {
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

	public final int insertEngagement (Engagement engagement) {
		int result = 0;
		try {
			taskDao().insertEngagement(engagement);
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

	/**
	 * Updates and commits; a failure is only logged and rolled back.
	 */
	public final void updateEngagement(Engagement engagement) {
		try {

			taskDao().updateEngagement(engagement);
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
	 * null when the read fails.
	 */
	public final Engagement getEngagementByUser(int idUser) {
		Engagement result = null;

		try {
			result = taskDao().getEngagementByUser(idUser);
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
	 * Same read shape; an empty Vector on failure.
	 */
	public final Vector getTimeRecords() {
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

	/**
	 * Same read shape as getTimeRecords, for task expenses.
	 */
	public final Vector getTaskExpenses() {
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

	/**
	 * The return inside try still runs the finally, so the commit and release happen before the
	 * DAO's Vector reaches the caller. The empty Vector is returned only after a SQLException. The
	 * other getters that return from inside try, such as getCarExpenses and getTagSelections,
	 * behave the same way.
	 */
	public final Vector getBusinessExpenses() {
		Vector result = new Vector();
		try {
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

	public final Vector getCarExpenses() {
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

    public final Vector getExpertExpenses() {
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

	public final Vector getActivities() {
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

	/**
	 * Entries of one task, or an empty Vector after a failure.
	 */
	public final Vector getWorkEntries(int idTask) {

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

	/**
	 * Same as getWorkEntries for travel entries.
	 */
	public final Vector getTravelEntries(int idTask) {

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


	public final Vector getAllTaskNames() {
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

	public final Vector getAllTasksForDisplay() {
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

	/**
	 * The DAO takes value first, then idTask and idFreeField.
	 */
	public final void setFreeField(int idTask, String value, int idFreeField) {
		try {
			taskDao().setFreeField(value, idTask, idFreeField);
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
	 * null when the read fails or the DAO returns none.
	 */
	public final String getFreeField(int idTask, int idFreeField) {
		String result = null;
		try {
			result = taskDao().getFreeField(idTask, idFreeField);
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

	public final int addContactToTask(int idTask, int idContact) {
		int result = 0;

		try {
			taskDao().addContactToTask(idTask, idContact);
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

	/**
	 * Removes the contact link and commits, rolling back on failure.
	 */
	public final void removeContactFromTask(int idTask, int idContact) {
		try {
			taskDao().removeContactFromTask(idTask, idContact);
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
	 * Starts as an empty Vector of capacity 0, which is what a failed read returns.
	 */
	public final Vector getContactsOfTask(int idTask) {
	   Vector result = new Vector(0);

		try {
			result = taskDao().getContactsOfTask(idTask);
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
	 * tagPairs goes to saveTagSelections unchanged, under one commit.
	 */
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

	public final int insertTelepatDocument(Category2 document) {
		int result = 0;
		try {
			taskDao().insertTelepatDocument(document);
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

	/**
	 * Update counterpart of insertTelepatDocument, returning nothing.
	 */
	public final void updateTelepatDocument(Category2 document) {
		try {
			taskDao().updateTelepatDocument(document);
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
	 * Empty Vector after a failure, else the DAO's list.
	 */
	public final Vector getAllDamageTypes() {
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

	/**
	 * Documents filed under one damage type, or an empty Vector.
	 */
	public final Vector getDocumentsByDamageType(int idDamageType) {
		Vector result = new Vector();

		try {
			return taskDao().getDocumentsByDamageType(idDamageType);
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
	 * Read counterpart of setTaskTags.
	 */
	public final Vector getTagSelections(int idTask) {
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

	public final int insertDamageType(Tag damageType) {
		int result = 0;
		try {
			taskDao().insertDamageType(damageType);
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

	/**
	 * Update counterpart of insertDamageType.
	 */
	public final void updateDamageType(Tag damageType) {
		try {
			taskDao().updateDamageType(damageType);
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
	 * Both idTask and damageType go to the DAO unchanged.
	 */
	public final Vector getTagDocuments(int idTask, Tag damageType) {
		Vector result = new Vector();

		try {
			return taskDao().getTagDocuments(idTask, damageType);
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
	 * Stores pruneRes through the DAO's saveTagDocuments and commits.
	 */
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

	/**
	 * Empty Vector of capacity 0 after a failure; getCarExpensesOfTask and getExpertExpensesOfTask
	 * follow the same rule.
	 */
	public final Vector getBusinessExpensesOfTask(int idTask) {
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

	public final Vector getCarExpensesOfTask(int idTask) {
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

	public final Vector getExpertExpensesOfTask(int idTask) {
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

	public final int insertBusinessExpense(Expense expense) {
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

	public final int insertCarExpense(TimeEntry carExpense) {
		int result = 0;
		try {
			taskDao().insertCarExpense(carExpense);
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

    public final int insertExpertExpense(Milestone expertExpense) {
        int result = 0;
        try {
            taskDao().insertExpertExpense(expertExpense);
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

	/**
	 * Empty Vector when the read fails.
	 */
	public final Vector getAllCategories() {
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

	public final int insertCategory(Category category) {
		int result = 0;
		try {
			taskDao().insertCategory(category);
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

	/**
	 * Update counterpart of insertCategory.
	 */
	public final void updateCategory(Category category) {
		try {
			taskDao().updateCategory(category);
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
	 * Writes the billed state of any Toggleable expense and commits.
	 */
	public final void updateExpenseBilled(Toggleable expense) {
		try {
			taskDao().updateExpenseBilled(expense);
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
	 * Stored through the DAO's setTaskSticky.
	 */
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

	/**
	 * Stores the template flag and commits.
	 */
	public final void setTaskTemplate(int idTask, boolean template) {
		try {
			taskDao().setTaskTemplate(idTask, template);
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
	 * Delegates with a one-element tag list holding Integer 1.
	 */
	public final void createTask(int idTaskSource, int idMainParent, User user, String name) {
		Vector tagPairs = new Vector();
		tagPairs.add(new Integer(1));
		createTaskWithTags(idTaskSource, idMainParent, user, tagPairs, name);
	}

	/**
	 * Copies the task tree of idTaskSource under idMainParent in one transaction, firing event 201
	 * only after the commit. A SQLException anywhere rolls back every task created so far.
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
	 * Creates the copy of one task, then recurses for each task the DAO lists for idTaskSource
	 * with this user and tags, parenting those copies under the new id. Recursion stops where the
	 * DAO returns no tasks. Example: A listing B and C, with B listing D, yields A', then B' under
	 * A', D' under B', then C' under A'.
	 */
	private void createTaskRecords(int idTaskSource, String name, int idMainParent, User user, Vector tagPairs) throws SQLException {
		// The copy takes the name argument, so the root copy uses the caller's name rather than
		// the source task's.
		int idNode = addTask(idMainParent, name, user.getId());

		Vector tasks = taskDao().getTasksOfUser(user, idTaskSource, tagPairs);
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			TaskNode task = (TaskNode) i.next();
			createTaskRecords(task.getTaskId(), task.getName(), idNode, user, tagPairs);
		}
	}

	/**
	 * An empty users vector skips the query and yields an empty Vector. A null one throws
	 * NullPointerException, which the SQLException catch does not handle.
	 */
	public final Vector getStickyTasks(Vector users, Vector statuses) {
		Vector result = new Vector();
        try {
            if(users.size() > 0) {
                result = taskDao().getStickyTasks(users, statuses);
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
	 * Same empty-users guard as getStickyTasks.
	 */
	public final Vector getTemplateTasks(Vector users) {
		Vector result = new Vector();
        try {
            if(users.size() > 0) {
                result = taskDao().getTemplateTasks(users);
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
	 * Returns a fresh, empty TaskTreeBuilder when either vector is null or empty, or when the DAO
	 * call fails; otherwise it returns the DAO's builder.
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

    /**
     * false after a failure; otherwise the DAO's answer, returned after the finally commits and
     * releases.
     */
    public final boolean isTaskDuplicated(int idTask, int idUser) {
        boolean result = false;
        try {
            return taskDao().isTaskDuplicated(idTask, idUser);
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
     * The DAO's result, forced to false after a rollback.
     */
    public final boolean removeTaskFromParent(int idTask, int idParent, int idUser) {
        boolean result = false;
        try {
            result = taskDao().removeTaskFromParent(idTask, idParent, idUser);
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
     * Same rule as removeTaskFromParent, addressing the link by its own id.
     */
    public final boolean deleteTaskLinkById(int idTaskLink) {
        boolean result = false;
        try {
            result = taskDao().deleteTaskLinkById(idTaskLink);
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
     * An empty labels vector returns an empty result without a query; the dates and tagPairs reach
     * the DAO unchanged.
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

	/**
	 * Adds the task to the user's agenda and commits.
	 */
	public final void addTaskToAgenda(int idTaskClicked, int userId) {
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

	/**
	 * Calls removeTaskFromAgenda for the task and user, then commits.
	 */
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

	/**
	 * null after a failure.
	 */
	public final Date getAgendaProgrammedTime(int idTask, int ownerId) {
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

    public final void setAgendaProgrammedTime(int idTaskClicked, int ownerId, Date programmedTime) {
        try {
            taskDao().setAgendaProgrammedTime(idTaskClicked, ownerId, programmedTime);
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
	 * Narrows the DAO's long duration to int; -1 after a SQLException.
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

	/**
	 * Stores the duration as a long, which getDuration later narrows to int.
	 */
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

	/**
	 * null when the read fails.
	 */
	public final Date getAgendaStartLimit(int idTaskClicked, int ownerId) {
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

	public final Date getAgendaEndLimit(int idTaskClicked, int idOwner) {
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

    /**
     * The date comes first here, while the getters take the task id first.
     */
    public final void setAgendaStartLimit(Date startDate, int idTask, int idUser) {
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

    public final void setAgendaEndLimit(Date endDate, int idTask, int idUser) {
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
     * Fires event 1000 after the commit, the same event as removeSumator and updateSumatorValue.
     */
    public final void setSumatorValue(int idSumator, int idTask, float value) {
		try {
			taskDao().setSumatorValue(idSumator, idTask, value);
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
	 * Fires event 1000 after the commit, as setSumatorValue does.
	 */
	public final void removeSumator(int idSumator, int idTask) {
		try {
			taskDao().removeSumator(idSumator, idTask);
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
     * The sumator reads commit inside try and roll back on failure, unlike the reads above that
     * commit in finally. This one returns null after a failure.
     */
    public final String getSumatorName(int idSumator) {
        String description = null;
        try {
            description = taskDao().getSumatorName(idSumator);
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

    /**
     * Empty Vector after a failure.
     */
    public final Vector getSumatorsOfTask(int idTask) {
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

	/**
	 * Same commit-in-try read; empty Vector on failure.
	 */
	public final Vector getAvailableSumators(int idTask) {
		Vector tasks = new Vector();
		try {
			tasks = taskDao().getAvailableSumators(idTask);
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

    public final void updateSumatorValue(int idTaskClicked, int idSumator, float value) {
		try {
			taskDao().updateSumatorValue(idTaskClicked, idSumator, value);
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
	 * false after a failure.
	 */
	public final boolean hasSumator(int idTaskInPlan) {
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

    /**
     * Empty Vector after a failure.
     */
    public final Vector getAllSumators() {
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

	/**
	 * Returns the id the DAO hands back rather than getIdentityLocal, or -1 after a rollback.
	 */
	public final int insertSumator(String name) {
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

    /**
     * Links the sumator to the task and commits; removeSumatorCalculator undoes it.
     */
    public final void addSumatorCalculator(int selectedTaskId, int idSumator) {
        try {
            taskDao().addSumatorCalculator(selectedTaskId, idSumator);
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

    public final void removeSumatorCalculator(int idTask, int idSumator) {

        try {
            taskDao().removeSumatorCalculator(idTask, idSumator);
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
     * Empty Vector after a failure.
     */
    public final Vector getSumatorCalculators(int idTask) {
        Vector result = new Vector();
        try {
            result = taskDao().getSumatorCalculators(idTask);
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
     * Links the entry point to the task for idUser and commits.
     */
    public final void addEntryPointToTask(int idTask, int idUser, int idEntryPoint) {
        try {
            taskDao().addEntryPointToTask(idTask, idUser, idEntryPoint);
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
     * Defaults to column 1 when the read fails.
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

    /**
     * All entry points, or an empty Vector.
     */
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

    /**
     * Entry points of one task for one user, or an empty Vector.
     */
    public final Vector getEntryPointsOfTask(int idTask, int idUser) {
        Vector result = new Vector();
        try {
            result = taskDao().getEntryPointsOfTask(idTask, idUser);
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
     * Write counterpart of getColumn.
     */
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

    public final void removeEntryPointFromTask(int idTask, int idUser, int idEntryPoint) {
        try {
            taskDao().removeEntryPointFromTask(idTask, idUser, idEntryPoint);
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
     * -1 after a failure; addTaskToEntryPoint uses the result directly as a parent id.
     */
    public final int getTaskIdByEntryPoint(int idEntryPoint, int userId) {
        int result = -1;
        try {
            result = taskDao().getTaskIdByEntryPoint(idEntryPoint, userId);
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
     * -1 when the lookup fails.
     */
    public final int getEntryPointId(String entryPointName) {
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
	 * The entry point is resolved by its key, and both lookups commit and release before the add.
	 * Every element of comments must be a String.
	 */
	public final int addTaskToEntryPoint(int idUser,
			String entryPointKey,
			String taskName,
			Vector comments) {
		int addedTaskId = 0;
		int entryPointId = getEntryPointId(entryPointKey);
		int ownerId = getTaskIdByEntryPoint(entryPointId, idUser);
		try {
			// If either lookup failed, ownerId is -1, so addUserToAncestors writes nothing and the
			// task is linked under parent -1.
			addedTaskId = addTask(ownerId, taskName, idUser);
			if (comments != null) {
				for (Iterator i = comments.iterator(); i.hasNext();) {
					String taskTag = (String) i.next();
					// addCommentToTask commits and releases by itself, so the new task is committed at
					// the first valid tag. Every tag renames the same task, so the last valid tag
					// is the name that remains.
					addCommentToTask(addedTaskId, idUser, taskTag);
				}
			}
			// Commits whatever is still pending; with no valid comment, this is the only commit of
			// the new task.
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
     * On the first call this builds the server with one SocketListener on port. Later calls ignore
     * port and return the same server. Nothing is started here; runServer does that.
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
     * startServer must run first; before that the field is null and start() throws
     * NullPointerException. Exceptions from Jetty reach the caller.
     */
    public final synchronized void runServer() throws Exception {
        this.server.start();
    }

	/**
	 * Adjusts the task's stored start or end dates, records the constraint and fires event 1006
	 * after the commit. Node ids that Constraint.isSecondGroup accepts go through
	 * computeConstraintDates, and all others through applyDateConstraint with the absolute date.
	 * An error message opens a dialog on parentComp and nothing is inserted.
	 */
	public final void scheduleTask(int idTaskClicked, int idUser, int nodeId, Date date, long time, String worktime, boolean ispart, Component parentComp) {
		try {
			String errorMessage = null;
			if(Constraint.isSecondGroup(nodeId) == true) {
				errorMessage = computeConstraintDates(idTaskClicked, idUser, nodeId, time);
			} else {
				errorMessage = applyDateConstraint(idTaskClicked, nodeId, date);
			}
			if(errorMessage != null) {
				DialogUtils.errorDialog(parentComp, errorMessage, LangRoAll.nuPotContinua);
				// The finally still releases the connection. No rollback is needed, because
				// computeConstraintDates returns its messages before writing anything.
				return;
			}
			// The adjusted dates are written but not yet committed; this insert joins them, and
			// one commit covers all of it.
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

	/**
	 * Empty Vector when the read fails.
	 */
	public final Vector getAllConstraints() {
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

	/**
	 * Commits inside try and rolls back on failure, like the sumator reads; null after a failure.
	 */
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
	 * Fires event 1006 after the commit, as scheduleTask and updateConstraint do.
	 */
	public final void deleteConstraint(int idConstraint) {
		try {
			taskDao().deleteConstraint(idConstraint);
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
	 * Node 1 writes the date as the task's start and node 2 as its end; any other node writes
	 * nothing. It returns null for every node, so this path never opens the error dialog.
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
	 * Moves idTaskRef to a start or end taken from idTaskClicked plus time, keeping idTaskRef's
	 * current length. Node 3 starts at the reference start plus time, and node 5 at the reference
	 * end plus time. Node 6 ends at the reference start plus time, and node 4 at the reference end
	 * plus time. A missing reference date returns a message; otherwise both dates are written
	 * uncommitted and null is returned.
	 */
	private String computeConstraintDates(int idTaskRef, int idTaskClicked,
			int nodeId, long time) throws SQLException {

		// These getters commit and release on their own, but they run before any write here, so
		// the pending writes below stay outside those commits.
		Date constraintStart = getStartConstraint(idTaskRef);
		Date constraintEnd = getEndConstraint(idTaskRef);
		long durationWork = 0;
		// Without both dates the length stays 0, and the one-hour floor below applies.
		if(constraintStart != null && constraintEnd != null) {
			durationWork = constraintEnd.getTime() - constraintStart.getTime();
		}

		// at least one hour
		long duration = Math.max(3600000L, durationWork);

		// Worked example: idTaskRef running 09:00 to 11:00 has a length of 7,200,000 ms, while a
		// zero or negative length becomes 3,600,000. With node 3, a reference start of 12:00 and a
		// time of 1,800,000, the new start is 12:30 and the end 14:30.
		long idTaskClickedStart = 0;
		long idTaskClickedEnd = 0;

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

		// Node ids other than 3, 4, 5 and 6 leave both values at 0, so both dates are written as
		// the epoch instant.
		setStartConstraintNoCommit(new Date(idTaskClickedStart), idTaskRef);
		setEndConstraintNoCommit(new Date(idTaskClickedEnd), idTaskRef);
		return null;
	}

	/**
	 * Follows scheduleTask's flow, but its final step updates the constraint row idConstraint with
	 * all the given values, and event 1006 fires after the commit.
	 */
	public final void updateConstraint(int idConstraint,
			int idTask,
			int idTaskRef,
			int nodeId,
			Date date,
			long time,
			String worktime,
			boolean ispart,
			Component parentComp) {
		try {
			String errorMessage = null;
			// Here idTask is the task whose constraints are written and idTaskRef is the reference
			// task. The absolute branch also writes to idTask.
			if(Constraint.isSecondGroup(nodeId) == true) {
				errorMessage = computeConstraintDates(idTask, idTaskRef, nodeId, time);
			} else {
				errorMessage = applyDateConstraint(idTask, nodeId, date);
			}
			if(errorMessage != null) {
				DialogUtils.errorDialog(parentComp, errorMessage, LangRoAll.nuPotContinua);
				return;
			}
			taskDao().updateConstraint(idConstraint, idTask, idTaskRef, nodeId, date, time, worktime, ispart);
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
	 * Constraints of one task, or an empty Vector.
	 */
	public final Vector getConstraintsOfTask(int idTaskClicked) {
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

	/**
	 * Constraints found by parent id, or an empty Vector.
	 */
	public final Vector getConstraintsOfParent(int idParent) {
		Vector result = new Vector();
		try {
			result = taskDao().getConstraintsOfParent(idParent);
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
	 * After a SQLException this returns the current time instead of a stored date. A null from the
	 * DAO comes through unchanged, and that null is what computeConstraintDates checks for.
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
	 * Same rule as getStartConstraint, for the stop date.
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

	/**
	 * Uncommitted start write, shared by setStartConstraint and the two constraint-date helpers.
	 */
	private void setStartConstraintNoCommit(Date startDate, int idTaskClicked) throws SQLException {
		taskDao().setStartDate(startDate, idTaskClicked);
	}

    /**
     * Fires event 1004 after the commit; setEndConstraint fires 1005 instead.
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

	/**
	 * Child task ids of idParent, or an empty Vector.
	 */
	public final Vector getTaskIdsByParent(int idParent) {
		Vector result = new Vector();
		try {
			result = taskDao().getTaskIdsByParent(idParent);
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
	 * Creates a task and links it under idTaskClicked for ownerId in one commit. Unlike addTask,
	 * the id comes from insertTaskWithName's return value and no ancestors are linked. result is
	 * set only after the commit, so any failure, the commit included, returns -1.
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
	 * -1 after any exception.
	 */
	public final int getParentId(int idTaskClicked, int ownerId) {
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

	/**
	 * Returns the DAO's value, passing the false flag that addTaskLink also uses; -1 after a
	 * rollback.
	 */
	public final int insertTaskRelation(int idTaskClicked, int idParent, int idUser) {
		int result = -1;
		try {
			result = taskDao().insertTaskRelation(idTaskClicked, idParent, idUser, false);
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
	 * Empty Vector, typed as List, after a failure.
	 */
	public final List getTaskLinks(int idUser) {
		List result = new Vector();
		try {
			result = taskDao().getTaskLinks(idUser);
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
	 * Child links of idParent for ownerId, or an empty Vector.
	 */
	public final List getChildLinks(int idParent, int ownerId) {
		List result = new Vector();
		try {
			result = taskDao().getChildLinks(idParent, ownerId);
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
	 * Empty ArrayList after a failure; both lists go to the DAO unchanged.
	 */
	public final List getTasksByLinkIds(List linkIds, List statuses) {
		List result = new ArrayList();
		try {
			result = taskDao().getTasksByLinkIds(linkIds, statuses);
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
	 * null after a failure.
	 */
	public final TaskReference getLinkByTask(int idTask) {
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

	/**
	 * Same as getLinkByTask, narrowed to one user.
	 */
	public final TaskReference getLinkByTaskAndUser(int idTask, int idUser) {
		TaskReference result = null;
		try {
			result = taskDao().getLinkByTaskAndUser(idTask, idUser);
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
	 * wait reaches the DAO unchanged as a long.
	 */
	public final void addNotificationSubscription(int idNotification, int idTask, int idUser, long wait) {
		try {
			taskDao().addNotificationSubscription(idNotification, idTask, idUser, wait);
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
	 * Removes one subscription and commits, with no event.
	 */
	public final void removeNotificationSubscription(int idNotification, int idTask, int idUser) {
		try {
			taskDao().removeNotificationSubscription(idNotification, idTask, idUser);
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
	 * Subscriptions of one user on one task, or an empty Vector.
	 */
	public final Vector getNotificationSubscriptions(int idTask, int idUser) {
		Vector result = new Vector();
		try {
			result = taskDao().getNotificationSubscriptions(idTask, idUser);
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
	 * All notification types, or an empty Vector.
	 */
	public final Vector getNotificationTypes() {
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

	/**
	 * Types for one user, or an empty Vector.
	 */
	public final Vector getNotificationTypesOfUser(int idUser) {
		Vector result = new Vector();
		try {
			result = taskDao().getNotificationTypesOfUser(idUser);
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
	 * Event 1008 fires after the commit, the same event as deleteNotification.
	 */
	public final void addNotification(int idNotification, int idTask, int idUser, String details) {
		try {
			taskDao().addNotification(idNotification, idTask, idUser, details);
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

	public final void deleteNotification(int idNotification) {
		try {
			taskDao().deleteNotification(idNotification);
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

	/**
	 * Notifications of one user, or an empty Vector.
	 */
	public final Vector getNotifications(int idUser) {
		Vector result = new Vector();

		try {
			result = taskDao().getNotifications(idUser);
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
	 * false after a failure.
	 */
	public final boolean isTaskUnread(int idTask) {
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

    /**
     * Commits in finally even after a failed write, with no rollback, as the read methods do.
     */
    public final void setTaskUnread(int idTaskClicked, boolean unread) {
    	try {
			taskDao().setTaskUnread(idTaskClicked, unread);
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
	 * Creates every task element of the XML file under parentId for ownerId in one transaction. It
	 * returns true after the commit, or false after a rollback on any exception.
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
    					// Each task element needs nume, idParent and id. A missing or non-numeric
    					// id throws NumberFormatException, which the outer catch turns into a
    					// failed import.
    					String taskName = attributes.getValue("nume");
    					int xmlParentId = Integer.parseInt(attributes.getValue("idParent"));
    					int taskId = Integer.parseInt(attributes.getValue("id"));
    					// A parent id seen earlier in the file maps to its new database id, while
    					// any other parent, including one listed later, falls back to parentId.
    					// Example with parentId 100: task 5 with idParent 0 goes under 100 and
    					// gets, say, id 301. Task 6 with idParent 5 then goes under 301.
    					Integer dbParentId = (Integer) taskIds.get(xmlParentId);
    					if (dbParentId == null) {
    						dbParentId = new Integer (parentId);
    					}
    					try {
    						int newTaskId = addTask(dbParentId.intValue(), taskName, ownerId);
    						taskIds.put(taskId, newTaskId);
    					} catch (SQLException e) {
    						Logger.logException(this, e);
    						// Wrapping the failure in SAXException stops parsing, and the outer
    						// catch then rolls back every task added so far.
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

	/**
	 * Delegates to UsersLogic without committing.
	 */
	public final void addUserLogNoCommit(int userId, String message) throws SQLException {
		UsersLogic.getInstance().addUserLogNoCommit(
				userId,
				message);
	}

	/**
	 * Delegates to the committing variant in UsersLogic.
	 */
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
	 * because the import only reads through getTaskByIdAndStatusNoCommit and changes the Swing model.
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
	 * Inserts this node's task, then each child in order under the new node, giving a depth-first,
	 * pre-order copy. Every user object must be a TaskNode, whose task id and parent id are handed
	 * to addTreeNode.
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
	 * parent id set to idNewUserCreate. Project nodes are marked not original and all others original.
	 * Returns null when nothing is loaded.
	 */
	private DefaultMutableTreeNode addTreeNode(int idTaskParent, int idNewUserCreate, DefaultMutableTreeNode father,
			DefaultTreeModel model, Vector vector, Vector authorTasks, boolean isProject) throws SQLException {
		TaskNode tw = getTaskByIdAndStatusNoCommit(idTaskParent, vector, authorTasks);
		if (tw != null) {
			tw = tw.copy();
			tw.setParentId(idNewUserCreate);
			if(isProject) {
				tw.setOriginal(false);
			}
			else {
				tw.setOriginal(true);
			}
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(tw);
			// Appending at index getChildCount keeps siblings in source order, and insertNodeInto
			// notifies the model's listeners.
			model.insertNodeInto(node, father, father.getChildCount());
			return node;
		}
		return null;
	}

	/**
	 * Public wrapper around addTreeNode. It returns the new node, or null after logging and a
	 * rollback on any exception. The connection is released either way, and nothing is committed.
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
