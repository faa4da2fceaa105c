/*
 * Narrows the base file chooser to licence files: setLicenceValidator installs a filter built on
 * the validator, and approveSelection refuses any non-directory file the validator rejects, even
 * one typed by name.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.file.BaseFileChooser;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Chooses a licence file to import. With a validator set it offers only the
 * files the validator takes, and approves no other.
 */
class LicenceFileChooser extends BaseFileChooser
{
    private LicenceFileValidator validator;

    LicenceFileChooser(File directory, String title)
    {
        super(directory);
        setDialogTitle(title);
    }

    void setLicenceValidator(final LicenceFileValidator validator)
    {
        this.validator = validator;
        // Removes a filter left by an earlier call, so repeated calls do not stack filters.
        resetChoosableFileFilters();
        if (validator != null)
        {
            FileFilter filter = new FileFilter()
            {
                @Override
                public boolean accept(File file)
                {
                    // Directories stay listed so the user can still browse into them.
                    return file.isDirectory() || validator.accept(file);
                }

                @Override
                public String getDescription()
                {
                    return getDialogTitle();
                }
            };
            addChoosableFileFilter(filter);
            setFileFilter(filter);
            setAcceptAllFileFilterUsed(false);
        }
        else
        {
            setAcceptAllFileFilterUsed(true);
        }
    }

    @Override
    public void approveSelection()
    {
        File file = getSelectedFile();
        // Null selections and directories pass to the base class; only a non-directory file the
        // validator rejects stops here.
        if (validator != null && file != null && !file.isDirectory() && !validator.accept(file))
            return;
        super.approveSelection();
    }
}
