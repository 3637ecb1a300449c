package com.galdador.android.pip.common;

public final class R {
    public static final class dimen {
        public static final int float_window_width=0x7f050000;
        public static final int float_window_height=0x7f050001;
        public static final int title_bar_height=0x7f050002;
        public static final int min_window_height=0x7f050003;
        public static final int title_bar_min_width=0x7f050004;
        public static final int click_threshold=0x7f050005;
        public static final int limit_size=0x7f050006;
    }
    public static final class drawable {
        public static final int img_pip_bg_focus=0x7f02003a;
        public static final int expanded_button=0x7f02002e;
        public static final int launch_ap_button=0x7f02003e;
        public static final int close_button=0x7f02002a;
        public static final int btn_pip_expanded_n=0x7f020019;
        public static final int btn_pip_close_n=0x7f020017;
        public static final int min_button=0x7f020040;
        public static final int banner_icon_close_press=0x7f020002;
        public static final int img_pip_bg=0x7f020039;
        public static final int setting_button=0x7f020042;
        public static final int btn_pip_settings_p=0x7f020020;
        public static final int img_map_frame_p=0x7f020037;
        public static final int img_map_frame_n=0x7f020036;
        public static final int btn_pip_fullscreen_n=0x7f02001b;
        public static final int btn_pip_settings_n=0x7f02001f;
        public static final int btn_pip_close_p=0x7f020018;
        public static final int btn_pip_fullscreen_p=0x7f02001c;
        public static final int btn_pip_minimize_p=0x7f02001e;
        public static final int corner_button=0x7f02002b;
        public static final int homescreen_blue_strong_holo=0x7f02002f;
        public static final int btn_pip_minimize_n=0x7f02001d;
        public static final int ic_delete_text_float_n=0x7f020030;
        public static final int ic_delete_text_float_p=0x7f020031;
        public static final int ic_launcher=0x7f020033;
        public static final int resize_button=0x7f020041;
        public static final int btn_pip_expanded_p=0x7f02001a;
        public static final int img_pip_frame_line=0x7f02003b;
    }
    public static final class id {
        public static final int ap_icon=0x7f090021;
        public static final int pip_container=0x7f090026;
        public static final int corner=0x7f090027;
        public static final int title_bar=0x7f090020;
        public static final int divider=0x7f090025;
        public static final int title_switch_button=0x7f090023;
        public static final int close_button=0x7f090022;
        public static final int app_custom_view=0x7f090024;
    }
    public static final class layout {
        public static final int pip_window=0x7f030009;
        public static final int pip_custom_window=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
