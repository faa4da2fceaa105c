/*
 * Drives the licence manager dialog: it obtains a LicenceService from the runtime or builds a
 * local PLicenceServiceImpl, creates and shows the dialog, and forwards user actions such as
 * upload, delete, activate and deactivate to the service, logging each with the affected licence
 * names. As the listener registered in showDialog it receives the service's callbacks and reflects
 * them in the dialog, counting update batches against the mediator count to decide when to restore
 * the selection. Most methods use the dialog field, which stays null until showDialog runs, so
 * showDialog must come first. It also opens FtpSettingsController, which returns its result
 * through applyFtpSettings.
 */
package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.comm.ftp.FtpSettings;
import com.nokia.em.poseidon.frameworks.i18n.LocaleNode;
import com.nokia.em.poseidon.frameworks.i18n.MessageBundleFactory;
import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.nokia.em.poseidon.frameworks.mvc.ModelEvent;
import com.nokia.em.poseidon.services.help.PHelp;
import com.nokia.em.poseidon.services.licence.Licence;
import com.nokia.em.poseidon.services.licence.LicenceService;
import com.nokia.em.poseidon.services.licence.PLicenceServiceImpl;
import com.nokia.widgets.progress.models.ProgressModel;

import java.awt.Window;
import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

public class LicenceController extends Controller implements LicenceActionListener
{
    private LicenceManagerDialog dialog;
    private Logger logger;
    private LocaleNode localizer;
    private LicenceService licenceService;
    /**
     * Number of mediators reported when the dialog opened; onLicencesUpdated compares its batch
     * count with it.
     */
    private int mediatorCount;
    private int updateCount;
    /**
     * Path of the file chosen for the last upload; onUploadFinished renames the uploaded licence
     * file to it.
     */
    private String uploadPath;
    private String targetId = "";
    private String title;
    private boolean enabled = true;
    private boolean busy = false;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static
    {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int mask;
                switch (pos % 5)
                {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 18;
                    break;
                default:
                    mask = 67;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ mask);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }
    
    public LicenceController()
    {
        localizer = MessageBundleFactory.getInstance().getBundle(getClass());
        logger = Logger.getLogger(getClass());
        licenceService = PoseidonRuntime.getInstance().getService(LicenceService.class);
        // The fallback keeps the service non-null when the runtime has none registered.
        if (licenceService == null)
            licenceService = new PLicenceServiceImpl();
        logger.info(STRINGS[15]);
    }

