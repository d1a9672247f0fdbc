package com.huawei.hms.baselegacyapi;

public final class R {

    private R() {
    }

    public static final class color {

        public static int emui_color_gray_1 = 2131034203;

        public static int emui_color_gray_10 = 2131034204;

        public static int emui_color_gray_7 = 2131034205;

        private color() {
        }
    }

    public static final class id {

        public static int enable_service_text = 2131230956;

        private id() {
        }
    }

    public static final class layout {

        public static int activity_endisable_service = 2131427357;

        private layout() {
        }
    }

    public static final class string {

        public static int hms_apk_not_installed_hints = 2131755056;

        public static int hms_bindfaildlg_message = 2131755057;

        public static int hms_bindfaildlg_title = 2131755058;

        public static int hms_confirm = 2131755059;

        public static int hms_is_spoof = 2131755060;

        public static int hms_spoof_hints = 2131755061;

        private string() {
        }
    }

    public static final class style {

        public static int Base_Translucent = 2131820831;

        private style() {
        }
    }
}
