/*
 * Checks how C2WebUrlConfig.getCompleteUrl builds a micro app's start URL from rows saved in the
 * app database. A row saved with type 5 and a url yields that url unchanged. A type 3 row with a
 * local path yields its virtual host, then a start file (index.html by default), then a fragment
 * chosen by the code or replaced by the stored start parameter. When the code matches no row, the
 * app id's row is used, and its online address is used when it has no local path.
 */
package com.c2.mobile.library;

import static org.junit.Assert.assertEquals;

import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class C2WebUrlConfigTest {

    /**
     * Saves one row keyed by app id; the code is passed twice and the fields the tests never vary
     * are fixed.
     */
    private static void save(String appId, String code, int type, String url, String localPath, String online, String startFile, String startParam) {
        C2AppDbHelper.getInstance().getMicroAppDao().save(new C2MicroAppBean(appId, code, code, type, "1", 1, url, localPath, online, startFile, startParam));
    }

    /**
     * Expected hosts come from the same helper the code under test uses, so the tests do not
     * depend on how hosts are formed.
     */
    private static String host(String appId, String localPath) {
        return C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(appId, localPath);
    }

    @Test
    public void anOnlineAppGivesItsUrlAndAPackageItsVirtualHostWithTheCodesPage() {
        save("online", "online5", 5, "https://online.example/page", null, null, null, null);
        assertEquals("https://online.example/page", C2WebUrlConfig.getCompleteUrl("online5", null));

        // Four known codes map to fixed fragments: auth to the login route, mine to #/mine,
        // workbench to #/volunteerfilled and contact to the root.
        String[][] pages = {{"auth", "#/login"}, {"mine", "#/mine"}, {"workbench", "#/volunteerfilled"}, {"contact", "#/"}};
        for (String[] page : pages) {
            save("id-" + page[0], page[0], 3, "https://exam-api.example/files/apps/x.zip", "/data/" + page[0], null, null, null);
            assertEquals(host("id-" + page[0], "/data/" + page[0]) + "/index.html" + page[1], C2WebUrlConfig.getCompleteUrl(page[0], null));
        }
    }

    @Test
    public void aStoredStartFileAndParameterReplaceTheDefaults() {
        save("id-mine", "mine", 3, null, "/data/mine", null, "main.html", null);
        assertEquals(host("id-mine", "/data/mine") + "/main.html#/mine", C2WebUrlConfig.getCompleteUrl("mine", null));
        // Saving the same app id again replaces its row; a leading slash on the start file is not
        // doubled, and a parameter starting with ? replaces the default fragment.
        save("id-mine", "mine", 3, null, "/data/mine", null, "/main.html", "?tab=2");
        assertEquals(host("id-mine", "/data/mine") + "/main.html?tab=2", C2WebUrlConfig.getCompleteUrl("mine", null));
    }

    @Test
    public void anUnknownCodeFallsBackToTheAppIdsRow() {
        save("packaged", "p", 3, null, "/data/p", "https://online.example/p", null, null);
        save("onlineOnly", "o", 3, null, null, "https://online.example/o", null, null);
        // For code unknown and app id packaged with local path /data/p, the result is that row's
        // host plus /index.html; the onlineOnly row has no local path, so /index.html is appended
        // to its online address.
        assertEquals(host("packaged", "/data/p") + "/index.html", C2WebUrlConfig.getCompleteUrl("unknown", "packaged"));
        assertEquals("https://online.example/o/index.html", C2WebUrlConfig.getCompleteUrl("unknown", "onlineOnly"));
        // A null code takes the same fallback as an unknown one.
        assertEquals(host("packaged", "/data/p") + "/index.html", C2WebUrlConfig.getCompleteUrl(null, "packaged"));
        save("started", "s", 3, null, "/data/s", null, "main.html", "#/home");
        // A stored start file and parameter also apply on the app-id fallback.
        assertEquals(host("started", "/data/s") + "/main.html#/home", C2WebUrlConfig.getCompleteUrl(null, "started"));
    }
}
