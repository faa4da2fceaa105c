package com.nokia.em.poseidon.services.licence;

import com.nokia.em.poseidon.gui.licence.LicenceActionListener;
import com.nokia.widgets.progress.models.ProgressModel;

import java.util.List;

/**
 * Handles the licences of one kind of managed device. A licence belongs to
 * the mediator whose id equals its mediator id. Results are reported to the
 * LicenceActionListener.
 */
public interface Mediator {

    /**
     * Must equal the mediator id of the licences this mediator handles.
     */
    String getMediatorId();

    /**
     * Asks for the licences the device holds; they are reported through
     * LicenceActionListener.onLicencesUpdated.
     */
    void requestLicences();

    void activate(List<Licence> licences);

    void deactivate(List<Licence> licences);

    /**
     * Installs the licence on the device.
     */
    void download(Licence licence, ProgressModel monitor);

    /**
     * Fetches the licences from the device into local files.
     */
    void upload(List<Licence> licences, ProgressModel monitor);

    void delete(List<Licence> licences, ProgressModel monitor);

    /**
     * The supports methods tell which operations the mediator offers for its licences.
     */
    boolean supportsActivate();

    boolean supportsDeactivate();

    boolean supportsDelete();

    boolean supportsUpload();

    /**
     * @return true if an upload removes the licence from the device
     */
    boolean isRemovedInUpload();

    /**
     * Results of requestLicences and the other operations arrive through this listener, not as
     * return values.
     */
    void addLicenceActionListener(LicenceActionListener listener);

    boolean isRemoteServerVisible();

    /**
     * @return four flags: activate, deactivate, refresh (delete), browse (export)
     */
    boolean[] getOperationSupport();
}
