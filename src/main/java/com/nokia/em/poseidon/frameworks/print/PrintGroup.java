package com.nokia.em.poseidon.frameworks.print;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrintGroup extends PrintElement {

	protected List children = new ArrayList();

	PrintGroup() {
		setBounds(new Rectangle(0, 0));
		setOrigin(0, 0);
	}

	public PrintGroup(PrintGroup parent) {
		this();
		this.parent = parent;
	}

	/**
	 * Add a child element
	 * 
	 * @param child
	 *            the child element to add
	 */
	public void addChild(PrintElement child) {
		children.add(child);
	}

	/**
	 * Remove a child element
	 * 
	 * @param child
	 *            the child element to be removed
	 */
	public void removeChild(PrintElement child) {		
		children.remove(child);
	}

	/**
	 * Insert a child element.
	 * 
	 * @param child
	 *            the child element to be added
	 * @param before
	 *            the element to be added before
	 */
	public void insertBefore(PrintElement child, PrintElement before) {
		children.add(children.indexOf(before), child);
	}

	/**
	 * Get a child element by index
	 * 
	 * @param index
	 *            index of the child element to be returned
	 * @return the child element
	 */
	public PrintElement getChild(int index) {
		if (index < children.size() && index > -1)
			return (PrintElement) children.get(index);
		else
			return null;
	}

	/**
	 * Get a child iterator.
	 * 
	 * @return the child iterator
	 */
	public Iterator childIterator() {
		return children.iterator();
	}

	/**
	 * Get the child count.
	 * 
	 * @return the child count
	 */
	protected int childCount() {
		return children.size();
	}

	/**
	 * Reset this grouping element and all of its children
	 */
	@Override
	public void reset() {
		Iterator i = children.iterator();
		while (i.hasNext()) {
			((PrintElement) i.next()).reset();
		}
		super.reset();
	}

	@Override
	protected void setShowPageNumber(boolean show) {
	}

	/**
	 * Paints the entire group. Used when grouping headers and footers.
	 */
	@Override
	protected void paint(Graphics g) {
		Iterator i = children.iterator();		
		while (i.hasNext()) {
			PrintElement child = ((PrintElement) i.next()); 
			child.paint(g);
		}
	}

	@Override
	public boolean fits(PrintGroup container) {		
		return true;
	}

	/**
	 * Gets the width of the group's widest child.
	 */
	@Override
	public double getWidth() {
		double max = 0;
		Iterator i = children.iterator();
		while (i.hasNext()) {
			PrintElement child = ((PrintElement) i.next());
			double w = child.getWidth();
			if (w > max) {
				max = w;
			}
		}
		return max;
	}

	/**
	 * Gets the height of the group's tallest child.
	 */
	@Override
	public double getHeight() {
		double max = 0;
		Iterator i = children.iterator();
		while (i.hasNext()) {
			PrintElement child = ((PrintElement) i.next());
			double h = child.getHeight();
			if (h > max) {
				max = h;
			}
		}
		return max;
	}

	// -- package access methods
	
	@Override
	protected PrintElement getParent() {		
		return null;
	}
	
	@Override
	protected PrintGroup getContainer() {
		return parent;
	}

	@Override
	protected PrintElement copy() {
		PrintGroup copy = new PrintGroup();
		Iterator i = childIterator();
		while (i.hasNext()) {
			PrintElement child = ((PrintElement) i.next()).copy();
			copy.addChild(child);
			child.setContainer(copy);
		}
		return copy;
	}

	@Override
	protected void setPageNumber(int n) {
	}

	private Font font;
	
	@Override
	protected Font getFont() {
		if (font == null) {
			font = getContainer() != null ? getContainer().getFont() : new Font(
					HeaderFooterPolicy.defaultFontName, Font.PLAIN, 10);
		}
		return font;
	}

	private PrintGroup parent;

	@Override
	protected void setContainer(PrintGroup p) {		
		parent = p;
	}
	
}
