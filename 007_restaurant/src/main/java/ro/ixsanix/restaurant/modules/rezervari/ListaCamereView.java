/*
 * Describes one room row of the reservation grid. It holds the label, seat count and room id, the
 * Vector of per-slot data shown for the room, and flags for being selected, defective (defecta) or
 * dirty (murdara).
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.util.Vector;

public class ListaCamereView {
	private String label;
	private Vector data;
	private boolean selected;
	private int seats;
	
	
	private int idCamera;
	private boolean defecta;
	private boolean murdara;

	
	
	/**
	 * The selected, defecta and murdara flags start false. The data Vector is stored by reference,
	 * so later changes the caller makes to it show through here.
	 */
	public ListaCamereView(Vector data, String label, int seats, int idCamera) {
		this.data = data;
		this.label = label;
		this.seats = seats;
		this.idCamera = idCamera;
	}
	
	
	
	public boolean isDefecta() {
		return defecta;
	}



	public void setDefecta(boolean defecta) {
		this.defecta = defecta;
	}



	public boolean isMurdara() {
		return murdara;
	}



	public void setMurdara(boolean murdara) {
		this.murdara = murdara;
	}



	public int getIdCamera() {
		return idCamera;
	}

	/**
	 * getLocuri and setLocuri read and write the seats value given to the constructor.
	 */
	public int getLocuri() {
		return seats;
	}
	
	public void setLocuri(int seats) {
		this.seats = seats;
	}
	
	public Vector getData() {
		return data;
	}
	
	public void setData(Vector data) {
		this.data = data;
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
