// Stand-in for Huawei's JOS SDK (HMS is not served by any registry): hands out the app store stand-in
// AppUpdateClient.
package com.huawei.hms.jos;

import android.app.Activity;

public class JosApps {

    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
