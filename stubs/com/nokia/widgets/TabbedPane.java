/*
 * Stand-in for the outside widget library's tabbed pane
 * (com.nokia.widgets), which no registry serves: a JTabbedPane.
 */
package com.nokia.widgets;

import javax.swing.JTabbedPane;

public class TabbedPane extends JTabbedPane {

	private static final long serialVersionUID = 1L;
}
