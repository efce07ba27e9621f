/*
 * A single background thread that drives task diagrams. On creation it starts a TaskRunner for
 * every root task with status 1. It then polls the TIMEFLOW message queue and starts a runner for
 * each new_<id> message. Each runner's listener records reached figures as commits with comments
 * and documents, and it marks the task with status 3 once no figure remains.
 */
package ro.ixsanix.timeflow.statemachine;

import java.io.File;
import java.util.Vector;

import ro.ixsanix.timeflow.Assignment;
import ro.ixsanix.timeflow.TaskNode;
import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.FileUtils;
import ro.ixsanix.utils.documente.DocumenteLogic;
import ro.ixsanix.utils.gui.Validators;
import ro.ixsanix.utils.messaging.Message;
import ro.ixsanix.utils.messaging.Messenger;

public final class StateMachine extends Thread {
    private static StateMachine instance = null;

    private TaskService store = TaskService.getInstance();

    /**
     * start() comes last, so polling begins only after every root task has its runner.
     */
    private StateMachine() {
        Vector roots = store.getRootTasks();
        for (int i=0;i<roots.size();i++) {
            startTask(((TaskNode)roots.elementAt(i)).getTaskId());
        }
        start();
    }

    /**
     * Returneaza instanta unica a state machineului.
     * @return StateMachine, instanta
     */
    public static synchronized StateMachine getInstance() {
        // Synchronization keeps concurrent first calls from creating a second instance and a
        // second polling thread.
        if (instance==null) {
            instance = new StateMachine();
        }
        return instance;
    }

    private void startTask(int taskId) {
        // Only tasks with status 1 are run; any other status returns without starting a runner.
        if (store.getTaskStatus(taskId) != 1)
            return;
        final Assignment assig = store.getDiagramOfTask(taskId);
        final int firstId = store.getUserIdOfTask(taskId);
        TaskListener listener = new TaskListener() {
            public final void onFigureReady(String text, Vector files, String details, int figureId) {
                // Each reached figure becomes a new commit under the task, authored by the task's
                // user; the later calls attach to that commit id.
                int newCommitId = store.addTaskCommit(taskId,text,firstId);
                store.addCommentToTask(newCommitId,firstId,details);
                for (int i=0;i<files.size();i++) {
                    String fname = (String)files.elementAt(i);
                    // Diagram file names are resolved to stored document ids before being
                    // attached.
                    int fid = DocumenteLogic.getInstance().getIdFileByFilenameCommit(fname);
                    store.addDocumentToTask(newCommitId,fid);
                }
                store.setDiagramNodeOfTask(newCommitId,figureId);
            }

            /**
             * Apelat cand taskul nu mai are figuri de procesat.
             * @param finishedTaskId int, taskul care urmeaza sa fie marcat
             */
            public final void onFigureStopped(int finishedTaskId) {
                int wid = store.getTaskStatus(finishedTaskId);
                // Only a task still at status 1 is set to 3, so a status changed elsewhere is
                // kept.
                if (wid==1)
                    store.setTaskStatus(finishedTaskId,3);
            }
        };
        // salveaza documentul taskului si porneste firul care il parcurge
        File f = new File(FileUtils.buildCurrentDataDir(""));
        String filename = f.getAbsolutePath()+File.separator+
                assig.getLabel();
        // The diagram is written under the assignment's label in the current data dir, and
        // TaskRunner then parses that same file.
        DocumenteLogic.getInstance().saveDocument(new File(filename),assig.getTargetId());
        TaskRunner taskThread = new TaskRunner(filename,taskId,listener);
        taskThread.start();
    }

    @Override
    public final void run() {
        while (true) {
            Vector msgs = Messenger.getInstance().getMessages("TIMEFLOW");
            for (int i=0;i<msgs.size();i++) {
                Message m = (Message)msgs.elementAt(i);
                String mtext = m.getText();
                // The substring is taken only after the prefix matches: new_42 starts task 42,
                // while new_x or any other text starts nothing.
                if (mtext.startsWith("new_") && Validators.correctInteger(mtext = mtext.substring("new_".length(),mtext.length())))
                    startTask(Integer.parseInt(mtext));
                // Every message is deleted after it is read, matched or not, so none is handled
                // twice.
                Messenger.getInstance().deleteMessageById(m.getId());
            }

            try {
                // Rounds are 100 ms apart; an interrupt is ignored and the loop never ends.
                Thread.sleep(1000/10);
            } catch (InterruptedException tape) {
            }
        }
    }
}
