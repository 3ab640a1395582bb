/*
 * Builds a micro app's full URL from a host prefix and a path suffix. Both are looked up in the
 * micro app database, by code first and by appId as the fallback. An online H5 app uses its stored
 * URL as it is, with no suffix. A packaged app gets a virtual host from
 * C2ContainerVirtualDomainHelper, followed by a start file path and a route fragment.
 */
package com.c2.mobile.library;

import android.text.TextUtils;

import com.c2.mobile.runtime.app.C2ContainerVirtualDomainHelper;
import com.c2.mobile.runtime.bean.C2MicroAppBean;
import com.c2.mobile.runtime.constant.C2AppConstant;
import com.c2.mobile.runtime.database.C2AppDbHelper;

public class C2WebUrlConfig {

  private static final boolean isLocalIp = false;
  private static final String localIp = "http://172.18.21.147:8090";


  public static String getCompleteUrl(String code, String appId) {
    String url = getPrefix(code, appId);
    url += getSuffix(code, appId);
    return url;
  }

  private static String getPrefix(String code, String appId) {
    String hostUrl = "";
    C2MicroAppBean bean = null;
    // A non-empty code is tried first. appId is used only when the code finds no record, or when
    // the code is empty.
    if (!TextUtils.isEmpty(code)) {
      bean = C2AppDbHelper.getInstance().getMicroAppDao().queryByCodeFirst(code);
      if (bean != null) {
        // 类型 5 为在线应用
        if (bean.getType() == C2AppConstant.MICRO_APP_TYPE.C2_APPTYPE_H5) {
          hostUrl = bean.getUrl();
        } else {
          // A non-H5 app with no local path leaves the prefix empty.
          if (!TextUtils.isEmpty(bean.getLocalPath())) {
            hostUrl = C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(bean.getAppId(), bean.getLocalPath());
          }
        }

      } else if (!TextUtils.isEmpty(appId)) {
        C2MicroAppBean appBean = C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(appId);
        if (appBean != null) {
          // For lookups by appId, a local package takes priority over the online address.
          if (!TextUtils.isEmpty(appBean.getLocalPath())) {
            hostUrl = C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(appBean.getAppId(), appBean.getLocalPath());
          } else if (!TextUtils.isEmpty(appBean.getOnlineAddress())) {
            hostUrl = appBean.getOnlineAddress();
          }
        }

      }

    } else if (!TextUtils.isEmpty(appId)) {
      C2MicroAppBean appBean = C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(appId);
      if (appBean != null) {
        if (!TextUtils.isEmpty(appBean.getLocalPath())) {
          hostUrl = C2ContainerVirtualDomainHelper.getInstance().queryMicroHost(appBean.getAppId(), appBean.getLocalPath());
        } else if (!TextUtils.isEmpty(appBean.getOnlineAddress())) {
          hostUrl = appBean.getOnlineAddress();
        }
      }
    }
    return hostUrl;
  }

  private static String getSuffix(String code, String appId) {
    String suffix = "";
    C2MicroAppBean bean = C2AppDbHelper.getInstance().getMicroAppDao().queryByCodeFirst(code);
    // H5 apps keep their stored URL unchanged, so they get no suffix.
    if (bean != null && bean.getType() == C2AppConstant.MICRO_APP_TYPE.C2_APPTYPE_H5) {
      return "";
    }
    if (bean == null && !TextUtils.isEmpty(appId)) {
      bean = C2AppDbHelper.getInstance().getMicroAppDao().queryByAppIdFirst(appId);
    }
    // Four known codes map to fixed hash routes; any other code gets no route.
    if (!TextUtils.isEmpty(code)) {
      if (C2AppConstant.MICRO_APP_CODE.CONTACT_APP_CODE.equals(code)) {
        suffix = "#/";
      } else if (C2AppConstant.MICRO_APP_CODE.AUTH_APP_CODE.equals(code)) {
        suffix = "#/login";
      } else if (C2AppConstant.MICRO_APP_CODE.MINE_APP_CODE.equals(code)) {
        suffix = "#/mine";
      } else if (C2AppConstant.MICRO_APP_CODE.PLATFORM_APP_CODE.equals(code)) {
        suffix = "#/volunteerfilled";
      }
    }
    String result = "";
    // For example, the contact code with no start file gives "/index.html#/". A start file
    // "main.html" with no start param gives "/main.html" followed by the code's route.
    if (bean == null || TextUtils.isEmpty(bean.getStartFile())) {
      result = "/index.html";
      result += suffix;
    } else {
      result = bean.getStartFile();
      if (!result.startsWith("/")) {
        result = "/" + result;
      }
      // A stored start param replaces the code's route instead of being added to it.
      if (!TextUtils.isEmpty(bean.getStartParam())) {
        result += bean.getStartParam();
      } else {
        result += suffix;
      }
    }
    return result;
  }
}
