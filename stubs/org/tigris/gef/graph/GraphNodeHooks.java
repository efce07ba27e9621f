/* Small replacement of Tigris GEF's GraphNodeHooks for this project: a model node told when it is placed. */
package org.tigris.gef.graph;

import org.tigris.gef.base.Editor;

public interface GraphNodeHooks
{
	void postPlacement(Editor ed);
}
