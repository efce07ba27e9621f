/*
 * Builds a fixed demo flowchart in a GEF JGraph and shows it in a Swing panel. For each node,
 * buildGraph fills a data object's lines and position, wraps it in a shaped node, enables ports,
 * initializes it, adds it to the model and connects it to an earlier node. While the panel is
 * editable, a right click on a node stores that node in selected and shows a popup menu.
 */
package ro.ixsanix.ld;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.tigris.gef.graph.presentation.DefaultGraphModel;
import org.tigris.gef.graph.presentation.JGraph;
import org.tigris.gef.presentation.Fig;

import ro.ixsanix.ld.objects.SchemeNode;
import ro.ixsanix.ld.objects.nodetypes.CircleNode;
import ro.ixsanix.ld.objects.nodetypes.DiamondNode;
import ro.ixsanix.ld.objects.nodetypes.EndNode;
import ro.ixsanix.ld.objects.nodetypes.IfNode;
import ro.ixsanix.ld.objects.nodetypes.LetNode;
import ro.ixsanix.ld.objects.nodetypes.PolyNode;
import ro.ixsanix.ld.objects.nodetypes.RectNode;
import ro.ixsanix.ld.objects.nodetypes.ReadNode;
import ro.ixsanix.ld.objects.nodetypes.StartNode;
import ro.ixsanix.ld.objects.nodetypes.StopNode;

/**
 * Panel de afisarea unui din schema logica.
 */
public class DemoPanel extends JPanel {

    private JGraph graph = null;
    /**
     * Cast so that nodes can be added and ports connected.
     */
    private DefaultGraphModel graphModel = null;

    // menu
    private JPopupMenu popupMenu = null;

    private SchemeNode selected = null;
    /**
     * When false, right clicks show no popup.
     */
    private boolean editable = true;

    public DemoPanel() {

        // buildMenu sets the GridBagLayout that add(graph, gbc) in buildGraph relies on, so it
        // runs first.
        buildMenu();
        buildGraph();
    }

