/*
 * Serializable line of a pending order. It holds the product id, name and unit price captured when
 * the line was added, plus an editable quantity and preparation note and the id of the platter it
 * belongs to, which PreorderPanel sets to -1 when none is open. toString joins the name, the note
 * in parentheses when Validators.correctString accepts it, the quantity formatted to three
 * decimals and the price formatted to two.
 */
package ro.ixsanix.vp_pda.v4;

import java.io.Serializable;

import ro.ixsanix.utils.Utils;
import ro.ixsanix.utils.gui.Validators;

public class Sale implements Serializable {
	private static final long serialVersionUID = 7568415322764011582L;
	
	private int idProduct;
	private int idPlatou;
	private float cantitateNoua;
	private float pret;
	private String numeProdus;
	/**
	 * Starts as an empty string rather than null.
	 */
	private String preparare = "";

	
	public Sale(int idProduct, String numeProdus, float pret, float quantity, int idPlatou) {
        this.idProduct = idProduct;
        this.numeProdus = numeProdus;
        this.pret = pret;
        this.cantitateNoua = quantity;
        this.idPlatou = idPlatou;
	}
	
	public int getIdPlatou() {
		return idPlatou;
	}

	public void setIdPlatou(int idPlatou) {
		this.idPlatou = idPlatou;
	}

	public int getIdProduct() {
		return idProduct;
	}
	public float getCantitateNoua() {
		return cantitateNoua;
	}
	public float getPret() {
		return pret;
	}
	public String getNumeProdus() {
		return numeProdus;
	}
	public void setCantitateNoua(float quantity) {
		this.cantitateNoua = quantity;
	}

	public String getPreparare() {
		return preparare;
	}

	public void setPreparare(String preparare) {
		this.preparare = preparare;
	}
	
	public String toString() {
		String result = new StringBuffer()
				.append("Produs: ").append( numeProdus )
				.append( (Validators.correctString( preparare ) ? " (" + preparare + ")" : "" ))
				.append(", cantitate: ").append( Utils.getString3Decimals( this.cantitateNoua ) )
				.append(", pret: ").append( Utils.getString2Decimals( this.pret ) )
				.toString();
		return result;
	}
}
