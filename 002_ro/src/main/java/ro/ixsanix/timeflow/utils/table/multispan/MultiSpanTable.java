/*
 * Makes merged cells behave as one. Geometry and hit testing read the SpanGrid of the table's
 * MultiSpanModel. Each covered cell is mapped to its area's origin cell, and the area's rectangle
 * is the union of its first and last cells. Clicks, selection and painting through
 * MultiSpanTableUI therefore see each merged area as a single cell.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

/**
 * Table whose merged cells (the SpanGrid of its MultiSpanModel) show as one cell: a cell's
 * rectangle is the whole merged area, and a point inside the area belongs to its origin cell.
 */
public class MultiSpanTable extends JTable
{
	public MultiSpanTable( MultiSpanModel model )
	{
		super( model );
		// Set after super, so this UI replaces the default one the JTable constructor installs.
		setUI( new MultiSpanTableUI() );
		// The grid is read with view column indexes, which match the model's only while columns
		// stay in place.
		getTableHeader().setReorderingAllowed( false );
		setCellSelectionEnabled( true );
	}

	private SpanGrid grid()
	{
		return ( (MultiSpanModel) getModel() ).getSpanGrid();
	}

	/**
	 * The rectangle of the merged area that holds the cell.
	 */
	@Override
	public Rectangle getCellRect( int row, int column, boolean includeSpacing )
	{
		// Indexes outside the table skip the grid and use JTable's own rectangle.
		if ( row < 0 || column < 0 || row >= getRowCount() || column >= getColumnCount() )
			return super.getCellRect( row, column, includeSpacing );
		final SpanGrid grid = grid();
		if ( !grid.isSpanOrigin( row, column ) )
		{
			// For a covered cell, getSpan gives the offset back to the origin. For example, cell
			// (5,2) in an area starting at (3,2) gives {-2,0} and moves to (3,2).
			final int[] back = grid.getSpan( row, column );
			row += back[0];
			column += back[1];
		}
		// At the origin, getSpan gives the area's size. For example, span {3,1} at (3,2) unions
		// the rectangles of (3,2) and (5,2).
		final int[] span = grid.getSpan( row, column );
		final Rectangle r = super.getCellRect( row, column, includeSpacing );
		final Rectangle last = super.getCellRect( row + span[0] - 1, column + span[1] - 1, includeSpacing );
		return r.union( last );
	}

	/**
	 * The origin row of the merged area under the point.
	 */
	@Override
	public int rowAtPoint( Point p )
	{
		final int row = super.rowAtPoint( p );
		final int column = super.columnAtPoint( p );
		// Outside any cell, or on an origin cell, the plain row is the answer; the grid needs both
		// the row and the column, so both are computed.
		if ( row < 0 || column < 0 || grid().isSpanOrigin( row, column ) )
			return row;
		return row + grid().getSpan( row, column )[0];
	}

	/**
	 * The origin column of the merged area under the point.
	 */
	@Override
	public int columnAtPoint( Point p )
	{
		final int row = super.rowAtPoint( p );
		final int column = super.columnAtPoint( p );
		// Mirrors rowAtPoint but adds the column part of the offset back to the origin.
		if ( row < 0 || column < 0 || grid().isSpanOrigin( row, column ) )
			return column;
		return column + grid().getSpan( row, column )[1];
	}
}
