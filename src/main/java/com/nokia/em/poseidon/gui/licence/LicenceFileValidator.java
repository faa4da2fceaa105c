package com.nokia.em.poseidon.gui.licence;

import java.io.FileFilter;

/**
 * Tells which files a mediator takes as licence files; the licence file
 * chooser offers only those.
 */
public interface LicenceFileValidator extends FileFilter
{
}
