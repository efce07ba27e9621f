package ro.ixsanix.timeflow.gef.base;

import java.awt.Component;
import java.util.Map;

import javax.swing.JFrame;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.GraphEdgeRenderer;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.graph.GraphNodeRenderer;
import org.tigris.gef.presentation.FigEdge;
import org.tigris.gef.presentation.FigNode;

import ro.ixsanix.timeflow.gef.gui.data.TransientData;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.relations.AssociationEnd;
import ro.ixsanix.timeflow.gef.mymodel.relations.EdgeLink;
import ro.ixsanix.timeflow.gef.mymodel.relations.EndsHolder;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;
import ro.ixsanix.timeflow.gef.myui.BaseModelFig;
import ro.ixsanix.timeflow.gef.myui.FigInfo;
import ro.ixsanix.timeflow.gef.myui.figures.ArrowEdgeFig;
import ro.ixsanix.timeflow.gef.myui.figures.ConnectionArrowFig;
import ro.ixsanix.timeflow.gef.myui.figures.ConnectorFig;
import ro.ixsanix.timeflow.gef.myui.figures.DecisionFig;
import ro.ixsanix.timeflow.gef.myui.figures.DefaultEdgeFig;
import ro.ixsanix.timeflow.gef.myui.figures.InputOutputFig;
import ro.ixsanix.timeflow.gef.myui.figures.ProcessFig;
import ro.ixsanix.utils.Logger;

/**
 * This class is resposible with the creation of the FigEdge, FigNode and FigNodeModelElement instances
 * from the model and views.
 * 
 */
public final class DiagramRenderer implements GraphNodeRenderer, GraphEdgeRenderer
{
    /**
     * The main frame of the application.
     */
    private JFrame frame;
    
    /**
     * The main component where we paint the diagram.
     */
    private Component component;
    
    /**
     * The transient data.
     */
    private TransientData data;

    /**
     * Public deafult constuctor
     * @param frame The main frame of the application.
     * @param component The main component where we paint the diagram.
     * @param data The transient data.
     */
    public DiagramRenderer(JFrame frame, Component component, TransientData data)
    {
        super();
        
        // Stored as references and handed to every node figure created later, so all figures share
        // one frame, component and data.
        this.frame = frame;
        this.component = component;
        this.data = data;
    }
    
    /**
     * Create a <code>FigNode</code> for a given node from the model.
     * @param node The given node from the model.
     * @return The created <code>FigNode</code>.
     */
    private FigNode createFigNode(Object node)
    {
        Logger.logDebugVerbose(this,"getFigNodeFor node ");
        
        // Stays null when the node matches none of the four types; that null is then stored on the
        // model element and returned.
        BaseModelFig element = null;
        
        // The palette creates these four model classes, so each palette node button yields its
        // matching figure here.
        if (node instanceof SingleSlotMarker) 
        {
            element = new ConnectorFig(node);
            System.out.println("ConnectorNodeFig created");
        } 
        else if (node instanceof BatchSlotMarker) 
        {
            element = new DecisionFig(node);
            System.out.println("DecisionNodeFig created");
        } 
        else if (node instanceof LinkSlotMarker) 
        {
            element = new InputOutputFig(node);
            System.out.println("InputOutputNodeFig created");
        } 
        else if (node instanceof NodeSlotMarker) 
        {
            element = new ProcessFig(node);
            System.out.println("ProcessNodeFig created");
        }
        else 
        {
            Logger.logError(this, "Unable to create FigNode for " + node);
        }

        System.out.println("MyDiagramRenderer.getFigNodeFor(): node = " + node + ", element = " + element);
        System.out.println("MyDiagramRenderer.getFigNodeFor(): element is FigInfo = " + (element instanceof FigInfo));

        // The cast requires every node passed in to be a NodeModel; the model keeps a
        // back-reference to its figure, null included.
        NodeModel nodeElement = (NodeModel) node;
        nodeElement.setFigNode((FigNode) element);

        // Every figure type created above is a BaseModelFig, so it is a FrameHost and a FigInfo.
        if (element != null) 
        {
            // Set the frame for message popups.
            FrameHost figObject = (FrameHost) element;
            figObject.attachToFrame(frame);

            // Set the app component for requesting the repaint of the whole diagram pane.
            figObject.attachToComponent(component);
            
            // Set the transient data.
            FigInfo infoFig = (FigInfo) element;
            infoFig.setTransientData(data);
        }
        
        return (FigNode)element;
    }
    
