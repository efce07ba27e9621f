/*
 * Overrides six name getters of PersFizicaAddEditPanel to return other Romanian text; for example
 * getEmailName returns "Profesie" and getFaxName returns "Status marital".
 */
package ro.ixsanix.timeflow.gui;

import ro.ixsanix.clienti.gui.PersFizicaAddEditPanel;

public class SiasPersFizicaPanel extends PersFizicaAddEditPanel {

    @Override
    public String getEmailName() {
        return "Profesie";
    }

    @Override
    public String getFaxName() {
        return "Status marital";
    }

    @Override
    public String getPaginaWebName() {
        return "Ocupatie";
    }

    @Override
    public String getTelefonMobilName() {
        return "Telefon";
    }

    @Override
    public String getTelFixName() {
        return "Prenumele tatalui";
    }

    @Override
    public String getCompanieName() {
        return "Loc munca";
    }
}
