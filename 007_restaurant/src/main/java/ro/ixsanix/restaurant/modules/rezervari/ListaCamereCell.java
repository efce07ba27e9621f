/*
 * Holds the data for one cell of the room/reservation grid. The colours and text are used to draw
 * it, and the remaining fields hold a calendar row: id, client, start and stop, status, product,
 * promotion and sex. RezervariPanel.editRezervation reads the calendar id, client, dates, status,
 * product, promotion and sex from a cell and passes them to the edit form.
 */
package ro.ixsanix.restaurant.modules.rezervari;

import java.awt.Color;
import java.sql.Timestamp;

import ro.ixsanix.utils.Client;

public class ListaCamereCell {
	private Color background;
	private Color foreground;
	private String text;
	private Client client;
	private Timestamp start;
	private Timestamp stop;
	private int idCalendar;
	private int status;
	private boolean alert;
	private String statusString;
	/**
	 * Promotion, product and sex start at -1 and keep it until a setter runs. RezervariDao stores
	 * any promotion id of 0 or less as SQL NULL, so a -1 here becomes no promotion.
	 */
	private int idPromotion = -1;
	private int idProduct = -1;
	private int sex = -1;
	
	
	
	public int getIdPromotion() {
		return idPromotion;
	}
	public void setIdPromotion(int idPromotion) {
		this.idPromotion = idPromotion;
	}
	public int getIdProduct() {
		return idProduct;
	}
	public void setIdProduct(int idProduct) {
		this.idProduct = idProduct;
	}
	public boolean isAlert() {
		return alert;
	}
	/**
	 * Prepends s and a space to the current text instead of replacing it. For example, s "!" on
	 * text "A1" gives "! A1", and a second call adds another prefix. If text is still null, the
	 * result ends in "null".
	 */
	public void setAlert(boolean alert, String s) {
		this.alert = alert;
		this.text = s + " " +  this.text;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public Client getClient() {
		return client;
	}
	public String getStatusString() {
		return statusString;
	}
	public void setStatusString(String statusString) {
		this.statusString = statusString;
	}
	public void setClient(Client client) {
		this.client = client;
	}
	public int getIdCalendar() {
		return idCalendar;
	}
	public void setIdCalendar(int idCalendar) {
		this.idCalendar = idCalendar;
	}
	public Timestamp getStart() {
		return start;
	}
	public void setStart(Timestamp start) {
		this.start = start;
	}
	public Timestamp getStop() {
		return stop;
	}
	public void setStop(Timestamp stop) {
		this.stop = stop;
	}
	public Color getBackground() {
		return background;
	}
	public void setBackground(Color background) {
		this.background = background;
	}
	public Color getForeground() {
		return foreground;
	}
	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
}
