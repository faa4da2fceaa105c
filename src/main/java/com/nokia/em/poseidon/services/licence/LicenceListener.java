package com.nokia.em.poseidon.services.licence;

import java.util.List;

/**
 * Told by the licence service about licence changes.
 */
public interface LicenceListener {

    /**
     * Gets the whole list after an update; the other callbacks get one licence each.
     */
    void licencesUpdated(List<Licence> licences);

    void licenceDeleted(Licence licence);

    void licenceDownloaded(Licence licence);

    void licenceActivated(Licence licence);

    void licenceDeactivated(Licence licence);
}
