/*
 * Wraps a cell value's text to a width with LineBreakMeasurer and paints the resulting lines. draw
 * lays the text out against the graphics clip width, then paints every stored layout. measure
 * either wraps to the table's inner column width less a margin, or, for cells not starting a new
 * row, returns a single-line glyph width. layouts, positions and lines are shared state.
 * clearLayouts must run before layoutText, because layoutText only appends to them.
 */
package com.nokia.em.poseidon.frameworks.print;

import com.nokia.laf.ThemeManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

public class TextBlock implements CellRenderer {

	/*
	 * TextBlock uses LineBreakMeasurer to wrap text within a set boundary,
	 * storing the lines and their TextLayouts arranged within a map of Points.
	 * The default font is the user text font, size 10. The client can set the
	 * font.
	 */

	static final String defaultFontName = ThemeManager.getUserTextFont().getName();	
	static final Font defaultFont = new Font(defaultFontName, Font.PLAIN, 10);

	/**
	 * Layouts in line order; positions maps each one to the top-left point layoutText computed for
	 * it.
	 */
	private List<TextLayout> layouts = new ArrayList<TextLayout>();
	private Map<TextLayout, Point2D.Double> positions = new HashMap<TextLayout, Point2D.Double>();
	private Font font;
	/**
	 * Trimmed text of each wrapped line, kept in step with layouts.
	 */
	private List<String> lines = new ArrayList<String>();

	/*
	 * Lays out and paints the text.
	 */
	@Override
	public void draw(Graphics g, Object value) {

		clearLayouts();
		int width = (int) g.getClipBounds().getWidth();

		layoutText(value, width);
		Iterator<TextLayout> i = layouts.iterator();

		TextLayout layout = null;
		Point2D.Double point = null;
		Graphics2D g2 = (Graphics2D) g;
		
		while (i.hasNext()) {
			layout = i.next();
			point = positions.get(layout);
			// The stored point is the line's top, but TextLayout.draw takes a baseline, so the
			// font size is added as an approximate ascent.
			layout.draw(g2, (float) point.getX(), (float) point.getY() + getFont().getSize());
		}
		
	}

	@Override
	public Dimension measure(Object value, PrintableTable table, boolean newRow) {
		
		if (newRow) {			
			clearLayouts();
			int innerWidth = table.getInnerColumnWidth();
			// leave a margin of about a twentieth of the column width
			int widthWithMargins = innerWidth - ((innerWidth / 20) + 1);
			return layoutText(value, widthWithMargins);
		} else {
			double width = 0;
			if (value instanceof String) {
				// Single-line estimate: glyph width plus one font size of padding; height is font
				// size plus 2, e.g. 12 for a 10-point table font.
				width = table.getFont().createGlyphVector(
						new FontRenderContext(getFont().getTransform(), true,
								true), (String) value).getLogicalBounds()
						.getWidth()
						+ table.getFont().getSize();
			} else {
				try {
					// A null value throws here and falls back to strings[0], so the cast below
					// always sees a String.
					value = value.toString();
				} catch (Exception e) {
					value = strings[0];
				}
				width = table.getFont().createGlyphVector(
						new FontRenderContext(getFont().getTransform(), true,
								true), (String) value).getLogicalBounds()
						.getWidth()
						+ table.getFont().getSize();
			}
			
			return new Dimension((int) width, table.getFont().getSize() + 2);
		}

	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	@Override
	public Font getFont() {
		if (this.font == null) {
			return defaultFont;
		}
		return this.font;
	}

	private Dimension layoutText(Object value, int width) {

		Point2D.Double point = new Point2D.Double(0.0d, 0.0d);
		Map<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
		map.put(java.awt.font.TextAttribute.FONT, getFont());
		AttributedString text;		
		String s = null;
		
		if (value instanceof String) {
			s = (String) value;
			// An empty string becomes a space so the measurer yields at least one layout instead
			// of ending the loop at once and returning null.
			if (s == null || s.length() == 0) {
				s = " ";
			}
		} else {
			try {
				s = value.toString(); 
			} catch (Exception e) {
				s = strings[2]; 
			}
		}
		
		if (s.length() == 0) {
			s = " ";
		}
		
		text = new AttributedString(s, map);

		LineBreakMeasurer measurer = new LineBreakMeasurer(text
				.getIterator(), new FontRenderContext(
						getFont().getTransform(), true, true));

		TextLayout layout = null;
		int start = 0, end = 0;
		while (true) {
			try {
				if (measurer.getPosition() >= s.length()) {
					break;
				}
			} catch (Exception e) {
				throw e;
			}
			// indexOf works on the remaining text, so start is added back to get an absolute break
			// offset for nextLayout.
			int l = s.substring(start).indexOf(System.getProperty(strings[1]));
			if (l != -1) {
				layout = measurer.nextLayout(width, l + start + System.getProperty(strings[3]).length(), false);
			} else {
				layout = measurer.nextLayout(width);
			}
			end = measurer.getPosition();			
			lines.add(s.substring(start, end).trim());
			start = end;
			layouts.add(layout);
			Point2D.Double newPoint = (Point2D.Double) point.clone();
			
			try {
				if ((value != null) && (value instanceof Aligned)) {
					if (((Aligned) value).getAlignment() == SwingConstants.RIGHT) {
						// Right alignment moves x so the visible text plus 2 units ends at width;
						// width 100 with advance 40 gives x = 58.
						newPoint.x += width - (layout.getVisibleAdvance() + 2);
					}
				}
			} catch (Exception e) {
				throw e;
			}
			
			positions.put(layout, newPoint);
			// Each following line starts one full line height (ascent + descent + leading) lower.
			point.y = point.y + layout.getDescent() + layout.getLeading()
					+ layout.getAscent();
			
		}	

		if (layout == null) {
			return null;
		} else {
			// The returned width is the requested width, not the widest line; the height is the
			// summed line heights.
			return new Dimension(width, (int) point.y);
		}
	}

	/*
	 * Clear all lists of used layouts and points
	 */
	private void clearLayouts() {
		positions.clear();
		layouts.clear();
		lines.clear();
	}
	static final private String[] strings;
	
	static {
		
		// Fills the four slots of strings in index order 0, 1, 2, 3, one loop pass per slot, then
		// leaves the loop.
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
				strchar[ptr] = (char) (strchar[ptr] ^ "t7\ta\n".charAt(ptr % 5));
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
