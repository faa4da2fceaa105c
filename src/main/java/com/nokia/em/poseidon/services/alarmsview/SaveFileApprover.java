package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.em.poseidon.gui.savechooser.SaveFileChooser;
import com.nokia.em.poseidon.gui.savechooser.SaveFileFilter;
import com.nokia.em.poseidon.gui.savechooser.SaveFileModel;

import java.io.File;

/**
 * Accepts the file chosen for saving the alarms and ends the saving state of
 * the alarm view.
 */
class SaveFileApprover extends SaveFileFilter
{
    private final AlarmsPanel panel;

    SaveFileApprover(AlarmsPanel panel, SaveFileChooser chooser, SaveFileModel model)
    {
        this.panel = panel;
    }

    @Override
    public boolean approveSelection(File selectedFile)
    {
        // Ends the saving state first; true is returned unconditionally, so every chosen file is
        // accepted.
        panel.saving = false;
        return true;
    }
}
