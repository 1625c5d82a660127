package com.weldator.recommand;

public final class R {
	public static final class anim {
		public static final int ku_menu_enter = 0x7f04000b;
		public static final int ku_menu_exit = 0x7f04000c;
		public static final int ku_recommend_alpha = 0x7f04000d;
		public static final int ku_recommend_scale = 0x7f04000e;
		public static final int ku_view_fade_in = 0x7f04000f;
		public static final int ku_view_fade_out = 0x7f040010;
		public static final int ku_view_rotate_back = 0x7f040011;
		public static final int ku_view_rotate_normal = 0x7f040012;
		public static final int menu_enter = 0x7f040019;
		public static final int menu_exit = 0x7f04001b;
		public static final int slide_in_from_left_to_right = 0x7f040022;
		public static final int slide_in_from_right_to_left = 0x7f040023;
		public static final int slide_out_from_left_to_right = 0x7f040024;
		public static final int slide_out_from_right_to_left = 0x7f040025;
		public static final int umeng_fb_slide_in_from_left = 0x7f040030;
		public static final int umeng_fb_slide_in_from_right = 0x7f040031;
		public static final int umeng_fb_slide_out_from_left = 0x7f040032;
		public static final int umeng_fb_slide_out_from_right = 0x7f040033;
	}
	public static final class attr {
        public static final int src = 0x7f01000e;
        public static final int sub_title = 0x7f01000f;
        public static final int switch_visible = 0x7f010011;
        public static final int prime_visible = 0x7f010010;
        public static final int right_side_text = 0x7f010017;
        public static final int second_text = 0x7f010012;
        public static final int second_sub_title = 0x7f010013;
        public static final int left_side_text = 0x7f010016;
        public static final int title_text = 0x7f01001a;
        public static final int bar_sides_textColor = 0x7f010018;
        public static final int bar_sides_textSize = 0x7f010019;
        public static final int title_textSize = 0x7f01001c;
        public static final int second_switch_visible = 0x7f010015;
        public static final int second_newtag_visible = 0x7f010014;
        public static final int title_textColor = 0x7f01001b;
    }
	public static final class color {
		public static final int black = 0x7f0a0001;
		public static final int blue = 0x7f0a0002;
		public static final int check_update_textcolor = 0x7f0a0006;
		public static final int gray = 0x7f0a001d;
		public static final int pure_white = 0x7f0a002a;
		public static final int white = 0x7f0a004e;
		
		public static final int settings_blue = 0x7f0a0037;
		public static final int settings_blue_trans = 0x7f0a0038;
		public static final int store_price = 0x7f0a0039;
		public static final int mysettings_item_normal_textcolor = 0x7f0a0024;
		public static final int mysettings_item_disable_textcolor = 0x7f0a0023;
		public static final int mysettings_item_textcolor_selector = 0x7f0a0051;
	    public static final int setting_blue_style = 0x7f0a0055;
	    public static final int mysettings_group_title_color = 0x7f0a0022;
	    public static final int dialog_background = 0x7f0a0017;

		public static final int umeng_fb_color_btn_normal = 0x7f0a003f;
		public static final int umeng_fb_color_btn_pressed = 0x7f0a0041;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0b0000;
		public static final int activity_vertical_margin = 0x7f0b0001;
        public static final int custom_dialog_title_hight = 0x7f0b0011;
        public static final int custom_dialog_text_size = 0x7f0b0010;
        public static final int custom_dialog_button_cancel_size = 0x7f0b000f;
        
		public static final int dimens_effect_item_height = 0x7f0b0021;
		public static final int dimens_settings_item_height = 0x7f0b0022;
		public static final int dimens_settings_item_height_x_2 = 0x7f0b0023;
        public static final int settings_group_item_height = 0x7f0b005e;
        public static final int title_bar_left_text_max_width = 0x7f0b0069;
        public static final int title_bar_height = 0x7f0b0068;
        
        public static final int product_popup_container_padding = 0x7f0b0042;
        public static final int product_popup_outer_padding = 0x7f0b0045;
        public static final int product_popup_view_pager_sticker_height = 0x7f0b0047;
        public static final int product_popup_view_pager_lens_height = 0x7f0b0046;
        public static final int product_description_heading_bottom_margin = 0x7f0b0041;
        
        public static final int mysettings_item_margin = 0x7f0b003d;
        public static final int lockscreen_item_margin = 0x7f0b0035;
        
        public static final int product_popup_dot_edge = 0x7f0b0043;
        public static final int product_popup_dot_margin = 0x7f0b0044;
        public static final int product_title_top_padding = 0x7f0b0048;
  	  	
