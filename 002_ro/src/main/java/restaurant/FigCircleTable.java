package restaurant;

import gef.data.GraphContext;
import gef.data.Visitor;
import gef.utils.gui.TextInputDialog;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.tigris.gef.base.Editor;
import org.tigris.gef.presentation.FigRect;

/**
 * Extension of FigRect that represents a named table,
 * drawn with a thick border and its name centered inside.
 */
public final class FigCircleTable extends FigRect implements MouseListener,
		Named, Visitor
{
	//-- static attributes
	/** the stroke used to draw the border of this group */
	private static final BasicStroke STROKE = new BasicStroke(4.0f);
	
	//-- attributes
	/** the caption of this group */
	protected TableLabel label;
	/** the name of this group */
	protected String tableName = "";
	/** the name of the waiter attached to this table */
	protected String waiterName = "";
	
	/** the model of the graph */
	protected transient GraphContext model;
	
	//-- constructor
	/**
	 * Class constructor
	 * @param model - the model of the graph
	 * @param x - the X coordinate of the group
	 * @param y - the Y coordinate of the group
	 * @param w - the width of the group
	 * @param h - the height of the group
	 */
	public FigCircleTable(GraphContext model, int x, int y, int w, int h)
	{
		super(x, y, w, h);
		label = new TableLabel(x, y, w, h);
		this.model = model;
	}//-- end of constructor
	
	//-- accessors
	/**
	 * Draws this shape on the given rendering context
	 * @param g - the rendering context
	 * @throws RuntimeException - if the parameter is not an instance of
	 * 		Graphics 2D
	 */
	@Override
	public final void paint(Object g)
	{
		// The thick stroke is set only on a copy of the context, so it affects only the border.
		// The label is painted on the original g.
		Graphics2D g2 = (Graphics2D)((Graphics)g).create();
		g2.setStroke(STROKE);
		super.paint(g2);
		g2.dispose();
		// Same centring as the square table: the offset is half the difference between the box
		// size and the padded label size.
		Dimension aDim = getMinimumSize();
		int x = this._x + (this._w - aDim.width) / 2;
		int y = this._y + (this._h - aDim.height) / 2;
		label.setLocation(x, y);
		label.paint(g);
		g2.dispose();
	}//-- end of paint
	
	/**
	 * Returns the minimum size of this group which is the size of the
	 * label + some padding zone
	 * @return the minimum dimension of this label
	 */
	public final Dimension getMinimumSize()
	{
		// Label preferred size plus 6 by 5 px of padding; a 40x12 label gives 46x17.
		Dimension aDim;
		aDim = label.getPreferredSize();
		aDim.setSize(aDim.getWidth() + 6, aDim.getHeight() + 5);
		return aDim;
	}//-- end of getMinimumSize
	
	/**
	 * @return a vector containing some popUpActions for this table,
	 * or an empty one when not in editor mode
	 */
	public final Vector getPopUpActions(MouseEvent me)
	{
		// There is no menu outside editor mode. There is also none while model is null, because
		// isEditorMode then returns false.
		if (!isEditorMode())
    		return new Vector(0);
    	
		Vector popUpActions = new Vector(5);
    	
    	JMenuItem pDelete = new JMenuItem("Sterge Masa");
		pDelete.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				// Any Throwable, including one from a null model, is printed here instead of
				// reaching the event thread.
				try
				{
					EditorContext aContext = model.getEditor();
					// Deletion is allowed only when the editor context permits it; otherwise the
					// user just gets a message naming the table.
					if (aContext.canDelete())
						deleteFromModel();
					else
					{
						JOptionPane.showMessageDialog(aContext.getFrame(),
								"NU se poate sterge masa: \""+ tableName+'"');
					}
				}
				catch(Throwable aError)
				{
					aError.printStackTrace();
				}
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
		
		JMenuItem pEdit = new JMenuItem("Modifica Masa");
		pEdit.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				try
				{
					EditorContext aContext = model.getEditor();
					TextInputDialog aDialog = new TextInputDialog(
													aContext.getFrame(),
													true, aContext.getFrame(),
													"Modifica masa",
													tableName);
					String aName = aDialog.getResult();
					// Null means the dialog was cancelled. Permission is checked only after the
					// user has typed a name.
					if (aName == null)
						return;
					if (aContext.canModify())
						applyName(aName);
					else
					{
						JOptionPane.showMessageDialog(aContext.getFrame(),
								"Nu puteti modifica masa asta!", "Eroare",
								JOptionPane.ERROR_MESSAGE);
					}
				}
				catch(Throwable aError)
				{
					aError.printStackTrace();
				}
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
    	
    	
    	popUpActions.add(pDelete);
    	popUpActions.add(pEdit);
    	return popUpActions;
	}//-- end of getPopUpActions

    public final void mouseClicked(MouseEvent me) 
    {
    	// NOT USED
    }
    
    public final void mousePressed(MouseEvent me)
    {
    	// NOT USED
    }

    public final void mouseReleased(MouseEvent me) 
    {
    	// Events already consumed by another handler are ignored.
    	if (me.isConsumed())
    		return;
    	System.out.println("Circle:   mouse RELEASED");
    	try
    	{	
    		// Outside editor mode, a release on the table pushes a state on the editor context; in
    		// editor mode it only logs.
    		if (!isEditorMode())
    		{
    			EditorContext aContext = model.getEditor();
    			aContext.pushState();
    			System.out.println("pushed");
    		}
    		else
    		{
    			System.out.println("EDITING mode");
    		}
    	}
    	catch (Throwable aError)
    	{
    		aError.printStackTrace();
    	}
    }

    public final void mouseEntered(MouseEvent me) 
    {
    	// NOT USED
    }

    public final void mouseExited(MouseEvent me) 
    {
    	// NOT USED
    }
    
    //-- mutators
    /**
     * Sets the text from this group and updates the label
     */
    private void applyName(String pName)
    {
    	// The label text and tableName are kept equal. The box grows to fit but never shrinks.
    	label.setText(pName);
    	tableName = pName;
    	Dimension aDim = getMinimumSize();
    	label.setSize(aDim.width, aDim.height);
    	setSize(Math.max(aDim.width, this._w), Math.max(aDim.height, this._h));
    }//-- end of applyName

	@Override
	public final String toString()
	{
		String aText;
		// HTML text for Swing components. With no waiter, the second line shows a fixed status
		// instead of a waiter name.
		if (waiterName.length() > 0)
		{
			aText = "<html><font size=3>Nume masa: </font>" +
					"<font size=4 color=green><b>"+ tableName + "<b></font>"+
					"<br><font size=3>Nume ospatar: </font>" +
					"<font size=4 color=green><b>"+ waiterName + "<b></font></html>";
		}
		else
		{
			aText = "<html><font size=3>Nume masa: </font>" +
					"<font size=4 color=green><b>"+ tableName + "<b></font>"+
					"<br><font size=3>Status: </font>" +
					"<font size=4 color=green><b>Libera<b></font></html>";
		}
		return aText;
	}//-- end of toString
	
	/**
	 * @return the name of this group
	 */
	public final String getTableName()
	{
		return tableName;
	}//-- end of getName
	
	/**
	 * Sets the name of this table
	 * @param pName - the new table name
	 * @see Named#setName(java.lang.String)
	 */
	public final void setName(String pName)
	{
		// Null is stored as an empty string, so tableName is never null.
		if (pName == null)
			pName = "";
		applyName(pName);
	}//-- end of setName
	
	/**
	 * @return true is the current mode is EditingMode
	 */
	private boolean isEditorMode()
	{
		if (model != null)
		{
			// Editor mode is taken from whether the graph's editor allows selecting elements.
			Editor editor = model.getGraph().getEditor();
			return editor.canSelectElements();
		}
		System.out.println("FigRectWithText.isEditorMode() : dataInterface = null");
		return false;
	}//-- end of isEditorMode

	/**
	 * Sets the model of this Fig object
	 * @param pModel - the new model
	 */
	public final void visit(GraphContext pModel)
	{
		model = pModel;
	}//-- end of visit
}//-- end of class
