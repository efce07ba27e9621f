package ro.ixsanix.timeflow.modules.listafirmeimport;

/**
 * Clasa care contine adresa unei firme, se ocupa si cu formatarea <br>
 * 
 */
public final class Address {
	private String	address;
	private String	county;
	
	/**
	 * Ends with a newline so Company can join addresses directly.
	 */
	@Override
	public final String toString() {
		return address+", judet: "+county+"\n";
	}
	public final void setAddress(String string) {
		this.address = string;
	}
	public final void setCounty(String string) {
		this.county = string;
	}

}
