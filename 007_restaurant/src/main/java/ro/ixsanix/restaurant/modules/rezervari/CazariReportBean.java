/*
 * Carries one stays-report row: the room, the period text and the client id are fixed at
 * construction, while the name, address and document are set afterwards. These three start as
 * empty strings, so a field that is never filled reads as blank rather than null.
 */
package ro.ixsanix.restaurant.modules.rezervari;

/**
 * A line of the stays report: the room, the period, and the client's name, address and
 * identity document.
 */
public class CazariReportBean {
	private String camera;
	private String interval;
	/**
	 * Kept with the row, but none of the report's columns shows it.
	 */
	private int idClient;
	private String nume = "";
	private String adresa = "";
	private String act = "";

	public CazariReportBean(String camera, String interval, int idClient) {
		this.camera = camera;
		this.interval = interval;
		this.idClient = idClient;
	}

	public String getCamera() {
		return camera;
	}

	public String getInterval() {
		return interval;
	}

	public int getIdClient() {
		return idClient;
	}

	public String getNume() {
		return nume;
	}

	public void setNume(String nume) {
		this.nume = nume;
	}

	public String getAdresa() {
		return adresa;
	}

	public void setAdresa(String adresa) {
		this.adresa = adresa;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
