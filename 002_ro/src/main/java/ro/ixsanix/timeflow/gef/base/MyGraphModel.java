package ro.ixsanix.timeflow.gef.base;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.tigris.gef.graph.MutableGraphSupport;

import ro.ixsanix.timeflow.gef.mymodel.CapacityLimited;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.portpack.Port;
import ro.ixsanix.timeflow.gef.mymodel.relations.EndsHolder;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;
import ro.ixsanix.timeflow.gef.utils.PortSelectorDialog;

/**
 * An implementation of GraphModel based on collections of explicit nodes
 * and edges.
 *
 */
public final class MyGraphModel extends MutableGraphSupport
{

	/* Port preset system */
	protected JFrame frame;
	/**
	 * While presetPortMode is true, connect uses presetPort directly and skips the free-port
	 * checks and the selection dialog. connect never clears either field.
	 */
	private boolean presetPortMode = false; // inaintea adaugarii legaturii sa seteze daca e vorba de o legatura cu port deja facuta
	private Port presetPort; // portul ales in prealabil
	public final void setPresetPort (Port port)
	{
		presetPort = port;
	}

	public final void setPresetPortMode (boolean flag)
	{
		presetPortMode = flag;
	}
	/**************************************/

    /**
     * List to keep track of nodes in the graph
     */
    protected Vector nodes = new Vector();

    /**
     * List to keep track of edges in the graph
     */
    protected Vector edges = new Vector();


    /**
     * Returns a copy of the edges - O(n) not O(1)
     */
    private Vector copyEdges ()
    {
    	return (Vector)edges.clone();
    }


    /**
     * Adds the given node to the graph
     *
     * @param nodeObject
     *                The node object to be added to the graph model
     */
    public final void addNode (Object nodeObject)
    {
    	nodes.add(nodeObject);
    	fireNodeAdded(nodeObject);
    }


    /**
     * Adds the given edge to the graph
     *
     * @param edgeObject
     *                The edge to be added to the graph model
     */
    public final void addEdge (Object edgeObject)
    {
    	edges.add(edgeObject);
    	fireEdgeAdded(edgeObject);
    }


    /**
     * Returns whether the specified node exists in the graph
     *
     * @param nodeObject
     *                The node whose existence is to be determined
     */
    public final boolean containsNode (Object nodeObject)
    {
    	return nodes.contains(nodeObject);
    }


    /**
     * Removes the given node from the graph
     *
     * @param nodeObject
     *                The node to be removed from the graph model
     */
    public final void removeNode (Object nodeObject)
    {
    	// Unknown nodes are ignored, so no removal event fires for them.
    	if (!containsNode(nodeObject))
    	{
    		return;
    	}

    	nodes.removeElement(nodeObject);
    	fireNodeRemoved(nodeObject);
    }


    /**
     * Removes the given edge from the graph
     *
     * @param edgeObject
     *                The edge to be removed from the graph model
     */
    public final void removeEdge (Object edgeObject)
    {
    	if (!containsEdge(edgeObject))
    	{
    		return;
    	}

    	// The port is detached before the edge leaves the list, which frees it for later
    	// connections.
    	if (edgeObject != null && (edgeObject instanceof Link))
    	{
    		System.out.println("MyGraphModel.removeEdge(): port Unbined");
    		Port portHolder = ((Link)edgeObject).getPort();
    		if (portHolder != null)
    		{
				portHolder.disconnect();
    		}
    	}

    	edges.removeElement(edgeObject);

    	// Both link endpoints must implement CapacityLimited, or the casts below throw.
    	CapacityLimited from = null, to = null;

    	if (edgeObject instanceof Link)
    	{
    		Link connection = (Link)edgeObject;

    		to   = (CapacityLimited)connection.getTo();
    		from = (CapacityLimited)connection.getFrom();
    	}

    	// connect counted the link on the source, so the source gives that slot back.
    	if (from != null)
    	{
    		from.release();
    		from.decrement();
    	}

    	// The event fires last, so listeners see the updated counters and port state.
    	fireEdgeRemoved(edgeObject);
    }


    /**
     * Checks whether the given two ports, which belong to two nodes in the
     * graph respectively, can be connected or not.
     *
     * @param fromPort
     *                The first port in consideration
     * @param toPort
     *                The second port in consideration
     * @return boolean Whether the given two ports can be connected or not
     */
    public final boolean canConnect (Object fromPort, Object toPort)
    {
    	return true;
    }