  	  	public static final int recommend_app_item_text_margintop = 0x7f0b004c;
  	  	public static final int recommend_app_item_text_size = 0x7f0b004d;
  	  	public static final int recommend_app_item_icon_margintop = 0x7f0b0049;
  	  	public static final int recommend_app_item_icon_size = 0x7f0b004a;
  	  	public static final int recommend_app_item_recommend_paddingtop = 0x7f0b004b;
  	  	public static final int recommend_bottom_morebtn_marginbottom = 0x7f0b004f;
  	  	public static final int recommend_bottom_morebtn_height = 0x7f0b004e;
  	  	public static final int recommend_bottom_morebtn_width = 0x7f0b0053;
  	  	public static final int recommend_bottom_morebtn_textsize = 0x7f0b0051;
  	  	public static final int recommend_bottom_morebtn_textview_marginleft = 0x7f0b0052;
  	  	public static final int recommend_bottom_morebtn_text_marginright = 0x7f0b0050;
  	  	public static final int recommend_gridview_culomnwidth = 0x7f0b0054;
  	  	public static final int recommend_gridview_paddingtop = 0x7f0b0055;
  	  	public static final int recommend_gridview_verticalspace = 0x7f0b0056;
  	  	public static final int recommend_middle_marginbottom = 0x7f0b0057;
  	  	public static final int recommend_middle_margintop = 0x7f0b0058;
	}
	public static final class drawable {
		public static final int checkbox_selector = 0x7f02005c;
		public static final int desk_setting_singlechoice_select = 0x7f0200be;
		public static final int desk_setting_singlechoice_unselect = 0x7f0200bf;
		public static final int desksetting_prime = 0x7f0200c0;
		public static final int dialog_cancel_bg = 0x7f0200c4;
		public static final int dialog_cancel_bg_normal = 0x7f0202d7;
		public static final int dialog_cancel_bg_pressed = 0x7f0202d8;
		public static final int hi_ctrl_forward_indicator = 0x7f020115;
		public static final int img_new = 0x7f02012d;
		public static final int ku_around_corner = 0x7f020137;
		public static final int ku_book_shelf_header_bg = 0x7f020138;
		public static final int ku_boot_first_dialog_idea_desktop_logo = 0x7f020139;
		public static final int ku_btn_background_selector = 0x7f02013a;
		public static final int ku_button_nomal = 0x7f02013b;
		public static final int ku_button_press = 0x7f02013c;
		public static final int ku_ic_app_item_default = 0x7f02013d;
		public static final int ku_ic_app_item_null = 0x7f02013e;
		public static final int ku_loading_01 = 0x7f02013f;
		public static final int ku_loading_around_corner = 0x7f020140;
		public static final int ku_lock_widget_icon = 0x7f020141;
		public static final int ku_popup_bgtexture = 0x7f020142;
		public static final int ku_price = 0x7f020143;
		public static final int ku_product_popup_description_background = 0x7f020144;
		public static final int ku_recommanded = 0x7f020145;
		public static final int ku_recommend_app_icon_shadow = 0x7f020146;
		public static final int ku_recommend_around_corner = 0x7f020147;
		public static final int ku_recommend_background_shelf = 0x7f020148;
		public static final int ku_recommend_background_shelf2 = 0x7f020149;
		public static final int ku_recommend_background_shelf_top = 0x7f02014a;
		public static final int ku_recommend_bottom_bg = 0x7f02014b;
		public static final int ku_recommend_btn_install = 0x7f02014c;
		public static final int ku_recommend_btn_install_normal = 0x7f02014d;
		public static final int ku_recommend_btn_install_pressed = 0x7f02014e;
		public static final int ku_recommend_cant_getdata = 0x7f02014f;
		public static final int ku_recommend_collection_logo = 0x7f020150;
		public static final int ku_recommend_detail_close = 0x7f020151;
		public static final int ku_recommend_detail_close_normal = 0x7f020152;
		public static final int ku_recommend_detail_close_press = 0x7f020153;
		public static final int ku_recommend_detail_load_failed = 0x7f020154;
		public static final int ku_recommend_dialog_background = 0x7f020155;
		public static final int ku_recommend_dialog_button_background = 0x7f020156;
		public static final int ku_recommend_dialog_normal = 0x7f020157;
		public static final int ku_recommend_dialog_pressed = 0x7f020158;
		public static final int ku_recommend_dot_1 = 0x7f020159;
		public static final int ku_recommend_dot_2 = 0x7f02015a;
		public static final int ku_recommend_fragment_detail_bottom1 = 0x7f02015b;
		public static final int ku_recommend_fragment_detail_top1 = 0x7f02015c;
		public static final int ku_recommend_fragment_header_title = 0x7f02015d;
		public static final int ku_recommend_fragment_top_bg = 0x7f02015e;
		public static final int ku_recommend_frg_scroll_background = 0x7f02015f;
		public static final int ku_recommend_icon = 0x7f020160;
		public static final int ku_recommend_icon_shadow = 0x7f020161;
		public static final int ku_recommend_install_bmp = 0x7f020162;
		public static final int ku_recommend_loading_360 = 0x7f020163;
		public static final int ku_recommend_mm_trans = 0x7f020164;
		public static final int ku_recommend_more_icon_backgound = 0x7f020165;
		public static final int ku_recommend_more_icon_background_normal = 0x7f020166;
		public static final int ku_recommend_more_icon_background_pressed = 0x7f020167;
		public static final int ku_recommend_more_icon_shadow = 0x7f020168;
		public static final int ku_recommend_no_internet = 0x7f020169;
		public static final int ku_recommend_progress_unuse = 0x7f02016a;
		public static final int ku_recommend_progress_used = 0x7f02016b;
		public static final int ku_recommend_progressbar = 0x7f02016c;
		public static final int ku_recommend_shake = 0x7f02016d;
		public static final int ku_recommend_shelf_bottom = 0x7f02016e;
		public static final int ku_recommend_shelf_shadow = 0x7f02016f;
		public static final int ku_recommend_tab_textview_color = 0x7f020170;
		public static final int ku_rotate_loading_360 = 0x7f020171;
		public static final int ku_stamp_widget = 0x7f020172;
		public static final int lockscreen_hot_icon = 0x7f020189;
		
