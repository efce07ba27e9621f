/*
 * Lists the registries that number the exported Nota Predare, Bon Consum and Monetar documents,
 * each by registry key and label.
 */
package ro.ixsanix.restaurant.logic.winmentor;

enum ExportRegistry {
	NOTA_PREDARE("export_winmentor_note_predare","Nota Predare"),
	BON_CONSUM("export_winmentor_bon_consum","Bon Consum"),
	MONETAR("export_winmentor_monetar","Monetar");
	
	String registryKey;
	String registryName;
	ExportRegistry(String registryKey,String registryName) {
		this.registryKey = registryKey;
		this.registryName = registryName;
	}
}
