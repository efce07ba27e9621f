package ro.ixsanix.vp_pda.v2;

import ro.ixsanix.utils.Utils;

/**
 * Each entry has one float quantity, value and several ids; getServire and the ids are stored but
 * not used by the formatting methods below.
 */
public class TableEntry {

    private String product;
    private float qMarcat;
    private float qNemarcat;
    private float valoare;
    /**
     * preparare and servire start as empty strings so getLine can call length() without a null
     * check; after setPreparare(null), getLine throws NullPointerException.
     */
    private String preparare = "";
    private String servire = "";
    private int idProduct;
    private int idPlatou;
    private int idOptiuneMeniu;

    public int getIdOptiuneMeniu() {
	return idOptiuneMeniu;
    }

    public void setIdOptiuneMeniu(int idOptiuneMeniu) {
	this.idOptiuneMeniu = idOptiuneMeniu;
    }

    public int getIdPlatou() {
	return idPlatou;
    }

    public void setIdPlatou(int idPlatou) {
	this.idPlatou = idPlatou;
    }

    public String getServire() {
	return servire;
    }

    public void setServire(String servire) {
	this.servire = servire;
    }

    public String getPreparare() {
	return preparare;
    }

    public void setPreparare(String preparare) {
	this.preparare = preparare;
    }

    public int getIdProduct() {
	return idProduct;
    }

    public void setIdProduct(int idProduct) {
	this.idProduct = idProduct;
    }

    public float getValoare() {
	return valoare;
    }

    public void setValoare(float valoare) {
	this.valoare = valoare;
    }

    public String getProduct() {
	return product;
    }

    public void setProduct(String product) {
	this.product = product;
    }

    public float getQMarcat() {
	return qMarcat;
    }

    public void setQMarcat(float qMarcat) {
	this.qMarcat = qMarcat;
    }

    public float getQNemarcat() {
	return qNemarcat;
    }

    public void setQNemarcat(float qNemarcat) {
	this.qNemarcat = qNemarcat;
    }

    /**
     * Builds the marked quantity, then appends a plus sign and the unmarked quantity only when the
     * latter is above zero, each part formatted by Utils.getString2Decimals; qNemarcat 0 or below
     * shows just the marked part.
     */
    public String getCantitate() {
	String q = Utils.getString2Decimals(qMarcat);
	if (qNemarcat > 0) {
	    q += "+" + Utils.getString2Decimals(qNemarcat);
	}
	return q;
    }

    /**
     * Returns the three display columns: product name with the preparation note in parentheses
     * when one is set, the combined quantity from getCantitate, and the formatted value.
     */
    public String[] getLine() {
	String result[] = new String[3];
	result[0] = product;
	if (preparare.length() > 0) {
	    result[0] += "(" + preparare + ")";
	}
	result[1] = getCantitate();
	result[2] = Utils.getString2Decimals(valoare);
	return result;
    }

}