        public static final int settings_divider = 0x7f0202dc;
        public static final int settings_bg = 0x7f0202db;
        public static final int settings_item_bg = 0x7f02021c;
        public static final int settings_item_bg_normal = 0x7f0202dd;
        public static final int settings_item_bg_pressed = 0x7f0202de;
        public static final int settings_nav_bar_bg = 0x7f0202df;
        public static final int settings_back_indicator = 0x7f020219;
        public static final int settings_back_indicator_opaque = 0x7f02021a;
        public static final int settings_back_indicator_trans = 0x7f02021b;
        public static final int switch_btn = 0x7f02022a;
        public static final int switch_off = 0x7f02022b;
        public static final int switch_on = 0x7f02022c;
        public static final int title_bg = 0x7f020234;
        public static final int transparent = 0x7f0202e1;
        public static final int wallpaper_item_default = 0x7f0202a1;
        
  	  	public static final int umeng_fb_btn_bg_selector = 0x7f020263;
  	  	public static final int umeng_fb_list_item = 0x7f020269;
  	  	public static final int umeng_fb_bar_bg = 0x7f020262;
  	  	public static final int umeng_fb_list_item_pressed = 0x7f02026a;
  	  	public static final int umeng_fb_top_banner = 0x7f02027b;
  	  	public static final int umeng_fb_gray_frame = 0x7f020268;
  	  	public static final int umeng_fb_see_list_normal = 0x7f020271;
  	  	public static final int umeng_update_btn_check_off_holo_light = 0x7f020281;
  	  	public static final int umeng_fb_conversation_bg = 0x7f020265;
  	  	public static final int umeng_update_button_ok_bg_tap = 0x7f02028f;
  	  	public static final int umeng_fb_gradient_green = 0x7f020266;
  	  	public static final int umeng_fb_gradient_orange = 0x7f020267;
  	  	public static final int umeng_update_button_cancel_bg_normal = 0x7f020287;
  	  	public static final int umeng_fb_back_normal = 0x7f02025f;
  	  	public static final int umeng_update_button_cancel_bg_selector = 0x7f020288;
  	  	public static final int umeng_fb_tick_selected = 0x7f020279;
  	  	public static final int umeng_common_gradient_orange = 0x7f02025c;
  	  	public static final int umeng_fb_user_bubble = 0x7f02027c;
  	  	public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f020285;
  	  	public static final int umeng_fb_tick_normal = 0x7f020278;
  	  	public static final int umeng_update_title_bg = 0x7f020293;
  	  	public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f020282;
  	  	public static final int umeng_update_dialog_bg = 0x7f020292;
  	  	public static final int umeng_fb_write_pressed = 0x7f02027e;
  	  	public static final int umeng_update_close_bg_tap = 0x7f020291;
  	  	public static final int umeng_update_button_ok_bg_normal = 0x7f02028d;
  	  	public static final int umeng_update_button_ok_bg_focused = 0x7f02028c;
  	  	public static final int umeng_fb_arrow_right = 0x7f02025e;
  	  	public static final int umeng_update_button_check_selector = 0x7f02028a;
  	  	public static final int umeng_fb_point_new = 0x7f02026d;
  	  	public static final int umeng_fb_point_normal = 0x7f02026e;
  	  	public static final int umeng_update_wifi_disable = 0x7f020294;
  	  	public static final int umeng_update_button_ok_bg_selector = 0x7f02028e;
  	  	public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f020280;
  	  	public static final int umeng_fb_back_selector = 0x7f020261;
  	  	public static final int umeng_update_btn_check_on_holo_light = 0x7f020284;
  	  	public static final int umeng_common_gradient_red = 0x7f02025d;
  	  	public static final int umeng_fb_list_item_selector = 0x7f02026b;
  	  	public static final int umeng_common_gradient_green = 0x7f02025b;
  	  	public static final int umeng_fb_reply_left_bg = 0x7f02026f;
  	  	public static final int umeng_fb_submit_selector = 0x7f020277;
  	  	public static final int umeng_fb_tick_selector = 0x7f02027a;
  	  	public static final int umeng_update_button_close_bg_selector = 0x7f02028b;
  	  	public static final int umeng_fb_see_list_pressed = 0x7f020272;
  	  	public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f020283;
  	  	public static final int umeng_update_button_cancel_bg_tap = 0x7f020289;
  	  	public static final int umeng_fb_logo = 0x7f02026c;
  	  	public static final int umeng_update_close_bg_normal = 0x7f020290;
  	  	public static final int umeng_fb_write_normal = 0x7f02027d;
  	  	public static final int umeng_fb_see_list_selector = 0x7f020273;
  	  	public static final int umeng_fb_back_selected = 0x7f020260;
  	  	public static final int umeng_fb_write_selector = 0x7f02027f;
  	  	public static final int umeng_update_button_cancel_bg_focused = 0x7f020286;
  	  	public static final int umeng_fb_reply_right_bg = 0x7f020270;
  	  	public static final int umeng_fb_statusbar_icon = 0x7f020276;
	}
	public static final class id {
		public static final int product_popup_container = 0x7f080104;
		public static final int product_container = 0x7f080105;
		public static final int product_top_container = 0x7f080106;
		public static final int product_image_pager = 0x7f080107;
		public static final int image_pager_dots_container = 0x7f080108;
		public static final int product_header = 0x7f080109;
		public static final int product_title = 0x7f08010a;
		public static final int product_subtitle = 0x7f08010c;
		public static final int product_description_container = 0x7f08010d;
		public static final int headline = 0x7f08010f;
		public static final int dialog_img = 0x7f0800f8;
		public static final int recommend_fragment_close = 0x7f08010e;
		public static final int body = 0x7f080112;
		public static final int photo = 0x7f080111;
		public static final int buy_button = 0x7f08010b;
		public static final int icon_frame = 0x7f0800ec;
		public static final int item_name = 0x7f0800f1;
		public static final int icon_btn_layout = 0x7f080110;
		public static final int artist_url = 0x7f080113;
		public static final int item_icon = 0x7f0800ef;
		public static final int item_icon_bg = 0x7f0800ed;
		public static final int item_progress = 0x7f0800f2;
		public static final int item_icon_shadow = 0x7f0800f0;
		public static final int download_folder = 0x7f080103;
		public static final int btn_more = 0x7f080102;
		public static final int btn_more_layout = 0x7f0800f3;
		public static final int title = 0x7f0800d1;
		public static final int fragment_content = 0x7f0800f5;
		public static final int space_area = 0x7f0800f6;
		public static final int ll_ad = 0x7f0800f4;
		public static final int dialog_area = 0x7f0800f7;
		public static final int content = 0x7f0800f9;
		public static final int message = 0x7f0800fa;
		public static final int middleButton = 0x7f0800fc;
		public static final int negativeButton = 0x7f0800fd;
		public static final int positiveButton = 0x7f0800fb;
		public static final int recommend_grid_load_failed = 0x7f0800fe;
		public static final int recommend_grid_load_failed_btn = 0x7f0800ff;
		public static final int recommend_logo_image = 0x7f080100;
		public static final int recommend_logo_loading = 0x7f080101;
		public static final int recommend_bottom_layout = 0x7f0800e4;
		public static final int recommend_grid = 0x7f0800e5;
		public static final int title_recommend_layout = 0x7f0800e6;
		public static final int title_recommend = 0x7f0800e7;
		public static final int recommend_layout = 0x7f0800e3;
		public static final int recommend_loading_layout = 0x7f0800eb;
		public static final int recommend_shake_layout = 0x7f0800ea;
		public static final int finish_view = 0x7f0800e8;
		public static final int moveIcon = 0x7f0800e9;
		public static final int recommend_logo = 0x7f0800ee;
		
