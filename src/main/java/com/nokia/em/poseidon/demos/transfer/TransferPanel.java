/*
 * Builds a demo panel in two parts: a top scroll area that shows one of four logical elements, and
 * a lower split with a label and root-logger log panel on the left and a detail area on the right.
 * Four factory methods return actions, each tied to one element and one height fraction. Firing an
 * action calls showPanel, which queues a PanelDisplayTask on the Swing event thread to swap the
 * element and move the dividers. Labels, icon resource paths and layout constraints come from the
 * strings array, which the static initializer fills before any instance exists.
 */
package com.nokia.em.poseidon.demos.transfer;

import com.nokia.em.poseidon.services.ui.UserInterface;
import com.nokia.em.poseidon.util.logging.LogPanel;
import com.nokia.widgets.WidgetPanel;
import com.nokia.widgets.labels.Label;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class TransferPanel extends WidgetPanel {
	JSplitPane horizontalSplit;

	JSplitPane verticalSplit;

	AbstractLogicalElement firstPanel;

	AbstractLogicalElement secondPanel;

	AbstractLogicalElement thirdPanel;

	AbstractLogicalElement fourthPanel;

	JScrollPane topScroll;

	private JScrollPane rightScroll;

	private ImageIcon firstIcon;

	private ImageIcon secondIcon;

	UserInterface userInterface;

	public TransferPanel(final UserInterface userInterface) {
		super(new BorderLayout());
		// userInterface must be set before initLayout, which reads its frame size to place the
		// dividers.
		this.userInterface = userInterface;
		firstIcon = new ImageIcon(this.getClass().getResource(strings[9]));
		secondIcon = new ImageIcon(this.getClass().getResource(strings[8]));
		initLayout();
	}

	private void initLayout() {

		setLayout(new BorderLayout());

		// The first and second elements are MaxOccurrenceCheck and the third and fourth are
		// LogicalValue, with each pair differing only by its boolean flag. None of them is shown
		// until an action runs.
		firstPanel = new MaxOccurrenceCheck(true);
		secondPanel = new MaxOccurrenceCheck(false);
		thirdPanel = new LogicalValue(true);
		fourthPanel = new LogicalValue(false);

		topScroll = new JScrollPane();
		rightScroll = new JScrollPane();

		final LogPanel logPanel = new LogPanel(new Logger[] {
			Logger.getRootLogger()
		});
		logPanel.start();

		final WidgetPanel contentPanel = new WidgetPanel(new BorderLayout(0, 6));
		contentPanel.setBorder(new EmptyBorder(6, 12, 6, 6));
		final Label pointerPanel = Label.createLabel(strings[3]);
		contentPanel.add(pointerPanel, strings[2]);
		contentPanel.add(logPanel, strings[5]);

		horizontalSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		verticalSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		horizontalSplit.setLeftComponent(contentPanel);
		horizontalSplit.setRightComponent(rightScroll);

		verticalSplit.setBottomComponent(horizontalSplit);
		verticalSplit.setTopComponent(topScroll);

		// These starting positions match FourthPanelAction's 0.38 and the 0.43 width that
		// PanelDisplayTask always uses; for example, an 800x600 frame puts the dividers at 228 and
		// 344.
		verticalSplit.setDividerLocation((int) (userInterface.getFrame().getSize().height * 0.38));
		horizontalSplit.setDividerLocation((int) (userInterface.getFrame().getSize().width * 0.43));
		add(verticalSplit, strings[4]);
	}

	/**
	 * Action for displaying first panel.
	 */
	public Action createFirstPanelAction() {
		return new FirstPanelAction(this, strings[7], firstIcon);
	}

	/**
	 * Action for displaying second panel.
	 * 
	 */
	public Action createSecondPanelAction() {
		return new SecondPanelAction(this, strings[0], secondIcon);
	}

	/**
	 * Action for displaying third panel.
	 */
	public Action createThirdPanelAction() {
		return new ThirdPanelAction(this, strings[6], firstIcon);
	}

	/**
	 * Action for displaying fourth panel.
	 */
	public Action createFourthPanelAction() {
		return new FourthPanelAction(this, strings[1], secondIcon);
	}

	/**
	 * invokeLater runs the component changes on the event thread, even when this is called from
	 * another thread, and only after the current event finishes.
	 */
	final void showPanel(final AbstractLogicalElement panel, final double heightPercentage) {
		SwingUtilities.invokeLater(new PanelDisplayTask(this, panel, heightPercentage));
	}

	/**
	 * Holds ten entries. Indices 7, 0, 6 and 1 are the action names in panel order, 9 and 8 are
	 * icon resource paths, 2, 5 and 4 are layout constraints, and 3 is the label text.
	 */
	private static final String[] strings;

	static {
		final String[] decoded = new String[10];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int step = -1;
		// Each pass turns encoded into a string, stores it at target[index], then sets the next
		// index and step. Because step starts at -1, the default case fills slot 0 first.
		decode: while (true) {
			final int current = step;
			final char[] chars = encoded.toCharArray();
			final int length = chars.length;
			int position = 0;
			int limit = length;
			final char[] buffer = chars;
			int scanned;
			if (length == 1) {
				scanned = 0;
			} else {
				scanned = 1;
			}
			while (true) {
				if (scanned == 0) {
					char[] work = buffer;
					int slot = position;
					while (true) {
						final char ch = work[slot];
						int key;
						// The XOR key cycles through five values, chosen by position mod 5.
						switch (position % 5) {
							case 0:
								key = 94;
								break;
							case 1:
								key = 46;
								break;
							case 2:
								key = 30;
								break;
							case 3:
								key = 16;
								break;
							default:
								key = 86;
								break;
						}
						work[slot] = (char) (ch ^ key);
						position++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						slot = limit;
					}
					scanned = 1;
					continue;
				}
				if ((limit = limit) <= position) {
					final String value = new String(buffer).intern();
					final int end = limit;
					// Cases 0 to 7 each store the value and move on to the next slot, so the slots
					// fill in order from 0 to 9.
					switch (current) {
						case 0:
							target[index] = value;
							target = decoded;
							index = 2;
							encoded = "";
							step = 1;
							continue decode;
						case 1:
							target[index] = value;
							target = decoded;
							index = 3;
							encoded = "";
							step = 2;
							continue decode;
						case 2:
							target[index] = value;
							target = decoded;
							index = 4;
							encoded = "";
							step = 3;
							continue decode;
						case 3:
							target[index] = value;
							target = decoded;
							index = 5;
							encoded = "";
							step = 4;
							continue decode;
						case 4:
							target[index] = value;
							target = decoded;
							index = 6;
							encoded = "";
							step = 5;
							continue decode;
						case 5:
							target[index] = value;
							target = decoded;
							index = 7;
							encoded = "";
							step = 6;
							continue decode;
						case 6:
							target[index] = value;
							target = decoded;
							index = 8;
							encoded = "";
							step = 7;
							continue decode;
						case 7:
							target[index] = value;
							target = decoded;
							index = 9;
							encoded = "";
							step = 8;
							continue decode;
						// Slot 9 is stored first, and only then is the array published to strings
						// and the outer loop left.
						case 8:
							target[index] = value;
							strings = decoded;
							break decode;
						default:
							target[index] = value;
							target = decoded;
							index = 1;
							encoded = "";
							step = 0;
							continue decode;
					}
				}
				scanned = 0;
			}
		}
	}
}
