/*
 * Serializable value holding two int ids and a Vector of Sale entries, with a one-line text form.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;
import java.util.Vector;

public class BonMarcaj implements Serializable {

    private static final long serialVersionUID = 6081919372426619991L;
    private int idMasa;
    private int idOspatar;
    private Vector sales;
    
    public BonMarcaj(final int idMasa, final int idOspatar,
            final Vector sales) {
        this.idMasa = idMasa;
        this.idOspatar = idOspatar;
        this.sales = sales;
    }
    
    public Vector getSales() {
        return sales;
    }
    
    public int getIdMasa() {
        return idMasa;
    }
    
    public int getIdOspatar() {
        return idOspatar;
    }
    
    /**
     * The ids come first, then each Sale's text followed by "|", with no gap after the ids, and a
     * final newline; two sales A and B give "idMasa = 3 idOspatar = 7A|B|\n". Every element must
     * be a Sale or the cast fails.
     */
    public String toString() {
        String result = "idMasa = " + idMasa + " idOspatar = " + idOspatar;
        for (int i = 0; i < sales.size(); i++) {
            final Sale sale = (Sale) sales.elementAt(i);
            result += sale.toString() + "|";
        }
        result += "\n";
        return result;
    }
}
