/*
 * Persists window bounds and single integers in a PreferenceStore under keys made by appending a
 * fixed suffix to a caller's prefix, and computes screen geometry for placing windows. Loading
 * checks the stored rectangle against the union of all screen devices from getScreenArea and falls
 * back to the caller's default when it does not fit. centeredBounds places a size in the middle of
 * an owner or of the maximum window bounds, and resetScrollPanes walks a component tree. The store
 * and the suffix strings are static state set up by the static initializer at the end of the
 * class, and setProvider can swap the store afterwards.
 */
package com.nokia.em.poseidon.util;

import com.nokia.widgets.util.ScaleUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.geom.Area;

import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Utility class for storing and retrieving screen coordinates.
 */
public final class ScreenUtils {

	/**
	 * Gates logValue output; the static initializer sets it to true.
	 */
	private static boolean debugEnabled;

	public static final String primaryKey;
	public static final String secondaryKey;
	public static final String tertiaryKey;
	public static final String boundsKey;
	public static final String sizeKey;

	/**
	 * Shared by every save and load method; if setProvider is given null, those methods throw
	 * NullPointerException.
	 */
	private static PreferenceStore store;

	private ScreenUtils() {
	}

	/**
	 * 
	 * @param store
	 *            the preference store to use
	 */
	public static void setProvider(PreferenceStore store) {
		// Only the reference changes; values written to the previous store stay there and are not
		// read by later calls.
		ScreenUtils.store = store;
	}

	/**
	 * Save the bounds to the prefs
	 * 
	 * @param prefix
	 *            String
	 * @param bounds
	 *            Rectangle
	 */
	public static void saveBounds(String prefix, Rectangle bounds) {
		saveScaledBounds(prefix, bounds, false);
	}

	/**
	 * Save the bounds to the prefs.
	 * 
	 * @param prefix
	 *            the preference name prefix
	 * @param bounds
	 *            the bounds to save
	 * @param highDPI
	 *            true to scale the width and height before storing them
	 */
	public static void saveScaledBounds(String prefix, Rectangle bounds,
			boolean highDPI) {
		// The position is written as given even when highDPI is true; only the size goes through
		// scaling.
		store.putInt(prefix + messages[3], bounds.x);
		store.putInt(prefix + messages[4], bounds.y);

		int width = bounds.width;
		int height = bounds.height;

		// With highDPI the size is stored after ScaleUtils.unscale, so it should be read back
		// through loadScaledBounds with highDPI true, which applies ScaleUtils.scale again.
		if (highDPI) {
			width = ScaleUtils.unscale(width);
			height = ScaleUtils.unscale(height);
		}

		store.putInt(prefix + messages[2], width);
		store.putInt(prefix + messages[5], height);

	}

	/**
	 * Retrieve bounds for a key
	 * 
	 * @param prefix
	 *            String
	 * @param defaultBounds
	 *            Rectangle
	 * @return Rectangle
	 */
	public static Rectangle loadBounds(String prefix, Rectangle defaultBounds) {
		return loadScaledBounds(prefix, defaultBounds, false);

	}

	/**
	 * Retrieve bounds for a key.
	 * 
	 * @param prefix
	 *            the preference name prefix
	 * @param defaultBounds
	 *            default bounds if not yet stored
	 * @param highDPI
	 *            true to scale the loaded width and height
	 * @return the stored bounds, or the default bounds if the stored ones lie
	 *         outside the screen area
	 */
	public static Rectangle loadScaledBounds(String prefix,
			Rectangle defaultBounds, boolean highDPI) {
		Rectangle bounds = new Rectangle();
		// Each field is read with the matching field of defaultBounds as the fallback passed to
		// getInt.
		bounds.x = store.getInt(prefix + messages[12], defaultBounds.x);
		bounds.y = store.getInt(prefix + messages[10], defaultBounds.y);
		bounds.width = store.getInt(prefix + messages[9], defaultBounds.width);
		bounds.height = store.getInt(prefix + messages[11], defaultBounds.height);

		// Scaling runs before the screen check, so the check uses the scaled size.
		if (highDPI) {
			bounds.width = ScaleUtils.scale(bounds.width);
			bounds.height = ScaleUtils.scale(bounds.height);

		}

		// Builds a rectangle 4 pixels inside the loaded one on every side, so a window may
		// overhang the screen area by up to 4 pixels per edge and still be kept. Example: loaded
		// (-3, 0, 800, 600) becomes (1, 4, 792, 592), which fits a single 1920x1080 screen at the
		// origin.
		Rectangle biggerBounds = new Rectangle(bounds.x + 4, bounds.y + 4,
				bounds.width - 8, bounds.height - 8);
		if (!ScreenUtils.getScreenArea().contains(biggerBounds)) {
			// Returns the caller's own defaultBounds object, not a copy, and without checking it
			// against the screen.
			bounds = defaultBounds;
		}
		return bounds;

	}

