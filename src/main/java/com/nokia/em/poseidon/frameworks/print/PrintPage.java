package com.nokia.em.poseidon.frameworks.print;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.util.Iterator;

/**
 * PrintPage class is responsible for managing the placement of content on a per
 * page basis.
 * 
 * Each PrintPage holds an internal content area, page number, maximum page
 * width and used height. Headers and footers are stored in here, as well.
 */
public class PrintPage extends PrintGroup {

	private Rectangle contentArea = new Rectangle(0, 0);
	private Rectangle originalArea = new Rectangle(0, 0);
	private double usedHeight = 0;
	private double pageWidth;
	private int pageNumber;
	private PrintGroup footer;
	private PrintGroup header;
	private PageFormat pageFormat;
	private Font font;
	private boolean headerPlaced = false;
	private boolean footerPlaced = false;
	private Dimension contentSize;
	private PrintGroup document;
	private boolean bounded = false;

	/**
	 * Initializes the the page with a number and page format.
	 * 
	 */
	public PrintPage(int pageNumber, PageFormat pageFormat,
			PrintGroup document) {

		this.pageNumber = pageNumber;
		this.document = document;
		this.pageFormat = pageFormat;
		this.contentSize = new Dimension((int) this.pageFormat.getWidth() * 72,
				(int) this.pageFormat.getHeight() * 72);

	}

	/**
	 * Sets the PrintPage internal header.
	 * 
	 * Header is layed out on every page where this method is called.
	 * 
	 * @param header
	 *            the grouping element that contains the header.
	 */
	protected void setHeader(PrintGroup header, boolean numberPage) {
		this.header = header;
		if (numberPage)
			applyPageNumbers();
	}

	/**
	 * Sets the PrintPage footer.
	 * 
	 * @param footer
	 *            the footer.
	 */
	protected void setFooter(PrintGroup footer) {
		this.footer = footer;
	}

	/**
	 * Gets the content area of the page.
	 * 
	 * @return the content area
	 */
	protected Rectangle getContentArea() {
		return contentArea;
	}

	protected void setContentArea(Rectangle r) {
		if (! bounded) {
			originalArea = r;
			bounded = true;
		}
		
		contentArea = r;
	}
	
	protected Rectangle getOriginalArea() {
		return originalArea;
		
	}

	/**
	 * Get the maximum page width.
	 * 
	 * @return the maximum width of the page.
	 */
	protected double getPageWidth() {
		return pageWidth;
	}

	/**
	 * Get the currently used height.
	 * 
	 * @return the currently used height.
	 */
	protected double getUsedHeight() {
		return usedHeight;
	}

	/**
	 * Update the page layout. Places header and footer.
	 * 
	 * @return Content area of the page.
	 */
	protected Rectangle layoutPage() {

		// place footer
		if ((footer != null) && (!footerPlaced)) {
			fitElement(footer, false);
			updateFooterPosition();
			footer
					.setOriginY((int) (getBounds().getHeight() - footer
							.getBounds().getHeight()));
			footerPlaced = true;
		}

		// place header
		if ((header != null) && (!headerPlaced)) {			
			fitElement(header, false);			
			layoutElement(header);
			headerPlaced = true;
		}

		return computeContentArea();
	}

	/**
	 * Paint the PrintPage internals to a graphics object.
	 * 
	 * @param g
	 *            Graphics object to paint to.
	 */
	@Override
	protected void paint(Graphics g) {

		Iterator i = children.iterator();

		Graphics2D g2 = (Graphics2D) g;
		double
				width = getWidth(),
				cs = contentArea.getWidth(), csh = getContentSize()
						.getHeight(), csh2 = getContentSize().getHeight()
						- contentArea.getHeight();
		boolean clipped = false;

		if (csh2 == 0) {
			csh2 = getHeight();
		}

		double scalex = cs / width, scaley = csh / csh2;

		paintHeadersAndFooters(g);

		if (cs < width) {
			g2.scale(scalex, 1);
		}

		while (i.hasNext()) {
			PrintElement child = ((PrintElement) i.next());

			double clipY = child.getTop();
			clipped = false;

			if (contentArea.getHeight() < 0.0d) {
				clipped = true;
				g2.scale(1, scaley);
				child.setOriginY(child.getTop() / scaley);
			}

			child.paint(g);

			if (clipped) {
				child.setOriginY(clipY);
				g2.scale(1, 1 / scaley);
			}

		}
	}