        public static final int prime_image = 0x7f0801da;
        public static final int settings_item_title = 0x7f0801d7;
        public static final int settings_item_subtitle = 0x7f0801d8;
        public static final int settings_item_image = 0x7f0801d6;
        public static final int settings_item_switch = 0x7f0801d9;
        
        public static final int second_settings_item_title = 0x7f0801d1;
        public static final int second_settings_item_subtitle = 0x7f0801d2;
        public static final int second_settings_item_img_new = 0x7f0801d3;
        public static final int second_settings_item_switch = 0x7f0801d4;

  	  	public static final int umeng_fb_contact_header = 0x7f080208;
  	
        public static final int title_bar_view = 0x7f0801e1;
        public static final int back_btn = 0x7f0801e2;
        public static final int back_text = 0x7f0801e3;
        public static final int title_text_text = 0x7f0801e4;
        
  	  	public static final int recommend_shake_linearlayout = 0x7f080114;
  	  	public static final int recommend_cb_nomore = 0x7f080115;
  	  	public static final int recommend_shake_btn = 0x7f080116;
  	  	public static final int umeng_fb_contact_update_at = 0x7f08020c;
  	  	public static final int umeng_fb_contact_info = 0x7f08020b;
  	  	public static final int umeng_fb_send = 0x7f080212;
  	  	public static final int umeng_fb_reply_list = 0x7f080210;
  	  	public static final int umeng_fb_reply_content_wrapper = 0x7f080211;
  	  	public static final int umeng_fb_reply_content = 0x7f080213;
  	  	public static final int umeng_fb_conversation_header = 0x7f08020d;
  	  	public static final int umeng_fb_save = 0x7f08020a;
  	  	public static final int umeng_fb_back = 0x7f080209;
  	  	public static final int umeng_fb_conversation_umeng_logo = 0x7f080214;
  	  	public static final int umeng_fb_reply_date = 0x7f080216;
  	  	public static final int umeng_fb_list_reply_header = 0x7f080215;
  	  	public static final int umeng_fb_conversation_list_wrapper = 0x7f08020f;
  	  	public static final int umeng_fb_conversation_contact_entry = 0x7f08020e;
  	  	public static final int umeng_update_content = 0x7f08021a;
  	  	public static final int umeng_update_id_check = 0x7f08021b;
  	  	public static final int umeng_update_id_close = 0x7f080219;
  	  	public static final int umeng_update_id_cancel = 0x7f08021c;
  	  	public static final int umeng_update_id_ok = 0x7f08021d;
  	  	public static final int umeng_update_wifi_indicator = 0x7f080218;
  	  	public static final int umeng_update_id_ignore = 0x7f08021e;
  	  	public static final int umeng_common_notification_controller = 0x7f080201;
  	  	public static final int umeng_common_rich_notification_continue = 0x7f080202;
  	  	public static final int umeng_common_icon_view = 0x7f080200;
  	  	public static final int umeng_common_rich_notification_cancel = 0x7f080203;
  	  	public static final int umeng_common_progress_text = 0x7f080206;
  	  	public static final int umeng_common_notification = 0x7f080204;
  	  	public static final int umeng_common_title = 0x7f080205;
  	  	public static final int umeng_common_progress_bar = 0x7f080207;
  	  	public static final int popup_recommends_layout_bg = 0x7f080193;
  	  	public static final int popup_new_app_name = 0x7f080194;
		public static final int popup_new_app_start = 0x7f080195;
		public static final int popup_recommends_app_1 = 0x7f080196;
		public static final int popup_recommends_app_2 = 0x7f080197;
		public static final int popup_recommends_app_3 = 0x7f080198;
		public static final int popup_recommends_app_4 = 0x7f080199;
	}
	public static final class layout {
	    public static final int title_bar = 0x7f030073;
	    public static final int title_bar_layout =  0x7f030074;
	    public static final int settings_item = 0x7f03006e;
	    public static final int second_settings_item = 0x7f03006b;
	    public static final int ku_activity_main = 0x7f03002e;
	    public static final int ku_activity_recommend = 0x7f03002f;
	    public static final int ku_recommend_app_grid_item = 0x7f030030;
	    
