package com.nokia.em.poseidon.frameworks.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A printable document: a header and a list of elements that are laid out on
 * {@link PrintPage}s one below the other, a new page starting where an
 * element no longer fits (a table that is too tall is split and continues on
 * the next page). It is the {@link Printable} a print job prints.
 * <p>
 * The page layout works in inches: the PageFormat given to
 * {@link #getPageCount(PageFormat)} is in inches, while the one the print job
 * hands to {@link #print(Graphics, PageFormat, int)} is in points (1/72 inch)
 * and is converted.
 */
public abstract class HeaderFooterPolicy extends PrintGroup implements Printable {

	/** Name of the font the documents print with. */
	static String defaultFontName = TextBlock.defaultFontName;

	/**
	 * Which pages show the header and the footer.
	 */
	public enum HeaderFooterMode {
		PRINT_ALL_HEADERS_AND_FOOTERS, PRINT_FIRST_HEADER_NO_FOOTERS, PRINT_LAST_FOOTER_NO_HEADERS, PRINT_FIRST_AND_LAST_FOOTER
	}

	private PrintGroup header;
	private List<PrintPage> pages;
	private double[] pagesLayout;

	public HeaderFooterPolicy() {
		super();
	}

	public HeaderFooterMode getMode() {
		return HeaderFooterMode.PRINT_ALL_HEADERS_AND_FOOTERS;
	}

	public abstract String getTitle();

	/**
	 * @return the name that starts the report header: the title
	 */
	public String getName() {
		return getTitle();
	}

	/**
	 * @return the font of the header lines: the document font
	 */
	public Font getTextStyle() {
		return getFont();
	}

	/**
	 * Sets the header printed at the top of the pages.
	 */
	public void setHeader(PrintGroup header) {
		this.header = header;
		pages = null;
	}

	/**
	 * Adds an element below the ones added before.
	 */
	public void addElement(PrintElement element) {
		addChild(element);
		pages = null;
	}

	/**
	 * @param format a page format in inches
	 * @return the number of pages the document takes
	 */
	public int getPageCount(PageFormat format) {
		// Pages are counted from the same cached layout that print uses.
		return layout(format).size();
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// The print job passes points; the layout works in inches.
		List<PrintPage> laidOut = layout(toInches(pageFormat));
		// NO_SUCH_PAGE tells the print job the document has ended.
		if (pageIndex < 0 || pageIndex >= laidOut.size()) {
			return NO_SUCH_PAGE;
		}
		PrintPage page = laidOut.get(pageIndex);
		/* the header is shared by the pages: give it this page's number */
		page.setHeader(header, true);

		// Drawing on a copy keeps the translation, color and font off the caller's graphics.
		Graphics2D g2 = (Graphics2D) graphics.create();
		// Moves the origin to the corner of the printable area.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		g2.setColor(Color.BLACK);
		g2.setFont(getFont());
		page.paint(g2);
		g2.dispose();
		return PAGE_EXISTS;
	}

	/**
	 * Lays the elements out on pages of the given format (in inches), reusing
	 * the last layout when the format has the same printable size.
	 */
	private synchronized List<PrintPage> layout(PageFormat format) {
		double[] size = { format.getImageableWidth(), format.getImageableHeight() };
		// The cache is keyed on printable size only; setHeader and addElement clear it.
		if (pages != null && pagesLayout[0] == size[0] && pagesLayout[1] == size[1]) {
			return pages;
		}
		List<PrintPage> result = new ArrayList<PrintPage>();
		PrintPage page = newPage(result, format);
		for (Iterator i = childIterator(); i.hasNext();) {
			PrintElement element = (PrintElement) i.next();
			// Each element is re-measured from scratch for this layout.
			element.reset();
			while (element != null) {
				PrintElement rest = page.fitElement(element, true);
				boolean empty = page.childCount() == 0;
				// An element that cannot fit goes to a fresh page and is tried again; on an empty
				// page it is placed anyway, so the loop cannot run forever.
				if (rest == null && !empty && element.getBounds().getHeight() > page.getContentArea().getHeight()) {
					/* no room left on this page: start the next one */
					page = newPage(result, format);
					continue;
				}
				page.layoutElement(element);
				page.addChild(element);
				// The split-off remainder starts a new page and is measured anew.
				if (rest != null) {
					page = newPage(result, format);
					rest.reset();
				}
				element = rest;
			}
		}
		pages = result;
		pagesLayout = size;
		return result;
	}

	private PrintPage newPage(List<PrintPage> result, PageFormat format) {
		// Page numbers start at 1.
		PrintPage page = new PrintPage(result.size() + 1, format, this);
		if (header != null) {
			/* measured again for each page, as its size grows with each fit */
			header.reset();
		}
		page.setHeader(header, false);
		page.setContentArea(page.layoutPage());
		result.add(page);
		return page;
	}

	/**
	 * @return a copy of a page format in points with its sizes in inches
	 */
	private static PageFormat toInches(PageFormat points) {
		Paper source = points.getPaper();
		Paper paper = new Paper();
		// For example, 612 by 792 points becomes 8.5 by 11 inches.
		paper.setSize(source.getWidth() / 72, source.getHeight() / 72);
		paper.setImageableArea(source.getImageableX() / 72, source.getImageableY() / 72,
				source.getImageableWidth() / 72, source.getImageableHeight() / 72);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		// The orientation is copied so the imageable width and height swap as in the source.
		format.setOrientation(points.getOrientation());
		return format;
	}
}