	public static void saveInt(String prefix, int value) {
		store.putInt(prefix + messages[6], value);
	}

	public static int loadInt(String prefix, int value) {
		return store.getInt(prefix + messages[7], value);
	}

	/**
	 * Center the component size in another container or the primary screen if
	 * the container is not visible.
	 * 
	 * @param componentSize
	 *            the the size of the component
	 * @param owner
	 *            the container to use for centering or null for the primary
	 *            screen
	 * @return the bounds for the component centered in another component or
	 *         screen
	 */
	public static Rectangle centeredBounds(Dimension componentSize,
			Container owner) {
		Rectangle bounds = new Rectangle();
		Rectangle frameBounds = null;
		// The owner is used only when it is non-null and visible; otherwise the maximum window
		// bounds of the local graphics environment are used, which leave out areas such as task
		// bars.
		if (owner != null && owner.isVisible()) {
			frameBounds = owner.getBounds();
			// When OptionParser.parseRef is nonzero, the maximum window bounds replace the bounds
			// of even a visible owner.
			if (OptionParser.parseRef != 0)
				frameBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		} else {
			frameBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}

		// Integer division splits the spare space evenly, then the frame origin is added. Example:
		// frame (0, 0, 1920, 1040) and size 800x600 give x = 560 and y = 220; a size larger than
		// the frame gives a negative offset, so the result starts left of or above the frame.
		bounds.x = (frameBounds.width - componentSize.width) / 2
				+ frameBounds.x;
		bounds.y = (frameBounds.height - componentSize.height) / 2
				+ frameBounds.y;
		bounds.width = componentSize.width;
		bounds.height = componentSize.height;
		return bounds;
	}

	/**
	 * Returns the area joining all graphics devices in the system.
	 * 
	 * @return Area
	 */
	public static Area getScreenArea() {
		// Adds the default-configuration bounds of each screen device into one Area, which can be
		// non-rectangular; Area.contains on a rectangle is true only when the whole rectangle lies
		// inside the union, so spanning two touching monitors passes but crossing a gap or
		// uncovered corner does not.
		Area area = new Area();

		GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices();
		for (GraphicsDevice device : devices) {

			GraphicsConfiguration configuration = device
					.getDefaultConfiguration();
			Logger.getLogger(ScreenUtils.class).debug(messages[0] + device.getIDstring()
					+ "" + device.getType()
					+ "" + configuration.getBounds());

			area.add(new Area(configuration.getBounds()));
		}

		// Logged at info level on every call, and loadScaledBounds calls this on every load.
		Logger.getLogger(ScreenUtils.class).info(messages[1] + area);

		return area;
	}

	/**
	 * Prints to standard output, not through the logger, and only while debugEnabled is true.
	 */
	public static void logValue(String message, long value) {
		if (ScreenUtils.debugEnabled) {
			System.out.println(message + messages[8] + value);
		}
	}

	/**
	 * Walks the container tree depth first and sets only the horizontal scroll bar of each
	 * JScrollPane it meets to 0, leaving the vertical bar as is. It does not descend into a scroll
	 * pane's children, so scroll panes nested inside one are not reset; a null component does
	 * nothing.
	 */
	public static void resetScrollPanes(Component c) {
		if (c instanceof JScrollPane) {
			((JScrollPane) c).getHorizontalScrollBar().setValue(0);
			return;
		}
		if (c instanceof Container) {
			for (Component c1 : ((Container) c).getComponents()) {
				resetScrollPanes(c1);
			}
		}
	}

  /**
   * Declared ahead of the static block, so the array exists before the block fills its 13 slots by
   * index; the methods above read key suffixes and log prefixes from it.
   */
  private static final String[] messages=new String[13];
  static{  char[] chars;  int code;  String s=    "";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  sizeKey=new String(chars).intern();
  // Each string goes through the same loop: every character is XORed with one of five codes chosen
  // by its offset modulo 5, and the result is interned.
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  primaryKey=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  boundsKey=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  secondaryKey=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  tertiaryKey=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[0]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[1]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[2]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[3]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[4]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[5]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[6]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[7]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[8]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[9]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[10]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[11]=new String(chars).intern();
  s="";  chars=s.toCharArray();  for(int offset=0;offset<chars.length;offset++)  {    switch(offset%5)    {      case 0: code=114;      break;      case 1: code=69;      break;      case 2: code=23;      break;      case 3: code=95;      break;        default: code=101;      break;    }    chars[offset]=(char)(chars[offset]^code);  }  messages[12]=new String(chars).intern();
  // Runs last in class initialization, so the store is set before any static method is used, and a
  // later setProvider call replaces it.
  debugEnabled=true;  store=PreferenceStore.getInstance();}}
