package ro.ixsanix.timeflow.utils.table.multispan;

import java.awt.Dimension;

/**
 * Grid of spans. Each entry in its grid defines spanning of corresponding cell.
 * Entry, specifying top-left-most origin cell of spanning area, has two positive
 * values defining row- and column-span of the rectangle. Entries corresponding
 * to rest (non top-left-most) cells hold zero or negative values giving the
 * number of rows upward (for row-span) and columns leftward (for col-span)
 * to the origin cell.
 */
public final class SpanGrid
{
	/**
	 * Number of rows in span grid
	 */
	protected int rows;

	/**
	 * Number of columns in span grid
	 */
	protected int columns;

	/**
	 * Array(s) of spans
	 */
	protected int[][][] spans;


	/**
	 * Creates 1-by-1 span grid.
	 */
	public SpanGrid()
	{
		this( 1, 1 );
	}

	/**
	 * Creates grid with given number of rows and columns.
	 */
	public SpanGrid( int initRows, int initColumns )
	{
		// Dimension takes width first, so columns are passed before rows.
		initialize( new Dimension( initColumns, initRows ) );
	}


	/**
	 * Initialize with given dimension
	 */
	private void initialize( Dimension gridSize )
	{
		columns = gridSize.width;
		rows = gridSize.height;
		spans = new int[rows][columns][2];
		resetSpans();
	}


	/**
	 * Resets all spans to (1,1)
	 */
	private void resetSpans()
	{
		for ( int i = 0; i < spans.length; i++ )
			for ( int j = 0; j < spans[i].length; j++ )
			{
				// A (1,1) entry marks a plain single cell that is its own origin.
				spans[i][j][1] = spans[i][j][0] = 1;
			}
	}


	/**
	 * Gets span of the cell specified by given zero-based indices
	 *
	 * @param row    First index specifying row of desired cell
	 * @param column Second index specifying column of desired cell
	 * @return Int-Array of size 2 containing spanning of specified cell, where the first
	 *         element is row-span and second is col-span. If indices point to outside
	 *         of grid, the method will return default span (1,1);
	 */
	public final int[] getSpan( int row, int column )
	{
		int[] span;
		if ( isOutOfBounds( row, column ) )
		{
			span = new int[2];
			span[0] = span[1] = 1;
			return span;
		}
		// The stored array itself is returned, so writing into it changes the grid; only
		// out-of-bounds calls get a fresh (1,1) array.
		return spans[row][column];
	}

	/**
	 * Whether specified cell is top-left-most origin defining the spanning
	 * of it's area.
	 *
	 * @param row    First index specifying row of desired cell
	 * @param column Second index specifying column of desired cell
	 * @return <emp>true</emp> if both assigned spans are >= 1
	 *         <emp>false</emp> if either column or row span < 1,
	 *         false also for out of bound indices.
	 */
	public final boolean isSpanOrigin( int row, int column )
	{
		if ( isOutOfBounds( row, column ) )
			return false;
		return spans[row][column][1] >= 1 && spans[row][column][0] >= 1;
	}

	/**
	 * Merges the area starting at the first given row and column, spanning as
	 * many rows and columns as the given arrays hold. Nothing happens if an
	 * index lies outside the grid or a cell of the area is already spanned.
	 *
	 * @param rows    selected row indices
	 * @param columns selected column indices
	 */
	public final void mergeCells( int[] rows, int[] columns )
	{

		// Only the first index and the count of each array define the area; JTable returns
		// selected indices in ascending order.
		if ( rows.length == 0 || columns.length == 0 || hasInvalidIndex( rows, columns ) )
			return;

		final int rSpan = rows.length;
		final int cSpan = columns.length;
		final int row = rows[0];
		final int column = columns[0];

		for ( int i = 0; i < rSpan; i++ )
		{
			for ( int j = 0; j < cSpan; j++ )
			{
				// Any cell that is not (1,1) already belongs to a span, and the merge stops
				// leaving the grid unchanged.
				if ( spans[row + i][column + j][1] != 1 || spans[row + i][column + j][0] != 1 )
					return;
			}
		}

		// non-origin cells store the offsets back to the origin cell
		for ( int i = 0, iv = 0; i < rSpan; i++, iv-- )
			for ( int j = 0, jv = 0; j < cSpan; j++, jv-- )
			{
				// For a 3 by 2 area with origin (2,1), the cell at (4,2) gets row offset -2 and
				// column offset -1.
				spans[row + i][column + j][1] = jv;
				spans[row + i][column + j][0] = iv;
			}

		// The loop wrote (0,0) into the origin, so the real spans are set afterwards.
		spans[row][column][1] = cSpan;
		spans[row][column][0] = rSpan;
	}


