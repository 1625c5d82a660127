package com.ad.yhb;

public final class R {
    public static final class anim {
        public static final int slide_in_from_left_to_right = 2130968610;
        public static final int slide_in_from_right_to_left = 2130968611;
        public static final int slide_out_from_left_to_right = 2130968612;
        public static final int slide_out_from_right_to_left = 2130968613;
        public static final int umeng_fb_slide_in_from_left = 2130968624;
        public static final int umeng_fb_slide_in_from_right = 2130968625;
        public static final int umeng_fb_slide_out_from_left = 2130968626;
        public static final int umeng_fb_slide_out_from_right = 2130968627;
    }

    public static final class attr {
        public static final int bar_sides_textColor = 2130771992;
        public static final int bar_sides_textSize = 2130771993;
        public static final int left_side_text = 2130771990;
        public static final int prime_visible = 2130771984;
        public static final int right_side_text = 2130771991;
        public static final int second_newtag_visible = 2130771988;
        public static final int second_sub_title = 2130771987;
        public static final int second_switch_visible = 2130771989;
        public static final int second_text = 2130771986;
        public static final int src = 2130771982;
        public static final int sub_title = 2130771983;
        public static final int switch_visible = 2130771985;
        public static final int title_text = 2130771994;
        public static final int title_textColor = 2130771995;
        public static final int title_textSize = 2130771996;
    }

    public static final class color {
        public static final int black = 2131361793;
        public static final int check_update_textcolor = 2131361798;
        public static final int dialog_background = 2131361815;
        public static final int mysettings_group_title_color = 2131361826;
        public static final int mysettings_item_disable_textcolor = 2131361827;
        public static final int mysettings_item_normal_textcolor = 2131361828;
        public static final int mysettings_item_textcolor_selector = 2131361873;
        public static final int setting_blue_style = 2131361877;
        public static final int settings_blue = 2131361847;
        public static final int settings_blue_trans = 2131361848;
        public static final int umeng_fb_color_btn_normal = 2131361855;
        public static final int umeng_fb_color_btn_pressed = 2131361857;
        public static final int white = 2131361870;
    }

    public static final class drawable {
        public static final int checkbox_selector = 2130837596;
        public static final int desk_setting_singlechoice_select = 2130837694;
        public static final int desk_setting_singlechoice_unselect = 2130837695;
        public static final int desksetting_prime = 2130837696;
        public static final int dialog_cancel_bg = 2130837700;
        public static final int dialog_cancel_bg_normal = 2130838231;
        public static final int dialog_cancel_bg_pressed = 2130838232;
        public static final int hi_ctrl_forward_indicator = 2130837781;
        public static final int img_new = 2130837805;
        public static final int lockscreen_hot_icon = 2130837897;
        public static final int settings_back_indicator = 2130838041;
        public static final int settings_back_indicator_opaque = 2130838042;
        public static final int settings_back_indicator_trans = 2130838043;
        public static final int settings_bg = 2130838235;
        public static final int settings_divider = 2130838236;
        public static final int settings_item_bg = 2130838044;
        public static final int settings_item_bg_normal = 2130838237;
        public static final int settings_item_bg_pressed = 2130838238;
        public static final int settings_nav_bar_bg = 2130838239;
        public static final int shuffle = 2130838048;
        public static final int switch_btn = 2130838058;
        public static final int switch_off = 2130838059;
        public static final int switch_on = 2130838060;
        public static final int title_bg = 2130838068;
        public static final int transparent = 2130838241;
        public static final int umeng_common_gradient_green = 2130838107;
        public static final int umeng_common_gradient_orange = 2130838108;
        public static final int umeng_common_gradient_red = 2130838109;
        public static final int umeng_fb_arrow_right = 2130838110;
        public static final int umeng_fb_back_normal = 2130838111;
        public static final int umeng_fb_back_selected = 2130838112;
        public static final int umeng_fb_back_selector = 2130838113;
        public static final int umeng_fb_bar_bg = 2130838114;
        public static final int umeng_fb_btn_bg_selector = 2130838115;
        public static final int umeng_fb_conversation_bg = 2130838117;
        public static final int umeng_fb_gradient_green = 2130838118;
        public static final int umeng_fb_gradient_orange = 2130838119;
        public static final int umeng_fb_gray_frame = 2130838120;
        public static final int umeng_fb_list_item = 2130838121;
        public static final int umeng_fb_list_item_pressed = 2130838122;
        public static final int umeng_fb_list_item_selector = 2130838123;
        public static final int umeng_fb_logo = 2130838124;
        public static final int umeng_fb_point_new = 2130838125;
        public static final int umeng_fb_point_normal = 2130838126;
        public static final int umeng_fb_reply_left_bg = 2130838127;
        public static final int umeng_fb_reply_right_bg = 2130838128;
        public static final int umeng_fb_see_list_normal = 2130838129;
        public static final int umeng_fb_see_list_pressed = 2130838130;
        public static final int umeng_fb_see_list_selector = 2130838131;
        public static final int umeng_fb_statusbar_icon = 2130838134;
        public static final int umeng_fb_submit_selector = 2130838135;
        public static final int umeng_fb_tick_normal = 2130838136;
        public static final int umeng_fb_tick_selected = 2130838137;
        public static final int umeng_fb_tick_selector = 2130838138;
        public static final int umeng_fb_top_banner = 2130838139;
        public static final int umeng_fb_user_bubble = 2130838140;
        public static final int umeng_fb_write_normal = 2130838141;
        public static final int umeng_fb_write_pressed = 2130838142;
        public static final int umeng_fb_write_selector = 2130838143;
        public static final int umeng_update_btn_check_off_focused_holo_light = 2130838144;
        public static final int umeng_update_btn_check_off_holo_light = 2130838145;
        public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838146;
        public static final int umeng_update_btn_check_on_focused_holo_light = 2130838147;
        public static final int umeng_update_btn_check_on_holo_light = 2130838148;
        public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838149;
        public static final int umeng_update_button_cancel_bg_focused = 2130838150;
        public static final int umeng_update_button_cancel_bg_normal = 2130838151;
        public static final int umeng_update_button_cancel_bg_selector = 2130838152;
        public static final int umeng_update_button_cancel_bg_tap = 2130838153;
        public static final int umeng_update_button_check_selector = 2130838154;
        public static final int umeng_update_button_close_bg_selector = 2130838155;
        public static final int umeng_update_button_ok_bg_focused = 2130838156;
        public static final int umeng_update_button_ok_bg_normal = 2130838157;
        public static final int umeng_update_button_ok_bg_selector = 2130838158;
        public static final int umeng_update_button_ok_bg_tap = 2130838159;
        public static final int umeng_update_close_bg_normal = 2130838160;
        public static final int umeng_update_close_bg_tap = 2130838161;
        public static final int umeng_update_dialog_bg = 2130838162;
        public static final int umeng_update_title_bg = 2130838163;
        public static final int umeng_update_wifi_disable = 2130838164;
        public static final int wallpaper_item_default = 2130838177;
    }

