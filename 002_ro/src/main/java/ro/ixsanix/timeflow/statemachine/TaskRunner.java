/*
 * Walks one task's diagram on its own thread. The constructor parses the saved diagram XML into
 * figures keyed by id and a list of edges. run starts at figure 0 and polls TaskService for the
 * status of the current figure. A status of -1 notifies the listener, status 1 means waiting, and
 * any other status follows the edge for the port TaskService returns. The walk stops with
 * onFigureStopped at an id that has no figure.
 */
package ro.ixsanix.timeflow.statemachine;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ro.ixsanix.timeflow.TaskService;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public final class TaskRunner extends Thread {
    /**
     * Primeste notificarile despre figuri si despre oprirea taskului.
     */
    private TaskListener listener;

    /**
     * Id-ul taskului.
     */
    private int taskId;

    /**
     * Figurile pe care le contine taskul.
     * Key:Integer(id-ul) value:Figure.
     */
    private Hashtable figures = new Hashtable();

    /**
     * Muchiile dintre figuri.
     */
    private Vector edges = new Vector();

    public TaskRunner(String filename,final int taskId,TaskListener listener) {
        this.listener = listener;
        this.taskId = taskId;
        setName("Task "+taskId);

        try {
            Utils.importXml(new DefaultHandler() {
                Figure figure = null;
                Vector files = null;

                @Override
                public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                    // Element names are compared ignoring case, and figure, file and edge are the
                    // only ones handled.
                    if (qName.equalsIgnoreCase("figure")) {
                        figure = new Figure();
                        figure.setDetails(attributes.getValue("detalii"));
                        figure.setText(attributes.getValue("text"));
                        // The int id is auto-boxed, so the keys are Integer and match the boxed
                        // lookups in run.
                        int id = Integer.parseInt(attributes.getValue("id"));
                        // Each figure starts a new files vector, so file elements attach to the
                        // most recent figure.
                        files = new Vector();
                        figures.put(id,figure);
                    }
                    if (qName.equalsIgnoreCase("file")) {
                        String fls = attributes.getValue("name");
                        files.add(fls);
                    }
                    if (qName.equalsIgnoreCase("edge")) {
                        Edge edge = new Edge();
                        edge.setFrom(Integer.parseInt(attributes.getValue("from")));
                        edge.setTo(Integer.parseInt(attributes.getValue("to")));
                        String edgePort = attributes.getValue("port");
                        if (Validators.correctInteger(edgePort))
                            edge.setPort(Integer.parseInt(edgePort));
                        edges.add(edge);
                    }
                }

                @Override
                public final void endElement(String uri, String localName, String qName) throws SAXException {
                    // Runs on every closing tag and re-assigns the same files vector to the
                    // current figure, so files added later still appear in it.
                    if (figure != null)
                        figure.setFiles(files);
                }
            },filename);
        } catch (IOException tape) {
            // Parse errors are only logged; the runner keeps whatever figures and edges were read
            // before the failure.
            Logger.logException(this,tape);
        } catch (SAXException dem) {
            Logger.logException(this,dem);
        }
    }

    /**
     * Returneaza id-ul figurii urmatoare la care trebuie sa ajunga firul de
     * executie.
     * @param figureId int
     * @param port int
     * @return int
     */
    private int nextNode(int figureId, int port) {
        // The first matching edge in file order wins. With edges from 0 to 1 on port 0 and from 0
        // to 2 on port 1, port 1 gives 2 and port -1 gives 1. No match gives -1.
        int nextNode = -1;
        for (int i=0;i<edges.size();i++) {
            Edge edge = (Edge)edges.elementAt(i);
            int f = edge.getFrom();
            if (f==figureId && (port==-1 || port==edge.getPort())) {
                nextNode = edge.getTo();
                break;
            }
        }
        return nextNode;
    }

    private Vector outgoingEdges(int figureId) {
        Vector branches = new Vector();
        for (int i=0;i<edges.size();i++) {
            Edge edge = (Edge)edges.elementAt(i);
            if (edge.getFrom()==figureId) {
                Branch portDescription = new Branch();
                branches.add(portDescription);
            }
        }
        return branches;
    }

    @Override
    public final void run() {
        boolean stop = false;
        // Every walk starts at id 0, so the diagram's entry figure must use that id.
        int figureId = 0;
        while (!stop) {
            int figure = TaskService.getInstance().getStatusByParentAndNode(taskId,figureId);
            if (figure==-1) {
                Figure figureObj = (Figure)figures.get(figureId);
                Vector outgoing = outgoingEdges(figureId);
                // After notifying, the loop reads the status of this same figure again instead of
                // advancing.
                if (figureObj!=null) {
                    listener.onFigureReady(figureObj.getText(),figureObj.getFiles(),figureObj.getDetails(),figureId);
                    continue;
                } else {
                    // The walk ends when the lookup gives -1 for an id with no figure, such as the
                    // -1 from nextNode; the listener is then told exactly once.
                    stop = true;
                    listener.onFigureStopped(taskId);
                }
            } else {
                // 1: se asteapta; altfel se trece la figura urmatoare pe portul ales
                if (figure==1) {
                    try {
                        Thread.sleep(1000/10);
                    } catch (InterruptedException tape) { }
                    continue;
                } else {
                    // Any other status reads the port chosen for this figure and moves to the
                    // figure its matching edge leads to; with no matching edge the next id is -1.
                    int port = TaskService.getInstance().getPortByParentAndNode(taskId,figureId);
                    int nextFigure = nextNode(figureId,port);
                    figureId = nextFigure;
                }
            }
        }
    }
}
