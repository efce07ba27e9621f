package ro.ixsanix.timeflow.gef.gefModified;

import javax.swing.Action;

import org.tigris.gef.base.ModeBroom;
import org.tigris.gef.base.ModeCreatePolyEdge;
import org.tigris.gef.base.ModeSelect;
import org.tigris.gef.base.SetModeAction;
import org.tigris.gef.graph.GraphModel;
import org.tigris.gef.ui.PaletteFig;
import org.tigris.gef.util.ResourceLoader;

import ro.ixsanix.timeflow.gef.base.GlobalFlag;
import ro.ixsanix.timeflow.gef.base.NodeCreateAction;
import ro.ixsanix.timeflow.gef.mymodel.elements.BatchSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.SingleSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.LinkSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.elements.NodeSlotMarker;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;

/**
 * This class represent the Palette figure from the diagram.
 * 
 */
public final class PaletteFigModified extends PaletteFig
{
    /**
     * Public deafult constuctor
     * @param model The model that represent this palette.
     */
    public PaletteFigModified(GraphModel model)
    {
        super();
        
        System.out.println("new PaletteFigModified created");
    }
    
    public void defineButtons()
    {
        // Turns on antialiasing for AntialiasedEdgeFig, which checks this flag on every paint.
        GlobalFlag.setEnabled(true);
        
        // Add the select and broom buttons to the palette
        add(new SetModeAction(
                ModeSelect.class, 
                "Select", 
                "", 
                null, 
                ResourceLoader.lookupIconResource("Select")));
        add(new SetModeAction(
                ModeBroom.class, // In GEF the Mode associated with the broom is ModeBroom,
                "Broom", 
                "", 
                null, 
                ResourceLoader.lookupIconResource("Broom")));
        
        addSeparator();

        // create the UI elements and define their behaviour
        Action a;

        // Each class here is a model type the renderer maps to a figure: SingleSlotMarker to
        // ConnectorFig, BatchSlotMarker to DecisionFig, LinkSlotMarker to
        // InputOutputFig and NodeSlotMarker to ProcessFig.
        a = new NodeCreateAction(
                SingleSlotMarker.class, 
                "Connector");
        add(a);
        
        a = new NodeCreateAction(
                BatchSlotMarker.class, 
                "Decision");
        add(a);
        
        a = new NodeCreateAction(
                LinkSlotMarker.class, 
                "InputOutput");
        add(a);
        
        a = new NodeCreateAction(
                NodeSlotMarker.class, 
                "Process");
        add(a);
        
        add(new SetModeAction(
                TextCreateMode.class, 
                "Text", 
                "", 
                "Text", 
                ResourceLoader.lookupIconResource("Text")));
        
        addSeparator();

        // The "edgeClass" argument makes the edge mode create Link instances, which the renderer
        // draws as ArrowEdgeFig.
        add(new SetModeAction(
                ModeCreatePolyEdge.class,
                "edgeClass", 
                Link.class,
                "Dependency",
                ResourceLoader.lookupIconResource("Dependency")));
        addSeparator();
    }
}
