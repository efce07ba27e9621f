/*
 * Pairs a table id with the PDA numbers allowed to serve it; containsPda compares by value, and
 * addPda keeps duplicates, which do not change its answer.
 */
package ro.ixsanix.restaurant.pda2;

import java.util.Vector;

/**
 * A table and the PDAs (by number) that serve it: readData of a PDA sends only its tables.
 */
public class PdaMeseEntry {

    private int idMasa;

    private Vector pdas = new Vector();

    public PdaMeseEntry(int idMasa) {
        this.idMasa = idMasa;
    }

    public int getIdMasa() {
        return idMasa;
    }

    public void addPda(int idPda) {
        pdas.add(new Integer(idPda));
    }

    public boolean containsPda(int idPda) {
        return pdas.contains(new Integer(idPda));
    }
}
