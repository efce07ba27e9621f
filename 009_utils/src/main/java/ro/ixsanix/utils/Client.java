/*
 * Holds a client's contact data through plain getters and setters. Identity is the id within one
 * concrete class: hashCode returns the id and equals compares exact classes, so a person and a
 * company with the same id stay apart in hash tables. getDateContact builds one contact line from
 * whatever is filled in.
 */
package ro.ixsanix.utils;

/**
 * A client: the common part of a natural person and a company (ClientPersFizica,
 * ClientPersJuridica), which give it its name through toString. Two clients are equal when they
 * are of the same kind and have the same id.
 */
public class Client {
	protected int id;
	protected String city;
	protected String address1;
	protected String telefonFix;
	protected String telefonMobil;
	protected String email;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCity() {
		return city;
	}

	public String getAddress1() {
		return address1;
	}

	public String getTelefonFix() {
		return telefonFix;
	}

	public void setTelefonFix(String telefonFix) {
		this.telefonFix = telefonFix;
	}

	public String getTelefonMobil() {
		return telefonMobil;
	}

	public void setTelefonMobil(String telefonMobil) {
		this.telefonMobil = telefonMobil;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** Phones and e-mail that are filled in, joined by the separator. */
	public String getDateContact(String separator) {
		String[] all = {telefonFix, telefonMobil, email};
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < all.length; i++) {
			// Null or blank entries are skipped, and the separator goes only between kept ones:
			// fixed null, mobile "m" and email "e" with ", " give "m, e".
			if (all[i] != null && all[i].trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(all[i]);
			}
		}
		return sb.toString();
	}

	public boolean equals(Object o) {
		// Comparing getClass instead of using instanceof keeps equals symmetric between the two
		// subclasses.
		return o != null && o.getClass() == getClass() && ((Client) o).id == id;
	}

	public int hashCode() {
		return id;
	}

	public String toString() {
		return String.valueOf(id);
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}
}
