/* Small replacement of Tigris GEF's ConnectionConstrainer for this project: decides which connections a model allows. */
package org.tigris.gef.graph;

public interface ConnectionConstrainer
{
	boolean isConnectionValid(Object edgeType, Object fromElement, Object toElement);
}
