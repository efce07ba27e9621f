/*
 * Holds a company's client data and builds short display strings of its address and phones,
 * skipping the blank parts.
 */
package ro.ixsanix.clienti;

import ro.ixsanix.utils.Client;

/**
 * A company: a client with its name and fiscal code (CUI).
 */
public class ClientPersJuridica extends Client {
	private String companyName;
	private String cui;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCui() {
		return cui;
	}

	public void setCui(String cui) {
		this.cui = cui;
	}

	/** City and address, the filled ones joined by the separator. */
	public String getAddressAsString(char separator) {
		return join(new String[] { city, address1 }, String.valueOf(separator));
	}

	/** The fixed and mobile phones, the filled ones joined by the separator. */
	public String getTelefoaneShort(String separator) {
		return join(new String[] { telefonFix, telefonMobil }, separator);
	}

	/**
	 * Joins the non-blank parts in order, with the separator only between them. {"Cluj", null}
	 * gives "Cluj"; {"Cluj", "Str. Mare 1"} with ',' gives "Cluj,Str. Mare 1"; all blank gives "".
	 */
	private static String join(String[] parts, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] != null && parts[i].trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	public String toString() {
		// The company combo of the person form shows this name, null when unset.
		return companyName;
	}
}