		public static final int ku_recommend_item_pager_image = 0x7f030037;
		public static final int ku_recommend_product_popup_description_partial = 0x7f03003c;
		public static final int ku_recommend_product_activity = 0x7f03003a;
		public static final int ku_recommend_shake_notify = 0x7f03003d;
		public static final int ku_recommend_dialog = 0x7f030035;
		public static final int popup_recommend_window = 0x7f030053;
		public static final int ku_recommend_detile_bg = 0x7f030033;
		public static final int ku_recommend_detile_view = 0x7f030034;
		public static final int ku_recommend_loading = 0x7f030038;
		public static final int ku_recommend_btn_more = 0x7f030032;
		public static final int ku_recommend_more_game = 0x7f030039;
		public static final int ku_recommend_app_item = 0x7f030031;
		public static final int ku_recommend_grid_empty_view = 0x7f030036;

  	  	public static final int umeng_update_dialog = 0x7f030080;
  	  	public static final int umeng_fb_activity_contact = 0x7f03007b;
  	  	public static final int umeng_fb_activity_conversation = 0x7f03007c;
	  	public static final int umeng_common_download_notification = 0x7f03007a;
	  	public static final int umeng_fb_list_item = 0x7f03007e;
	  	public static final int umeng_fb_list_header = 0x7f03007d;
	  	public static final int umeng_fb_new_reply_alert_dialog = 0x7f03007f;
	  	public static final int ku_recommend_product_activity_new = 0x7f03003b;
	}
	public static final class style {
        public static final int Widget_ProgressBar_Horizontal = 0x7f0f001f;
        public static final int DataSheetAnimation = 0x7f0f0008;
        public static final int fullscreen_dialog = 0x7f0f0021;
        public static final int BottomTheme_DataSheet = 0x7f0f0002;
        public static final int LeTextAppearance = 0x7f0f000e;
        public static final int ToastWindowAnim = 0x7f0f0018;
        