    protected boolean[] checkOperationsSupported(List<Licence> list)
    {
        return licenceService.areOperationsSupported(list);
    }

    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String string)
    {
        targetId = string;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String string)
    {
        title = string;
    }

    public void showDialog()
    {
        if (licenceService == null) return;
        dialog = new LicenceManagerDialog(this);
        // Button and status visibility are set before pack so the layout is sized with them.
        dialog.setActivateButtonVisible(licenceService.isActivateSupported(null));
        dialog.setDeactivateButtonVisible(licenceService.isDeactivateSupported(null));
        dialog.setBrowseButtonVisible(licenceService.isUploadSupported(null));
        dialog.setStatusVisible(licenceService.remoteServerVisible());
        dialog.pack();
        setView(dialog);
        // The listener is registered, the mediator count read and the batch counter reset before
        // requestLicences, so no callback from that request is missed or counted against stale
        // values.
        licenceService.addLicenceChangeListener(this);
        mediatorCount = licenceService.getMediatorCount();
        updateCount = 0;
        licenceService.requestLicences();
        dialog.setTargetId(targetId);
        dialog.setVisible(true);
    }

    protected boolean downloadLicence(Licence licence, ProgressModel progressListener)
    {
        return licenceService.downloadLicence(licence, progressListener);
    }

    protected void uploadLicences(String selectedFile, List<Licence> licences, ProgressModel progressListener)
    {
        // Stored before the upload starts because onUploadFinished, called back later, needs the
        // path.
        uploadPath = selectedFile;
        licenceService.uploadLicences(licences, progressListener);
        logger.debug(STRINGS[12] + describeLicences(licences));
    }

    protected void deleteLicences(List<Licence> licences, ProgressModel progressListener)
    {
        licenceService.deleteLicence(licences, progressListener);
        logger.debug(STRINGS[14] + describeLicences(licences));
    }

    protected void activateLicences(List<Licence> licences)
    {
        licenceService.activateLicences(licences);
        logger.debug(STRINGS[2] + describeLicences(licences));
    }

    protected void deactivateLicences(List<Licence> licences)
    {
        licenceService.deactivateLicences(licences);
        logger.debug(STRINGS[19] + describeLicences(licences));
    }

    private String describeLicences(List<Licence> licences)
    {
        StringBuilder b = new StringBuilder();
        for(Licence l : licences)
        {
            b.append(l.getName() + STRINGS[13]);
        }
        String result = b.toString();
        // Drops the last two characters; for names A and B the text is A, separator, B, separator,
        // and the two trailing characters are cut. An empty list gives an empty string.
        if (result.length() > 2)
            return result.substring(0, result.length() - 2);
        return result;
    }

    @Override
    public void showStatus(String code)
    {
        // Removes from the dialog the licences for the given code.
        dialog.removeLicencesFor(code);
    }

    public void setEnabled(boolean b)
    {
        this.enabled = b;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setBusy(boolean b)
    {
        this.busy = b;
    }

    public boolean isBusy()
    {
        return this.busy;
    }

    public boolean isSilentMode()
    {
        return false;
    }

    public boolean isBackgroundMode()
    {
        return false;
    }

    @Override
    public Collection<Licence> getSelectedLicences()
    {
        return dialog.getLicences();
    }

    @Override
    public void deleteSelected()
    {
        logger.debug(STRINGS[1]);
        licenceService.notifyLicenceDeleted(dialog.getPendingLicence());
        dialog.discardImport();
    }

    @Override
    public void onUploadFinished(List<Licence> licences)
    {
        // Only the first licence's file is renamed; an empty list throws IndexOutOfBoundsException
        // here.
        Licence licence = licences.get(0);
        File file = licence.getFile();
        if (file != null)
            file.renameTo(new File(uploadPath));
        logger.debug(STRINGS[16]);
        // The dialog's import state is closed with whether the service removed this licence during
        // the upload.
        dialog.cancelImport(licenceService.isLicenceRemovedInUpload(licence));
    }

    @Override
    public void downloadSelected()
    {
        logger.debug(STRINGS[17]);
        licenceService.notifyLicenceDownloaded(dialog.getImportedLicence());
        dialog.onImportComplete();
    }

    @Override
    public void activateSelected()
    {
        logger.debug(STRINGS[0]);
        licenceService.notifyLicenceActivated(dialog.getPendingLicence());
        dialog.activateSelected();
    }

    @Override
    public void deactivateSelected()
    {
        logger.debug(STRINGS[18]);
        licenceService.notifyLicenceDeactivated(dialog.getPendingLicence());
        dialog.deactivateSelected();
    }

    public boolean isRemovedInUpload(Licence licence)
    {
        return licenceService.isLicenceRemovedInUpload(licence);
    }

    @Override
    public void onLicencesUpdated(List<Licence> licences)
    {
        // Each call counts as one batch; with mediatorCount 3 the selection is restored on the
        // third batch and every later one, and with 0 on the first.
        updateCount++;
        dialog.addLicences(licences);
        if (updateCount >= mediatorCount)
            dialog.restoreSelection();
        licenceService.notifyLicencesUpdated(licences);
    }

    @Override
    public void showErrorMessage(int errorCode, String customized, String argument)
    {
        dialog.showFailure(errorCode, customized, argument);
        // Codes 1 to 9 pick a localized message; any other code logs an empty string, while the
        // dialog above still receives the raw code.
        String str = "";
        switch(errorCode)
        {
        case 2:
            str = localizer.getString(STRINGS[7]);
            break;
        case 3:
            str = localizer.getString(STRINGS[8]);
            break;
        case 4:
            str = localizer.getString(STRINGS[11]);
            break;
        case 5:
            str = localizer.getString(STRINGS[9]);
            break;
        case 6:
            str = localizer.getString(STRINGS[5]);
            break;
        case 7:
            str = localizer.getString(STRINGS[10]);
            break;
        case 8:
            str = localizer.getString(STRINGS[6]);
            break;
        case 9:
            str = localizer.getString(STRINGS[3]);
            break;
        case 1:
            str = localizer.getString(STRINGS[4]);
            break;
        }
        logger.debug(str);
    }

    @Override
    public void handleEvent(int result, String id, String title, Object data)
    {
        dialog.showResult(result, id, title, data);
        logger.debug(title);
    }

    protected void showHelp()
    {
        // The help topic id comes from the localized bundle and the current view is used as the
        // parent window.
        String helpId = localizer.getString(STRINGS[20]);
        PHelp ph = PoseidonRuntime.getInstance().getService(PHelp.class);
        ph.showHelp((Window)getView(), helpId);
    }

    public void openFtpSettings()
    {
        try
        {
            // The FTP controller builds and shows its dialog in its constructor; null settings
            // make it create a fresh FtpSettings on confirm.
            new FtpSettingsController(this, dialog, null);
        }
        catch (Exception e) {}
    }

    public void onDialogShown(ModelEvent view)
    {
    }

    public void onDialogHidden(ModelEvent view)
    {
    }

    public void applyFtpSettings(FtpSettings ftp)
    {
        // Called from FtpSettingsController.confirm; the settings may arrive with host, user name
        // and password set to null.
        dialog.setFtpSettings(ftp);
    }

    @Override
    public void setLicenceFileValidator(LicenceFileValidator validator)
    {
        dialog.setLicenceFileValidator(validator);
    }
}
