/*
 * Builds a table panel from subclass hooks: column names, types and a TmInterface form an
 * AbstractTM, and mouse input on the inherited table is routed to buildPopupMenu and
 * onRowDoubleClicked with the tm.getData() element at the row under the pointer. The constructor
 * runs doStuff, which displays the panel and then attaches that listener.
 */
package ro.ixsanix.timeflow.utils.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import ro.ixsanix.utils.gui.table.AbstractListPanel;
import ro.ixsanix.utils.gui.table.AbstractTM;
import ro.ixsanix.utils.gui.table.TmInterface;

public abstract class AbstractListPanelImpl extends AbstractListPanel
{

	private boolean initialized = false;

	public AbstractListPanelImpl()
	{
		// This runs during construction, so any subclass code it reaches sees the subclass's own
		// fields before their initializers have run.
		doStuff();
	}


	public final AbstractTM buildTableModel()
	{
		return new AbstractTM( buildColumns(), buildTypes(), getTableInterface() );
	}

	public abstract String[] buildColumns();

	public abstract Class[] buildTypes();

	public abstract Vector buildData();

	public abstract TmInterface getTableInterface();

	@Override
	public final void doStuff()
	{
		// The flag turns later calls into no-ops, so display runs and the listener is attached at
		// most once.
		if ( !initialized )
		{
			initialized = true;
			display();
			final MouseListener ml;

			if ( ( ml = createMouseListener() ) != null )
				table.addMouseListener( ml );
		}
	}

	public abstract JPanel buildBottomPanel();

	public final JPanel getBottomPanel()
	{
		return buildBottomPanel();
	}

	protected final MouseListener createMouseListener()
	{

		return new MouseAdapter()
		{

			@Override
			public final void mousePressed( MouseEvent me )
			{
				// The popup trigger is checked on both press and release because platforms report
				// it on one or the other.
				handlePopupTrigger( me );
			}


			@Override
			public final void mouseReleased( MouseEvent me )
			{
				handlePopupTrigger( me );
			}


			private void handlePopupTrigger( MouseEvent me )
			{
				int row;
				if ( ( row = table.rowAtPoint( me.getPoint() ) ) == -1 )
					return;
				if ( me.isPopupTrigger() )
				{
					// The row is selected first so the menu acts on what the user sees selected; a
					// null menu shows nothing.
					table.setRowSelectionInterval( row, row );
					final JPopupMenu jpm;

					if ( ( jpm = buildPopupMenu( tm.getData().get( row ) ) ) != null )
					{
						jpm.show( me.getComponent(), me.getX(), me.getY() );
					}
				}
			}


			@Override
			public final void mouseClicked( MouseEvent me )
			{
				final int row;
				if ( ( row = table.rowAtPoint( me.getPoint() ) ) == -1 )
					return;
				// Only a left-button click with a count of exactly two fires.
				if ( me.getButton() == MouseEvent.BUTTON1 &&
						me.getClickCount() == 2 )
				{
					onRowDoubleClicked( tm.getData().get( row ) );
				}
			}

		};

	}


	public abstract JPopupMenu buildPopupMenu( final Object row );


	public abstract void onRowDoubleClicked( final Object row );


}
