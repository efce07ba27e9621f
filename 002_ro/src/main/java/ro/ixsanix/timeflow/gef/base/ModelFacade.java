/*
 * Provides a single shared entry point that creates model elements and connections through
 * ModelFactory and removes elements from the current editor's graph model. An association between
 * two nodes is turned into a holder with two ends.
 */
package ro.ixsanix.timeflow.gef.base;

import org.tigris.gef.base.Editor;
import org.tigris.gef.base.Globals;

import ro.ixsanix.timeflow.gef.mymodel.ModelFactory;
import ro.ixsanix.timeflow.gef.mymodel.NodeModel;
import ro.ixsanix.timeflow.gef.mymodel.RelationHolder;
import ro.ixsanix.timeflow.gef.mymodel.relations.AssociationEnd;
import ro.ixsanix.timeflow.gef.mymodel.relations.EndsHolder;
import ro.ixsanix.timeflow.gef.mymodel.relations.Link;

public final class ModelFacade
{
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static ModelFacade instance = new ModelFacade ();

	private ModelFactory modelFactory = new ModelFactory();

	private ModelFacade() { }

	public static ModelFacade getInstance()
	{
		return instance;
	}

	/**
	 * Two nodes joined by an association get an EndsHolder between them. The method recurses once
	 * per node with the holder as source, so nodes A and B yield holder H plus the ends H to A and
	 * H to B, and H is returned. Any other call needs both arguments to be RelationHolders.
	 */
	public final Object createConnection (Class relationClass, Object source, Object target)
	{
		if (relationClass.equals(AssociationEnd.class)
		    && source instanceof NodeModel
		    && target instanceof NodeModel)
		{
			Object connectionHolder = ModelFactory.createModelElement(EndsHolder.class);

			this.createConnection(AssociationEnd.class, connectionHolder, source);
			this.createConnection(AssociationEnd.class, connectionHolder, target);

			return connectionHolder;
		}

		// Puts the holder first, so a node-to-holder request builds the same end as a
		// holder-to-node request.
		if ((relationClass.equals(AssociationEnd.class) && (source instanceof NodeModel && target instanceof EndsHolder)))
		{
			Object tmp = source;
			source = target;
			target = tmp;
		}

		Object newConnection = ModelFactory.createRelation(relationClass, (RelationHolder)source,
		                                                (RelationHolder)target);
		return newConnection;
	}

	public final Object createElement (Class nodeClass)
	{
		Object nodeModel = ModelFactory.createModelElement(nodeClass);

		return nodeModel;
	}

	/**
	 * Works on whichever editor is current, whose graph model must be a MyGraphModel. The object
	 * is removed as an edge or a node, then from the factory, which requires it to be a
	 * RelationHolder.
	 */
	public final void removeElement (Object objectToDelete)
	{
		System.out.println("Facade: removing");

		Editor ce = Globals.curEditor();
		MyGraphModel gm = (MyGraphModel)ce.getGraphModel();

		if (objectToDelete instanceof Link)
		{
			System.out.println("MyModelFacade: removeModelElement() : is MyDependency");
			gm.removeEdge(objectToDelete);
		}
		else if (objectToDelete instanceof NodeModel)
		{
			System.out.println("MyModelFacade: removeModelElement() : is GenericElem");
			gm.removeNode(objectToDelete);
		}

		modelFactory.removeHolderNode((RelationHolder)objectToDelete);
	}
}
