package com.c2.mobile.core.kit.main;

import com.c2.mobile.runtime.base.C2BaseFragment;

/**
 * The workbench tab: the workbench micro app's page.
 * The flags concern a native title bar, which the tab does not have.
 */
public class C2PlatformFragment extends C2BaseFragment {

    public C2PlatformFragment(String urlPrefix, String urlSuffix, boolean showTitle, boolean immersive) {
        super(urlPrefix, urlSuffix);
    }
}