  	  	public static final int store_name_text = 0x7f0f002c;
  	  	public static final int store_price_text = 0x7f0f002d;
  	  	public static final int product_popup_description_headline = 0x7f0f0027;
  	  	public static final int product_popup_description_body = 0x7f0f0026;
  	  	public static final int product_popup_subtitle = 0x7f0f0028;
  	  	public static final int product_popup_buy_button = 0x7f0f0025;
  	  	public static final int recommend_btn_more_style = 0x7f0f002a;
  	  	public static final int product_popup_title = 0x7f0f0029;
	}
	public static final class string {
		public static final int UMAppUpdate = 0x7f0e0007;
		public static final int UMBreak_Network = 0x7f0e0008;
		public static final int UMDialog_InstallAPK = 0x7f0e0009;
		public static final int UMGprsCondition = 0x7f0e000a;
		public static final int UMIgnore = 0x7f0e000b;
		public static final int UMNewVersion = 0x7f0e000c;
		public static final int UMNotNow = 0x7f0e000d;
		public static final int UMTargetSize = 0x7f0e000e;
		public static final int UMToast_IsUpdating = 0x7f0e000f;
		public static final int UMUpdateCheck = 0x7f0e0010;
		public static final int UMUpdateContent = 0x7f0e0011;
		public static final int UMUpdateNow = 0x7f0e0012;
		public static final int UMUpdateSize = 0x7f0e0013;
		public static final int UMUpdateTitle = 0x7f0e0014;
		
		public static final int action_settings = 0x7f0e0019;
		public static final int agree = 0x7f0e001f;
		public static final int settings_create_folder = 0x7f0e01f1;//new folder
		
		public static final int recommend_fragment_install = 0x7f0e01be;
		public static final int recommend_game_center = 0x7f0e01bf;
		public static final int recommend_grid_failed_btn_txt = 0x7f0e01c0;
		public static final int recommend_dialog_cancel = 0x7f0e01ba;
		public static final int recommend_dialog_delete = 0x7f0e01bb;
		public static final int recommend_dialog_not_delete = 0x7f0e01bd;
		public static final int recommend_dialog_need = 0x7f0e01bc;
		public static final int recommend_shake_yes = 0x7f0e01c2;
		public static final int recommend_shake_no_more_show = 0x7f0e01c1;
        
		public static final int popup_app_installed = 0x7f0e019b;
        public static final int popup_app_removed = 0x7f0e019d;
        public static final int popup_app_introduce = 0x7f0e019c;
        
	    public static final int guess_you_like = 0x7f0e00cb;
	    public static final int title_recommend = 0x7f0e0206;
          
