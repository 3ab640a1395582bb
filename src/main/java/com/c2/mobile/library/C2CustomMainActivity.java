/*
 * Customizes the base main activity so that the side drawer stays shut and each tab code maps to a
 * fragment. URL building is handed to C2WebUrlConfig. Unread counts reported by a fragment are
 * forwarded to the badge of the matching tab. The tab index is the fragment's position in
 * mFragments, so a badge changes only for fragments held in that list.
 */
package com.c2.mobile.library;

import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;

import com.c2.mobile.core.kit.main.C2CommonFragment;
import com.c2.mobile.core.kit.main.C2ContactFragment;
import com.c2.mobile.core.kit.main.C2MainActivity;
import com.c2.mobile.core.kit.main.C2PlatformFragment;
import com.c2.mobile.runtime.base.C2BaseFragment;
import com.c2.mobile.runtime.base.C2MainTabUnreadChangeListener;

public class C2CustomMainActivity extends C2MainActivity implements C2MainTabUnreadChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locking the drawer closed after super.onCreate means it cannot be swiped open. The null
        // check covers layouts that have no drawer.
        if (drawerLayout != null) drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

  @Override
  protected C2BaseFragment getFragmentByCode(String code, String urlPrefix, String urlSuffix) {
    if ("message".equals(code)) {
      // The message tab gets no fragment from this override.
      return null;
    } else if ("contact".equals(code)) {
      return new C2ContactFragment(urlPrefix, urlSuffix);
    } else if ("workbench".equals(code)) {
      return new C2PlatformFragment(urlPrefix, urlSuffix, false, immersiveStatusbar());
    } else {
      return new C2CommonFragment(urlPrefix, urlSuffix);
    }
  }

  @Override
  protected String getCompleteUrl(String code, String appId) {
    return C2WebUrlConfig.getCompleteUrl(code, appId);
  }

  @Override
  public void unReadChanged(int unreadCount, C2BaseFragment fragment) {
    // The contains check skips fragments that are not in the tab list, so indexOf never yields -1
    // here.
    if (mFragments.contains(fragment)) {
      tabLayout.setUnRead(mFragments.indexOf(fragment), unreadCount);
    }
  }

    @Override
    public boolean immersiveStatusbar() {
        return true;
    }
}
