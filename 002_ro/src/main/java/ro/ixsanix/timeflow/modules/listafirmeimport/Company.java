/*
 * Holds one company read by the company-list import. The scalar fields are set from a firme.csv
 * line, while addresses, associates and administrators build up through the add methods as the
 * other CSV files are scanned. toString renders everything as the multi-line text that becomes the
 * company's task comment. Only name, registration number, caen code and caen description have
 * getters: they serve as the task title, the city choice, the matching key and the category
 * choice.
 */
package ro.ixsanix.timeflow.modules.listafirmeimport;

import java.util.Iterator;
import java.util.Vector;

/**
 * Implementeaza logica unei companii. <br>
 * 
 */
public final class Company {
	/**
	 * These are kept as the raw CSV strings, none parsed; a field never set prints as null in
	 * toString.
	 */
	private String       name,
                         cui,
                         registrationNumber,
                         caenCode,
                         foundedDate,
                         publishedDate,
                         phone,
                         fax,
                         caenDescription,
                         shareCapital;
    
	/**
	 * Raw Vectors: administrators hold Strings, addresses hold Address objects and associates hold
	 * Shareholder objects, matching the casts in the join methods.
	 */
	private Vector       administrators = new Vector();
	private Vector       addresses = new Vector();
	private Vector       associates = new Vector();

	/**
	 * Each Address string already ends in a newline, so the entries are concatenated with no
	 * separator.
	 */
	private String joinAddresses() {
		String result = "";
		for (Iterator i=addresses.iterator(); i.hasNext();)
			result += (Address)i.next();
		return result;
	}
    
	private String joinAssociates() {
		String result = "";
		for (Iterator i=associates.iterator(); i.hasNext();)
			result += (Shareholder)i.next();
		return result;
	}
 	
	/**
	 * Example: for Ana and Ion the loop builds "Ana, Ion, " and dropping two characters gives
	 * "Ana, Ion"; with no administrators the length check leaves the result empty.
	 */
	private String joinAdministrators() {
		String result = "";
		for (Iterator i=administrators.iterator(); i.hasNext();) 
			result += (String)i.next()+", ";
		// elimina ultimul separator ", "
		if (result.length() >= 2)
			result = result.substring(0, result.length()-2);
		return result;
	}
	
	@Override
	public final String toString() {
		// Layout: a blank line, then the identity line, then the address, associate and
		// administrator blocks, then phone and fax, then the main caen and the share capital;
		// createTasks appends one more newline.
		String result = 	
			"\n"+
			name+", CUI: "+cui + ", "+ 
			registrationNumber +", "+
			"dataInfiintarii: "+foundedDate+", "+
			"dataPublicarii: "+publishedDate + "\n\n"+
			"Adresa: \n"+joinAddresses()+"\n"+
			"asociati: \n"+joinAssociates()+"\n"+
			"administratori: "+joinAdministrators()+"\n\n"+
			"tel: "+phone+" fax "+fax+"\n\n"+
			"caen principal: "+this.caenDescription+"\n"+
			"capSoc: "+this.shareCapital;
		return result;
	}

	/**
	 * Returneaza "denumire"
	 * 
	 * @return denumire
	 */
	public final String getName() {
		return this.name;
	}
	
	public final void setName(String string) {
		this.name = string;
	}
	
	public final void setCui(String string) {
		this.cui = string;
	}

	/**
	 * Returneaza "nr inregistrare"
	 * 
	 * @return nr registru inregistrare
	 */
	public final String getRegistrationNumber() {
		 return this.registrationNumber;
	 }
	
	public final void setRegistrationNumber(String string) {
		 this.registrationNumber = string;
	}
	
	/**
	 * Returneaza "Identificator"
	 * 
	 * @return "Identificator"
	 */
	public final String getCaenCode() {
		return this.caenCode;
	}
	public final void setCaenCode(String string) {
		this.caenCode = string;
	}
	public final void setFoundedDate(String string) {
		this.foundedDate = string;
	}

	public final void setPublishedDate(String string) {
		this.publishedDate = string;
	}
	public final void setPhone(String string) {
		this.phone = string;
	}
	
	public final void setFax(String string) {
		this.fax = string;
	}
	
	public final String getCaenDescription() {
		return this.caenDescription;
	}
	
	public final void setCaenDescription(String string) {
		this.caenDescription = string;
	}
	
	public final void setShareCapital(String string) {
		this.shareCapital = string;
	}
	
	public final void addAssociate(Shareholder s) {
		this.associates.add(s);
	}

    public final void addAdministrator(String administrator) {
        this.administrators.add(administrator);
    }

	public final void addAddress(Address a) {
		this.addresses.add(a);
	}

}
