package com.nokia.em.poseidon.plugin.conf;

/**
 * Version information. The string is split into tokens, each parsed
 * as a number; comparisons use the array of {@link #parts}.
 */
public class Version implements Comparable<Version> {

	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

	private String versionString;
	private int[] parts;

	public Version() {
		this.versionString = "";
		this.parts = new int[0];
	}

	public Version(final String versionString) throws ConfigException {
		parse(versionString);
	}

	public void parse(final String versionString) throws ConfigException {
		this.versionString = versionString;
		try {
			this.parts = parseParts(versionString);
		} catch (final NumberFormatException ex) {
			throw new ConfigException(STRINGS[2] + this.versionString + STRINGS[3]);
		}
	}

	/** Returns the entire version string. */
	public String getVersionString() {
		return this.versionString;
	}

	/**
	 * Returns an array of integers, parsed from each token in the version string.
	 */
	public int[] getParts() {
		return this.parts;
	}

	protected int[] parseParts(final String versionString) throws NumberFormatException {
		final String[] tokens = versionString.split(STRINGS[0], -1);
		final int[] vparts = new int[tokens.length];
		for (int i = 0; i < tokens.length; ++i) {
			vparts[i] = Integer.parseInt(tokens[i]);
		}
		return vparts;
	}

	@Override
	public String toString() {
		return new StringBuilder(STRINGS[1]).append(versionString).toString();
	}

	/**
	 * Compare the version to another and return the first mismatched position.
	 *
	 * @param other
	 *            The other version to compare.
	 * @return The first mismatch position, 0 if the other is null, or -1 if both
	 *         versions match up to the length of the shorter one.
	 */
	public int firstMismatch(final Version other) {
		if (other == null) {
			return 0;
		}
		final int[] otherParts = other.getParts();
		final int minLen = Math.min(otherParts.length, parts.length);
		for (int i = 0; i < minLen; ++i) {
			if ((parts[i] - otherParts[i]) != 0) {
				return i;
			}
		}

		// no mismatch found (equal, or matching up to the shortest version string)
		return -1;
	}

	@Override
	public int compareTo(final Version other) {
		if (other == null) {
			return 1;
		}
		final int[] otherParts = other.getParts();
		final int minLen = Math.min(otherParts.length, parts.length);
		for (int i = 0; i < minLen; ++i) {
			final int delta = (parts[i] - otherParts[i]);
			if (delta != 0) {
				return delta;
			}
		}

		// all common columns match; differing lengths are not compared
		return 0;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + ((versionString == null) ? 0 : versionString.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Version other = (Version) obj;
		if (versionString == null) {
			if (other.versionString != null) {
				return false;
			}
		} else if (!versionString.equals(other.versionString)) {
			return false;
		}
		return true;
	}

	/** Restores a string stored in masked form. */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int mask;
			switch (i % 5) {
				case 0:
					mask = 58;
					break;
				case 1:
					mask = 38;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 77;
					break;
				default:
					mask = 90;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
