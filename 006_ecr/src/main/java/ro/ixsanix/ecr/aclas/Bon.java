/*
 * Collects, in send order, the messages AclasImpl transmits for one receipt or report. Comments,
 * payments and a markup percentage are kept alongside them, and toString shows the markup.
 */
package ro.ixsanix.ecr.aclas;

import java.util.Vector;

import ro.ixsanix.ecr.EcrReceipt;
import ro.ixsanix.ecr.optimus.nativeImpl.Payment;

public class Bon extends EcrReceipt{

	private Vector products = new Vector();
	private Vector comments = new Vector();
	private Vector payments = new Vector();
	private float adaosTotal;
	
	public Bon(int idOrder){
		this.idOrder=idOrder;
	}
	public Bon(){
	}
	/**
	 * Null is skipped, so a null result from createDiscount adds nothing.
	 */
	public void addProduct(Object product){
		if (product != null)
			products.add(product);
	}

	/**
	 * Returns the live Vector, so AclasImpl iterates the very list that was filled here.
	 */
	public Vector get() {
		return products;
	}
	public void addComment(String comment){
		if (comment != null)
			comments.add(comment);
	}
	public Vector getComments() {
		return comments;
	}

	public float getAdaosTotal() {
		return adaosTotal;
	}

	public void setAdaosTotal(float adaosTotal) {
		this.adaosTotal = adaosTotal;
	}

	
	public void addPayment(Payment payment) {
		payments.add(payment);
	}
	public Vector getPayments() {
		return payments;
	}
	public String toString() {
		StringBuffer buf = new StringBuffer("Bon {");
		for (int i = 0; i < products.size(); i++) {
			buf.append("\n\t"+products.get(i));
		}
		buf.append("\n\tadaos all: "+adaosTotal+"%");
		buf.append("\n}");
		return buf.toString();
	}

	
}
