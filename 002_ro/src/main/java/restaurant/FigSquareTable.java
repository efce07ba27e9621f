package restaurant;

import gef.data.GraphContext;
import gef.data.Visitor;
import gef.utils.gui.FontChangerDialog;
import gef.utils.gui.TextAreaDialog;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.tigris.gef.base.CmdReorder;
import org.tigris.gef.presentation.FigRect;
import org.tigris.gef.util.Localizer;

/**
 * Extension of FigRect that shows a text label centered
 * inside a box.
 */
public final class FigSquareTable extends FigRect implements MouseListener,
		Serializable, Visitor
{
	//-- attributes
	/** the label of this group */
	protected TableLabel label;
	/** the model of the grapoh */
	protected transient GraphContext model;
	
	//-- constructor
	/**
	 * Class constructor
	 * @param model - the model of the graph
	 * @param x - the X coordinate of the box
	 * @param y - the Y coordinate of the box
	 * @param w - the width of the box
	 * @param h - the height of the box
	 */
	public FigSquareTable(GraphContext model, int x, int y, int w, int h)
	{
		// The label starts with the box's bounds; paint moves it to the centre each time it draws.
		super(x, y, w, h);
		label = new TableLabel(x, y, w, h);
		// The model is transient, so after deserialization it stays null until visit sets it. The
		// popup actions use it without a null check.
		this.model = model;
	}//-- end of constructor
	
	//-- accessors
	/**
	 * Returns the minimum size of this group which is the size of the
	 * label + some padding zone
	 * @return the minimum dimension of this label
	 */
	public final Dimension getMinimumSize()
	{
		// The minimum size is the label's preferred size plus 6 px of width and 5 px of height; a
		// 40x12 label gives 46x17.
		Dimension aDim;
		aDim = label.getPreferredSize();
		aDim.setSize(aDim.getWidth() + 6, aDim.getHeight() + 5);
		return aDim;
	}//-- end of getMinimumSize

	/**
	 * Draws this shape on the given rendering context
	 * @param g - the rendering context
	 * @throws RuntimeException - if the parameter is not an instance of
	 * 		Graphics 2D
	 */
	@Override
	public final void paint(Object g)
	{
		Graphics2D g2 = (Graphics2D)((Graphics)g).create();
		g2.setStroke(new BasicStroke(1.0f));
		super.paint(g);
		
		
		// Centres the label using integer division: a 100x100 box at (10,20) with a 46x17 minimum
		// size puts the label at (37,61). A label larger than the box gets a negative offset and
		// overhangs it.
		Dimension aDim = getMinimumSize();
		int x = this._x + (this._w - aDim.width) / 2;
		int y = this._y + (this._h - aDim.height) / 2;
		label.setLocation(x, y);
		label.paint(g);
		
		g2.dispose();
	}//-- end of paint
	
	/**
	 * Returns a pop up menu with some actions
	 * @param me - the mouse event
	 * @return a pop up menu with some actions
	 */
	public final Vector getPopUpActions(MouseEvent me)
	{
		// A locked fig offers no popup actions at all.
		if (getLocked())
			return new Vector(0);

		Vector popUpActions = new Vector();
		
		JMenuItem pFontSize = new JMenuItem("Font Size");
		pFontSize.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				EditorContext aContext = model.getEditor();
				FontChangerDialog aDialog = new FontChangerDialog(
						aContext.getFrame(), true, aContext.getFrame(),
						"Font Size", label.getFontSize());
				// -1 counts as no selection and leaves the font unchanged. damage() runs after
				// setFontSize has resized the box.
				int aSize = aDialog.getSelectedSize();
				if (aSize != -1)
				{
					setFontSize(aSize);
					damage();
				}
			}//-- end of actionPerformed
		});//-- end of anonym class ActionListener
		
		JMenuItem pText = new JMenuItem("Schimba text");
		pText.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				EditorContext aContext = model.getEditor();
				TextAreaDialog aDialog = new TextAreaDialog(
												aContext.getFrame(),
												true, aContext.getFrame(), 
												"Text Nou", getText());
				// A null result leaves the text as it is.
				if (aDialog.getResult() != null)
				{
					setText(aDialog.getResult());
					damage();
				}
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
		
		JMenuItem pDelete = new JMenuItem("Sterge");
		pDelete.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				deleteFromModel();
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
		
		JMenuItem pBackColor = new JMenuItem("Background Color");
		pBackColor.addActionListener(new ActionListener()
		{
			public final void actionPerformed(final ActionEvent pEvent)
			{
				EditorContext aContext = model.getEditor();
				Color aColor = JColorChooser.showDialog(
									aContext.getFrame(),
									"Choose Color",
									getFillColor());
				// A null colour means the chooser was cancelled and nothing changes.
				if (aColor != null)
				{
					System.out.println("setting back color");
					setFillColor(aColor);
					damage();
				}
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
		
		JMenuItem pForeColor = new JMenuItem("Forground Color");
		pForeColor.addActionListener(new ActionListener()
		{
			public final void actionPerformed(ActionEvent pEvent)
			{
				EditorContext aContext = model.getEditor();
				Color aColor = JColorChooser.showDialog(
									aContext.getFrame(), 
									"Choose Color", 
									getTextColor());
				if (aColor != null)
				{
					System.out.println("setting back color");
					label.setTextColor(aColor);
					damage();
				}
			}//-- end of actionPerformed
		});//-- end of anonymous class ActionListener
		
		// Text colour, background colour and font size are grouped under one Font submenu.
		JMenu pFormat = new JMenu("Font");
		pFormat.add(pFontSize);
		pFormat.add(pForeColor);
		pFormat.add(pBackColor);
		
		JMenu pArrange = new JMenu(Localizer.localize("PresentationGef", "Ordering"));
		pArrange.setMnemonic('O');
		pArrange.add(CmdReorder.BringForward);
		pArrange.add(CmdReorder.SendBackward);
		pArrange.add(CmdReorder.BringToFront);
		pArrange.add(CmdReorder.SendToBack);
		
		// Menu order is delete, text, separator, Font submenu, Ordering submenu.
		popUpActions.add(pDelete);
		popUpActions.add(pText);
		popUpActions.add(new JPopupMenu.Separator());
		popUpActions.add(pFormat);
		popUpActions.add(pArrange);
		
		return popUpActions;
	}//-- end of getPopUpActions

    /**
     * Empty; the five MouseListener methods exist only to satisfy the interface.
     */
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
    	// NOT USED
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
     * @param pText - the new text
     */
    protected final void setText(String pText)
    {
    	// The text must be set first, because the minimum size is measured from the new text. The
    	// box only grows: a 100x100 box whose label needs 130x17 becomes 130x100, and shorter text
    	// never shrinks it.
    	label.setText(pText);
    	Dimension aDim = getMinimumSize();
    	label.setSize(aDim.width, aDim.height);
    	setSize(Math.max(aDim.width, this._w), Math.max(aDim.height, this._h));
    }//-- end of setText
    
    /**
     * Sets the fint size of the texts
     * @param pSize - the font size
     */
    public final void setFontSize(int pSize)
    {
    	// Same resize rule as setText, measured with the new font size.
    	label.setFontSize(pSize);
    	Dimension aDim = getMinimumSize();
    	label.setSize(aDim.width, aDim.height);
    	setSize(Math.max(aDim.width, this._w), Math.max(aDim.height, this._h));
    }//-- end of setFontSize
    
    /**
     * @return the font size
     */
    public final int getFontSize()
    {
    	return label.getFontSize();
    }//-- end of getFontSize

    /**
     * Sets the text of the label of this group
     * @param pText - the name
     */
	public final void setCaption(String pText)
	{
		setText(pText);
	}//-- end of setCaption
	
	/**
	 * @return the text from this group
	 */
	public final String getText()
	{
		return label.getText();
	}//-- end of getText
	
	/**
	 * Sets the text color
	 * @param pTextColor the text color
	 */
	public final void setTextColor(Color pTextColor)
	{
		label.setTextColor(pTextColor);
	}//-- end of setTextColor
	
	/**
	 * @return the text color
	 */
	public final Color getTextColor()
	{
		return label.getTextColor();
	}//-- end of getTextColor
	
	/**
	 * Sets the back color of this item
	 * @param pBackColor the back color of this item
	 */
	public final void setBackColor(Color pBackColor)
	{
		setFillColor(pBackColor);
	}//-- end of setBackColor
	
	/**
	 * @return the back color of the box
	 */
	public final Color getBackColor()
	{
		return getFillColor();
	}//-- end of getBackColor

	@Override
	public final String toString()
	{
		String aText = "";
		return aText;
	}//-- end of toString

	/**
	 * Sets the model of this Fig object
	 * @param pModel - the new model
	 */
	public final void visit(GraphContext pModel)
	{
		// Restores the transient model, for example after the fig was read back from a stream.
		model = pModel;
	}//-- end of visit
}//-- end of class
