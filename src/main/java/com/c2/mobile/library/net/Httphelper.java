/*
 * Issues authenticated file downloads through OkGo from a singleton that is created lazily by the
 * holder class. Each download sends the stored X-Access-Token value as a header, which is read at
 * the moment the request is built.
 */
package com.c2.mobile.library.net;

import android.text.TextUtils;

import c2.mobile.persistent.C2PersistentLoader;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

public class Httphelper {

    private Httphelper(){}

    private static class HttpHelperHolder{
        private static Httphelper instance =new Httphelper();
    }

    public static  Httphelper getInstance(){
        return HttpHelperHolder.instance;
    }

    public  void requestDownload(String url, Callback callback) {
        // Tagging the request with its own URL lets OkGo find or cancel requests by that same URL.
        GetRequest<File> getRequest = OkGo.<File>get(url).tag(url);
        getRequest.headers(getHttpHeaders());
        getRequest.execute(callback);
    }

    private HttpHeaders getHttpHeaders(){
        HttpHeaders headers=new HttpHeaders();
        String xAccessToken = C2PersistentLoader.getInstance().getString("X-Access-Token");

        // A null or empty stored token still sends the header, with an empty value.
        if(TextUtils.isEmpty(xAccessToken)){
            headers.put("X-Access-Token","");
        }else {
            headers.put("X-Access-Token",xAccessToken);
        }
        return headers;
    }
}