		public static final int btn_more = 0x7f0e0045;
		public static final int cancel = 0x7f0e0046;
		public static final int clear = 0x7f0e0052;
		public static final int continue_run = 0x7f0e0057;
		public static final int create_shortcut = 0x7f0e005a;
		public static final int descr_image = 0x7f0e0067;
		public static final int description = 0x7f0e0068;
		public static final int exception = 0x7f0e00a4;
		public static final int exception_message = 0x7f0e00a5;
		public static final int exit = 0x7f0e00a6;
		public static final int exit_message = 0x7f0e00a8;
		public static final int experience_program = 0x7f0e00aa;
		public static final int favorite = 0x7f0e00ac;
		public static final int favorite_added = 0x7f0e00ad;
		public static final int favorite_deleted = 0x7f0e00ae;
		public static final int free = 0x7f0e00b5;
		public static final int game_accelerate = 0x7f0e00b7;
		public static final int game_manage = 0x7f0e00b8;
		public static final int game_settings = 0x7f0e00b9;
		public static final int goon = 0x7f0e00c9;
		public static final int hello_world = 0x7f0e00cf;
		public static final int illegal_data = 0x7f0e00e9;
		public static final int install = 0x7f0e00ec;
		public static final int install_failed = 0x7f0e00ed;
		public static final int install_game_failed = 0x7f0e00ee;
		public static final int installed = 0x7f0e00ef;
		public static final int installing = 0x7f0e00f0;
		public static final int internal_storage = 0x7f0e00f1;
        
		public static final int left_number_140 = 0x7f0e010a;
		public static final int license_detail = 0x7f0e010c;
		public static final int location = 0x7f0e0112;
		public static final int manage = 0x7f0e0127;
		public static final int more = 0x7f0e013c;
        
		public static final int network_settings = 0x7f0e0143;
		public static final int network_unavailable = 0x7f0e0144;
		public static final int network_unavailable_title = 0x7f0e0145;
		public static final int network_wlan_only_message = 0x7f0e0146;
		public static final int no_apk = 0x7f0e0149;
		public static final int no_download = 0x7f0e014c;
		public static final int no_download_url = 0x7f0e014d;
		public static final int no_favorite = 0x7f0e014e;
		public static final int no_installed = 0x7f0e014f;
		public static final int no_upgradable = 0x7f0e0150;
		public static final int not_found = 0x7f0e0152;
        
		public static final int other = 0x7f0e0196;
		public static final int pause = 0x7f0e0197;
		public static final int percentage = 0x7f0e0198;
		public static final int play = 0x7f0e019a;
		public static final int publish_date = 0x7f0e01a4;
		public static final int release_memory = 0x7f0e01c3;
		public static final int release_memory_desc = 0x7f0e01c4;
        
		public static final int sdcard = 0x7f0e01d3;
		public static final int sdcard_space_warning = 0x7f0e01d4;
		public static final int sdcard_space_warning_detail = 0x7f0e01d5;
		
		public static final int secure_authentication = 0x7f0e01ea;
        
		public static final int smart_upgrade = 0x7f0e01f5;
		public static final int storage_settings = 0x7f0e01f9;
		public static final int storage_unavailable = 0x7f0e01fa;
		public static final int storage_unavailable_title = 0x7f0e01fb;
		
		public static final int traffic_title = 0x7f0e020a;
		public static final int traffic_warning = 0x7f0e020b;
        
		public static final int unfavorite = 0x7f0e0249;
		public static final int uninstall = 0x7f0e024a;
		public static final int uninstall_helper = 0x7f0e024b;
		public static final int uninstall_helper2 = 0x7f0e024c;
		public static final int update = 0x7f0e024e;
        
		public static final int updating = 0x7f0e0253;
		public static final int upgradable = 0x7f0e0254;
		public static final int upgradable_number = 0x7f0e0255;
		public static final int upgrade = 0x7f0e0256;
		public static final int upgrade_date = 0x7f0e0257;
		public static final int upgrade_size = 0x7f0e0258;
		public static final int upgrade_title = 0x7f0e0259;
		public static final int upgrade_version = 0x7f0e025a;
        public static final int version_unavailable = 0x7f0e025f;
		public static final int waiting = 0x7f0e0260;
		
		public static final int app_item_pause = 0x7f0e002d;
		public static final int app_item_wait = 0x7f0e002e;
		public static final int app_item_downloading = 0x7f0e002c;
		
        public static final int developer_name = 0x7f0e006c;
        public static final int download = 0x7f0e0070;
        public static final int download_completed = 0x7f0e0072;
        public static final int download_count_lable = 0x7f0e0073;
        public static final int download_failed = 0x7f0e0074;
        public static final int download_failed_network = 0x7f0e0075;
        public static final int download_failed_storage = 0x7f0e0076;
        public static final int download_failure = 0x7f0e0077;
        public static final int download_manage = 0x7f0e0078;
        public static final int downloaded = 0x7f0e0079;
        public static final int downloading_game = 0x7f0e007a;
        public static final int email_client = 0x7f0e0084;
        public static final int email_subject = 0x7f0e0085;
        public static final int error = 0x7f0e00a3;
		public static final int not_show_again = 0x7f0e0153;
        
