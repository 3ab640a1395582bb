package com.c2.mobile.core.kit.main;

import com.c2.mobile.runtime.base.C2BaseFragment;

/**
 * A main tab showing its micro app's page.
 */
public class C2CommonFragment extends C2BaseFragment {

    public C2CommonFragment(String urlPrefix, String urlSuffix) {
        super(urlPrefix, urlSuffix);
    }
}
