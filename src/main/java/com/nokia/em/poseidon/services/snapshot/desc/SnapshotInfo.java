/*
 * Mutable bean that gathers the described properties of one snapshot. The file name and opening
 * version are plain strings, and thirteen more fields are small wrapper objects. Each getter
 * returns the stored reference and each setter replaces it, with no copying, checks or defaults,
 * so every field is null until it is set.
 */
package com.nokia.em.poseidon.services.snapshot.desc;

public class SnapshotInfo {

	private String fileName;
	private String openingVersion;
	/**
	 * The wrapper fields from here on are types of this package, and callers must unwrap them
	 * after a null check, for example getNotes().getNotes() for the notes text.
	 */
	private ManagerVersion managerVersion;
	/**
	 * Its getFeatureBuild and getPatch parse parts of the release string and give 0 when it splits
	 * into fewer than four parts.
	 */
	private SoftwareReleaseVersion softwareReleaseVersion;
	private ManagerType managerType;
	private ManagerShortName managerShortName;
	private SnapshotDescription snapshotDescription;
	private SystemDescription systemDescription;
	private UserName userName;
	/**
	 * Its text may itself be null even when the Notes object is set.
	 */
	private Notes notes;
	private SavingDate savingDate;
	private SplitParts splitParts;
	private SavingFailed savingFailed;
	/**
	 * The coverage fields wrap text read through getLogCoverge and getModuleCoverge, spelled as in
	 * those classes.
	 */
	private LogCoverage logCoverage;
	private ModuleCoverage moduleCoverage;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getOpeningVersion() {
		return openingVersion;
	}

	public void setOpeningVersion(String openingVersion) {
		this.openingVersion = openingVersion;
	}

	public ManagerVersion getManagerVersion() {
		return managerVersion;
	}

	public void setManagerVersion(ManagerVersion managerVersion) {
		this.managerVersion = managerVersion;
	}

	public SoftwareReleaseVersion getSoftwareReleaseVersion() {
		return softwareReleaseVersion;
	}

	/**
	 * The stored object stays shared with the caller; because SoftwareReleaseVersion has a setter,
	 * changing it later changes what this info reports.
	 */
	public void setSoftwareReleaseVersion(SoftwareReleaseVersion softwareReleaseVersion) {
		this.softwareReleaseVersion = softwareReleaseVersion;
	}

	public ManagerType getManagerType() {
		return managerType;
	}

	public void setManagerType(ManagerType managerType) {
		this.managerType = managerType;
	}

	public ManagerShortName getManagerShortName() {
		return managerShortName;
	}

	public void setManagerShortName(ManagerShortName managerShortName) {
		this.managerShortName = managerShortName;
	}

	public SnapshotDescription getSnapshotDescription() {
		return snapshotDescription;
	}

	public void setSnapshotDescription(SnapshotDescription snapshotDescription) {
		this.snapshotDescription = snapshotDescription;
	}

	public SystemDescription getSystemDescription() {
		return systemDescription;
	}

	public void setSystemDescription(SystemDescription systemDescription) {
		this.systemDescription = systemDescription;
	}

	public UserName getUserName() {
		return userName;
	}

	public void setUserName(UserName userName) {
		this.userName = userName;
	}

	public Notes getNotes() {
		return notes;
	}

	public void setNotes(Notes notes) {
		this.notes = notes;
	}

	public SavingDate getSavingDate() {
		return savingDate;
	}

	public void setSavingDate(SavingDate savingDate) {
		this.savingDate = savingDate;
	}

	public SplitParts getSplitParts() {
		return splitParts;
	}

	public void setSplitParts(SplitParts splitParts) {
		this.splitParts = splitParts;
	}

	public SavingFailed getSavingFailed() {
		return savingFailed;
	}

	public void setSavingFailed(SavingFailed savingFailed) {
		this.savingFailed = savingFailed;
	}

	public LogCoverage getLogCoverage() {
		return logCoverage;
	}

	public void setLogCoverage(LogCoverage logCoverage) {
		this.logCoverage = logCoverage;
	}

	public ModuleCoverage getModuleCoverage() {
		return moduleCoverage;
	}

	public void setModuleCoverage(ModuleCoverage moduleCoverage) {
		this.moduleCoverage = moduleCoverage;
	}

}
