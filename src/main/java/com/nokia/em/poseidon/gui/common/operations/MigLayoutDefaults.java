/*
 * Sets MigLayout's global PlatformDefaults: both scale factors come from ScaleUtils, then the
 * panel insets and gaps are sized with ScaleUtils.scale, and at the end the method may toggle the
 * static flag shared with SelectRightLoggerLevel.
 */
package com.nokia.em.poseidon.gui.common.operations;

import com.nokia.em.poseidon.util.concurrency.NamedThread;
import com.nokia.widgets.util.ScaleUtils;

import net.miginfocom.layout.PlatformDefaults;
import net.miginfocom.layout.UnitValue;

/**
 * MigLayoutDefaults sets the MigLayout platform defaults, scaled by the
 * display scale factor
 * 
 */
public class MigLayoutDefaults {
    public MigLayoutDefaults() {}

    public static void applyDefaults() {
        boolean flipped = SelectRightLoggerLevel.flipped;

        float scaleFactor = (float)ScaleUtils.getScaleFactor();
        PlatformDefaults.setHorizontalScaleFactor(scaleFactor);
        PlatformDefaults.setVerticalScaleFactor(scaleFactor);

        UnitValue defaultGap = new UnitValue((float)ScaleUtils.scale(12D));
        UnitValue paragraphGap = new UnitValue((float)ScaleUtils.scale(9D));
        UnitValue verticalCellGap = new UnitValue((float)ScaleUtils.scale(5D));
        // The argument order is top, left, bottom, right, so the top and bottom insets use the
        // scaled 12 while left and right are a fixed 18 that is not passed through ScaleUtils.
        PlatformDefaults.setPanelInsets(defaultGap, new UnitValue(18F), defaultGap, new UnitValue(18F));
        PlatformDefaults.setGridCellGap(defaultGap, verticalCellGap);
        PlatformDefaults.setRelatedGap(defaultGap, new UnitValue(0F));
        PlatformDefaults.setUnrelatedGap(defaultGap, defaultGap);
        PlatformDefaults.setIndentGap(defaultGap, defaultGap);
        PlatformDefaults.setParagraphGap(paragraphGap, paragraphGap);

        // The flag is set to the negation of the value read at entry, and only when
        // NamedThread.mode is non-zero; with mode 0 it is left as it is.
        if(NamedThread.mode!=0)
            SelectRightLoggerLevel.flipped = !flipped;
    }
}