    private void buildMenu() {

        setLayout(new GridBagLayout());

        JMenuItem viewItem = new JMenuItem("Show Info");
        viewItem.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent ev) {
            }
        });

        popupMenu = new JPopupMenu();
        popupMenu.add(viewItem);
    }

    public final void buildGraph() {

        graph = new JGraph();
        graph.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseClicked(MouseEvent event) {
                // Only right-button clicks count. The figure under the point is looked up and its
                // owner, the model object it draws, goes to showPopup; clicks on empty space hit
                // nothing.
                if (event.getButton() == MouseEvent.BUTTON3 && DemoPanel.this.editable) {
                    Fig hitFig = DemoPanel.this.graph.getEditor().hit(event.getX(), event.getY());
                    if (hitFig != null) {
                        Object obj = hitFig.getOwner();
                        DemoPanel.this.showPopup(obj, event.getX(), event.getY());
                    }
                }
            }
        });

        graphModel = ((DefaultGraphModel) graph.getGraphModel());
        // graphX and graphY track the next position: the main column is at x 300, and each node
        // sits one height plus a 50-pixel gap below the last.
        int graphX = 0;
        int graphY = 0;

        StartNode start = new StartNode();
        EndNode end = new EndNode(start);
        start.setX(graphX + 300);
        start.setY(graphY + 100);
        // Flags are top, bottom, right, left, so this first node only gets a bottom port for its
        // outgoing edge.
        end.setPortsEnabled(false, true, false, false);
        end.initialize(null);
        graphModel.addNode(end);

        // read
        graphY += 100 + end.getHeight() + 50;
        // The y is the start offset of 100 plus the first node's height plus 50; e.g. a 40-high
        // node puts the read box at y 190.
        ReadNode read = new ReadNode();
        List<String> lines = new ArrayList<String>();
        lines.add("x, y, z, t");
        read.setLines(lines);
        PolyNode readNode = new PolyNode(read);
        read.setX(graphX + 300);
        read.setY(graphY);
        // Ports must be enabled before initialize creates them, and initialize must run before
        // connect, since port getters return null for ports never created. Edges go from a bottom
        // port to the next node's top port.
        readNode.setPortsEnabled(true, true, false, false);
        readNode.initialize(null);
        graphModel.addNode(readNode);
        graphModel.connect(end.getBottomPort(), readNode.getTopPort());

        graphY += (readNode.getHeight() + 50);
        LetNode assignment = new LetNode();
        List<String> assignmentLines = new ArrayList<String>();
        assignmentLines.add("x = x + 1");
        assignmentLines.add("c = z + t");
        assignmentLines.add("d = z - 1 + x / 2");
        assignment.setLines(assignmentLines);
        RectNode assignmentNode = new RectNode(assignment);
        assignment.setX(graphX + 300);
        assignment.setY(graphY);
        assignmentNode.setPortsEnabled(true, true, false, false);
        assignmentNode.initialize(null);
        graphModel.addNode(assignmentNode);
        graphModel.connect(readNode.getBottomPort(), assignmentNode.getTopPort());

        // if
        graphY += (assignmentNode.getHeight() + 50);
        IfNode conditional = new IfNode();
        List<String> conditionalLines = new ArrayList<String>();
        conditionalLines.add("(x >= z)");
        conditional.setLines(conditionalLines);
        DiamondNode conditionalNode = new DiamondNode(conditional);
        conditional.setX(graphX + 300);
        conditional.setY(graphY);
        // Top, right and left ports give one entry from above and one branch on each side.
        conditionalNode.setPortsEnabled(true, false, true, true);
        conditionalNode.initialize(null);
        graphModel.addNode(conditionalNode);
        graphModel.connect(assignmentNode.getBottomPort(), conditionalNode.getTopPort());

        LetNode incrementRecord = new LetNode();
        List<String> incrementRecordLines = new ArrayList<String>();
        incrementRecordLines.add("x = x + 7");
        incrementRecord.setLines(incrementRecordLines);
        RectNode incrementRecordNode = new RectNode(incrementRecord);
        // Left branch: its right edge sits 50 pixels left of the diamond, and it is centred
        // vertically; e.g. a diamond 80 high and a box 40 high give y = diamond y + 20.
        graphX = conditionalNode.getX() - 50 - incrementRecordNode.getWidth();
        graphY = conditionalNode.getY() + (conditionalNode.getHeight() - incrementRecordNode.getHeight()) / 2;
        incrementRecord.setX(graphX);
        incrementRecord.setY(graphY);
        incrementRecordNode.setPortsEnabled(false, true, true, false);
        incrementRecordNode.initialize(null);
        graphModel.addNode(incrementRecordNode);
        graphModel.connect(conditionalNode.getLeftPort(), incrementRecordNode.getRightPort());

        // end
        graphY += (assignmentNode.getHeight() + 50);
        // Reuses the left box's line list, so it shows the same text. It keeps the left branch's
        // x, and its y moves down from that box's y by the assignment box's height plus 50 and
        // then by the left box's height plus 50.
        StopNode stop = new StopNode();
        stop.setLines(incrementRecordLines);
        CircleNode stopNode = new CircleNode(stop);
        graphY += incrementRecordNode.getHeight() + 50;
        stop.setX(graphX);
        stop.setY(graphY);
        stopNode.setPortsEnabled(true, true, false, false);
        stopNode.initialize(null);
        graphModel.addNode(stopNode);
        graphModel.connect(incrementRecordNode.getBottomPort(), stopNode.getTopPort());

        LetNode decrementRecord = new LetNode();
        List<String> decrementRecordLines = new ArrayList<String>();
        decrementRecordLines.add("x = x - z");
        decrementRecord.setLines(decrementRecordLines);
        RectNode decrementRecordNode = new RectNode(decrementRecord);
        // The right branch mirrors the left, starting 50 pixels past the diamond's right edge.
        graphX = conditionalNode.getX() + 50 + conditionalNode.getWidth();
        graphY = conditionalNode.getY() + (conditionalNode.getHeight() - decrementRecordNode.getHeight()) / 2;
        decrementRecord.setX(graphX);
        decrementRecord.setY(graphY);
        decrementRecordNode.setPortsEnabled(false, true, false, true);
        decrementRecordNode.initialize(null);
        graphModel.addNode(decrementRecordNode);
        graphModel.connect(conditionalNode.getRightPort(), decrementRecordNode.getLeftPort());


        // With selection off, the active layer's bounding box is padded by 600 across and 200 down
        // to size the drawing.
        graph.getEditor().setElementsSelectable(false);
        Rectangle nodesSize = graph.getEditor().getLayerManager().getActiveLayer().calcDrawingArea();
        int width = (int) nodesSize.getWidth() + 600;
        int height = (int) nodesSize.getHeight() + 200;
        graph.setDrawingSize(width, height);

        // buildGraph is public, so this drops a graph added by an earlier call.
        removeAll();

        // The graph is the only cell and fills the panel in both directions as it resizes.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(graph, gbc);
    }

    private void showPopup(Object obj, int x, int y) {

        selected = (SchemeNode) obj;
        popupMenu.show(this, x, y);
    }

    public static void main(String[] args) {

        // pack sizes the frame from the panel's preferred size, and closing the frame exits the
        // JVM.
        DemoPanel panel = new DemoPanel();
        JFrame frame = new JFrame("Test Scheme Logice");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
