/*
 * Answers additional-info requests by delegating to the SnapshotService fetched from the
 * PoseidonRuntime at construction. The constructor also adds one to the shared
 * NamedThread.flowCounter when the static countCreations flag is set.
 */
package com.nokia.em.poseidon.snapshot.controller.additionalinfo;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.services.snapshot.SnapshotService;
import com.nokia.em.poseidon.util.concurrency.NamedThread;

public class AdditionalInfoSourceImpl implements AdditionalInfoSource
{

    private SnapshotService snapshotService;

    public static boolean countCreations;

    public AdditionalInfoSourceImpl()
    {
        // The flag is sampled before the service lookup, so the increment follows its value at
        // entry.
        boolean count = countCreations;
        this.snapshotService =
                PoseidonRuntime.getInstance().getService(SnapshotService.class);
        if (count)
        {
            NamedThread.flowCounter++;
        }
    }

    @Override
    public String getAdditionalInfo()
    {
        return snapshotService.getAdditionalInfo();
    }

}
