// Stand-in for Megvii's licence manager (the liveness SDK is not served by any registry): the licence
// server stand-in refuses every request, so no licence is ever cached.
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
    }

    /** Asks the licence server for a licence for this device; the stand-in server always refuses. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