    public static final class id {
        public static final int back_btn = 2131231202;
        public static final int back_text = 2131231203;
        public static final int prime_image = 2131231194;
        public static final int second_settings_item_img_new = 2131231187;
        public static final int second_settings_item_subtitle = 2131231186;
        public static final int second_settings_item_switch = 2131231188;
        public static final int second_settings_item_title = 2131231185;
        public static final int settings_item_image = 2131231190;
        public static final int settings_item_subtitle = 2131231192;
        public static final int settings_item_switch = 2131231193;
        public static final int settings_item_title = 2131231191;
        public static final int title_bar_view = 2131231201;
        public static final int title_text_text = 2131231204;
        public static final int umeng_common_icon_view = 2131231232;
        public static final int umeng_common_notification = 2131231236;
        public static final int umeng_common_notification_controller = 2131231233;
        public static final int umeng_common_progress_bar = 2131231239;
        public static final int umeng_common_progress_text = 2131231238;
        public static final int umeng_common_rich_notification_cancel = 2131231235;
        public static final int umeng_common_rich_notification_continue = 2131231234;
        public static final int umeng_common_title = 2131231237;
        public static final int umeng_fb_back = 2131231241;
        public static final int umeng_fb_contact_header = 2131231240;
        public static final int umeng_fb_contact_info = 2131231243;
        public static final int umeng_fb_contact_update_at = 2131231244;
        public static final int umeng_fb_conversation_contact_entry = 2131231246;
        public static final int umeng_fb_conversation_header = 2131231245;
        public static final int umeng_fb_conversation_list_wrapper = 2131231247;
        public static final int umeng_fb_conversation_umeng_logo = 2131231252;
        public static final int umeng_fb_list_reply_header = 2131231253;
        public static final int umeng_fb_reply_content = 2131231251;
        public static final int umeng_fb_reply_content_wrapper = 2131231249;
        public static final int umeng_fb_reply_date = 2131231254;
        public static final int umeng_fb_reply_list = 2131231248;
        public static final int umeng_fb_save = 2131231242;
        public static final int umeng_fb_send = 2131231250;
        public static final int umeng_update_content = 2131231258;
        public static final int umeng_update_id_cancel = 2131231260;
        public static final int umeng_update_id_check = 2131231259;
        public static final int umeng_update_id_close = 2131231257;
        public static final int umeng_update_id_ignore = 2131231262;
        public static final int umeng_update_id_ok = 2131231261;
        public static final int umeng_update_wifi_indicator = 2131231256;
    }

    public static final class layout {
        public static final int second_settings_item = 2130903147;
        public static final int settings_item = 2130903150;
        public static final int title_bar = 2130903155;
        public static final int title_bar_layout = 2130903156;
        public static final int umeng_common_download_notification = 2130903162;
        public static final int umeng_fb_activity_contact = 2130903163;
        public static final int umeng_fb_activity_conversation = 2130903164;
        public static final int umeng_fb_list_header = 2130903165;
        public static final int umeng_fb_list_item = 2130903166;
        public static final int umeng_fb_new_reply_alert_dialog = 2130903167;
        public static final int umeng_update_dialog = 2130903168;
    }

