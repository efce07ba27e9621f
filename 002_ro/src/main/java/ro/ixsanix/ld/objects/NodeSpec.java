/*
 * Holds a node's data: its kind, its position (0,0 unless given) and its text lines.
 */
package ro.ixsanix.ld.objects;

import java.util.List;

/**
 * Date de configurare a unui nod.
 */
public class NodeSpec {

    /**
     * Tipul nodului
     */
    private NodeKind kind;

    /**
     * Pozitia in X
     */
    private int x = 0;

    /**
     * Pozitia in Y
     */
    private int y = 0;

    /**
     * Raw list of String lines, one per drawn row. It stays null until setLines, and it holds the
     * caller's list itself, so later changes to that list show in the node.
     */
    private List lines;

    public NodeSpec(NodeKind kind) {
        this(kind, 0, 0);
    }

    public NodeSpec(NodeKind kind, int x, int y) {
        this.kind = kind;
        this.x = x;
        this.y = y;
    }

    public final NodeKind getKind() {
        return kind;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public List getLines() {
        return lines;
    }

    public void setLines(List lines) {
        this.lines = lines;
    }
}
