package com.nokia.em.poseidon.services.alarmsview;

import com.nokia.widgets.LabelTypes;
import com.nokia.widgets.labels.Label;

/**
 * Shown by the alarm table while it has no row.
 */
class StatusLabel extends Label
{
    private static final long serialVersionUID = 1L;

    StatusLabel(AlarmsPanel panel)
    {
        setLabelType(LabelTypes.SECONDARY);
    }
}
