package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.gui.common.file.BaseFileChooser;
import com.nokia.em.poseidon.services.licence.Licence;
import com.nokia.em.poseidon.util.PreferenceStore;

import java.awt.Component;
import java.io.File;

/**
 * Chooses the file a licence is exported to.
 */
class LicenceFileSaveChooser extends BaseFileChooser
{
    private String settingsKey;

    LicenceFileSaveChooser(File directory, String title)
    {
        super(directory);
        setDialogTitle(title);
        setDialogType(SAVE_DIALOG);
    }

    @Override
    public void setSettingsKey(String key)
    {
        super.setSettingsKey(key);
        settingsKey = key;
    }

    /**
     * Shows the chooser with a file named after the licence.
     *
     * @return the chosen file, or null if none was chosen
     */
    File chooseFile(Component parent, Licence licence)
    {
        if (licence != null && licence.getSourceFile() != null)
            setSelectedFile(new File(getCurrentDirectory(), licence.getSourceFile().getName()));
        else if (licence != null && licence.getId() != null)
            setSelectedFile(new File(getCurrentDirectory(), licence.getId()));
        if (showSaveDialog(parent) != APPROVE_OPTION)
            return null;
        return getSelectedFile();
    }

    /**
     * Remembers the current directory under the settings key.
     */
    void saveSettings()
    {
        if (settingsKey != null && getCurrentDirectory() != null)
            PreferenceStore.getInstance().put(settingsKey, getCurrentDirectory().getAbsolutePath());
    }
}
