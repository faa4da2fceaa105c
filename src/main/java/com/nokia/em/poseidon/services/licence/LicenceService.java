/*
 * Declares the licence service contract: mediators are registered, licence operations and support
 * checks take licences or lists of them, and a store of licences can be filled, read by mediator
 * id or feature, and cleared. Each notify method matches a LicenceListener callback by name and
 * argument.
 */
package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.gui.licence.LicenceActionListener;
import com.nokia.widgets.progress.models.ProgressModel;

import java.util.Collection;
import java.util.List;

/**
 * Keeps the licences of the managed devices and passes the operations on
 * them to the mediator each licence belongs to.
 */
public interface LicenceService {

    void addMediator(Mediator mediator);

    void requestLicences();

    void activateLicences(List<Licence> licences);

    void deactivateLicences(List<Licence> licences);

    /**
     * @return false if no mediator handles the licence
     */
    boolean downloadLicence(Licence licence, ProgressModel monitor);

    void uploadLicences(List<Licence> licences, ProgressModel monitor);

    void deleteLicence(List<Licence> licences, ProgressModel monitor);

    /** With null: whether any mediator supports it. */
    boolean isActivateSupported(Licence licence);

    boolean isDeactivateSupported(Licence licence);

    boolean isDeleteSupported(Licence licence);

    boolean isUploadSupported(Licence licence);

    boolean isLicenceRemovedInUpload(Licence licence);

    /**
     * Takes a LicenceActionListener, the type that mediators report their results to; this is a
     * different listener from the LicenceListener passed to addLicenceListener.
     */
    void addLicenceChangeListener(LicenceActionListener listener);

    boolean remoteServerVisible();

    boolean[] areOperationsSupported(List<Licence> licences);

    int getMediatorCount();

    Collection<Licence> getLicences();

    Collection<Licence> getLicences(String mediatorId);

    Collection<Licence> getFeatureLicences(String featureName);

    void addLicenceListener(LicenceListener listener);

    void removeLicenceListener(LicenceListener listener);

    /**
     * The notify methods pair with the LicenceListener callbacks; for example notifyLicenceDeleted
     * matches licenceDeleted.
     */
    void notifyLicencesUpdated(List<Licence> licences);

    void notifyLicenceDeleted(Licence licence);

    void notifyLicenceDownloaded(Licence licence);

    void notifyLicenceActivated(Licence licence);

    void notifyLicenceDeactivated(Licence licence);

    void addLicences(List<Licence> list);

    void removeLicences();

    /**
     * The id here is compared with a mediator's getMediatorId.
     */
    void removeLicences(String mediatorId);

    void setSWMonitoringEnabled(boolean swMonitoringEnabled);

    boolean isSWMonitoringEnabled();
}
