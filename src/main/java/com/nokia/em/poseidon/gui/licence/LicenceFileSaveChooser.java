package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.file.BaseFileChooser;
import com.nokia.em.poseidon.services.licence.Licence;

import java.awt.Component;
import java.io.File;

/**
 * Chooses the file a licence is exported to.
 */
class LicenceFileSaveChooser extends BaseFileChooser
{
    LicenceFileSaveChooser(File directory, String title)
    {
        super(directory);
        setDialogTitle(title);
        setDialogType(SAVE_DIALOG);
    }

    /**
     * Shows the chooser with a file named after the licence.
     *
     * @return the chosen file, or null if none was chosen
     */
    File chooseFile(Component parent, Licence licence)
    {
        // The suggested name is the licence's source file name, or else its id, in the current
        // directory. With neither, the previous selection stays.
        if (licence != null && licence.getSourceFile() != null)
            setSelectedFile(new File(getCurrentDirectory(), licence.getSourceFile().getName()));
        else if (licence != null && licence.getId() != null)
            setSelectedFile(new File(getCurrentDirectory(), licence.getId()));
        // Cancel, close and error all give null.
        if (showSaveDialog(parent) != APPROVE_OPTION)
            return null;
        return getSelectedFile();
    }

    /**
     * Nothing is left to save: the approved file's directory was remembered
     * under the settings key on approval (BaseFileChooser.onApprove).
     */
    void saveSettings()
    {
    }
}
