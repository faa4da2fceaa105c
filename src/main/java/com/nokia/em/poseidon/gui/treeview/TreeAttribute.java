package com.nokia.em.poseidon.gui.treeview;

/**
 * A named value of a table node that spans columns start to end, shown as a
 * header group over them with its label.
 */
public class TreeAttribute {

	private final String name;
	private final String value;
	private final String label;
	private final int start;
	private final int end;

	/**
	 * Start and end are kept as given; nothing here checks that start is not past end.
	 */
	public TreeAttribute(String name, String value, String label, int start, int end) {
		this.name = name;
		this.value = value;
		this.label = label;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
