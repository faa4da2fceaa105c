/*
 * Stand-in for the outside widget library's system information type
 * (com.nokia.widgets.systeminfo), which no registry serves.
 */
package com.nokia.widgets.systeminfo;

public interface SystemInfo {

	String getInstalledOperatingSystem();

	String getJavaVersion();

	String getLocale();

	String getCpu();

	String getWorkingDirectory();

	String getInstalledPatches();
}