	/**
	 * Update the page format.
	 * 
	 * @param format
	 *            The new PageFormat.
	 */
	protected void setPageFormat(PageFormat format) {
		this.pageFormat = format;
	}

	private void paintHeadersAndFooters(Graphics g) {

		if (document != null && (document instanceof HeaderFooterPolicy)) {

			HeaderFooterPolicy policy = (HeaderFooterPolicy) document;
			HeaderFooterPolicy.HeaderFooterMode mode = policy.getMode();

			if (mode == HeaderFooterPolicy.HeaderFooterMode.PRINT_ALL_HEADERS_AND_FOOTERS) {
				if (header != null) {
					header.paint(g);
				}
				if (footer != null) {
					footer.paint(g);
				}
				return;
			}

			if (mode == HeaderFooterPolicy.HeaderFooterMode.PRINT_FIRST_HEADER_NO_FOOTERS) {

				if (pageNumber != 1) {
					return;
				}

				if (header != null) {
					header.paint(g);
				}

				return;

			}

			if (mode == HeaderFooterPolicy.HeaderFooterMode.PRINT_LAST_FOOTER_NO_HEADERS) {
				if (pageNumber != policy.getPageCount(pageFormat)) {
					return;
				}

				if (footer != null) {
					footer.paint(g);
				}

				return;

			}

			if (mode == HeaderFooterPolicy.HeaderFooterMode.PRINT_FIRST_AND_LAST_FOOTER) {

				if (pageNumber == 1) {
					if (header != null) {
						header.paint(g);
					}
					return;
				}
				if (pageNumber == policy.getPageCount(pageFormat)) {
					if (footer != null) {
						footer.paint(g);
					}
				}
				return;

			}

			return;

		}
		if (header != null) {
			header.paint(g);
		}
		if (footer != null) {
			footer.paint(g);
		}

	}

	@Override
	protected Font getFont() {		
		if (font == null) {
			font = getContainer().getFont();
		}
		return font;
	}

	protected Dimension getContentSize() {
		return contentSize;
	}

	@Override
	protected PrintGroup getContainer() {
		return document;
	}

	protected void layoutElement(PrintElement child) {
		child.setOriginY(getUsedHeight());

		// recalculate the top of each child
		if (child instanceof PrintGroup) {
			Rectangle area = null;
			for (Iterator i = ((PrintGroup) child).childIterator(); i
					.hasNext();) {
				PrintElement pe = (PrintElement) i.next();
				double top = child.getTop();
				if ((pe instanceof LineElement) && (top == 0)) {
					top = ((LineElement) pe).getThickness() / 2;
				}
				pe.setOriginY(top);
				child.setOriginY(pe.getTop() + pe.getBounds().getHeight());
			}

		}
		consumeHeight(child);
	}

	protected PrintElement fitElement(PrintElement child, boolean returnParentIfFail) {
		boolean fits = true;
		if (child instanceof PrintGroup) {
			Rectangle area = null;
			for (Iterator i = ((PrintGroup) child).childIterator(); i.hasNext();) {
				PrintElement pe = (PrintElement) i.next();
				if (pe != null) {
					fitElement(pe, false);
					child.growBounds(pe.getBounds());
				}
			}
		} else {
			child.setSize((int) (pageFormat.getImageableWidth() * 72.0),
					(int) (pageFormat.getImageableHeight() * 72.0));
			fits = child.fits(this);
		}
		if (!fits) {
			if (returnParentIfFail)
				return child.getParent();
		}
		return null;
	}

