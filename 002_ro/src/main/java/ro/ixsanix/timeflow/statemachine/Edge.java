/*
 * Holds one directed edge of a task diagram. TaskRunner reads each edge from XML, and nextNode
 * matches it on its source figure and optional port.
 */
package ro.ixsanix.timeflow.statemachine;

public final class Edge {
    /**
     * Portul la care este legat. Ramane -1 daca nu este specificat.
     */
    private int port = -1;

    /**
     * Din ce figura pleaca.
     */
    private int from;

    /**
     * In ce figura se termina.
     */
    private int to;

    /**
     * Returneaza portul.
     * @return int, portul
     */
    public final int getPort() {
        // nextNode matches an edge left at -1 only when the requested port is -1, and a requested
        // port of -1 also matches every other edge.
        return port;    
    }

    /**
     * Modifica portul.
     * @param newPort int, noul port
     */
    public final void setPort(int newPort) {
        // TaskRunner calls this only when the XML port attribute is a valid integer, so an edge
        // without one keeps -1.
        port = newPort;    
    }

    /**
     * Returneaza din figura din care pleaca.
     * @return int, from
     */
    public final int getFrom() {
        return from;    
    }

    /**
     * Modifica din ce figura pleaca.
     * @param newFrom int, from
     */
    public final void setFrom(int newFrom) {
        from = newFrom;    
    }

    /**
     * Returneaza figura catre care conduce.
     * @return int, la ce figura duce
     */
    public final int getTo() {
        return to;    
    }

    /**
     * Modifica in ce figura se termina
     * @param newTo int, la ce figura duce
     */
    public final void setTo(int newTo) {
        to = newTo;    
    }
}
