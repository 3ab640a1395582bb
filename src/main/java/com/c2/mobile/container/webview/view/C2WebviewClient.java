package com.c2.mobile.container.webview.view;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Serves the micro apps' virtual origins (C2ContainerVirtualDomainHelper) from their package
 * folders: the file's bytes and MIME type, or a 404 for a file the package lacks. Other urls go to
 * the network as usual.
 */
public class C2WebviewClient extends WebViewClient {

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        C2ContainerVirtualDomainHelper helper = C2ContainerVirtualDomainHelper.getInstance();
        if (!helper.isMicroHost(url)) {
            return super.shouldInterceptRequest(view, request);
        }
        File file = helper.getLocalFile(url);
        try {
            if (file != null && file.isFile()) {
                return new WebResourceResponse(mimeType(file.getName()), "UTF-8", new FileInputStream(file));
            }
        } catch (FileNotFoundException ignored) {
            // answered as missing below
        }
        return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, new ByteArrayInputStream(new byte[0]));
    }

    private static String mimeType(String name) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type == null ? "application/octet-stream" : type;
    }
}
