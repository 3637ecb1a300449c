package com.galdador.android.floatapp2.floattext;

public final class R {
    public static final class anim {
        public static final int alpha_in = 0x7f040000;
        public static final int alpha_out = 0x7f040001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int action_bar=0x7f080000;
        public static final int white=0x7f080001;
        public static final int off_white=0x7f080002;
        public static final int control_area_divider_black=0x7f080003;
        public static final int control_area_straight_divider_black=0x7f080004;
        public static final int control_bottom_backgroud=0x7f080005;
        public static final int list_divider_white=0x7f080006;
        public static final int title_text_clolr=0x7f080007;
        public static final int time_text_clolr=0x7f080008;
        public static final int spaceline_background=0x7f080009;
    }
    public static final class dimen {
        public static final int float_window_width=0x7f050000;
        public static final int float_window_height=0x7f050001;
        public static final int title_bar_height=0x7f050002;
        public static final int min_window_height=0x7f050003;
        public static final int title_bar_min_width=0x7f050004;
        public static final int click_threshold=0x7f050005;
        public static final int limit_size=0x7f050006;
        public static final int control_margin=0x7f050007;
        public static final int control_margin_bottom=0x7f050008;
        public static final int control_button_margin=0x7f050009;
        public static final int control_area_height=0x7f05000a;
        public static final int text_size_small=0x7f05000b;
        public static final int text_size_medium=0x7f05000c;
        public static final int hint_content_width=0x7f05000d;
        public static final int hint_title_marginleft=0x7f05000e;
        public static final int hint_title=0x7f05000f;
        public static final int hint_item_marginleft=0x7f050010;
        public static final int hint_item=0x7f050011;
        public static final int hint_check=0x7f050012;
        public static final int hint_title_height=0x7f050013;
        public static final int hint_button_height=0x7f050014;
        public static final int time_text_size=0x7f050015;
        public static final int title_text_size=0x7f050017;
        public static final int content_text_size=0x7f050016;
        public static final int time_margin=0x7f050018;
        public static final int title_margin=0x7f050019;
        public static final int title_marginright=0x7f05001a;
        public static final int title_margintop=0x7f05001b;
        public static final int separator_margin=0x7f05001c;
        public static final int content_bottom_margin=0x7f05001d;
        public static final int content_left_margin=0x7f05001e;
        public static final int content_right_margin=0x7f05001f;
        public static final int action_bar_margin=0x7f050020;
        public static final int action_bar_height=0x7f050021;
        public static final int actionbar_margin=0x7f050028;
        public static final int list_margin=0x7f050022;
        public static final int list_height=0x7f050023;
        public static final int title_item_size=0x7f050024;
        public static final int time_item_size=0x7f050025;
        public static final int title_size=0x7f050026;
        public static final int btn_checkbox_padding=0x7f050027;
        public static final int listnum_right_margin=0x7f050029;
        public static final int spaceline_width=0x7f05002a;
        public static final int spaceline_height=0x7f05002b;
        public static final int spaceline_marginLeft=0x7f05002c;
    }
    public static final class drawable {
        public static final int app_icon_text=0x7f020000;
        public static final int app_icon_text_left_corner=0x7f020001;
        public static final int banner_icon_close_press=0x7f020002;
        public static final int btn_add=0x7f020003;
        public static final int btn_back=0x7f020004;
        public static final int btn_checkbox=0x7f020005;
        public static final int btn_delete=0x7f020006;
        public static final int btn_delete_selected=0x7f020007;
        public static final int btn_deselector=0x7f020008;
        public static final int btn_hint=0x7f020009;
        public static final int btn_list=0x7f02000a;
        public static final int btn_note_delete_d=0x7f02000b;
        public static final int btn_note_delete_n=0x7f02000c;
        public static final int btn_note_delete_p=0x7f02000d;
        public static final int btn_note_list_d=0x7f02000e;
        public static final int btn_note_list_n=0x7f02000f;
        public static final int btn_note_list_p=0x7f020010;
        public static final int btn_note_new_d=0x7f020011;
        public static final int btn_note_new_n=0x7f020012;
        public static final int btn_note_new_p=0x7f020013;
        public static final int btn_note_share_d=0x7f020014;
        public static final int btn_note_share_n=0x7f020015;
        public static final int btn_note_share_p=0x7f020016;
        public static final int btn_pip_close_n=0x7f020017;
        public static final int btn_pip_close_p=0x7f020018;
        public static final int btn_pip_expanded_n=0x7f020019;
        public static final int btn_pip_expanded_p=0x7f02001a;
        public static final int btn_pip_fullscreen_n=0x7f02001b;
        public static final int btn_pip_fullscreen_p=0x7f02001c;
        public static final int btn_pip_minimize_n=0x7f02001d;
        public static final int btn_pip_minimize_p=0x7f02001e;
        public static final int btn_pip_settings_n=0x7f02001f;
        public static final int btn_pip_settings_p=0x7f020020;
        public static final int btn_share=0x7f020021;
        public static final int btn_text_checkbar_delete_n=0x7f020022;
        public static final int btn_text_checkbar_delete_p=0x7f020023;
        public static final int btn_text_checkbar_prev_n=0x7f020024;
        public static final int btn_text_checkbar_prev_p=0x7f020025;
        public static final int btn_text_checkbar_selectall_n=0x7f020026;
        public static final int btn_text_checkbar_selectall_p=0x7f020027;
        public static final int btn_text_checkbox_n=0x7f020028;
        public static final int btn_text_checkbox_p=0x7f020029;
        public static final int close_button=0x7f02002a;
        public static final int corner_button=0x7f02002b;
        public static final int cursor=0x7f02002c;
        public static final int dialog_line_separation=0x7f02002d;
        public static final int expanded_button=0x7f02002e;
        public static final int homescreen_blue_strong_holo=0x7f02002f;
        public static final int ic_delete_text_float_n=0x7f020030;
        public static final int ic_delete_text_float_p=0x7f020031;
        public static final int ic_float_text=0x7f020032;
        public static final int ic_launcher=0x7f020033;
        public static final int ic_menu_save_holo_light=0x7f020034;
        public static final int ic_menu_trash_holo_light=0x7f020035;
        public static final int img_map_frame_n=0x7f020036;
        public static final int img_map_frame_p=0x7f020037;
        public static final int img_note_list_bg=0x7f020038;
        public static final int img_pip_bg=0x7f020039;
        public static final int img_pip_bg_focus=0x7f02003a;
        public static final int img_pip_frame_line=0x7f02003b;
        public static final int img_text_bg=0x7f02003c;
        public static final int img_text_listbar=0x7f02003d;
        public static final int launch_ap_button=0x7f02003e;
        public static final int list_line_separation=0x7f02003f;
        public static final int min_button=0x7f020040;
        public static final int resize_button=0x7f020041;
        public static final int setting_button=0x7f020042;
        public static final int toast_frame_holo=0x7f020043;
    }
    public static final class id {
        public static final int action_back=0x7f090002;
        public static final int list_mode_actionbar=0x7f090001;
        public static final int list_action_bar=0x7f090000;
        public static final int delete_mode_actionbar=0x7f090004;
        public static final int list_num=0x7f090003;
        public static final int action_delete=0x7f090007;
        public static final int selected_num=0x7f090006;
        public static final int action_finish=0x7f090005;
        public static final int control_panel=0x7f090008;
        public static final int control_bottom=0x7f090009;
        public static final int btn_separator=0x7f09000a;
        public static final int btn_addnote=0x7f09000b;
        public static final int btn_listnote=0x7f09000d;
        public static final int btn_sharenote=0x7f09000c;
        public static final int btn_deletenote=0x7f09000e;
        public static final int popup_layout=0x7f09000f;
        public static final int alert_msg=0x7f090010;
        public static final int cancel=0x7f090011;
        public static final int ok=0x7f090012;
        public static final int traditions_not_support=0x7f090013;
        public static final int tv_message=0x7f090014;
        public static final int main_layout=0x7f090015;
        public static final int update_time=0x7f090016;
        public static final int note_title=0x7f090017;
        public static final int separator=0x7f090018;
        public static final int note_content=0x7f090019;
        public static final int note_checkbox=0x7f09001a;
        public static final int title=0x7f09001b;
        public static final int list_layout=0x7f09001c;
        public static final int list_divider=0x7f09001d;
        public static final int list=0x7f09001e;
        public static final int pager=0x7f09001f;
        public static final int title_bar=0x7f090020;
        public static final int ap_icon=0x7f090021;
        public static final int close_button=0x7f090022;
        public static final int title_switch_button=0x7f090023;
        public static final int app_custom_view=0x7f090024;
        public static final int divider=0x7f090025;
        public static final int corner=0x7f090027;
        public static final int pip_container=0x7f090026;
    }
    public static final class layout {
        public static final int action_bar=0x7f030000;
        public static final int control_area=0x7f030001;
        public static final int delete_hint=0x7f030002;
        public static final int faketoast=0x7f030003;
        public static final int main=0x7f030004;
        public static final int note_item=0x7f030005;
        public static final int note_list=0x7f030006;
        public static final int pager=0x7f030007;
        public static final int pip_custom_window=0x7f030008;
        public static final int pip_window=0x7f030009;
        public static final int screen_slide=0x7f03000a;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int service_name=0x7f060001;
        public static final int delete_hint=0x7f060002;
        public static final int save_success=0x7f060003;
        public static final int title_hint=0x7f060004;
        public static final int content_hint=0x7f060005;
        public static final int list_title=0x7f060007;
        public static final int delete_current_hint=0x7f060006;
        public static final int file_name_format=0x7f060008;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ActionBarButton=0x7f070002;
        public static final int ActoinBarButtonWhite=0x7f070003;
    }
}
