/*
 * Shows a non-modal, always-on-top table of JVM threads, with one row per thread holding its name,
 * id, state and a lock column, refreshed by a Swing Timer. The dialog owns the table model and the
 * timer. The package-private refreshInterval and refreshTimer are shared with
 * IntervalChangeListener and CloseListener. The timer fires a RefreshTimerListener, and the
 * refresh button uses one too. The constructor builds the timer without starting it;
 * setVisible(true) fills the table and starts it, and hiding, closing or dispose stops it.
 */
package com.nokia.em.poseidon.util.debugging;

import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.WidgetBorders;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.spinner.IntegerSpinner;
import com.nokia.widgets.spinner.IntegerSpinnerModel;
import com.nokia.widgets.table.TableModelWrapper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.lang.management.ThreadInfo;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ThreadMonitorDialog extends JDialog {

	private DefaultTableModel tableModel;

	private JTable table;

	/**
	 * Timer delay in milliseconds; a new value has no effect until restartTimer builds a new Timer
	 * from it.
	 */
	int refreshInterval = 1500;

	/**
	 * Replaced by a fresh Timer on every restartTimer call; setVisible, dispose and CloseListener
	 * start or stop whichever instance is current.
	 */
	Timer refreshTimer;

	private static final String[] strings;

	static {
		// Decode the string table
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
		char[] key = { 13, 73, 29, 45, 115 };
		strings = new String[ encoded.length ];
		for ( int n = 0; n < encoded.length; n++ ) {
			char[] chars = encoded[ n ].toCharArray();
			for ( int k = 0; k < chars.length; k++ ) {
				chars[ k ] = ( char ) ( chars[ k ] ^ key[ k % 5 ] );
			}
			strings[ n ] = new String( chars ).intern();
		}
	}

	public ThreadMonitorDialog() {
		super();
		setModal( false );
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setSize( 450, 500 );
		buildLayout();
		setLocationRelativeTo( null );
		setAlwaysOnTop( true );
		// Creates the timer without starting it; setVisible(true) is what starts it.
		restartTimer();
	}

	final void restartTimer() {
		// The running timer is stopped before it is replaced, so the old one does not keep firing
		// alongside the new one.
		if ( refreshTimer != null && refreshTimer.isRunning() ) {
			refreshTimer.stop();
		}
		refreshTimer = new Timer( refreshInterval, new RefreshTimerListener( this ) );
		// The first tick always waits 1500 ms, whatever the interval: with an interval of 500,
		// ticks come at 1500, 2000 and 2500 ms after start.
		refreshTimer.setInitialDelay( 1500 );
		// The new timer is left stopped, so every caller must call start() itself.
		refreshTimer.setRepeats( true );
	}

	private void buildLayout() {
		setLayout( new GridBagLayout() );
		initTable();

		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets( 25, 25, 25, 25 );
		gc.anchor = GridBagConstraints.PAGE_START;

		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		// Row 0: the table takes all spare width and height (weights 1, fill BOTH) and ends its
		// grid row.
		add( new JScrollPane( table ), gc );

		JPanel buttonPlacePanel = new JPanel();
		GridBagConstraints buttonGC = new GridBagConstraints();
		buttonGC.insets = new Insets( 0, 25, 25, 10 );
		// Row 1 holds the interval label, the spinner and the refresh button, with zero weights,
		// so it keeps its preferred size.
		buttonGC.gridy = 1;

		buttonPlacePanel.add( Label.createLabel( strings[ 6 ] ) );
		final IntegerSpinner intervalSpinner = new IntegerSpinner( new IntegerSpinnerModel( 1500, 100, 10000, 100 ) );
		intervalSpinner.addChangeListener( new IntervalChangeListener( this, intervalSpinner ) );
		intervalSpinner.setMandatoryEntry( true );
		buttonPlacePanel.add( intervalSpinner );

		ActionListener btlistener = new RefreshTimerListener( this );
		JButton btn = new JButton( strings[ 5 ] );
		btn.addActionListener( btlistener );
		buttonPlacePanel.add( Box.createHorizontalStrut( 25 ) );
		buttonPlacePanel.add( btn );

		add( buttonPlacePanel, buttonGC );

		JPanel buttonBar = new JPanel( new ButtonPanelLayout() );
		buttonBar.putClientProperty( strings[ 8 ], LabelTypes.BUTTON_BAR );
		buttonBar.setBorder( WidgetBorders.createButtonPanelBorder() );

		ActionListener al = new CloseListener( this );

		JButton closeB = new JButton( strings[ 7 ] );
		closeB.addActionListener( al );
		// Pressing Enter in the dialog triggers the close button.
		getRootPane().setDefaultButton( closeB );
		buttonBar.add( closeB );

		// buttonGC is reused for the button bar, so every field set for row 1 is overwritten here,
		// including the insets, which drop to zero.
		buttonGC.gridx = 0;
		buttonGC.gridy = 2;
		buttonGC.weightx = 0;
		buttonGC.weighty = 0;
		buttonGC.gridwidth = GridBagConstraints.REMAINDER;
		// Zero weight, a SOUTH anchor and horizontal fill keep the bar full-width at the bottom of
		// the dialog.
		buttonGC.anchor = GridBagConstraints.SOUTH;
		buttonGC.fill = GridBagConstraints.HORIZONTAL;
		buttonGC.insets = new Insets( 0, 0, 0, 0 );
		add( buttonBar, buttonGC );
	}

	private void initTable() {
		final boolean flowFlag = ComponentInspectorDialog.flowFlag;

		// Add a model with no rows to it
		String[] headerNames = new String[] { strings[ 3 ], strings[ 2 ], strings[ 1 ], strings[ 0 ] };
		// refreshThreadTable fills rows with the name at index 0, the id at 1, the state at 2 and
		// the lock text at 3.
		tableModel = new DefaultTableModel( headerNames, 0 );

		// Wrap the default table model
		TableModelWrapper wrapper = new TableModelWrapper( tableModel );
		table = new JTable( wrapper );
		table.setRowSelectionAllowed( true );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.setColumnSelectionAllowed( false );
		table.setFocusable( false );

		TableColumn column = null;
		// Only the first three columns are sized; the last keeps JTable's default width. Columns 0
		// and 2 get 120 and column 1 gets 40; when flowFlag is set, columns 0 and 2 fall through
		// and end at 40 as well.
		for ( int i = 0; i < headerNames.length - 1; i++ ) {
			column = table.getColumnModel().getColumn( i );
			if ( i == 0 || i == 2 ) {
				column.setPreferredWidth( 120 );
				if ( !flowFlag ) {
					continue;
				}
			}
			column.setPreferredWidth( 40 );
		}
	}

	@Override
	public void setVisible( boolean visible ) {
		super.setVisible( visible );
		// Refreshes before the timer's first tick, so the table has data as soon as it appears;
		// this also runs when hiding.
		refreshThreadTable();
		// A timer that is already running is left alone when showing; hiding stops it, so no
		// refresh runs while the dialog is invisible.
		if ( refreshTimer != null && !refreshTimer.isRunning() && visible ) {
			refreshTimer.start();
		} else if ( refreshTimer != null && !visible ) {
			refreshTimer.stop();
		}
	}

	@Override
	public void dispose() {
		// refreshTimer is set by the constructor, so it is non-null here. Both DISPOSE_ON_CLOSE
		// and CloseListener reach this override, which keeps ticks from reaching a disposed
		// dialog.
		refreshTimer.stop();
		super.dispose();
	}

	public void refreshThreadTable() {
		final boolean flowFlag = ComponentInspectorDialog.flowFlag;
		Iterator iterator = DebugEventQueue.getInstance().getAllThreadInfo().iterator();
		// Rows are edited in the model's live data vectors, so the fireTableDataChanged at the end
		// is needed to make the table repaint them.
		Vector dataVector = tableModel.getDataVector();
		// Each row's state is first set to a placeholder. Rows are never removed, so a thread that
		// is no longer reported keeps the placeholder.
		resetThreadStates();

		// Loop through all the thread infos
		while ( !flowFlag && iterator.hasNext() ) {
			ThreadInfo threadInfo = ( ThreadInfo ) iterator.next();

			boolean foundThread = false;
			Iterator rowIterator = dataVector.iterator();

			// Loop through source table data
			while ( !flowFlag && rowIterator.hasNext() ) {

				Vector threadRow = ( Vector ) rowIterator.next();
				// Check if thread already exists on table
				if ( threadInfo.getThreadId() == ( Long ) threadRow.get( 1 ) ) {
					foundThread = true;

					// Thread exists, just update data
					threadRow.set( 0, threadInfo.getThreadName() );
					threadRow.set( 1, threadInfo.getThreadId() );
					threadRow.set( 2, threadInfo.getThreadState() );

					// Update blocker info if blocked
					if ( threadInfo.getThreadState() == Thread.State.BLOCKED ) {
						// A blocked thread's lock column gets the lock name and the owner's name
						// joined with fixed text; any other state clears the column.
						threadRow.set( 3, new StringBuilder( strings[ 10 ] ).append( threadInfo.getLockName() ).append( strings[ 9 ] ).append( threadInfo.getLockOwnerName() ).toString() );
					} else {
						threadRow.set( 3, "" );
					}

					break;
				}
			}

			// New rows carry only three values, and DefaultTableModel pads the fourth with null. A
			// thread first seen while blocked therefore shows its lock text only from the next
			// refresh.
			if ( !foundThread ) {
				// Add as new thread
				tableModel.addRow( new Object[] { threadInfo.getThreadName(), threadInfo.getThreadId(), threadInfo.getThreadState() } );
			}
		}

		tableModel.fireTableDataChanged();
	}

	private void resetThreadStates() {
		final boolean flowFlag = ComponentInspectorDialog.flowFlag;
		Iterator iterator = tableModel.getDataVector().iterator();

		while ( !flowFlag && iterator.hasNext() ) {
			Vector threadRow = ( Vector ) iterator.next();
			// Index 2 is the state column.
			threadRow.set( 2, strings[ 4 ] );
		}
	}
}
