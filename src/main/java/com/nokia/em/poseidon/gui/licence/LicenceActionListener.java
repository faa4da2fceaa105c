package com.nokia.em.poseidon.gui.licence;

import com.nokia.em.poseidon.services.licence.Licence;

import java.util.Collection;
import java.util.List;

/**
 * Receives the replies of the mediators to the licence operations.
 */
public interface LicenceActionListener
{
    /**
     * The licences of the given target are gone.
     */
    void showStatus(String code);

    /**
     * @return the licences the listener holds
     */
    Collection<Licence> getSelectedLicences();

    /** The pending licences were deleted on the device. */
    void deleteSelected();

    /** The licences were uploaded from the device into local files. */
    void onUploadFinished(List<Licence> licences);

    /** The imported licence was installed on the device. */
    void downloadSelected();

    void activateSelected();

    void deactivateSelected();

    /** A mediator reports the licences its device holds. */
    void onLicencesUpdated(List<Licence> licences);

    /** An operation failed. */
    void showErrorMessage(int errorCode, String customized, String argument);

    /** An operation has a result to show. */
    void handleEvent(int result, String id, String title, Object data);

    /** The files a mediator takes as licence files. */
    void setLicenceFileValidator(LicenceFileValidator validator);
}