	    public static final int app_name = 0x7f0e0030;
        public static final int app_name_chs = 0x7f0e0031;
        public static final int download_complete = 0x7f0e0071;
        
	  	public static final int umeng_common_action_cancel = 0x7f0e0221;
	  	public static final int umeng_common_action_continue = 0x7f0e0222;
	  	public static final int umeng_common_action_info_exist = 0x7f0e0223;
	  	public static final int umeng_common_action_pause = 0x7f0e0224;
	  	public static final int umeng_common_download_failed = 0x7f0e0225;
  	  	public static final int umeng_common_download_finish = 0x7f0e0226;
	  	public static final int umeng_common_download_notification_prefix = 0x7f0e0227;
	  	public static final int umeng_common_icon = 0x7f0e0228;
	  	public static final int umeng_common_info_interrupt = 0x7f0e0229;
	  	public static final int umeng_common_start_download_notification = 0x7f0e022e;
	  	public static final int umeng_common_start_patch_notification = 0x7f0e022f;
	  	public static final int umeng_common_patch_finish = 0x7f0e022b;
	  	public static final int umeng_common_pause_notification_prefix = 0x7f0e022c;
	  	public static final int umeng_common_network_break_alert = 0x7f0e022a;
	  	public static final int umeng_fb_back = 0x7f0e0234;
	  	public static final int umeng_fb_contact_info = 0x7f0e0235;
	  	public static final int umeng_fb_contact_info_hint = 0x7f0e0236;
	  	public static final int umeng_fb_contact_title = 0x7f0e0237;
	  	public static final int umeng_fb_contact_update_at = 0x7f0e0238;
	  	public static final int umeng_fb_notification_content_formatter_multiple_msg = 0x7f0e023a;
	  	public static final int umeng_fb_notification_content_formatter_single_msg = 0x7f0e023b;
	  	public static final int umeng_fb_notification_ticker_text = 0x7f0e023c;
	  	public static final int umeng_fb_powered_by = 0x7f0e023d;
	  	public static final int umeng_fb_reply_content_default = 0x7f0e0242;
	  	public static final int umeng_fb_reply_content_hint = 0x7f0e0243;
	  	public static final int umeng_fb_reply_date_default = 0x7f0e0244;
	  	public static final int umeng_fb_send = 0x7f0e0245;
	  	public static final int umeng_fb_title = 0x7f0e0247;
	  	public static final int umeng_common_silent_download_finish = 0x7f0e022d;
	}
	public static final class styleable {
		public static final int[] CommonItemLayout = { 
            android.R.attr.text, 
            R.attr.src, 
            R.attr.sub_title, 
            R.attr.prime_visible,
            R.attr.switch_visible 
        };

		public static final int[] CommonSecondItemLayout = { 
            R.attr.second_text, 
            R.attr.second_sub_title, 
            R.attr.second_newtag_visible,
            R.attr.second_switch_visible 
        };
		
		public static final int[] CommonTitleBarAttr = { 
		    R.attr.left_side_text, 
		    R.attr.right_side_text, 
		    R.attr.bar_sides_textColor, 
		    R.attr.bar_sides_textSize, 
		    R.attr.title_text,
		    R.attr.title_textColor, 
		    R.attr.title_textSize 
		};

		public static final int CommonItemLayout_android_text= 0;
		public static final int CommonItemLayout_src = 1;
		public static final int CommonItemLayout_sub_title = 2;
		public static final int CommonItemLayout_prime_visible = 3;
		public static final int CommonItemLayout_switch_visible = 4;

		public static final int CommonSecondItemLayout_second_text = 0;
		public static final int CommonSecondItemLayout_second_sub_title = 1;
		public static final int CommonSecondItemLayout_second_newtag_visible = 2;
		public static final int CommonSecondItemLayout_second_switch_visible = 3;

		public static final int CommonTitleBarAttr_left_side_text = 0;
		public static final int CommonTitleBarAttr_right_side_text = 1;
		public static final int CommonTitleBarAttr_bar_sides_textColor = 2;
		public static final int CommonTitleBarAttr_bar_sides_textSize = 3;
		public static final int CommonTitleBarAttr_title_text = 4;
		public static final int CommonTitleBarAttr_title_textColor = 5;
		public static final int CommonTitleBarAttr_title_textSize = 6;
	}
}