	protected int getPageNumber() {
		return pageNumber;
	}

	private double consumeHeight(PrintElement child) {
		Rectangle r = child.getBounds();
		if (r != null) {
			contentArea.setSize((int) contentArea.getWidth(),
					(int) (contentArea.getHeight() - r.getHeight()));
			usedHeight += r.getHeight();
		}
		return usedHeight;
	}

	/**
	 * Figures out the margins the header and footer use, and returns a
	 * rectangle representing the content area of a single PrintPage.
	 * 
	 * @return a rectangle that represents the area in which the document will
	 *         reside on the page.
	 */
	private Rectangle computeContentArea() {
		Rectangle area = new Rectangle((int) pageFormat.getImageableWidth() * 72,
				(int) pageFormat.getImageableHeight() * 72);
		if (footer == null && header == null) {
			return area;
		}
		if (footer == null) {
			area.setSize((int) pageFormat.getImageableWidth() * 72,
					(int) (pageFormat.getImageableHeight() * 72.0 - header
							.getBounds().getHeight()));
			this.setOriginY(header.getBounds().getHeight());
		} else if (header == null) {
			area.setSize((int) pageFormat.getImageableWidth() * 72,
					(int) (pageFormat.getImageableHeight() * 72.0 - footer
							.getBounds().getHeight()));
		} else {
			area.setSize((int) pageFormat.getImageableWidth() * 72,
					(int) (pageFormat.getImageableHeight() * 72.0
							- footer.getBounds().getHeight() - header.getBounds()
							.getHeight()));
			this.setOriginY(header.getBounds().getHeight());
		}
		this.contentSize = new Dimension((int) area.getWidth(),
				(int) area.getHeight());
		return area;
	}

	private void applyPageNumbers() {
		if (header != null) {
			for (Iterator i = header.childIterator(); i.hasNext();) {
				PrintElement entity = ((PrintElement) i.next());
				if (entity instanceof PageNumberLabel
						|| entity instanceof PrintableTable
						|| entity instanceof ImageElement) {
					entity.setPageNumber(this.pageNumber);
					entity.setShowPageNumber(true);
					break;
				}
			}
		}
	}

	private void updateFooterPosition() {

		footer.setOriginY(pageFormat.getImageableHeight() * 72.0
				- footer.getBounds().getHeight());

		Rectangle r = null;
		for (Iterator i = footer.childIterator(); i.hasNext();) {
			PrintElement pe = (PrintElement) i.next();
			pe.setOriginY(footer.getTop());
			footer.setOriginY(pe.getTop() + pe.getBounds().getHeight());
		}
	}

	/**
	 * Returns a string representation of this object.
	 */
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append(strings[3]).append(pageNumber).append(strings[0])
				.append(contentArea).append(strings[2]).append(usedHeight)
				.append(strings[1]).append(pageWidth).append(super.toString());

		return sb.toString();

	}

	static final private String[] strings;

	static {

		String strarray[] = new String[4];
		int strindex = 0;
		String str = "";
		int mode = -1;
		decode: while (true) {
			int oldmode = mode;
			char[] strchar = str.toCharArray();
			int strlen = strchar.length;
			int ptr = 0;
			while (ptr < strlen) {
				strchar[ptr] = (char) (strchar[ptr] ^ "\177B4GF".charAt(ptr % 5));
				ptr++;
			}
			String s = new String(strchar).intern();
			switch (oldmode) {
			case 0:
				strarray[strindex] = s;
				strindex = 2;
				str = "";
				mode = 1;
				break;
			case 1:
				strarray[strindex] = s;
				strindex = 3;
				str = "";
				mode = 2;
				break;
			case 2:
				strarray[strindex] = s;
				break decode;
			default:
				strarray[strindex] = s;
				strindex = 1;
				str = "";
				mode = 0;
			}
		}
		strings = strarray;
	}

}
