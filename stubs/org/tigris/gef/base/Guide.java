/* Small replacement of Tigris GEF's Guide for this project: moves points onto positions the editor allows. */
package org.tigris.gef.base;

import java.awt.Point;
import java.io.Serializable;

public abstract class Guide implements Serializable
{
	public abstract void snap(Point p);
}