	/**
	 * Reset rowspan and colspan of simple-rectangle
	 * cell specified given zero-based indices.
	 *
	 * @param row    First index specifying row of desired cell
	 * @param column Second index specifying column of desired cell
	 */
	public final void splitCell( int row, int column )
	{

		if ( isOutOfBounds( row, column ) )
			return;

		// Only an origin has positive spans; for a covered cell both are 0 or less, the loops do
		// not run and nothing changes.
		final int cSpan = spans[row][column][1];
		final int rSpan = spans[row][column][0];

		for ( int i = 0; i < rSpan; i++ )
			for ( int j = 0; j < cSpan; j++ )
			{
				spans[row + i][column + j][1] = spans[row + i][column + j][0] = 1;
			}
	}


	/**
	 * Adds one more column to this span-grid. New column's cells
	 * has span values initialized to (1,1)
	 */
	public final void addColumn()
	{
		final int[][][] spansOrig = spans;
		final int r = spansOrig.length;
		// Reading spansOrig[0] needs at least one row in the grid.
		final int c = spansOrig[0].length;
		spans = new int[r][c + 1][2];
		for ( int i = 0; i < r; i++ )
			System.arraycopy( spansOrig[i], 0, spans[i], 0, c );
		for ( int i = 0; i < r; i++ )
			spans[i][c][1] = spans[i][c][0] = 1;
		columns++;
	}


	/**
	 * Adds one more row to this span-grid. New row's cells
	 * has span values inited to (1,1)
	 */
	public final void addRow()
	{
		final int[][][] spansOrig = spans;
		final int r = spansOrig.length;
		final int c = spansOrig[0].length;
		spans = new int[r + 1][c][2];
		// Existing rows are carried over by reference, and the new row at index r is set to (1,1)
		// below.
		System.arraycopy( spansOrig, 0, spans, 0, r );
		for ( int i = 0; i < c; i++ )
			spans[r][i][1] = spans[r][i][0] = 1;
		rows++;
	}


	/**
	 * Inserts a new span-grid row at the specified position, shifting
	 * the rows from that position down by one.
	 *
	 * @param row Row to be inserted
	 */
	public final void insertRow( final int row )
	{
		final int[][][] spansOrig = spans;
		final int r = spansOrig.length;
		final int c = spansOrig[0].length;
		spans = new int[r + 1][c][2];
		// When inserting at row 0 there are no rows above to copy.
		if ( 0 < row )
			System.arraycopy( spansOrig, 0, spans, 0, row );
		// row must lie between 0 and the current row count, or arraycopy throws
		// IndexOutOfBoundsException; spans of existing areas are left as they were.
		System.arraycopy( spansOrig, row, spans, row + 1, r - row );
		for ( int i = 0; i < c; i++ )
			spans[row][i][1] = spans[row][i][0] = 1;
		rows++;
	}


	/**
	 * Metoda de verificare daca parametri reprezinta vreo celula din grila spanurilor
	 *
	 * @param rows      index rows
	 * @param columns cols
	 * @return true doar daca exista un parametru outofbounds
	 */
	private boolean hasInvalidIndex( final int[] rows, final int[] columns )
	{
		for ( int i = 0; i < rows.length; i++ )
			if ( rows[i] < 0 || this.rows <= rows[i] )
				return true;
		for ( int i = 0; i < columns.length; i++ )
			if ( columns[i] < 0 || this.columns <= columns[i] )
				return true;
		return false;
	}


	/**
	 * Metoda de verificare
	 *
	 * @param row    rand
	 * @param column col
	 * @return true daca indicii nu reprezinta nicio celula din grila
	 */
	private boolean isOutOfBounds( final int row, final int column )
	{
		return row < 0 || rows <= row || column < 0 || columns <= column;
	}

}
