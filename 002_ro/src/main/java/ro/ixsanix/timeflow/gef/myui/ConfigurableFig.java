/*
 * Contract for figures whose label, data holder and configuration can be set from outside.
 */
package ro.ixsanix.timeflow.gef.myui;

import ro.ixsanix.timeflow.gef.gui.data.ConfigData;
import ro.ixsanix.timeflow.gef.myui.figdata.FigData;

public interface ConfigurableFig {
  void setLabel(String label);
  FigData getFigData();
  void setConfigData(ConfigData data);
}
