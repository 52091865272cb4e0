/*
 * Stand-in for the face and ID-card SDK: the ID card detector. It starts only with a cached
 * licence; the licence server never grants one, so init fails and the detection members refuse.
 */
package com.megvii.idcardquality;

import android.content.Context;

import com.megvii.idcardquality.bean.IDCardAttr;

public class IDCardQualityAssessment {
    private final Context context;

    public IDCardQualityAssessment(Context context) {
        this.context = context;
    }

    public boolean init() {
        return new IDCardQualityLicenseManager(context).checkCachedLicense() > 0;
    }

    /** True when the preview frame (NV21) shows that side of a card sharp enough to keep. */
    public boolean check(byte[] frame, int width, int height, IDCardAttr.IDCardSide side) {
        throw new IllegalStateException("detector not initialised: no licence");
    }

    /** JPEG of the card cut from the last checked frame. */
    public byte[] croppedIDCard() {
        throw new IllegalStateException("detector not initialised: no licence");
    }

    /** JPEG of the front side's portrait. */
    public byte[] croppedPortrait() {
        throw new IllegalStateException("detector not initialised: no licence");
    }
}
