/*
 * Builds a tree printer for the subtree below a node, fetches a localized message bundle for the
 * runtime class and hands the prepared printer to the print launcher with a title formatted from a
 * bundle pattern. The date format the printer receives can be replaced through setDateFormat
 * between print calls. Keys and values used by print come from a static string table that is
 * filled once when the class loads.
 */
package com.nokia.em.poseidon.gui.treeview;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.gui.print.PrintLauncher;
import com.nokia.widgets.text.DateFormats;

/**
 * Prints the tree below a given node through the print launcher,
 * using a localized title.
 */
public class DefaultTreeViewPrinter implements CellEditor 
{
	/**
	 * Passed to each printer made by print; a later setDateFormat affects only printers created
	 * after it.
	 */
	private DateFormat dateFormat = DateFormats.getDateFormat();
	protected LocaleNode i18nBundle;
	
	@Override
	public void print(AbstractTreeNode rootNode, String title)
	{
		TreeViewPrinter printer = new TreeViewPrinter(rootNode, title, dateFormat);
		// Looked up on every call against getClass(), so a subclass resolves its own bundle rather
		// than this class's.
		i18nBundle = MessageBundleFactory.getInstance().getBundle(this.getClass());
        // The printer is prepared before it is handed to the launcher.
        printer.prepare();

		Map attrMap = new HashMap();
		attrMap.put(lookupStrings[4], lookupStrings[0]);
		attrMap.put(lookupStrings[5], .5);
		attrMap.put(lookupStrings[7], .5);
		attrMap.put(lookupStrings[6], .5);
		attrMap.put(lookupStrings[1], .5);
		// The bundle entry is used as a MessageFormat pattern, with the caller's title supplied as
		// argument 0.
		PrintLauncher.show(printer, MessageFormat.format(i18nBundle.getString(lookupStrings[2]), title), lookupStrings[3]);
	}
	private static final String[] lookupStrings;
	// Decodes the encoded strings by XOR with a repeating five-value key
	static {
		// Eight slots filled strictly in order: the first pass (index -1) takes the default branch
		// and fills slot 0, each case n then fills slot n+1, and case 6 fills slot 7 and leaves
		// the loop.
		String[] strings = new String[8];
		char uniqueChar;
		int currentIndex = -1;
		String currentString = "";
		decode:
		while (true) {
			char[] charArray = currentString.toCharArray();
			int k = charArray.length;
			for (int i = 0; i < k; i++) {
				// The key value is chosen by position modulo 5, so the same five values repeat
				// along the string.
				switch (i%5) {
				case 0:
					uniqueChar = 43;
					break;
				case 1:
					uniqueChar = 94;
					break;
				case 2:
					uniqueChar = 71;
					break;
				case 3:
					uniqueChar = 6;
					break;
				default:
					uniqueChar = 76;
				}
				charArray[i] ^= uniqueChar;
			}

			// Interning makes equal decoded strings share one instance.
			currentString = new String(charArray).intern();
			switch (currentIndex) {
			case 0:
				strings[1] = currentString;
				currentIndex = 1;
				currentString = "";
				break;
			case 1:
				strings[2] = currentString;
				currentIndex = 2;
				currentString = "";
				break;
			case 2:
				strings[3] = currentString;
				currentIndex = 3;
				currentString = "";
				break;
			case 3:
				strings[4] = currentString;
				currentIndex = 4;
				currentString = "";
				break;
			case 4:
				strings[5] = currentString;
				currentIndex = 5;
				currentString = "";
				break;
			case 5:
				strings[6] = currentString;
				currentIndex = 6;
				currentString = "";
				break;
			case 6:
				strings[7] = currentString;
				break decode;
			default:
				strings[0] = currentString;
				currentIndex = 0;
				currentString = "";
			}
		}
		lookupStrings = strings;
	}


	@Override
	public void setDateFormat(DateFormat dateFormat)
	{
		this.dateFormat = dateFormat;
	}
}
