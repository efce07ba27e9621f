/*
 * Registers the state machine as a module; init only forces creation of the StateMachine
 * singleton, which starts the root tasks and its polling thread.
 */
package ro.ixsanix.timeflow.modules.statemachine;

import java.util.Collection;
import java.util.Hashtable;

import ro.ixsanix.timeflow.statemachine.StateMachine;
import ro.ixsanix.utils.ModuleInstantiationException;

public class Module implements ro.ixsanix.utils.Module {
    public String getModuleName() {
        return "State machine";
    }

    public Collection getViews() {
        return null;
    }

    public void init(String[] s, Hashtable h) throws ModuleInstantiationException {
        StateMachine.getInstance();
    }
}
