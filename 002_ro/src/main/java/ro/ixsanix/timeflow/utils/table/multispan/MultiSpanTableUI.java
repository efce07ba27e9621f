/*
 * Replaces BasicTableUI painting so that every cell covered by a span is drawn with the value and
 * renderer of the span's origin cell. paint walks the rows that meet the clip, paintRow resolves
 * each column through the model's SpanGrid, and paintCell draws the border and then places the
 * editor or stamps the renderer.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;

/**
 * Table UI that paints cells spanning several rows and columns, using the
 * span grid of the table's MultiSpanModel.
 */
public final class MultiSpanTableUI extends BasicTableUI
{
	// javax.swing.plaf.ComponentUI

	@Override
	public final void paint( Graphics g, JComponent c )
	{

		Rectangle oldClipBounds = g.getClipBounds();
		Rectangle clipBounds = new Rectangle( oldClipBounds );

		// do not paint past the last column
		int tableWidth = table.getColumnModel().getTotalColumnWidth();
		clipBounds.width = Math.min( clipBounds.width, tableWidth );
		g.setClip( clipBounds );

		int firstIndex = table.rowAtPoint( new Point( 0, clipBounds.y ) );
		int lastIndex = table.getRowCount() - 1;

		Rectangle rowRect = new Rectangle( 0, 0,
				tableWidth,
				table.getRowHeight() + table.getRowMargin() );
		// All rows are taken as one height: with row height 16 and margin 1, a first painted row
		// of 3 starts at y = 51.
		rowRect.y = firstIndex * rowRect.height;

		for ( int index = firstIndex; index <= lastIndex; index++ )
		{
			if ( rowRect.intersects( clipBounds ) )
			{
				paintRow( g, index );
			}
			rowRect.y += rowRect.height;
		}

		g.setClip( oldClipBounds );
	}


	private void paintRow( Graphics g, int row )
	{

		Rectangle clipBounds = g.getClipBounds();
		boolean drawn = false;

		final MultiSpanModel model = (MultiSpanModel) table.getModel();
		SpanGrid spanGrid = model.getSpanGrid();
		int numColumns = table.getColumnCount();

		int[] span;
		int ir;
		int ic;

		for ( int column = 0; column < numColumns; column++ )
		{

			Rectangle rect = table.getCellRect( row, column, true );

			// Non-origin cells store zero or negative offsets, so a cell holding (-1,-1) resolves
			// to the origin one row up and one column left.
			if ( spanGrid.isSpanOrigin( row, column ) )
			{
				ir = row;
				ic = column;
			} else
			{
				span = spanGrid.getSpan( row, column );
				ir = row + span[0];
				ic = column + span[1];
			}

			if ( rect.intersects( clipBounds ) )
			{
				drawn = true;
				paintCell( g, rect, ir, ic );
			} else
			{
				// Columns run left to right, so the first one outside the clip after a painted one
				// ends the row.
				if ( drawn ) break;
			}
		}

	}

	private void paintCell( Graphics g, Rectangle cellRect, int row, int column )
	{
		int spacingHeight = table.getRowMargin();
		int spacingWidth = table.getColumnModel().getColumnMargin();

		Color c = g.getColor();
		g.setColor( table.getGridColor() );
		// The width-1 and height-1 keep the border line inside the cell rectangle.
		g.drawRect( cellRect.x, cellRect.y, cellRect.width - 1, cellRect.height - 1 );
		g.setColor( c );

		// Half of each margin comes off each side: a 100-pixel cell with column margin 1 keeps its
		// x and gets width 99.
		cellRect.setBounds( cellRect.x + spacingWidth / 2, cellRect.y + spacingHeight / 2,
				cellRect.width - spacingWidth, cellRect.height - spacingHeight );


		if ( table.isEditing() &&
				table.getEditingRow() == row &&
				table.getEditingColumn() == column )
		{
			Component component =
					table.getEditorComponent();
			// The editor is a real child component that paints itself, so it is only moved over
			// the cell.
			component.setBounds( cellRect );
			component.validate();
		} else
		{

			TableCellRenderer renderer =
					table.getCellRenderer( row, column );
			Component component = table.prepareRenderer( renderer, row, column );
			// A renderer must be inside the CellRendererPane before that pane can paint it.
			if ( component.getParent() == null )
				rendererPane.add( component );
			rendererPane.paintComponent( g, component, table,
					cellRect.x, cellRect.y,
					cellRect.width, cellRect.height, true );
		}

	}

}
