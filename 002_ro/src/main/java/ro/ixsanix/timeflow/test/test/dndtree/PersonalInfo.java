/*
 * Holds the data model for a tree of named items that can travel in a drag-and-drop transfer. Each
 * item keeps a parent link and a list of children, and addChild and removeChild update both sides
 * together. As a Transferable it offers only its own class flavor and hands out the object itself
 * as the transfer data.
 */
package ro.ixsanix.timeflow.test.test.dndtree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

public class PersonalInfo implements Transferable, Serializable {

    public final static DataFlavor personalInfoFlavor =
        new DataFlavor(PersonalInfo.class, "Personal Information");
    /**
     * This array is returned as is by getTransferDataFlavors.
     */
    static DataFlavor flavors[] = {personalInfoFlavor};

    private String name = null;
    private boolean isContainer = true;
    private PersonalInfo parent = null;
    private Vector children = null;

    public PersonalInfo(String name, boolean isCont) {
        children = new Vector();
        this.name = name;
        isContainer = isCont;
    }

    public final boolean isContainer() {
        return isContainer;
    }

    public final boolean isFolder() {
        return isContainer();
    }

    public final void addChild(PersonalInfo child) {
        child.setParent(this);
        children.add(child);
    }

    public final void removeChild(PersonalInfo child) {
        child.setParent(null);
        // Vector.remove matches by equals, which this class does not override, so only the same
        // instance is removed.
        children.remove(child);
    }

    public final void setParent(PersonalInfo parent) {
        this.parent = parent;
    }

    @Override
    public Object clone() {
        // Copies only the name and container flag; the copy has no parent and an empty child list.
        return new PersonalInfo(name, isContainer);
    }

    @Override
    public String toString() {
        return this.name;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only the class flavor declared above is accepted; any other flavor makes getTransferData
        // throw.
        return flavor.equals(personalInfoFlavor);
    }

    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException {
        if (flavor.equals(personalInfoFlavor)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }
}