    public static final class string {
        public static final int UMAppUpdate = 2131623943;
        public static final int UMBreak_Network = 2131623944;
        public static final int UMDialog_InstallAPK = 2131623945;
        public static final int UMGprsCondition = 2131623946;
        public static final int UMIgnore = 2131623947;
        public static final int UMNewVersion = 2131623948;
        public static final int UMNotNow = 2131623949;
        public static final int UMTargetSize = 2131623950;
        public static final int UMToast_IsUpdating = 2131623951;
        public static final int UMUpdateCheck = 2131623952;
        public static final int UMUpdateContent = 2131623953;
        public static final int UMUpdateNow = 2131623954;
        public static final int UMUpdateSize = 2131623955;
        public static final int UMUpdateTitle = 2131623956;
        public static final int action_settings = 2131623961;
        public static final int shuffle_name = 2131624434;
        public static final int umeng_common_action_cancel = 2131624481;
        public static final int umeng_common_action_continue = 2131624482;
        public static final int umeng_common_action_info_exist = 2131624483;
        public static final int umeng_common_action_pause = 2131624484;
        public static final int umeng_common_download_failed = 2131624485;
        public static final int umeng_common_download_finish = 2131624486;
        public static final int umeng_common_download_notification_prefix = 2131624487;
        public static final int umeng_common_icon = 2131624488;
        public static final int umeng_common_info_interrupt = 2131624489;
        public static final int umeng_common_network_break_alert = 2131624490;
        public static final int umeng_common_patch_finish = 2131624491;
        public static final int umeng_common_pause_notification_prefix = 2131624492;
        public static final int umeng_common_silent_download_finish = 2131624493;
        public static final int umeng_common_start_download_notification = 2131624494;
        public static final int umeng_common_start_patch_notification = 2131624495;
        public static final int umeng_fb_back = 2131624500;
        public static final int umeng_fb_contact_info = 2131624501;
        public static final int umeng_fb_contact_info_hint = 2131624502;
        public static final int umeng_fb_contact_title = 2131624503;
        public static final int umeng_fb_contact_update_at = 2131624504;
        public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131624506;
        public static final int umeng_fb_notification_content_formatter_single_msg = 2131624507;
        public static final int umeng_fb_notification_ticker_text = 2131624508;
        public static final int umeng_fb_powered_by = 2131624509;
        public static final int umeng_fb_reply_content_default = 2131624514;
        public static final int umeng_fb_reply_content_hint = 2131624515;
        public static final int umeng_fb_reply_date_default = 2131624516;
        public static final int umeng_fb_send = 2131624517;
        public static final int umeng_fb_title = 2131624519;
        public static final int uninstall_helper = 2131624523;
        public static final int uninstall_helper2 = 2131624524;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131689472;
        public static final int AppTheme = 2131689473;
    }

    public static final class dimen {
        public static final int custom_dialog_button_cancel_size = 2131427343;
        public static final int custom_dialog_text_size = 2131427344;
        public static final int custom_dialog_title_hight = 2131427345;
        public static final int dimens_effect_item_height = 2131427361;
        public static final int dimens_settings_item_height = 2131427362;
        public static final int dimens_settings_item_height_x_2 = 2131427363;
        public static final int lockscreen_item_margin = 2131427381;
        public static final int mysettings_item_margin = 2131427389;
        public static final int settings_group_item_height = 2131427422;
        public static final int title_bar_height = 2131427432;
        public static final int title_bar_left_text_max_width = 2131427433;
    }

    public static final class styleable {
        public static final int[] CommonItemLayout = new int[] { 16843087, 2130771982, 2130771983, 2130771984, 2130771985 };
        public static final int CommonItemLayout_android_text = 0;
        public static final int CommonItemLayout_prime_visible = 3;
        public static final int CommonItemLayout_src = 1;
        public static final int CommonItemLayout_sub_title = 2;
        public static final int CommonItemLayout_switch_visible = 4;
        public static final int[] CommonSecondItemLayout = new int[] { 2130771986, 2130771987, 2130771988, 2130771989 };
        public static final int CommonSecondItemLayout_second_newtag_visible = 2;
        public static final int CommonSecondItemLayout_second_sub_title = 1;
        public static final int CommonSecondItemLayout_second_switch_visible = 3;
        public static final int CommonSecondItemLayout_second_text = 0;
        public static final int[] CommonTitleBarAttr = new int[] { 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996 };
        public static final int CommonTitleBarAttr_bar_sides_textColor = 2;
        public static final int CommonTitleBarAttr_bar_sides_textSize = 3;
        public static final int CommonTitleBarAttr_left_side_text = 0;
        public static final int CommonTitleBarAttr_right_side_text = 1;
        public static final int CommonTitleBarAttr_title_text = 4;
        public static final int CommonTitleBarAttr_title_textColor = 5;
        public static final int CommonTitleBarAttr_title_textSize = 6;
    }
}
