/*
 * A modal dialog that lists the probes held in ProbeRegistry, shows the name, start time, summary
 * and size of the probe picked in the combo box, and opens a table of that probe's records on
 * request. Selection changes and registry update callbacks both lead to updateLabels. Start and
 * removal callbacks rebuild the combo box through refreshSelector, which re-queues itself onto the
 * event dispatch thread when called from another thread. The footer buttons write the registry
 * report to a chosen file or clear every probe. All visible text comes from a static string table
 * that decode fills once when the class loads.
 */
package com.nokia.em.poseidon.util.probe;

import com.nokia.widgets.ComboBox;
import com.nokia.widgets.labels.Label;
import com.nokia.widgets.layout.ButtonPanelLayout;
import com.nokia.widgets.layout.LayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class ProbeDialog extends JDialog {
	
	// Selector for probes
	protected ComboBox probeSelector;
	
	// For the probe selected above...
	
	// Shows the probe's name
	protected JLabel nameLabel;
	
	// Shows the probe's start time
	protected JLabel timeLabel;
	
	// Shows the probe's summary
	protected JLabel summaryLabel;
	
	// Shows the probe's size
	protected JLabel sizeLabel;
	
	// Showing full statistics for the probe...
	protected JButton detailsButton;
	
	/**
	 * initControls must run before layoutDialog, because the layout adds the labels, selector and
	 * details button and calls refreshSelector and updateLabels on them.
	 */
	public ProbeDialog(JFrame owner) {
		
		super(owner);
		
		initControls();
		
		layoutDialog();
		
	}
	
	private void initControls() {
		
		nameLabel = Label.createValueLabel("");
		timeLabel = Label.createValueLabel("");
		summaryLabel = Label.createValueLabel("");
		sizeLabel = Label.createValueLabel("");
		
		probeSelector = new ComboBox();
		
		// Only the SELECTED half of a selection change refreshes the labels, so each change
		// updates them once instead of also reacting to the DESELECTED event for the old item.
		probeSelector.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent e) {
				
				if (e.getStateChange() == ItemEvent.SELECTED)
					updateLabels();
				
			}
			
		});
		
		if (probeSelector.getItemCount() > 0)
			probeSelector.setSelectedIndex(0);
		
		// The registry calls this listener on whatever thread changed it, so start and removal go
		// through refreshSelector, which moves the work to the event dispatch thread.
		ProbeRegistry.addListener(new ProbeListener() {

			public void probeStarted(ProbeEntry entry) {
				refreshSelector();
			}

			public void probeRemoved(ProbeEntry entry) {
				refreshSelector();
			}

			// Only an update to the selected probe redraws the labels. The name match ignores
			// case.
			public void probeUpdated(ProbeEntry entry) {
				
				// Update if updated probe is selected only...
				if (entry.getName().equalsIgnoreCase( (String) probeSelector.getSelectedItem() ))
					updateLabels();
				
			}
			
		});
		
		detailsButton = new JButton(strings[20]);
		
		// Stays disabled until updateLabels finds that the selected probe has at least one record.
		detailsButton.setEnabled(false);
		
		detailsButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				showDetails();
			}
			
		});
		
	}
	
	private void layoutDialog() {
		
		// Modal, so showing the dialog blocks the caller until the dialog is closed.
		this.setModal(true);
		this.setResizable(true);
		this.setTitle(strings[10]);
		this.setLocationRelativeTo(this.getParent());
		this.setLayout(new BorderLayout());
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Panel for selector + labels...
		JPanel centerpanel = new JPanel(new GridBagLayout());
		
		centerpanel.setBorder(new EmptyBorder(0, 0, 0, 12));
		
		LayoutConstraints gbc = new LayoutConstraints();
		
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// The selector row uses a 12-pixel gap and later rows use 3. A weightx of 1.0 lets the
		// selector column take spare width, and it is reset to 0 so later rows claim none.
		gbc.setGap(12);
		centerpanel.add(Label.createCaptionLabel(strings[12]), gbc);
		gbc.nextColumn();
		gbc.weightx = 1.0;
		centerpanel.add(probeSelector, gbc);
		gbc.setGap(3);
		
		gbc.weightx = 0.0;
		// On the event dispatch thread this fills the selector at once, so the updateLabels call
		// below can find a selected item.
		refreshSelector();
		
		gbc.nextRow();
		centerpanel.add(Label.createCaptionLabel(strings[19]), gbc);
		gbc.nextColumn();
		centerpanel.add(nameLabel, gbc);
		gbc.nextRow();
		centerpanel.add(Label.createCaptionLabel(strings[16]), gbc);
		gbc.nextColumn();
		centerpanel.add(timeLabel, gbc);
		gbc.nextRow();
		centerpanel.add(Label.createCaptionLabel(strings[18]), gbc);
		gbc.nextColumn();
		centerpanel.add(summaryLabel, gbc);
		gbc.nextRow();
		centerpanel.add(Label.createCaptionLabel(strings[13]), gbc);
		gbc.nextColumn();
		centerpanel.add(sizeLabel, gbc);
		gbc.nextRow();
		// The details button spans both columns, and a weighty of 1.0 gives it the leftover height
		// so the rows above stay at the top.
		gbc.gridwidth = 2;
		gbc.weighty = 1.0;
		centerpanel.add(detailsButton, gbc);
		
		// Main panel added to center...
		this.add(centerpanel, strings[15]);
		
		// Show the values of the selected probe
		updateLabels();
		
		JPanel buttonpanel = new JPanel(new ButtonPanelLayout());
		JButton exportbtn = new JButton(strings[11]);
		exportbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exportToFile();
			}
		});
		JButton clearbtn = new JButton(strings[17]);
		clearbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing fires probeRemoved for each entry, which the registry listener turns
				// into a selector refresh.
				ProbeRegistry.clearProbes();
			}
		});
		buttonpanel.add(exportbtn);
		buttonpanel.add(clearbtn);
		
		this.add(buttonpanel, strings[14]);

		this.pack();
		// The packed size becomes the minimum, so the dialog can be enlarged but not shrunk below
		// its first layout.
		this.setMinimumSize(this.getSize());
		
	}
	
	/**
	 * Refills the selector with the registered probes (on the event dispatch thread)
	 */
	protected void refreshSelector() {
		
		// Swing components must be changed on the event dispatch thread. From any other thread,
		// this call is queued there and returns at once.
		if (!SwingUtilities.isEventDispatchThread())
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					refreshSelector();
				}
			});
		else
		{
			probeSelector.removeAllItems();
			// Disabled while the list is rebuilt. updateLabels enables it again once it shows a
			// selected probe that has records.
			detailsButton.setEnabled(false);
			
			// getEntries returns a new list, and item order follows the registry map's unsorted
			// iteration order.
			for (Iterator<ProbeEntry> it = ProbeRegistry.getEntries().iterator(); it.hasNext();) {
				ProbeEntry pe = it.next();
				probeSelector.addItem(pe.getName());
			}
			
		}
	}
	
	/**
	 * Shows the values of the selected probe
	 */
	protected void updateLabels() {
		
		// With no items there is nothing to show, and the labels keep their previous text.
		if (probeSelector.getItemCount() > 0) {
		
			ProbeEntry pe = ProbeRegistry.getEntry( (String) probeSelector.getSelectedItem() );
			
			nameLabel.setText(pe.getName());
			timeLabel.setText(pe.getStartTime().toString());
			
			summaryLabel.setText(pe.getSummary());
			// The size goes through ProbeEntry.toDisplaySize before a suffix from the string table
			// is appended.
			sizeLabel.setText(String.valueOf(ProbeEntry.toDisplaySize(pe.getSize())) + strings[21]);
			
			// Details are offered only when the probe holds at least one record.
			detailsButton.setEnabled(pe.getRecords().size() > 0);
		}
	}
	
	/**
	 * Writes the registry report into a file chosen by the user
	 */
	protected void exportToFile() {
		
		JFileChooser jfc = new JFileChooser();
		
		// The filter only narrows what the chooser lists. The selected file is used as chosen.
		jfc.setFileFilter(new ProbeFileFilter(this));
		
		if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			
			try {
				
				// PrintWriter(File) creates or truncates the file, and throws
				// FileNotFoundException if the file cannot be opened.
				PrintWriter writer = new PrintWriter(jfc.getSelectedFile());
				
				// The registry builds the whole report as one string under its lock before any of
				// it is written.
				writer.write(ProbeRegistry.exportReport());
				
				writer.close();
				
			} catch (FileNotFoundException e) {
				// Nothing is written if the file cannot be created
			}
			
		}
		
	}
	
	/**
	 * Shows the records of the selected probe in a table
	 */
	protected void showDetails() {
		
		ProbeEntry pe = ProbeRegistry.getEntry( (String) probeSelector.getSelectedItem());
		
		List<ProbeRecord> records = pe.getRecords();
		int resultcount = records.size();
		
		SimpleDateFormat timeformat = new SimpleDateFormat(strings[8]);		
		
		// Details for the selected probe
		
		JTable detailsTable = new JTable(resultcount, 4);
		
		detailsTable.setCellSelectionEnabled(false);
		detailsTable.setFocusable(false);
		
		// Create table scrollpanel/viewport...
		JScrollPane scrollpanel = new JScrollPane(detailsTable);
		
		scrollpanel.setPreferredSize(new Dimension(600, 400));
		
		// Building table column headers...
		detailsTable.getColumnModel().getColumn(0).setHeaderValue(strings[6]);
		detailsTable.getColumnModel().getColumn(1).setHeaderValue(strings[3]);
		detailsTable.getColumnModel().getColumn(2).setHeaderValue(strings[0]);
		detailsTable.getColumnModel().getColumn(3).setHeaderValue(strings[5]);
		// The message column gets the widest preferred width, since it holds free text.
		detailsTable.getColumnModel().getColumn(3).setPreferredWidth(250);

		for (int i = 0; i < resultcount; i++) {
			ProbeRecord record = records.get(i);
			
			// Start and end are millisecond timestamps, wrapped in Date and formatted with the
			// pattern from the string table.
			detailsTable.setValueAt(timeformat.format(new Date(record.getStartTime())), i, 0);
			detailsTable.setValueAt(timeformat.format(new Date(record.getEndTime())), i, 1);
			detailsTable.setValueAt(record.getDuration() + strings[2], i, 2);
			detailsTable.setValueAt(record.getMessage(), i, 3);
		}
        
        // The two-argument JDialog constructor makes this window modeless, and the button below
        // disposes it.
        final JDialog details = new JDialog(this, strings[4]);

        details.add(scrollpanel, strings[9]);
        // The 600×500 size leaves room under the 400-pixel-high scroll pane for the button row.
        details.setSize(600, 500);
        
        details.setLocationRelativeTo(this);
        
        JButton okbtn = new JButton(strings[7]);
        
        okbtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                details.dispose();
            }
        });
        
		JPanel pp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		pp.add(okbtn);
		
        details.add(pp, strings[1]);
        
        details.setVisible(true);
        
	}
	/**
	 * Filled once in the static initializer. Its entries supply the captions, titles, date pattern
	 * and layout constraints used above.
	 */
	private static final String[] strings;
	
	static {
		
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}
	
	// Reverses the XOR scrambling of the string table
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its index modulo 5, and applying
		// the same key again restores the character. The result is interned, so equal table
		// entries share one String.
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 24;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 86;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 90;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
	
}
