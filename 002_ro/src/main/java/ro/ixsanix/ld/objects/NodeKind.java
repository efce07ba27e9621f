package ro.ixsanix.ld.objects;

/**
 * Tipuri de noduri logice
 */
public enum NodeKind {

    /**
     * SchemeNode.getId returns the constant's name, so renaming a constant changes node ids.
     */
    START, STOP, READ, WRITE, IF, LET;
}
