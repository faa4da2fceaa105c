/*
 * Exercises the print framework's pagination and page rendering. A Report, a HeaderFooterPolicy
 * titled "report", is filled with Line elements, which extend PageNumberLabel and record each
 * paint in painted as "pageNumber@top". The first test lays a report out with getPageCount on an
 * A4 format in inches, prints it page by page on a format in points, and reads those records back.
 * The other tests build a single PrintPage with a fixed content area and check scaling, the
 * fitting of images and tables, the drawing of a line and the font kept by a split table, often by
 * overriding paint to capture the Graphics2D transform.
 */
package com.nokia.em.poseidon.frameworks.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class HeaderFooterPolicyTest {

	/** Records the page numbers it is given and where it is painted. */
	static class Line extends PageNumberLabel {
		/**
		 * Entries such as "3@144" mean page 3 at a top of 144.
		 */
		final List<String> painted = new ArrayList<String>();
		/**
		 * Holds the last number passed to setPageNumber; paint reads it, so a record is right only
		 * when the number is set before the paint.
		 */
		int pageNumber;

		Line(String text, PrintGroup container) {
			super(text, container);
		}

		@Override
		protected void setPageNumber(int number) {
			super.setPageNumber(number);
			pageNumber = number;
		}

		@Override
		protected void paint(Graphics graphics) {
			super.paint(graphics);
			// getTop is truncated to an int for the record.
			painted.add(pageNumber + "@" + (int) getTop());
		}
	}

	static class Report extends HeaderFooterPolicy {
		@Override
		public String getTitle() {
			return "report";
		}
	}

	/** A4 with one inch margins, in points as the print job gives it, or in inches. */
	private static PageFormat a4(double unit) {
		// The paper is 8.27 by 11.69 units with a margin of one unit each side, leaving 6.27 by
		// 9.69. With 72 points to the unit that is 595.44 by 841.68 points, and a printable area
		// of 451.44 by 697.68 starting at (72, 72).
		Paper paper = new Paper();
		paper.setSize(8.27 * unit, 11.69 * unit);
		paper.setImageableArea(unit, unit, 6.27 * unit, 9.69 * unit);
		PageFormat format = new PageFormat();
		format.setPaper(paper);
		return format;
	}

	@Test
	public void paginatesOverSeveralPagesWithHeaderAndPageNumbers() {
		Report report = new Report();
		PrintGroup header = new PrintGroup(report);
		Line title = new Line("header", header);
		header.addChild(title);
		header.addChild(new LineElement(0, 1, 0, 0, header));
		report.setHeader(header);
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < 120; i++) {
			Line line = new Line("line " + i, report);
			lines.add(line);
			report.addElement(line);
		}

		// The page count comes from the inch format while printing below uses the point format;
		// the loops rely on both giving the same number of pages.
		int pages = report.getPageCount(a4(1));
		assertTrue("pages: " + pages, pages > 2);

		// 600 by 850 pixels covers the whole 595.44 by 841.68 point page.
		BufferedImage image = new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB);
		for (int page = 0; page < pages; page++) {
			Graphics2D g = image.createGraphics();
			assertEquals(Printable.PAGE_EXISTS, report.print(g, a4(72), page));
			g.dispose();
		}
		// A page index equal to the page count is past the last page.
		assertEquals(Printable.NO_SUCH_PAGE, report.print(image.createGraphics(), a4(72), pages));

		/* the header is on every page, with that page's number */
		assertEquals(pages, title.painted.size());
		for (int page = 0; page < pages; page++) {
			// Page numbers start at 1: page index 0 must record "1@...".
			assertTrue(title.painted.get(page), title.painted.get(page).startsWith((page + 1) + "@"));
		}
		/* every line is printed once, below the header and within the printable height */
		int headerHeight = header.getBounds().height;
		for (Line line : lines) {
			assertEquals(1, line.painted.size());
			int top = Integer.parseInt(line.painted.get(0).split("@")[1]);
			// 9.69 * 72 = 697.68 points is the printable height, so each line must start below the
			// header and end within that height.
			assertTrue(headerHeight + " " + line.painted, top >= headerHeight && top + line.getBounds().height <= 9.69 * 72);
		}
		/* the lines keep their order: a page ends where the next one starts */
		assertTrue(lines.get(0).getTop() < lines.get(1).getTop());
	}

	@Test
	public void splitsATallTableOverPages() {
		Object[][] rows = new Object[150][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] { "row " + i, "value" };
		}
		Report report = new Report();
		// 150 rows must run over more than two pages, while the one-row table must fit on one.
		report.addElement(new PrintableTable(new DefaultTableModel(rows, new Object[] { "a", "b" }), report));
		Report small = new Report();
		small.addElement(new PrintableTable(new DefaultTableModel(new Object[][] { rows[0] }, new Object[] { "a", "b" }), small));

		assertEquals(1, small.getPageCount(a4(1)));
		int pages = report.getPageCount(a4(1));
		assertTrue("pages: " + pages, pages > 2);
		/* laid out once per format */
		assertEquals(pages, report.getPageCount(a4(1)));
	}

	@Test
	public void overfullPageScalesEveryChildOnce() {
		PrintPage page = new PrintPage(1, a4(1), new Report());
		// A negative content height leaves the page overfull, which makes it scale its children.
		page.setContentArea(new Rectangle(0, 0, 400, -100));
		final List<Double> scales = new ArrayList<Double>();
		for (int i = 0; i < 3; i++) {
			page.addChild(new Line("line " + i, page) {
				@Override
				protected void paint(Graphics graphics) {
					scales.add(((Graphics2D) graphics).getTransform().getScaleY());
				}
			});
		}
		page.paint(new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB).createGraphics());
		// Equal scales for the first and third child show that the scale is set per child and not
		// multiplied up from one child to the next.
		assertEquals(scales.get(0), scales.get(2), 1e-9);
	}

	@Test
	public void aPageWiderThanItsContentAreaIsScaledOnEveryRender() {
		PrintPage page = new PrintPage(1, a4(1), new Report());
		// The child reports a width of 400 against a content width of 200, so the horizontal scale
		// is 200 / 400 = 0.5.
		page.setContentArea(new Rectangle(0, 0, 200, 500));
		final List<Double> scales = new ArrayList<Double>();
		page.addChild(new Line("wide", page) {
			@Override
			protected double getWidth() {
				return 400;
			}

			@Override
			protected void paint(Graphics graphics) {
				scales.add(((Graphics2D) graphics).getTransform().getScaleX());
			}
		});
		// Painting twice checks that the second render is scaled the same as the first.
		for (int i = 0; i < 2; i++) {
			page.paint(new BufferedImage(600, 850, BufferedImage.TYPE_INT_RGB).createGraphics());
		}
		assertEquals(0.5, scales.get(0), 1e-9);
		assertEquals(0.5, scales.get(1), 1e-9);
	}

	@Test
	public void anImagePlacedAtAnOffsetFitsWithItsOwnSize() {
		PrintPage page = new PrintPage(1, a4(1), new Report());
		page.setContentArea(new Rectangle(0, 0, 400, 500));
		ImageElement image = new ImageElement(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), page);
		// The reported width includes the offset: 30 + 50 = 80, and the image still fits the
		// 400-wide content area.
		image.setOffset(30);

		assertTrue(image.fits(page));
		assertEquals(80, image.getWidth(), 1e-9);
	}

	@Test
	public void aTableWithOverridesIsCopiedWholeAndLaysOutWithoutAHeader() {
		PrintPage page = new PrintPage(1, a4(1), new Report());
		page.setContentArea(new Rectangle(0, 0, 400, 500));
		JTable source = new JTable(new DefaultTableModel(new Object[][] { { "1", "2" } }, new Object[] { "a", "b" }));
		Map<Integer, Object> overrides = new HashMap<Integer, Object>();
		overrides.put(0, "first");
		// the table reads its overrides under a blanked client property name
		source.putClientProperty("", overrides);
		PrintableTable table = new PrintableTable(source, page);
		table.setHeaderVisible(true);
		table.setBorderVisible(false);
		table.setTopMargin(30);
		table.setBottomMargin(20);
		// The copy must carry the header, border and margin settings and the overrides, since its
		// laid-out bounds have to equal the original's.
		PrintableTable copy = (PrintableTable) table.copy();

		table.fits(page);
		copy.fits(page);
		assertEquals(table.getBounds(), copy.getBounds());

		/* the override row is shown above the header, so without the header only the table's rows are measured */
		table.setHeaderVisible(false);
		// With the header hidden, fits must succeed on the 500-high content area.
		assertTrue(table.fits(page));
	}

	@Test
	public void aLineStartsAtItsOwnHeightRatio() {
		LineElement line = new LineElement(0, 1, 0.5, 0.5, new PrintGroup(new Report()));
		line.setSize(200, 100);
		// fits is called before paint to lay the element out within its 200 by 100 size.
		line.fits(null);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		line.paint(image.createGraphics());

		/* level at half the height (less the five points the line is lifted by), not rising from the top */
		assertTrue(image.getRGB(10, 45) != 0xff000000);
		assertTrue(image.getRGB(190, 45) != 0xff000000);
	}

	@Test
	public void tableContinuedOnTheNextPageKeepsItsFont() {
		Object[][] rows = new Object[50][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Object[] { "row " + i, "value" };
		}
		PrintPage page = new PrintPage(1, a4(1), new Report());
		// Fifty rows cannot fit in a content height of 100, so fits returns false and the table is
		// split.
		page.setContentArea(new Rectangle(0, 0, 400, 100));
		PrintableTable table = new PrintableTable(new DefaultTableModel(rows, new Object[] { "a", "b" }), page);
		Font font = new Font(Font.MONOSPACED, Font.BOLD, 7);
		table.setFont(font);
		assertFalse(table.fits(page));
		// After the split, the table's parent must carry the font set on the table.
		assertEquals(font, table.getParent().getFont());
	}
}
