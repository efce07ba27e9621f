/*
 * Keeps items whose String.valueOf text starts with the filter string. An empty filter string, the
 * initial value, keeps every item because every string starts with "". A null item is compared as
 * the text "null".
 */
package ro.ixsanix.utils.gui.xcombo;

/**
 * Pastreaza elementele al caror text incepe cu textul scris. Cu distinct=true literele mari si
 * mici nu se deosebesc ("ap" gaseste "Apa"); cu false se compara exact.
 */
public class StartsWithFilter implements ComboBoxFilter {
	private boolean distinct;
	private String filterString = "";

	public StartsWithFilter(boolean distinct) {
		this.distinct = distinct;
	}

	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}

	public boolean filter(Object item) {
		String s = String.valueOf(item);
		if (distinct) return s.toLowerCase().startsWith(filterString.toLowerCase());
		return s.startsWith(filterString);
	}
}
