/*
 * Pairs a DefaultTableModel with a SpanGrid of the same size, so the table can ask which cells are
 * merged. Appended rows extend the grid and the cells together.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table model that keeps, beside its cells, the SpanGrid telling which cells are merged.
 * The grid grows with the rows that are added.
 */
public class MultiSpanModel extends DefaultTableModel
{
	private final SpanGrid spanGrid;

	public MultiSpanModel( int rows, int columns )
	{
		super( rows, columns );
		// The grid starts with exactly the model's row and column counts, so grid indexes match
		// cell indexes.
		spanGrid = new SpanGrid( rows, columns );
	}

	public SpanGrid getSpanGrid()
	{
		return spanGrid;
	}

	/**
	 * Adds the row at the end; its cells get their own (1,1) spans.
	 */
	@Override
	public void addRow( Vector rowData )
	{
		// The grid grows first, so it already holds the new row when super.addRow notifies the
		// table.
		spanGrid.addRow();
		super.addRow( rowData );
	}
}
