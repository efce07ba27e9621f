/*
 * Holds one diagram figure parsed by TaskRunner; its text, details and file names are handed to
 * TaskListener.onFigureReady when the walk reaches this figure.
 */
package ro.ixsanix.timeflow.statemachine;

import java.util.Vector;

public final class Figure {
    /**
     * Descrierea figurii.
     */
    private String details;

    /**
     * Descrierea task-ului asociat.
     */
    private String text;

    private Vector files;

    /**
     * Returneaza descrierea figurii.
     * @return String, description
     */
    public final String getDetails() {
        return details;   
    }

    /**
     * Modifica descrierea.
     * @param newDescription String, descrierea
     */
    public final void setDetails(String newDescription) {
        details = newDescription;    
    }

    /**
     * Names taken from the figure's file elements; TaskRunner starts a new vector for each figure,
     * and the listener resolves each name to a stored document.
     */
    public final Vector getFiles() {
        return files;    
    }

    public final void setFiles(Vector newFiles) {
        files = newFiles;    
    }

    public final String getText() {
        return text;    
    }

    /**
     * Modifica descrierea task-ului asociat.
     * @param newText String, descriere
     */
    public final void setText(String newText) {
        text = newText;    
    }
}
