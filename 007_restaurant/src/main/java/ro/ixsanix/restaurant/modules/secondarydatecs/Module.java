/*
 * Reads command-line options to build a secondary cash register through EcrFactory and hands it to
 * RestLogic, together with the ids of the sections it should handle. The register reaches
 * RestLogic only after every listed section id has been registered, and getViews returns null, so
 * the module adds no views.
 */
package ro.ixsanix.restaurant.modules.secondarydatecs;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import ro.ixsanix.ecr.AbstractCashRegister;
import ro.ixsanix.ecr.EcrFactory;
import ro.ixsanix.nomenclatura.NomeclaturaLogic;
import ro.ixsanix.nomenclatura.Sectie;
import ro.ixsanix.restaurant.logic.RestLogic;
import ro.ixsanix.utils.ModuleInstantiationException;
import ro.ixsanix.utils.Utils;

public class Module implements ro.ixsanix.utils.Module {

	public Module() {
	}

	public Collection getViews() {
		return null;
	}

	public String getModuleName() {
		return "secondarydatecs";
	}

	public void init( String[] cmdArgs, Hashtable settings ) throws ModuleInstantiationException {
		String ecrType = Utils.getCmdlineValue( "-secondaryEcrType", cmdArgs, "datecs.Generic" );
		AbstractCashRegister ecr = EcrFactory.buildEcr( ecrType, false );
		String sectii = Utils.getCmdlineValue( "-secondaryEcrSectii", cmdArgs, "" );
		Vector vSectii = Utils.splitString( sectii, ',' );
		// setForceF(true) is set only when at least one section name was given. Each
		// comma-separated name is resolved to its section id through NomeclaturaLogic. With no
		// names, the register keeps its factory settings.
		if( vSectii.size() > 0 ) {
			ecr.setForceF( true );
			
			for (Iterator iSectie = vSectii.iterator(); iSectie.hasNext();) {
				String sectieName = (String) iSectie.next();
				Sectie sectie = NomeclaturaLogic.getInstance().getSectieByName( sectieName );
				RestLogic.getInstance().addSecondaryCashRegisterSectieId( sectie.getId() );
			}
		}
		RestLogic.getInstance().setSecondaryCashRegister( ecr );
	}

}
