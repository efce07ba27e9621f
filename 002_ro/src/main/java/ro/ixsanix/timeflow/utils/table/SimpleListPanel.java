/*
 * Adapts TmInterface to three simpler hooks for subclasses, dropping the arguments those hooks do
 * not take.
 */
package ro.ixsanix.timeflow.utils.table;

import java.util.Vector;

import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class SimpleListPanel extends AbstractListPanelImpl
{
	public abstract Object getCellValue( int row, int column, Vector data );


	public abstract void setCellValue( Object newValue, int row );


	public abstract boolean isCellEditable2( int column );


	@Override
	public final TmInterface getTableInterface()
	{
		return new TmInterface()
		{

			public final Object getValueAt( int row, int column, Vector data )
			{
				return getCellValue( row, column, data );
			}


			// Editability depends on the column alone, and setValueAt passes on neither the column
			// nor the data Vector.
			public final boolean isCellEditable( int row, int column )
			{
				return isCellEditable2( column );
			}


			public final void setValueAt( Object newValue, int row, int column, Vector data )
			{
				setCellValue( newValue, row );
			}
		};
	}
}
