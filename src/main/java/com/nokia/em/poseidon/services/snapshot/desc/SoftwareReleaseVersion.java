/*
 * Holds a release version string and reads integer parts of it after splitting on
 * versionSeparator; the feature build is part 1 and the patch is part 3.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SoftwareReleaseVersion {
	private String releaseVersion;

	private static final String versionSeparator = "";

	public SoftwareReleaseVersion() {
	}

	public SoftwareReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public String getSoftwareReleaseVersion() {
		return releaseVersion;
	}

	public void setSoftwareReleaseVersion(String releaseVersion) {
		this.releaseVersion = releaseVersion;
	}

	public int getFeatureBuild() {
		return getVersionPart(1);
	}

	public int getPatch() {
		return getVersionPart(3);
	}

	/**
	 * Returns 0 unless the split yields at least four parts; otherwise it parses the requested
	 * part, throwing NumberFormatException if that part is not an integer.
	 */
	private int getVersionPart(int number) {
		String[] split = releaseVersion.split(versionSeparator);
		if (split.length < 4) {
			return 0;
		} else {
			return Integer.parseInt(split[number]);
		}
	}
}