    /**
     * Connects the given two ports, which belong to two nodes in the graph
     * respectively, with a default edge
     *
     * @param fromPort
     *                The first port in consideration
     * @param toPort
     *                The second port in consideration
     * @return Object The default edge created to connect the given two ports
     */
    public final Object connect (Object fromPort, Object toPort)
    {
    	throw new UnsupportedOperationException("The connect method is not supported");
    }


    /**
     * Connects the given two ports, which belong to two nodes in the graph
     * respectively, with an instance of the given edge class
     *
     * @param fromPort
     *                The first port in consideration
     * @param toPort
     *                The second port in consideration
     * @param edgeClass
     *                The class of the edge to be used
     */
    public final Object connect (Object fromPort, Object toPort, Class edgeClass)
    {
		// This is where connections are made. A capacity check applies only when both ends are
		// CapacityLimited. A BatchSlotMarker source also needs a chosen port. Every refusal
		// returns null without adding an edge.
		Object newConnectionObject  = null;
    	Port portModel = null;

    			/*** BeforeConnectionConstraints part I ***/
    	 if (fromPort instanceof CapacityLimited && toPort instanceof CapacityLimited)
		 {
			 if (fromPort instanceof BatchSlotMarker)
			 {
				/* verifica daca aleg un port liber */
				 if (presetPortMode)
					portModel = presetPort;
				 else
				{
					// A BatchSlotMarker source must be drawn by a DecisionFig; otherwise the cast
					// throws.
					NodeModel fromElem = (NodeModel) fromPort;
					DecisionFig fromFig = (DecisionFig)fromElem.getFigNode();

					// This refuses the link when every port of the decision is already in use.
					if (!fromFig.hasUnlinkedPort())
					{
						JOptionPane.showMessageDialog(frame, "Nu mai are porturi libere", "Warning", JOptionPane.INFORMATION_MESSAGE);
						return null;
					}

					NodeModel toElem = (NodeModel) toPort;
					// A decision may have at most one link to a given target node.
					if (fromFig.isLinkedTo(toElem))
					{
						JOptionPane.showMessageDialog(frame, "Decizie deja are o conexiune la aceasta figura", "Warning", JOptionPane.INFORMATION_MESSAGE);
						return null;
					}

					// creez dialog box
					portModel = (new PortSelectorDialog(frame, true,frame, "Alegeti o decizie",(Vector)fromFig.getUnlinkedPorts())).getSelectedPort();
					// Cancelling the dialog yields no port and aborts the link.
					if (portModel == null) return null;
				}
			 }
			 // Despite its name, this is the source end; its outgoing count is checked and
			 // reserved.
			 CapacityLimited to = (CapacityLimited)fromPort;

			 // The slot is counted before the connection object is created, and removeEdge gives
			 // it back later.
			 if (!to.hasRoom())
			 {
				 String msg = buildLimitMessage(to, "iesiri", to.getLimit());
				 JOptionPane.showMessageDialog(frame, msg, "Warning", JOptionPane.INFORMATION_MESSAGE);
				 return null;
			 }
			 else
				to.increment();

		 }

    	// This calls the three-argument canConnect inherited from MutableGraphSupport, not the
    	// two-argument override here.
    	if (canConnect(fromPort, toPort, edgeClass))
    	{
    		newConnectionObject  = ModelFacade.getInstance().createConnection(edgeClass, fromPort, toPort);
			}

    	if (newConnectionObject == null) return null;

    			/*** BeforeConnectionConstraints part II ***/
    	if (fromPort instanceof BatchSlotMarker)
    	{
			// The chosen port is stored on the link and bound to the target, so removeEdge can
			// disconnect it later.
			Link newLink = (Link)newConnectionObject;
			newLink.setPort(portModel);
			portModel.connect((NodeModel)toPort);
		}

    	// addEdge also fires the edge-added event.
    	addEdge(newConnectionObject);
        return newConnectionObject ;
    }


    /**
     * Gets the owner node of the given port.
     *
     * @param port
     *                The port whose owner node is to be returned
     * @return Object The owner node of the given port
     */
    public final Object getOwner (Object port)
    {
    	// A node serves as its own port, so a port's owner is the port itself.
    	return port;
    }

