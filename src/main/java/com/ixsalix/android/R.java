package com.ixsalix.android;

public final class R {
    public static final class color {
        public static final int black = 0x7f070000;
        public static final int gray = 0x7f070003;
        public static final int transparent = 0x7f070002;
        public static final int white = 0x7f070001;
    }
    public static final class dimen {
        public static final int dialog_bottom_margin = 0x7f080003;
        public static final int dialog_btn_close_right_margin = 0x7f080004;
        public static final int dialog_btn_close_top_margin = 0x7f080005;
        public static final int dialog_left_margin = 0x7f080000;
        public static final int dialog_right_margin = 0x7f080002;
        public static final int dialog_title_height = 0x7f080007;
        public static final int dialog_title_logo_left_margin = 0x7f080006;
        public static final int dialog_top_margin = 0x7f080001;
    }
    public static final class drawable {
        public static final int dialog_bg = 0x7f0200d1;
        public static final int ic_launcher = 0x7f02017e;
    }
    public static final class string {
        public static final int app_name = 0x7f090000;
    }
    public static final class style {
        public static final int ContentOverlay = 0x7f0a0000;
    }
}
