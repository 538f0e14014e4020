package com.norriria.chuanqi;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int purple_200 = 2131034683;
        public static final int purple_500 = 2131034684;
        public static final int purple_700 = 2131034685;
        public static final int teal_200 = 2131034699;
        public static final int teal_700 = 2131034700;
        public static final int white = 2131034706;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165294;
        public static final int ic_launcher_foreground = 2131165295;

        private drawable() {
        }
    }

    public static final class id {
        public static final int content_wrap = 2131230834;
        public static final int float_liearLayout = 2131230887;
        public static final int float_webview_new = 2131230888;
        public static final int floating_menu_div = 2131230890;
        public static final int webView = 2131231136;
        public static final int webview = 2131231137;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int activity_web_login = 2131427357;
        public static final int float_webview = 2131427374;
        public static final int float_webview_new = 2131427375;
        public static final int floating_menu = 2131427376;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131492864;
        public static final int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623963;
        public static final int floatBox_Btn = 2131623976;
        public static final int login_btn = 2131623980;
        public static final int recharge_btn = 2131624067;
        public static final int upload_btn = 2131624070;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Sdkdemo = 2131690045;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131820544;
        public static final int data_extraction_rules = 2131820545;
        public static final int network_security_config = 2131820546;

        private xml() {
        }
    }
}
