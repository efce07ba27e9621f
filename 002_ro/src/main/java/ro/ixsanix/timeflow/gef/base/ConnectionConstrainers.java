/*
 * Supplies the check the diagram makes before joining two elements: any edge type is accepted when
 * both ends are NodeModel instances and are not the same object.
 */
package ro.ixsanix.timeflow.gef.base;

import org.tigris.gef.graph.ConnectionConstrainer;

import ro.ixsanix.timeflow.gef.mymodel.NodeModel;

/**
 * The connection rules of the workflow diagrams.
 */
public final class ConnectionConstrainers
{
	/**
	 * Links may join two different nodes.
	 */
	public static ConnectionConstrainer defaultConstrainer()
	{
		return new ConnectionConstrainer()
		{
			public boolean isConnectionValid(Object edgeType, Object fromElement, Object toElement)
			{
				return fromElement instanceof NodeModel && toElement instanceof NodeModel && fromElement != toElement;
			}
		};
	}
}
