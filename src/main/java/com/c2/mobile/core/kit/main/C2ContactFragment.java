package com.c2.mobile.core.kit.main;

import com.c2.mobile.runtime.base.C2BaseFragment;

/**
 * The contact tab: the contact micro app's page.
 */
public class C2ContactFragment extends C2BaseFragment {

    public C2ContactFragment(String urlPrefix, String urlSuffix) {
        super(urlPrefix, urlSuffix);
    }
}
