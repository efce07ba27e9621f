/* Small replacement of Tigris GEF's GuideGrid for this project: snaps points to a square grid. */
package org.tigris.gef.base;

import java.awt.Point;

public class GuideGrid extends Guide
{
	private int size;

	public GuideGrid(int size)
	{
		this.size = Math.max(size, 1);
	}

	public void snap(Point p)
	{
		p.x = Math.round(p.x / (float)size) * size;
		p.y = Math.round(p.y / (float)size) * size;
	}
}
