package ro.ixsanix.timeflow.gef.mymodel.relations;

import java.util.List;

public interface EndsHolder {
	public List getEnds();
}
