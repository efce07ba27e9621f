/*
 * Holds one associate line from asociati.csv; toString prints the name, the contribution through
 * Utils.getString2Decimals and the nationality on one newline-terminated line, which
 * Company.joinAssociates concatenates.
 */
package ro.ixsanix.timeflow.modules.listafirmeimport;

import ro.ixsanix.utils.Utils;

public final class Shareholder {
	private String	name;
	private String	nationality;
	private float	contribution;
	
	@Override
	public final String toString() {
		String str = name + ", " +
						"aport="+Utils.getString2Decimals(contribution) + ", " +
						"nationalitate="+"'"+nationality+"\n";
		return str;
	}
	public final void setName(String name2) {
		this.name = name2;
	}
	public final void setNationality(String nationality2) {
		this.nationality = nationality2;
	}
	public final void setContribution(float contribution2) {
		this.contribution = contribution2;
	}

}
