package com.c2.mobile.runtime.app;

import android.net.Uri;
import android.text.TextUtils;

import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.database.C2AppDbHelper;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gives each micro app a virtual https origin, https://&lt;app id as a host label&gt;.c2micro.invalid
 * (one origin per app, so a page keeps its storage across versions; the reserved .invalid name never
 * reaches a network), and resolves urls of those origins to the files of the app's package.
 */
public class C2ContainerVirtualDomainHelper {
    private static final C2ContainerVirtualDomainHelper INSTANCE = new C2ContainerVirtualDomainHelper();
    private static final String DOMAIN = ".c2micro.invalid";
    /**
     * origin → app id, kept for the process; origin → package folder, dropped on an update.
     */
    private final Map<String, String> appIds = new ConcurrentHashMap<>();
    private final Map<String, String> localPaths = new ConcurrentHashMap<>();

    public static C2ContainerVirtualDomainHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The app's origin, no trailing "/"; its paths are served from localPath from now on.
     */
    public String queryMicroHost(String appId, String localPath) {
        String label = appId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9-]", "-");
        String origin = "https://" + (label.isEmpty() ? "app" : label) + DOMAIN;
        appIds.put(origin, appId);
        localPaths.put(origin, localPath);
        return origin;
    }

    /**
     * Drops the package folders remembered: the next request of each origin reads its app's stored row.
     */
    public void currentMicroHaveUpdate() {
        localPaths.clear();
    }

    public boolean isMicroHost(Uri url) {
        return appIds.containsKey(url.getScheme() + "://" + url.getHost());
    }

    /**
     * The file a url of a virtual origin names under the package folder ("/" is index.html), or null
     * when the url is not one, the app has no package, or the path leaves the folder.
     */
    public File getLocalFile(Uri url) {
        String origin = url.getScheme() + "://" + url.getHost();
        String appId = appIds.get(origin);
        if (appId == null) {
            return null;
        }
        String root = localPaths.get(origin);
        if (root == null) {
            C2MicroAppBean bean = C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(appId);
            if (bean == null || TextUtils.isEmpty(bean.getLocalPath())) {
                return null;
            }
            root = bean.getLocalPath();
            localPaths.put(origin, root);
        }
        String path = TextUtils.isEmpty(url.getPath()) || "/".equals(url.getPath()) ? "index.html" : url.getPath();
        File file = new File(root, path);
        try {
            return file.getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
