/*
 * Groups string constants in static nested classes: a short code for each built-in micro app, a
 * matching ID for each code, and a preference key name.
 */
package com.c2.mobile.library.constant;

public class C2MicoConstant {

    //如果是虚拟应用AppId使用virtualId
    public static class MICRO_APP_CODE {
        public static final String HOME_APP_CODE = "home";
        public static final String PLATFORM_APP_CODE = "workbench";
        public static final String MESSAGE_APP_CODE = "message";
        public static final String CONTACT_APP_CODE = "contact";
        public static final String MINE_APP_CODE = "mine";
        public static final String AUTH_APP_CODE = "auth";
        public static final String VIRTUAL_APP_CODE = "virtual";
    }

    /**
     * Each ID pairs by name prefix with a code in MICRO_APP_CODE; the virtual entry holds the
     * literal virtualId, the value the note above refers to.
     */
    public static class MICRO_APP_ID {
        public static final String HOME_APP_ID = "HOME_APP_ID_PLACEHOLDER";
        public static final String PLATFORM_APP_ID = "";
        public static final String MESSAGE_APP_ID = "";
        public static final String CONTACT_APP_ID = "";
        public static final String MINE_APP_ID = "MINE_APP_ID_PLACEHOLDER";
        public static final String AUTH_APP_ID = "AUTH_APP_ID_PLACEHOLDER";
        public static final String VIRTUAL_APP_ID = "virtualId";
    }

    public static class SPConfig {
        public static final String OPEN_FIRST = "OPEN_FIRST";
    }

}
