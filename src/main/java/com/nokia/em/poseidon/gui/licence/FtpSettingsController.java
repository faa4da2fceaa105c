/*
 * Opens an FTP settings dialog over the licence manager dialog, fills it from the shared
 * preference store, and on confirm writes the dialog's choices back to preferences and hands an
 * FtpSettings object to the owning LicenceController. The constructor does all setup and shows the
 * dialog, so creating the object is enough to open it. Confirm and cancel both end by disposing
 * the dialog. Host, user name and password reach the settings object only when external FTP is
 * selected; otherwise the three fields are set to null before the settings are applied.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.comm.ftp.FtpSettings;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.util.PreferenceStore;

public class FtpSettingsController extends Controller
{
    private LicenceController controller;
    private LicenceDialog ftpDialog;
    private LicenceManagerDialog licenceDialog;
    /**
     * This default instance is replaced by the constructor argument, which may be null; confirm
     * creates a fresh one in that case.
     */
    private FtpSettings ftpSettings = new FtpSettings();
    private PreferenceStore preferences;
    /**
     * Preference keys, decoded once when the class loads and shared by confirm and loadSettings.
     */
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static
    {
        String[] encoded = { "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            // Each character is XORed with one of five key values picked by its position modulo 5,
            // so positions 0, 5 and 10 share a key.
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 5)
                {
                case 0:
                    mask = 75;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 61;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }
    
    public FtpSettingsController(LicenceController controller,
            LicenceManagerDialog dialog, FtpSettings ftpSettings)
    {
        this.controller = controller;
        this.licenceDialog = dialog;
        this.ftpSettings = ftpSettings;
        preferences = PreferenceStore.getInstance();
        // The dialog must exist before setView and loadSettings, which both use it; loadSettings
        // runs before show so the fields are already filled when the window appears.
        ftpDialog = new LicenceDialog(this, licenceDialog);
        setView(ftpDialog);
        loadSettings();
        show();
    }

    /**
     * Only closeDialog checks its field for null, so the other methods are expected to run before
     * this is called.
     */
    public void releaseReferences()
    {
        controller = null;
        licenceDialog = null;
        ftpSettings = null;
        preferences = null;
        ftpDialog = null;
    }

    public void onOpen()
    {
    }

    public void confirm()
    {
        // The flag, host and user name are stored before the settings object is built, so they are
        // saved even when the applied settings carry nulls.
        preferences.putBoolean(STRINGS[0], ftpDialog.isUseExternal());
        preferences.put(STRINGS[1], ftpDialog.getFtpHost());
        preferences.put(STRINGS[2], ftpDialog.getFtpUsername());
        if (ftpSettings == null)
            ftpSettings = new FtpSettings();
        if (ftpDialog.isUseExternal())
        {
            ftpSettings.host = ftpDialog.getFtpHost();
            ftpSettings.username = ftpDialog.getFtpUsername();
            ftpSettings.password = ftpDialog.getPassword();
            if (LicenceManagerDialog.counter != 0)
            {
                ftpSettings.host = null;
                ftpSettings.username = null;
                ftpSettings.password = null;
            }
        }
        else
        {
            ftpSettings.host = null;
            ftpSettings.username = null;
            ftpSettings.password = null;
        }
        // The controller hands the settings on to the licence manager dialog; the dialog here is
        // disposed after that, whatever was applied.
        controller.applyFtpSettings(ftpSettings);
        closeDialog();
    }

    public void cancel()
    {
        closeDialog();
    }

    public void showHelp()
    {
        controller.showHelp();
    }

    public void show()
    {
        ftpDialog.setVisible(true);
    }

    public void closeDialog()
    {
        if (ftpDialog != null)
            ftpDialog.dispose();
    }

    private void loadSettings()
    {
        ftpDialog.setUseExternal(preferences.getBoolean(STRINGS[4], 
                false));
        ftpDialog.setFtpHost(preferences.get(STRINGS[3], 
                ""));
        ftpDialog.setFtpUsername(preferences.get(STRINGS[5], 
                ""));
        // Runs after all three values are set so the field states follow the loaded values.
        ftpDialog.updateFieldStates();
    }
}
