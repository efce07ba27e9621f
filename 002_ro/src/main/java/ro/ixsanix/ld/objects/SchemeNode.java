/*
 * Base graph node for the flowchart, drawn as a subclass shape plus one text row per spec line and
 * a small square per enabled port. Callers must call setPortsEnabled, then initialize to create
 * those ports, before connecting edges or letting GEF call makePresentation, which binds each port
 * to its square. Position and text come from the NodeSpec, and subclasses supply the body and the
 * size.
 */
package ro.ixsanix.ld.objects;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.tigris.gef.base.Layer;
import org.tigris.gef.graph.presentation.NetNode;
import org.tigris.gef.graph.presentation.NetPort;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.presentation.FigText;

import ro.ixsanix.ld.Palette;

public abstract class SchemeNode extends NetNode {

    /**
     * Lista de porturi
     */
    private NetPort[] ports = new NetPort[4];
    /**
     * Shared index rule for ports, figs and connected: 0 top, 1 bottom, 2 right, 3 left; figs[i]
     * is the square for ports[i].
     */
    private Fig[] figs = new Fig[4];
    private boolean[] connected = new boolean[4];

    protected int width = -1;
    protected int height = -1;

    /**
     * -1 means not yet computed; both values are cached from the spec's lines on first use.
     */
    protected int maxTextWidth = -1;
    protected int textHeight = -1;

    private NodeSpec spec;

    public SchemeNode(NodeSpec spec) {

        this.spec = spec;
    }

    public final NodeSpec getSpec() {

        return spec;
    }

    /**
     * Creates a port only in enabled slots; the others stay null, yet setPorts still receives all
     * four entries. The table is not read.
     */
    public void initialize(Hashtable table) {

        if (connected[0]) {
            this.ports[0] = new DiagramPort(this);
        }
        if (connected[1]) {
            this.ports[1] = new DiagramPort(this);
        }
        if (connected[2]) {
            this.ports[2] = new DiagramPort(this);
        }
        if (connected[3]) {
            this.ports[3] = new DiagramPort(this);
        }
        setPorts(Arrays.asList(ports));
    }

    /**
     * Figures are built at node-local coordinates, then the node is fixed in place and moved to
     * the spec's position. Binding uses the squares that createPortFigs stored, so that call must
     * run first.
     */
    public FigNode makePresentation(Layer layer) {

        Fig body = createBody();
        ArrayList figs = createPortFigs(getWidth(), getHeight());
        // Centres the text block; e.g. a 100x60 box with one 70-wide line (18 high) puts the
        // labels at (15, 21).
        Collection labels = createLabels((getWidth() - getMaxTextWidth()) / 2, (getHeight() - getTextHeight()) / 2);
        Collection array = new ArrayList();
        array.add(body);
        array.addAll(labels);
        array.addAll(figs);
        FigNode node = new FigNode(this, array);
        for (int i = 0; i < ports.length; ++i) {
            if (connected[i]) {
                node.bindPort(this.ports[i], this.figs[i]);
            }
        }

        node.setMovable(false);
        node.setLocation(getX(), getY());
        return node;
    }

    protected abstract Fig createBody();

    /**
     * Each line becomes a borderless text figure 16 pixels high, with rows 18 pixels apart
     * starting 1 pixel below y; the spec's lines must not be null.
     */
    protected final Collection createLabels(int x, int y) {

        Collection            labels        = new ArrayList();
        int                   rowNumber     = 0;
        for (Iterator itrLines = (this.spec.getLines()).iterator(); itrLines.hasNext();) {
            String linie      = (String) itrLines.next();
            FigText figLabel = new FigText(x, y + rowNumber * 18 + 1, getMaxTextWidth(), 16, getTextColor(), Palette.dialogFont);
            figLabel.setLineWidth(0);
            figLabel.setJustification(0);
            figLabel.setText(linie);
            labels.add(figLabel);
            ++rowNumber;
        }
        return labels;
    }


    /**
     * Each 5x5 square is offset by -2 so it straddles its edge, and it is centred along that edge;
     * e.g. width 100 puts the top square at (47, -2). The outline uses the accent color and the
     * fill uses the port color.
     */
    private ArrayList createPortFigs(int width, int height) {

        ArrayList figs = new ArrayList();
        Object    port = null;

        if (connected[0]) {
            FigRect portFig1 = new FigRect((width - 5) / 2, -2, 5, 5, getAccentColor(), getPortColor());
            portFig1.setLineWidth(1);
            figs.add(portFig1);
            this.figs[0] = portFig1;
        }
        if (connected[1]) {
            FigRect portFig2 = new FigRect((width - 5) / 2, height - 2, 5, 5, getAccentColor(), getPortColor());
            portFig2.setLineWidth(1);
            figs.add(portFig2);
            this.figs[1] = portFig2;
        }
        if (connected[2]) {
            FigRect portFig2 = new FigRect(width - 2, (height - 5) / 2, 5, 5, getAccentColor(), getPortColor());
            portFig2.setLineWidth(1);
            figs.add(portFig2);
            this.figs[2] = portFig2;
        }
        if (connected[3]) {
            FigRect portFig2 = new FigRect(-2, (height - 5) / 2, 5, 5, getAccentColor(), getPortColor());
            portFig2.setLineWidth(1);
            figs.add(portFig2);
            this.figs[3] = portFig2;
        }
        return figs;
    }

    public final NetPort getTopPort() {

        return ports[0];
    }

    public final NetPort getBottomPort() {

        return ports[1];
    }

    /**
     * Left is index 3 and right is index 2, matching the parameter order of setPortsEnabled.
     */
    public final NetPort getLeftPort() {

        return ports[3];
    }

    public final NetPort getRightPort() {

        return ports[2];
    }

    /**
     * Only records the flags; initialize reads them, so this must be called first.
     */
    public final void setPortsEnabled(boolean top, boolean bottom, boolean right, boolean left) {

        this.connected[0] = top;
        this.connected[1] = bottom;
        this.connected[2] = right;
        this.connected[3] = left;
    }

    public final int getX() {

        return spec.getX();
    }

    public final int getY() {

        return spec.getY();
    }

    /**
     * Estimates 7 pixels per character of the longest line; e.g. "x, y, z, t" (10 characters)
     * gives 70. With no lines the value stays -1 and is rescanned on each call.
     */
    protected final int getMaxTextWidth() {
        if (maxTextWidth == -1) {
            for (Iterator it = spec.getLines().iterator(); it.hasNext();) {
                String str = (String) it.next();
                int curent = str.length() * 7;
                if (curent > maxTextWidth)
                    maxTextWidth = curent;
            }
        }
        return maxTextWidth;
    }

    /**
     * Uses 18 pixels per line, the same row step createLabels uses; three lines give 54.
     */
    protected final int getTextHeight() {
        if (textHeight == -1) {
            textHeight = getSpec().getLines().size() * 18;
        }
        return textHeight;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected static Color getAccentColor() {

        return Palette.accentColor;
    }

    protected static Color getBackgroundColor() {

        return Palette.backgroundColor;
    }

    protected static Color getTextColor() {

        return Palette.textColor;
    }

    protected static Color getPortColor() {

        return Palette.portColor;
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        for (Iterator itr = (this.spec.getLines()).iterator(); itr.hasNext();) {
            String lineText = (String) itr.next();
            buffer.append(lineText);
        }
        return buffer.toString();
    }

    /**
     * Nodes of the same kind share this id.
     */
    public String getId() {

        return spec.getKind().toString();
    }
}
