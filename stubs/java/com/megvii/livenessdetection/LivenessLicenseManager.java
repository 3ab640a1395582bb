// Stand-in for Megvii's liveness licence (the liveness SDK is not served by any registry): the licence
// server stand-in always refuses, so there is never a cached licence.
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** The expiry time of the cached licence, 0 when there is none: always 0 here. */
    public long checkCachedLicense() {
        return 0;
    }
}