    /**
     * Returns the list of out-edges for the given port.
     *
     * @param port
     *                The port whose out-edge list is to be returned
     * @return List Always null
     */
    public final List getOutEdges (Object port)
    {
    	return outEdgeList();
    }

    /**
     * Returns the list of in-edges for the given port.
     *
     * @param port
     *                The port in consideration
     * @return List Always null
     */
    public final List getInEdges (Object port)
    {
    	return inEdgeList();
    }


    /**
     * Returns the list of ports of the given node; a node is its own port.
     *
     * @param node
     *                The node in consideration
     * @return List The list of ports in the given node
     */
    public final List getPorts (Object node)
    {
    	return toPortList(node);
     }



    /**
     * Source ports of edges are not tracked.
     */
    public final Object getSourcePort (Object edge)
    {
    	return null;
    }


    /**
     * Destination ports of edges are not tracked.
     */
    public final Object getDestPort (Object edge)
    {
    	return null;
    }


    /**
     * Out-edges are not tracked; always returns null.
     */
    private static Vector outEdgeList()
    {
    	return null;
    }

    /**
     * In-edges are not tracked; always returns null.
     */
    private static Vector inEdgeList()
    {
    	return null;
    }

    /**
     * Tells whether or not the given edge can be added to this graph model.
     *
     * @param edge
     *                the edge in consideration
     * @return boolean always true
     */
    public final boolean canAddEdge (Object edge)
    {
    	return true;
    }


    /**
     * Tells whether or not the given node can be added to this graph model.
     *
     * @param node
     *                the node in consideration
     * @return boolean always true
     */
    public final boolean canAddNode (Object node)
    {
    	return true;
    }

    /**
     * Does nothing; related edges are not added automatically.
     */
    public final void addNodeRelatedEdges (Object node)
    {
    }


    /**
     * Returns a list holding the given node as its only port, or an empty
     * list if it is not a node or an ends holder.
     *
     * @param node
     *                The node in consideration
     * @return Vector The list of ports
     */
    private static Vector toPortList (Object node)
    {
    	Vector portsList = new Vector();
    	if (node instanceof NodeModel)
    	{
    		portsList.addElement(node);


    	}
    	else if (node instanceof EndsHolder)
    	{
    		portsList.addElement(node);
    	}

    	return portsList;
    }


    /**
     * Builds the HTML warning shown when a node exceeds its maximum number
     * of connections
     */
    private static String buildLimitMessage(CapacityLimited pSlot, String type,int nr)
    {
    	// The "current" figure is shown as the limit plus one, meaning the count the refused link
    	// would reach. For example, limit 3 shows maximum 3 and current 4.
    	StringBuffer sb = new StringBuffer();

    	sb.append("<html><p><font color=red size=5 face=serif><i>Atentie!</i></font><br>");
    	sb.append("<p><font size=3>Numarul maxim de <font color=green><i><b>");
    	sb.append(type);
    	sb.append("</b></i></font> a depasit la </font><font size=4 color=#902090><b>");

    	if (pSlot instanceof SingleSlotMarker)
    		sb.append("Connector");
    	else
    	{
    		if (pSlot instanceof BatchSlotMarker)
    			sb.append("Decision");
    		else
    		{
    			if (pSlot instanceof LinkSlotMarker)
    				sb.append("InputOutput");
    			else
    				if (pSlot instanceof NodeSlotMarker)
    					sb.append("Process");
    		}
    	}

    	sb.append("</b></font><b> :</b><li><font>maxim</font> - <font color=green size=5><b>");
    	sb.append(nr);
    	sb.append("</b></font><li><font>curent</font> - <font color=red size=5><b>");
    	sb.append(nr+1);
    	sb.append("</b></font></html>");
    	return sb.toString();

    }

    /**
     * Sets the frame used as parent for the warning dialogs
     */
    public final void setFrame (JFrame f)
    {
    	frame = f;
    }

    public final List getEdges ()
    {
    	// Callers get a copy, so changing it does not affect the model's edges.
    	return copyEdges();
    }

    public final List getNodes ()
    {
    	// Unlike getEdges, this returns the live vector, so changes made by a caller go straight
    	// into the model.
    	return nodes;
    }
}
