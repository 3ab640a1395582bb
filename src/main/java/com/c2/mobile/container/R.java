package com.c2.mobile.container;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int blue_0085FF = 2131099682;
        public static final int purple_200 = 2131099906;
        public static final int purple_500 = 2131099907;
        public static final int purple_700 = 2131099908;
        public static final int teal_200 = 2131099930;
        public static final int teal_700 = 2131099931;
        public static final int text_939599 = 2131099934;
        public static final int transparent = 2131099937;
        public static final int white = 2131099971;

        private color() {
        }
    }

    public static final class drawable {
        public static final int booth_count_shape = 2131230857;
        public static final int ic_launcher_background = 2131230891;
        public static final int ic_launcher_foreground = 2131230892;
        public static final int selector_capture_back = 2131231123;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_reload = 2131296409;
        public static final int img_booth = 2131296611;
        public static final int iv_micro_loading = 2131296632;
        public static final int linear_micro_loading = 2131296665;
        public static final int mTitleBar = 2131296707;
        public static final int refreshLayout = 2131296876;
        public static final int rel_booth_bot = 2131296885;
        public static final int tv_booth = 2131297105;
        public static final int tv_micro_loading = 2131297123;
        public static final int webView = 2131297163;
        public static final int webView_booth = 2131297164;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_webview = 2131492914;
        public static final int container_error_layout = 2131492918;
        public static final int fragment_dialog_layout = 2131492954;
        public static final int fragment_webview = 2131492960;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int btn_back_normal = 2131623952;
        public static final int btn_back_press = 2131623953;
        public static final int ic_launcher = 2131623977;
        public static final int ic_launcher_round = 2131623979;
        public static final int icon_dialog_close = 2131623982;
        public static final int icon_hook = 2131623984;
        public static final int micro_loading = 2131624033;
        public static final int picture_icon_placeholder = 2131624034;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820638;
        public static final int c2_web_router = 2131820656;
        public static final int web_error_btn = 2131821096;
        public static final int web_error_msg = 2131821097;
        public static final int web_mic_start = 2131821098;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_C2mobileandroidv3 = 2131886511;

        private style() {
        }
    }
}
