/*
 * Demo frame holding a span table whose cells all show "test", an "add row" button and a
 * SimpleListPanel. The span table's popup has a combine item that merges the selected cells in the
 * model's SpanGrid. Both tables print, for each clicked cell, its rectangle with and without
 * intercell spacing, so their cell geometry can be compared.
 */
package ro.ixsanix.timeflow.utils.table.multispan;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import ro.ixsanix.timeflow.utils.PopupMenuMouseAdapter;
import ro.ixsanix.timeflow.utils.table.SimpleListPanel;

public class Test
{
	public static void main( String[] args )
	{
		Vector v = new Vector();
		v.add( "Ora" );
		v.add( "1" );
		v.add( "2" );

		MultiSpanModel model = new MultiSpanModel( 10, 6 )
		{
			@Override
			public final Object getValueAt( int row, int column )
			{
				return "test";
			}
		};
		final SpanGrid grid = (SpanGrid) model.getSpanGrid();
		final MultiSpanTable table = new MultiSpanTable( model );
		table.addMouseListener( new PopupMenuMouseAdapter()
		{

			@Override
			public final void mouseClicked( MouseEvent me )
			{
				final JTable table;
				// The event source is cast back to JTable. Clicks that hit no row or column give
				// -1 and are ignored.
				final int row = ( table = (JTable) me.getSource() ).rowAtPoint( me.getPoint() );
				final int column = table.columnAtPoint( me.getPoint() );
				if ( row == -1 || column == -1 )
					return;
				// With false the rectangle leaves out the intercell spacing and with true it
				// includes it, so the two printouts differ by that spacing.
				Rectangle rect = table.getCellRect( row, column, false );
				Rectangle rect1 = table.getCellRect( row, column, true );
				System.out.println( "cell[ " + row + ", " + column + " ] = " +
						"{x = " + rect.x + ",  y = " + rect.y + ",  w = " + rect.width + ",  h = " + rect.height + ", false }" + "\t\t" +
						"{x = " + rect1.x + ",  y = " + rect1.y + ",  w = " + rect1.width + ",  h = " + rect1.height + ", true}" );
			}


			@Override
			public final JPopupMenu createPopupMenu( MouseEvent me )
			{
				// A new menu is built on each request. Its combine action reads the outer span
				// table's selection at the moment the item is chosen.
				final JPopupMenu jpm = new JPopupMenu();

				final JMenuItem combine = new JMenuItem( "combine" );
				combine.addActionListener( new ActionListener()
				{
					public final void actionPerformed( ActionEvent actionEvent )
					{
						int[] columns = table.getSelectedColumns();
						int[] rows = table.getSelectedRows();
						// The merge starts at the first selected row and column, spans as many
						// rows and columns as are selected, and does nothing if any cell there is
						// already spanned.
						grid.mergeCells( rows, columns );
						table.clearSelection();
						table.revalidate();
						table.repaint();
					}
				} );
				jpm.add( combine );
				return jpm;
			}

		} );

		JButton button = new JButton( "add row" );
		button.addActionListener( new ActionListener()
		{
			// Each click passes an empty Vector to the model's addRow.
			@Override
			public final void actionPerformed( ActionEvent e )
			{
				( (MultiSpanModel) model ).addRow( new Vector() );
			}
		} );

		final JFrame frame = new JFrame();
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		JPanel panel = new JPanel();
		panel.add( new JScrollPane( table ) );
		panel.add( button );

		// Constructing the panel already runs doStuff, which displays it and attaches the popup
		// and double-click listener.
		final SimpleListPanel slp = new SimpleListPanel()
		{
			@Override
			public final Object getCellValue( int row, int column, Vector data )
			{
				return "test";
			}


			@Override
			public final void setCellValue( Object newValue, int row )
			{
			}


			@Override
			public final boolean isCellEditable2( int column )
			{
				return false;
			}


			@Override
			public final String[] buildColumns()
			{
				return new String[]{"A", "B", "C", "D", "E", "F"};
			}


			@Override
			public final Class[] buildTypes()
			{
				return new Class[]{String.class, String.class, String.class, String.class};
			}


			@Override
			public final Vector buildData()
			{
				Vector v = new Vector();
				// setSize fills the Vector with ten null elements.
				v.setSize( 10 );
				return v;
			}


			@Override
			public final JPanel buildBottomPanel()
			{
				return null;
			}


			@Override
			public final JPopupMenu buildPopupMenu( Object row )
			{
				// A null menu makes the inherited listener show nothing on a popup trigger.
				return null;
			}


			@Override
			public final void onRowDoubleClicked( Object row )
			{
			}

		};

		panel.add( slp );

		// This prints the same report for the list panel's table, with blank space in place of
		// "cell" so the two tables' lines can be told apart.
		slp.getJTable().addMouseListener( new MouseAdapter()
		{

			@Override
			public final void mouseClicked( MouseEvent me )
			{
				final JTable table;
				final int row = ( table = (JTable) me.getSource() ).rowAtPoint( me.getPoint() );
				final int column = table.columnAtPoint( me.getPoint() );
				if ( row == -1 || column == -1 )
					return;
				Rectangle rect = table.getCellRect( row, column, false );
				Rectangle rect1 = table.getCellRect( row, column, true );
				System.out.println( "    [ " + row + ", " + column + " ] = " +
						"{x = " + rect.x + ",  y = " + rect.y + ",  w = " + rect.width + ",  h = " + rect.height +
						", false }" + "\t\t" +
						"{x = " + rect1.x + ",  y = " + rect1.y + ",  w = " + rect1.width +
						",  h = " + rect1.height + ", true}" );
			}
		} );

		frame.add( panel );
		frame.pack();
		frame.setLocationRelativeTo( null );

		final Point loc = frame.getLocation();
		// After centring on the screen, the frame is moved 100 pixels up.
		loc.setLocation( loc.x, loc.y - 100 );
		frame.setLocation( loc );
		frame.setVisible( true );
	}

}