    /**
     * Create a <code>FigEdge</code> from a given <code>edge</code> instance from the model.
     * @param edge The given <code>edge</code> instance from the model.
     * @return The created <code>FigEdge</code> instance.
     */
    private FigEdge createFigEdge(Layer lay, Object edge)
    {
        Logger.logDebugVerbose(this, "making figedge for " + edge);
        
        AssociationEnd connection;
        FigNode sourceFig, destFig;

        // Ends are looked up with presentationFor, so both end nodes must already have figures on
        // lay; a missing one leaves that end null.
        if (edge instanceof AssociationEnd) 
        {
            connection = (AssociationEnd) edge;
            DefaultEdgeFig edgeFigAssoc = new DefaultEdgeFig(edge, lay);

            EndsHolder sourceNode = connection.getSource();
            NodeModel destNode = connection.getTarget();

            // The cast requires the association itself to be presented as a FigNode on lay.
            sourceFig = (FigNode) lay.presentationFor(sourceNode);
            destFig = (FigNode) lay.presentationFor(destNode);

            // The whole node figure serves as the port, so port and node are set to the same fig.
            edgeFigAssoc.setSourcePortFig(sourceFig);
            edgeFigAssoc.setSourceFigNode(sourceFig);
            edgeFigAssoc.setDestPortFig(destFig);
            edgeFigAssoc.setDestFigNode(destFig);

            return edgeFigAssoc;

        } 
        else if (edge instanceof Link) 
        {
            Link dependency = (Link) edge;
            ArrowEdgeFig edgeFigDep = new ArrowEdgeFig(
                    edge, lay);

            RelationHolder fromElement = dependency.getFrom();
            RelationHolder toElement = dependency.getTo();

            FigNode fromFig = (FigNode) lay.presentationFor(fromElement);
            FigNode toFig = (FigNode) lay.presentationFor(toElement);

            // Source is the figure of the link's "to" element and destination that of its "from"
            // element, so the edge runs from the target back to the origin.
            edgeFigDep.setSourcePortFig(toFig);
            edgeFigDep.setSourceFigNode(toFig);
            edgeFigDep.setDestPortFig(fromFig);
            edgeFigDep.setDestFigNode(fromFig);

            ((EdgeLink) edge).setFigEdge(edgeFigDep);

            System.out.println(
                    "MyDiagramRenderer.getFigEdgeFor(): edge = " + edge + ", depFig = " + edgeFigDep);

            return edgeFigDep;

        } 
        else if (edge instanceof EndsHolder) 
        {
            EndsHolder generalization = (EndsHolder) edge;
            AssociationEnd gen;
            AssociationEnd spec;
            NodeModel genElement;
            NodeModel specElement;

            ConnectionArrowFig edgeFigGen = new ConnectionArrowFig(edge, lay);

            // The first connection becomes the source end and the second the destination; the
            // association needs at least two connections.
            gen = (AssociationEnd) generalization.getEnds().get(0);
            genElement = gen.getTarget();
            spec = (AssociationEnd) generalization.getEnds().get(1);
            specElement = spec.getTarget();

            FigNode genFig = (FigNode) lay.presentationFor(genElement);
            FigNode specFig = (FigNode) lay.presentationFor(specElement);

            edgeFigGen.setSourcePortFig(genFig);
            edgeFigGen.setSourceFigNode(genFig);
            edgeFigGen.setDestPortFig(specFig);
            edgeFigGen.setDestFigNode(specFig);

            System.out.println("Creating an AssociationFig between " + genFig + " and " + specFig);
            return edgeFigGen;
        } 
        else 
        {
            // Unknown edge types get no figure, and callers receive null.
            Logger.logError(this, "Unable to create FigEdge for " + edge);
            return null;
        }
    }

    /**
     * Creates the <code>FigNode</code> representing the given node of the graph model.
     **/
    public FigNode getFigNodeFor(GraphModel graphModel, Layer lay, Object node, Map styleAttributes)
    {
        // Graph model, layer and style attributes are ignored; the figure depends on the node type
        // only.
        return createFigNode(node);
    }

    /**
     * Not supported; always returns null.
     */
    public FigNode getFigNodeFor(Object node, int x, int y, Map styleAttributes) 
    {
        return null;
    }

    /**
     * Creates the FigEdge for a model edge; the result depends on the edge type and on the node
     * figures already on lay. Style attributes are ignored.
     */
    public FigEdge getFigEdgeFor(GraphModel gm, Layer lay, Object edge, Map styleAttributes)
    {
        return createFigEdge(lay, edge);
    }

    /**
     * Not supported; always returns null.
     */
    public FigEdge getFigEdgeFor(Object edge, Map styleAttributes)
    {
        return null;
    }
}
