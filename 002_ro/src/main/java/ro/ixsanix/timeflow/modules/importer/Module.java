/*
 * Importer module whose init starts a new ImportThread each time it is called; getViews returns
 * null.
 */
package ro.ixsanix.timeflow.modules.importer;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module
{

    public String getModuleName()
    {
        return "Diagram importer";
    }

    public Collection getViews()
    {
        return null;
    }

    public void init(String[] args, Hashtable parameters) throws ModuleInstantiationException
    {
    	new ImportThread(this).start();
    }
}
