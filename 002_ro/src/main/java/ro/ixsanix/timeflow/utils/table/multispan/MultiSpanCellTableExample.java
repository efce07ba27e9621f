/*
 * Demo frame with a MultiSpanTable built from MultiSpanModel(10, 6), whose cells show their own
 * row and column. Combine merges the selected rows and columns in the model's SpanGrid, and Split
 * resets the span at the selected cell. After either change the selection is cleared and the table
 * is revalidated and repainted, because SpanGrid notifies no listener of its changes.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class MultiSpanCellTableExample extends JFrame
{

	MultiSpanCellTableExample()
	{
		super( "Multi-Span Cell Example" );
		final MultiSpanModel model = new MultiSpanModel( 10, 6 )
		{
			@Override
			public final Object getValueAt( int row, int column )
			{
				return "<html><font color=blue>" + row + "," + column + "</font></html>";
			}
		};
		final SpanGrid grid = (SpanGrid) model.getSpanGrid();
		final MultiSpanTable table = new MultiSpanTable( model );
		final JScrollPane scrollPane = new JScrollPane( table );

		table.addMouseListener( new MouseListener()
		{
			public final void mouseClicked( MouseEvent mouseEvent )
			{
				final JTable table;
				// Prints -1 when the click lies below the last row.
				int inRow = ( table = (JTable) mouseEvent.getComponent() ).rowAtPoint( mouseEvent.getPoint() );

				System.out.println( "selected row = " + inRow );
			}

			public final void mousePressed( MouseEvent mouseEvent )
			{
			}

			public final void mouseReleased( MouseEvent mouseEvent )
			{
			}

			public final void mouseEntered( MouseEvent mouseEvent )
			{
			}

			public final void mouseExited( MouseEvent mouseEvent )
			{
			}
		} );

		table.addMouseMotionListener( new MouseMotionListener()
		{
			public final void mouseDragged( MouseEvent mouseEvent )
			{
			}

			public final void mouseMoved( MouseEvent mouseEvent )
			{
				int column = table.columnAtPoint( mouseEvent.getPoint() );
				int row;
				row = table.rowAtPoint( mouseEvent.getPoint() );
				if ( row != -1 && column != -1 )
				{
					// Each move replaces the selection with the single hovered cell. Dragging is
					// left to JTable's own listeners.
					table.setRowSelectionInterval( row, row );
					table.setColumnSelectionInterval( column, column );
				}
			}
		} );

		final JButton combine = new JButton( "Combine" );
		combine.addActionListener( new ActionListener()
		{
			public final void actionPerformed( ActionEvent actionEvent )
			{
				int[] columns = table.getSelectedColumns();
				int[] rows = table.getSelectedRows();
				// Only the first selected row and column and the two counts are used: rows {2,3}
				// with columns {1,2,3} make (2,1) an origin spanning 2 rows and 3 columns. Nothing
				// changes if any of those cells is already spanned.
				grid.mergeCells( rows, columns );
				table.clearSelection();
				table.revalidate();
				table.repaint();
			}
		} );
		final JButton split = new JButton( "Split" );
		split.addActionListener( new ActionListener()
		{
			public final void actionPerformed( ActionEvent actionEvent )
			{
				int column = table.getSelectedColumn();
				int row = table.getSelectedRow();
				// Only an origin cell resets its area, for example all 6 cells of a 2-by-3 span. A
				// non-origin cell holds spans of zero or less, so nothing changes, and the -1 from
				// an empty selection is ignored as out of bounds.
				grid.splitCell( row, column );
				table.clearSelection();
				table.revalidate();
				table.repaint();
			}
		} );

		final JPanel buttons = new JPanel();
		buttons.setLayout( new GridLayout( 2, 1 ) );
		buttons.add( combine );
		buttons.add( split );

		Box box = new Box( BoxLayout.X_AXIS );
		box.add( scrollPane );
		box.add( new JSeparator( SwingConstants.HORIZONTAL ) );
		box.add( buttons );
		getContentPane().add( box );
		setSize( 400, 200 );
		setVisible( true );
	}


	public static void main( String args[] )
	{
		MultiSpanCellTableExample frame = new MultiSpanCellTableExample();
		frame.addWindowListener( new WindowAdapter()
		{
			@Override
			public final void windowClosing( WindowEvent e )
			{
				// JFrame's default close only hides the window, so the JVM is exited here.
				System.exit( 0 );
			}
		} );
	}
}
