/* Small replacement of Tigris GEF's NetNode for this project: a model node that owns ports and draws itself. */
package org.tigris.gef.graph.presentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.tigris.gef.base.Layer;
import org.tigris.gef.presentation.Fig;
import org.tigris.gef.presentation.FigNode;

public abstract class NetNode implements Serializable
{
	private List ports = new ArrayList();

	public NetNode()
	{
	}

	/** Prepares a new node; args may be null. */
	public void initialize(Hashtable args)
	{
	}

	public List getPorts() { return ports; }
	public void setPorts(List ports) { this.ports = ports; }

	/** The figure showing this node on the layer. */
	public abstract FigNode makePresentation(Layer layer);

	/** The figure of this node already on the layer, else a new one. */
	public FigNode presentationFor(Layer layer)
	{
		Fig f = layer == null ? null : layer.presentationFor(this);
		return f instanceof FigNode ? (FigNode)f : makePresentation(layer);
	}
}
