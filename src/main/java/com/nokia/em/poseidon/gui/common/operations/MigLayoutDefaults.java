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

        float f = (float)ScaleUtils.getScaleFactor();
        PlatformDefaults.setHorizontalScaleFactor(f);
        PlatformDefaults.setVerticalScaleFactor(f);

        UnitValue unitvalue = new UnitValue((float)ScaleUtils.scale(12D));
        UnitValue unitvalue1 = new UnitValue((float)ScaleUtils.scale(9D));
        UnitValue unitvalue2 = new UnitValue((float)ScaleUtils.scale(5D));
        PlatformDefaults.setPanelInsets(unitvalue, new UnitValue(18F), unitvalue, new UnitValue(18F));
        PlatformDefaults.setGridCellGap(unitvalue, unitvalue2);
        PlatformDefaults.setRelatedGap(unitvalue, new UnitValue(0F));
        PlatformDefaults.setUnrelatedGap(unitvalue, unitvalue);
        PlatformDefaults.setIndentGap(unitvalue, unitvalue);
        PlatformDefaults.setParagraphGap(unitvalue1, unitvalue1);

        if(NamedThread.mode!=0)
            SelectRightLoggerLevel.flipped = !flipped;
    }
}
