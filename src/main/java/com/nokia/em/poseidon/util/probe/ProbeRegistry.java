package com.nokia.em.poseidon.util.probe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProbeRegistry {
	
	// List of registered probes
	protected static Map<String, ProbeEntry> entries;
	
	// List of listeners for entry events
	protected static Set<ProbeListener> listeners;
	
	
	static {
		
		entries = new HashMap<String, ProbeEntry>();
		listeners = new HashSet<ProbeListener>();
		
	}
	
	
	/**
	 * Start of a new probe.
	 * 
	 * @param level
	 * @param entryname, probe name
	 * @param summary
	 */
	public static synchronized void startProbe(ProbeEntry.ProbeLevel level, String entryname, String summary) {
		
		if (entryname != null && entryname.length() > 0 && !entries.containsKey(entryname)) {
			
			ProbeEntry pe = new ProbeEntry();
			
			pe.setName(entryname);
			pe.setSummary(summary);
			pe.setLevel(level);
			
			entries.put(entryname, pe);
			
			for (ProbeListener listener : listeners)
				listener.probeStarted(pe);
			
		}
		
	}
	
	/**
	 * Records time event for specified probe & adds optional message...
	 * 
	 * @param entryname		the probe's name
	 * @param detailmsg		source detail...
	 */
	public static synchronized void recordEvent(String entryname, String detailmsg) {
		
		ProbeEntry pe = entries.get(entryname);
		
		if (pe == null) {
			startProbe(ProbeEntry.ProbeLevel.ONE_EXECUTION, entryname, entryname);
			pe = entries.get(entryname);
		}
			
		if (pe.isDetailed() && (detailmsg == null || detailmsg.length() == 0)) {
			pe.addDetail(System.currentTimeMillis(), strings[2], "");
		}
		
		pe.addEvent(System.currentTimeMillis(), detailmsg);
		
	}
	
	/**
	 * Records time event...
	 * 
	 * @param entryname
	 */
	public static synchronized void recordEvent(String entryname) {
		recordEvent(entryname, "");
	}
	
	/**
	 * Record detailed message describing the state of the probe 
	 * @param entryname
	 * @param detailstack
	 * @param message
	 */
	public static synchronized void recordDetail(String entryname, String detailstack, String message) {
		
		ProbeEntry pe = entries.get(entryname);
		
		if (pe != null && pe.isDetailed()) {
			
			pe.addDetail(System.currentTimeMillis(), detailstack, message);
			
			for (ProbeListener listener : listeners)
				listener.probeUpdated(pe);
			
		}
	}
	
	/**
	 * Record detailed message describing the state of the probe...
	 * 
	 * @param entryname
	 * @param message
	 */
	public static synchronized void recordDetail(String entryname, String message) {
		recordDetail(entryname, "", message);
	}
	
	/**
	 * Records probe-completion detail...
	 * 
	 * @param entryname
	 */
	public static synchronized void recordDetail(String entryname) {
		recordDetail(entryname, "", "");
	}
	
	/**
	 * Record detailed probe data+event...
	 * 
	 * @param entryname
	 * @param message
	 * @param detail
	 */
	public static synchronized void finishProbe(String entryname, String message, String detail) {
		recordDetail(entryname, detail);
		recordEvent(entryname);
	}
	
	/**
	 * Record detail message, then a time event.
	 * 
	 * @param entryname
	 * @param detail
	 */
	public static synchronized void finishProbe(String entryname, String detail) {
		recordDetail(entryname, detail);
		recordEvent(entryname);
	}
	
	/**
	 * Returns the data probe for the given probe name (for any probe type)
	 * @param entryname
	 */
	public static ProbeEntry getEntry(String entryname) {
		return entries.get(entryname);
	}
	
	/**
	 * Cancel a probe & remove statistics (regardless of its type)
	 * @param entryname
	 */
	public static synchronized void removeProbe(String entryname) {
		ProbeEntry pe = entries.get(entryname);
		entries.remove(entryname);
		
		for (ProbeListener listener : listeners)
			listener.probeRemoved(pe);
		
	}
	
	/**
	 * Removes all probes, notifying the listeners of each removal
	 */
	public static synchronized void clearProbes() {
		// iterating through all probes...
		for (Iterator<ProbeEntry> it = entries.values().iterator(); it.hasNext();) {
			
			ProbeEntry pe = it.next();
			// remove entry from list...
			it.remove();
			
			for (ProbeListener listener : listeners)
				listener.probeRemoved(pe);
			
		}
	}
	
	/**
	 * Adds probe-listener
	 * @param listener
	 */
	public static void addListener(ProbeListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes probe-listener...
	 * @param listener
	 */
	public static void removeListener(ProbeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Returns a copy of the registered probes
	 */
	public static List<ProbeEntry> getEntries() {
		
		List<ProbeEntry> list = new ArrayList<ProbeEntry>();
		
		for (Iterator<ProbeEntry> it = entries.values().iterator(); it.hasNext();)
			list.add(it.next());
		
		return list;
		
	}
	
	/**
	 * Writes the registry into a string
	 */
	public static synchronized String exportReport() {
		
		String nl = System.getProperty(strings[1]);
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(nl).append(strings[0]).append(nl).append(nl);
		
		for (Iterator<ProbeEntry> entryit = entries.values().iterator(); entryit.hasNext();)
			sb.append(entryit.next()).append(nl);
		
		return sb.toString();
	}
	private static final String[] strings;
	
	static {
		
		String[] encoded = { "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
			strings[n] = decode(encoded[n]);
	}
	
	// Reverses the XOR scrambling of the string table
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int key;
			switch (n % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 32;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 106;
				break;
			}
			chars[n] = (char) (chars[n] ^ key);
		}
		return new String(chars).intern();
	}
}
