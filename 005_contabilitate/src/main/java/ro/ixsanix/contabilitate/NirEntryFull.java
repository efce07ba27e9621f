/*
 * Immutable row of ContaLogic.NIR_ITEMS_SQL, built in getDataForNir from the stock id, quantity,
 * unit purchase price, unit name and warehouse label.
 */
package ro.ixsanix.contabilitate;

/**
 * O intrare din NIR cu unitatea de masura si magazia (gestiunea) ei.
 */
public class NirEntryFull {
	/**
	 * Holds niruri_items.id_stoc, the stock id.
	 */
	private int ingredientId;
	private float cant;
	private float ppuc;
	/**
	 * um and magazie are null when the LEFT JOINs find no unit or warehouse row.
	 */
	private String um;
	private String magazie;

	public NirEntryFull(int ingredientId, float cant, float ppuc, String um, String magazie) {
		this.ingredientId = ingredientId;
		this.cant = cant;
		this.ppuc = ppuc;
		this.um = um;
		this.magazie = magazie;
	}

	public int getIngredientId() {
		return ingredientId;
	}

	public float getCant() {
		return cant;
	}

	/** pretul pe unitate, de cumparare */
	public float getPpuc() {
		return ppuc;
	}

	public String getUm() {
		return um;
	}

	public String getMagazie() {
		return magazie;
	}
}
