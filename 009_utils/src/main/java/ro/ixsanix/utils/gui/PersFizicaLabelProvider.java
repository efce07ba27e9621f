/*
 * Configures the person form of NamePanel, each setting through its own getter. It gives default
 * values for two fields, says which optional rows appear, and supplies the label text of the
 * contact fields.
 */
package ro.ixsanix.utils.gui;

/**
 * Etichetele, valorile implicite si randurile vizibile ale formularului unei persoane (NamePanel).
 */
public interface PersFizicaLabelProvider {
	public String getCetatenieDefault();

	public String getNationalitateDefault();

	public boolean showPrenume();

	public boolean showWeb();

	public boolean showLoculNasterii();

	public boolean showCetatenie();

	public boolean showNationalitate();

	public String getTelFixName();

	public String getFaxName();

	public String getTelefonMobilName();

	public String getEmailName();

	public String getPaginaWebName();

	public String getCompanieName();
}
