package com.nokia.em.poseidon.snapshot.controller.additionalinfo;

/**
 * Gives the additional information added to a snapshot.
 */
public interface AdditionalInfoSource {

    /**
     * The text added to each snapshot.
     */
    String getAdditionalInfo();
}
