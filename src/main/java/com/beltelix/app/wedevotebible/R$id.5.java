package com.beltelix.app.wedevotebible;

/**
 * A collection of resource IDs. They can be used to
 * retrieve views inside your Activity, or just to differentiate
 * them from each other.
 */
public final class R$id {

	/**
	 * Entries here run in ASCII name order, each one more than the last, with no gaps from
	 * 0x7f0a093c to 0x7f0a0acc. Adding or removing an id renumbers every id after it. For example,
	 * inserting a name that sorts between this one and the next would move
	 * sn_item_simple_prototype_content from 0x7f0a093d to 0x7f0a093e. Code should refer to these
	 * fields by name and never store or compare the raw numbers across builds. This applies to
	 * saved state, databases and values sent between processes.
	 */
	public static final int sn_item_remark_title=0x7f0a093c;

	public static final int sn_item_simple_prototype_content=0x7f0a093d;

	public static final int sn_item_simple_prototype_layout=0x7f0a093e;

	public static final int sn_item_simple_prototype_title=0x7f0a093f;

	public static final int sn_item_word_analysis_content=0x7f0a0940;

	public static final int sn_item_word_analysis_layout=0x7f0a0941;

	public static final int sn_item_word_analysis_title=0x7f0a0942;

	public static final int sn_item_words_character_content=0x7f0a0943;

	public static final int sn_item_words_character_layout=0x7f0a0944;

	public static final int sn_item_words_character_title=0x7f0a0945;

	public static final int sn_layout_first=0x7f0a0946;

	public static final int sn_left_ImageView=0x7f0a0947;

	public static final int sn_linearlayout_right=0x7f0a0948;

	public static final int sn_list_layout=0x7f0a0949;

	public static final int sn_main_layout=0x7f0a094a;

	public static final int sn_original_all_TextView=0x7f0a094b;

	public static final int sn_relative_control_layout=0x7f0a094c;

	public static final int sn_relative_copy_TextView=0x7f0a094d;

	public static final int sn_relative_result_listview=0x7f0a094e;

	public static final int sn_relative_result_view=0x7f0a094f;

	public static final int sn_relative_search_result_count_textview=0x7f0a0950;

	public static final int sn_relative_select_all_TextView=0x7f0a0951;

	public static final int sn_relative_share_TextView=0x7f0a0952;

	public static final int sn_relative_top_Layout=0x7f0a0953;

	public static final int sn_right_ImageView=0x7f0a0954;

	public static final int sn_search_ImageView=0x7f0a0955;

	public static final int sn_search_TextView=0x7f0a0956;

	public static final int sn_search_cancel_View=0x7f0a0957;

	/**
	 * This name differs from the next one only by the case of "ImageView", and resource names are
	 * case-sensitive. The two are separate ids, 0x7f0a0958 and 0x7f0a0959. A lookup with one will
	 * not find a view declared in layout XML with the other.
	 */
	public static final int sn_search_empty_info_ImageView=0x7f0a0958;

	/**
	 * Sorts after the capitalized spelling above because ASCII puts 'I' (0x49) before 'i' (0x69).
	 * The value is one higher even though the name reads the same.
	 */
	public static final int sn_search_empty_info_imageView=0x7f0a0959;

	public static final int sn_search_empty_info_textView=0x7f0a095a;

	public static final int sn_search_hint_ListView=0x7f0a095b;

	public static final int sn_search_hint_layout=0x7f0a095c;

	public static final int sn_search_history_ListView=0x7f0a095d;

	public static final int sn_search_history_layout=0x7f0a095e;

	public static final int sn_search_no_data_layout=0x7f0a095f;

	public static final int sn_search_result_ListView=0x7f0a0960;

	public static final int sn_search_result_layout=0x7f0a0961;

	public static final int sn_search_view=0x7f0a0962;

	public static final int sn_tab_RecyclerView=0x7f0a0963;

	public static final int snackbar_action=0x7f0a0964;

	public static final int snackbar_text=0x7f0a0965;

	public static final int snap=0x7f0a0966;

	/**
	 * In ASCII, "snap" sorts before "snapMargins" because a prefix comes before any longer name.
	 * This gives the pair consecutive values 0x7f0a0966 and 0x7f0a0967.
	 */
	public static final int snapMargins=0x7f0a0967;

	public static final int south=0x7f0a0968;

	public static final int spacer=0x7f0a0969;

	public static final int special_effects_controller_view_tag=0x7f0a096a;

	public static final int speed_up_empty_TextView=0x7f0a096b;

	public static final int speed_up_empty_layout=0x7f0a096c;

	public static final int speed_up_list=0x7f0a096d;

	public static final int speed_up_title_layout=0x7f0a096e;

	public static final int spline=0x7f0a096f;

	public static final int split_action_bar=0x7f0a0970;

	public static final int spread=0x7f0a0971;

	public static final int spread_inside=0x7f0a0972;

	public static final int spring=0x7f0a0973;

	public static final int square=0x7f0a0974;

	public static final int src_atop=0x7f0a0975;

	public static final int src_in=0x7f0a0976;

	public static final int src_over=0x7f0a0977;

	public static final int staggered_horizontal=0x7f0a0978;

	public static final int staggered_vertical=0x7f0a0979;

	public static final int standard=0x7f0a097a;

	public static final int start=0x7f0a097b;

	/**
	 * In ASCII, uppercase letters sort before '_' (0x5f) and '_' sorts before lowercase. That is
	 * why startHorizontal, startToEnd and startVertical come ahead of start_center (0x7f0a097f),
	 * not after it.
	 */
	public static final int startHorizontal=0x7f0a097c;

	public static final int startToEnd=0x7f0a097d;

	public static final int startVertical=0x7f0a097e;

	public static final int start_center=0x7f0a097f;

	public static final int start_plan_cancel_TextView=0x7f0a0980;

	public static final int started_plan_info_bottom_layout=0x7f0a0981;

	public static final int started_plan_info_invite_textView=0x7f0a0982;

	public static final int started_plan_info_start_date=0x7f0a0983;

	public static final int started_plan_info_task_RecyclerView=0x7f0a0984;

	public static final int started_plan_info_wait_textView=0x7f0a0985;

	public static final int started_plan_share_plan_upgrade_group_ImageView=0x7f0a0986;

	public static final int started_plan_share_plan_upgrade_group_Layout=0x7f0a0987;

	public static final int started_plan_share_plan_upgrade_group_TextView=0x7f0a0988;

	public static final int staticLayout=0x7f0a0989;

	public static final int staticPostLayout=0x7f0a098a;

	public static final int statistic_detail_ListView=0x7f0a098b;

	public static final int statistic_detail_help_ImageView=0x7f0a098c;

	public static final int statistic_detail_no_data_layout=0x7f0a098d;

	public static final int statistic_detail_no_data_prompt=0x7f0a098e;

	public static final int statistic_detail_time_CommTopTitleLayout=0x7f0a098f;

	public static final int statistic_detail_time_TextView=0x7f0a0990;

	public static final int statistic_item_title_TextView=0x7f0a0991;

	public static final int status_bar_latest_event_content=0x7f0a0992;

	public static final int statusbarutil_fake_status_bar_view=0x7f0a0993;

	public static final int statusbarutil_translucent_view=0x7f0a0994;

	public static final int stop=0x7f0a0995;

	public static final int stretch=0x7f0a0996;

	public static final int strict_sandbox=0x7f0a0997;

	public static final int stripe_3ds2_default_challenge_zone_select_view_id=0x7f0a0998;

	public static final int stripe_add_payment_method_footer=0x7f0a0999;

	public static final int stripe_add_payment_method_form=0x7f0a099a;

	public static final int stripe_default_reader_id=0x7f0a099b;

	public static final int stripe_payment_methods_add_card=0x7f0a099c;

	public static final int stripe_payment_methods_add_fpx=0x7f0a099d;

	public static final int stripe_payment_methods_add_netbanking=0x7f0a099e;

	public static final int stripe_payment_methods_footer=0x7f0a099f;

	public static final int submenuarrow=0x7f0a09a0;

	public static final int submit_area=0x7f0a09a1;

	public static final int subtitle_language_cancel_TextView=0x7f0a09a2;

	public static final int subtitle_language_data_RecyclerView=0x7f0a09a3;

	public static final int subtitle_language_data_root=0x7f0a09a4;

	public static final int subtitle_language_title_TextView=0x7f0a09a5;

	public static final int supportScrollUp=0x7f0a09a6;

	public static final int swipe=0x7f0a09a7;

	public static final int systemDefault=0x7f0a09a8;

	/**
	 * Same ordering rule as above: tabMode (0x7f0a09a9) precedes tab_layout_left because 'M' sorts
	 * before '_'.
	 */
	public static final int tabMode=0x7f0a09a9;

	public static final int tab_layout_left=0x7f0a09aa;

	public static final int tab_layout_right=0x7f0a09ab;

	public static final int tab_left_indicator=0x7f0a09ac;

	public static final int tab_left_textView=0x7f0a09ad;

	public static final int tab_right_indicator=0x7f0a09ae;

	public static final int tab_right_textView=0x7f0a09af;

	/**
	 * If an id is used as a key for View.setTag(int, Object), the platform requires a resource id.
	 * A key whose top byte is 0x7f meets that rule, while a plain small integer key is rejected
	 * with IllegalArgumentException. Distinct ids keep tags stored on the same view from
	 * overwriting each other.
	 */
	public static final int tag_accessibility_actions=0x7f0a09b0;

	public static final int tag_accessibility_clickable_spans=0x7f0a09b1;

	public static final int tag_accessibility_heading=0x7f0a09b2;

	public static final int tag_accessibility_pane_title=0x7f0a09b3;

	public static final int tag_compat_insets_dispatch=0x7f0a09b4;

	public static final int tag_on_apply_window_listener=0x7f0a09b5;

	public static final int tag_on_receive_content_listener=0x7f0a09b6;

	public static final int tag_on_receive_content_mime_types=0x7f0a09b7;

	public static final int tag_screen_reader_focusable=0x7f0a09b8;

	public static final int tag_state_description=0x7f0a09b9;

	public static final int tag_system_bar_state_monitor=0x7f0a09ba;

	public static final int tag_transition_group=0x7f0a09bb;

	public static final int tag_unhandled_key_event_manager=0x7f0a09bc;

	public static final int tag_unhandled_key_listeners=0x7f0a09bd;

	public static final int tag_window_insets_animation_callback=0x7f0a09be;

	public static final int terrain=0x7f0a09bf;

	public static final int test=0x7f0a09c0;

	public static final int text=0x7f0a09c1;

	public static final int text2=0x7f0a09c2;

	public static final int textEnd=0x7f0a09c3;

	public static final int textSpacerNoButtons=0x7f0a09c4;

	public static final int textSpacerNoTitle=0x7f0a09c5;

	public static final int textStart=0x7f0a09c6;

	public static final int textTop=0x7f0a09c7;

	public static final int textView=0x7f0a09c8;

	public static final int text_entry=0x7f0a09c9;

	public static final int text_input_card_number=0x7f0a09ca;

	public static final int text_input_cvc=0x7f0a09cb;

	public static final int text_input_end_icon=0x7f0a09cc;

	public static final int text_input_error_icon=0x7f0a09cd;

	public static final int text_input_expiry_date=0x7f0a09ce;

	public static final int text_input_start_icon=0x7f0a09cf;

	public static final int textinput_counter=0x7f0a09d0;

	public static final int textinput_error=0x7f0a09d1;

	public static final int textinput_helper_text=0x7f0a09d2;

	public static final int textinput_placeholder=0x7f0a09d3;

	public static final int textinput_prefix_text=0x7f0a09d4;

	public static final int textinput_suffix_text=0x7f0a09d5;

	public static final int time=0x7f0a09d6;

	public static final int title=0x7f0a09d7;

	public static final int titleDividerNoCustom=0x7f0a09d8;

	public static final int title_empty_container_View=0x7f0a09d9;

	public static final int title_plan_statistic_expire_TextView=0x7f0a09da;

	public static final int title_plan_statistic_max_TextView=0x7f0a09db;

	public static final int title_plan_statistic_total_TextView=0x7f0a09dc;

	public static final int title_plan_title_container_layout=0x7f0a09dd;

	public static final int title_template=0x7f0a09de;

	public static final int tl_address_line1_aaw=0x7f0a09df;

	public static final int tl_address_line2_aaw=0x7f0a09e0;

	public static final int tl_card_number=0x7f0a09e1;

	public static final int tl_city_aaw=0x7f0a09e2;

	public static final int tl_cvc=0x7f0a09e3;

	public static final int tl_expiry=0x7f0a09e4;

	public static final int tl_name_aaw=0x7f0a09e5;

	public static final int tl_phone_number_aaw=0x7f0a09e6;

	/**
	 * tl_postal_code and tl_postal_code_aaw are two unrelated ids, 0x7f0a09e7 and 0x7f0a09e8.
	 * Renaming either one means updating every layout and findViewById call that uses it.
	 * Otherwise the build fails, or the lookup returns a different view.
	 */
	public static final int tl_postal_code=0x7f0a09e7;

	public static final int tl_postal_code_aaw=0x7f0a09e8;

	public static final int tl_state_aaw=0x7f0a09e9;

	public static final int toast_layout_root=0x7f0a09ea;

	public static final int toast_textView=0x7f0a09eb;

	public static final int toggle=0x7f0a09ec;

	public static final int tool_linear_main_layout=0x7f0a09ed;

	public static final int tool_option_background_Group=0x7f0a09ee;

	public static final int tool_option_background_line=0x7f0a09ef;

	public static final int tool_option_background_title_TextView=0x7f0a09f0;

	public static final int tool_option_bg_group_LinearLayout=0x7f0a09f1;

	public static final int tool_option_button_bg_blue=0x7f0a09f2;

	public static final int tool_option_button_bg_default=0x7f0a09f3;

	public static final int tool_option_button_bg_green=0x7f0a09f4;

	public static final int tool_option_button_bg_yellow=0x7f0a09f5;

	public static final int tool_option_close_ImageView=0x7f0a09f6;

	public static final int tool_option_font_size_line=0x7f0a09f7;

	public static final int tool_option_font_size_title_TextView=0x7f0a09f8;

	public static final int tool_option_left_GuideLine=0x7f0a09f9;

	public static final int tool_option_light_on_TextView=0x7f0a09fa;

	public static final int tool_option_light_on_switch=0x7f0a09fb;

	public static final int tool_option_note_flag_TextView=0x7f0a09fc;

	public static final int tool_option_note_flag_switch=0x7f0a09fd;

	public static final int tool_option_page_mode_Group=0x7f0a09fe;

	public static final int tool_option_page_mode_TexView=0x7f0a09ff;

	public static final int tool_option_page_mode_line=0x7f0a0a00;

	public static final int tool_option_page_mode_switch=0x7f0a0a01;

	public static final int tool_option_right_GuideLine=0x7f0a0a02;

	public static final int tool_option_settings_title_TextView=0x7f0a0a03;

	public static final int tool_option_text_font_Button=0x7f0a0a04;

	public static final int tool_option_text_size_minus_Button=0x7f0a0a05;

	public static final int tool_option_text_size_plus_Button=0x7f0a0a06;

	public static final int tool_option_theme_dark_mode_TextView=0x7f0a0a07;

	public static final int tool_option_theme_fit_system_mode_TextView=0x7f0a0a08;

	public static final int tool_option_theme_light_mode_TextView=0x7f0a0a09;

	public static final int tool_option_theme_line=0x7f0a0a0a;

	public static final int tool_option_theme_title_TextView=0x7f0a0a0b;

	public static final int tool_option_version_name_Group=0x7f0a0a0c;

	public static final int tool_option_version_name_TextView=0x7f0a0a0d;

	public static final int tool_option_version_name_line=0x7f0a0a0e;

	public static final int tool_option_version_name_switch=0x7f0a0a0f;

	public static final int tool_popup_item_imageview_image=0x7f0a0a10;

	public static final int tool_popup_item_layout=0x7f0a0a11;

	public static final int tool_popup_item_textview_title=0x7f0a0a12;

	public static final int toolbar=0x7f0a0a13;

	public static final int tools_audio_top_bar_layout=0x7f0a0a14;

	public static final int tools_back_TextView=0x7f0a0a15;

	public static final int tools_bible_version_TextView=0x7f0a0a16;

	public static final int tools_bible_version_dot_View=0x7f0a0a17;

	public static final int tools_bottom_menu_layout=0x7f0a0a18;

	public static final int tools_catalog_TextView=0x7f0a0a19;

	public static final int tools_history_ImageView=0x7f0a0a1a;

	public static final int tools_more_popup_item_LinearLayout=0x7f0a0a1b;

	public static final int tools_option_layout=0x7f0a0a1c;

	public static final int tools_option_mask_layout=0x7f0a0a1d;

	public static final int tools_plan_group_info_list_layout=0x7f0a0a1e;

	public static final int tools_plan_item_RecycleView=0x7f0a0a1f;

	public static final int tools_plan_item_exit_TextView=0x7f0a0a20;

	public static final int tools_plan_item_layout=0x7f0a0a21;

	public static final int tools_top_container_layout=0x7f0a0a22;

	public static final int tools_top_cover_View=0x7f0a0a23;

	public static final int tools_top_title_container_layout=0x7f0a0a24;

	public static final int top=0x7f0a0a25;

	public static final int topPanel=0x7f0a0a26;

	public static final int topToBottom=0x7f0a0a27;

	public static final int top_center=0x7f0a0a28;

	public static final int top_title_back_TextView=0x7f0a0a29;

	public static final int top_title_cancel_ImageView=0x7f0a0a2a;

	public static final int top_title_content_LinearLayout=0x7f0a0a2b;

	public static final int top_title_content_TextView=0x7f0a0a2c;

	public static final int top_title_divide_TextView=0x7f0a0a2d;

	public static final int top_title_right_TextView=0x7f0a0a2e;

	public static final int top_title_root_RelativeLayout=0x7f0a0a2f;

	public static final int top_title_subtitle_TextView=0x7f0a0a30;

	public static final int touch_outside=0x7f0a0a31;

	public static final int transitionToEnd=0x7f0a0a32;

	public static final int transitionToStart=0x7f0a0a33;

	public static final int transition_clip=0x7f0a0a34;

	public static final int transition_current_scene=0x7f0a0a35;

	public static final int transition_image_transform=0x7f0a0a36;

	public static final int transition_layout_save=0x7f0a0a37;

	public static final int transition_pause_alpha=0x7f0a0a38;

	public static final int transition_position=0x7f0a0a39;

	public static final int transition_scene_layoutid_cache=0x7f0a0a3a;

	public static final int transition_transform=0x7f0a0a3b;

	public static final int triangle=0x7f0a0a3c;

	public static final int unchecked=0x7f0a0a3d;

	public static final int uniform=0x7f0a0a3e;

	public static final int unlabeled=0x7f0a0a3f;

	public static final int up=0x7f0a0a40;

	public static final int useLogo=0x7f0a0a41;

	public static final int user_delete_account_TextView=0x7f0a0a42;

	public static final int user_delete_account_desc_TextView=0x7f0a0a43;

	public static final int user_exit_account_TextView=0x7f0a0a44;

	public static final int verse_card_bg_View=0x7f0a0a45;

	public static final int verse_card_calendar_day_TextView=0x7f0a0a46;

	public static final int verse_card_calendar_layout=0x7f0a0a47;

	public static final int verse_card_calendar_year_month_TextView=0x7f0a0a48;

	public static final int verse_card_change_picture_ImageView=0x7f0a0a49;

	public static final int verse_card_content_EditText=0x7f0a0a4a;

	public static final int verse_card_dash_line=0x7f0a0a4b;

	public static final int verse_card_decorate_ImageView=0x7f0a0a4c;

	public static final int verse_card_helper_View=0x7f0a0a4d;

	public static final int verse_card_helper_line=0x7f0a0a4e;

	public static final int verse_card_left_add_TextView=0x7f0a0a4f;

	public static final int verse_card_left_decorate=0x7f0a0a50;

	public static final int verse_card_left_line_View=0x7f0a0a51;

	public static final int verse_card_picture_ImageView=0x7f0a0a52;

	public static final int verse_card_picture_bg_View=0x7f0a0a53;

	public static final int verse_card_picture_layout=0x7f0a0a54;

	public static final int verse_card_qr_code_Layout=0x7f0a0a55;

	public static final int verse_card_right_add_TextView=0x7f0a0a56;

	public static final int verse_card_right_decorate=0x7f0a0a57;

	public static final int verse_card_right_line_View=0x7f0a0a58;

	public static final int verse_card_share_LinearLayout=0x7f0a0a59;

	public static final int verse_card_share_all_TextView=0x7f0a0a5a;

	public static final int verse_card_share_style_Layout=0x7f0a0a5b;

	public static final int verse_card_share_style_RecyclerView=0x7f0a0a5c;

	public static final int verse_card_share_title_layout=0x7f0a0a5d;

	public static final int verse_card_title_EditText=0x7f0a0a5e;

	public static final int verse_link_setting_composeView=0x7f0a0a5f;

	public static final int verse_link_setting_title=0x7f0a0a60;

	public static final int vertical=0x7f0a0a61;

	public static final int vertical_only=0x7f0a0a62;

	public static final int video_album_full_top_LinearLayout=0x7f0a0a63;

	public static final int video_album_fullscreen_count_TextView=0x7f0a0a64;

	public static final int video_album_fullscreen_name_TextView=0x7f0a0a65;

	public static final int video_album_line_TextView=0x7f0a0a66;

	public static final int video_album_list_RecyclerView=0x7f0a0a67;

	public static final int video_album_list_all_content_TextView=0x7f0a0a68;

	public static final int video_album_list_close_ImageView=0x7f0a0a69;

	public static final int video_album_list_top_LinearLayout=0x7f0a0a6a;

	public static final int video_album_root_Layout=0x7f0a0a6b;

	public static final int video_album_top_LinearLayout=0x7f0a0a6c;

	public static final int video_album_top_TextView=0x7f0a0a6d;

	public static final int video_album_top_count_TextView=0x7f0a0a6e;

	public static final int video_content_bottom_Layout=0x7f0a0a6f;

	public static final int video_content_channel_TextView=0x7f0a0a70;

	public static final int video_content_description_TextView=0x7f0a0a71;

	public static final int video_content_divider=0x7f0a0a72;

	public static final int video_content_download_LinearLayout=0x7f0a0a73;

	public static final int video_content_download_TextView=0x7f0a0a74;

	public static final int video_content_info_layout=0x7f0a0a75;

	public static final int video_content_list_LinearLayout=0x7f0a0a76;

	public static final int video_content_list_TextView=0x7f0a0a77;

	public static final int video_content_more_TextView=0x7f0a0a78;

	public static final int video_content_progressbar=0x7f0a0a79;

	public static final int video_content_scrollView=0x7f0a0a7a;

	public static final int video_content_title_TextView=0x7f0a0a7b;

	public static final int video_content_top_Layout=0x7f0a0a7c;

	public static final int video_content_webview=0x7f0a0a7d;

	public static final int video_controller_GestureInfoLayout=0x7f0a0a7e;

	public static final int video_controller_TextureView=0x7f0a0a7f;

	public static final int video_controller_back_ImageView=0x7f0a0a80;

	public static final int video_controller_bottom_container_Layout=0x7f0a0a81;

	public static final int video_controller_bottom_land_LinearLayout=0x7f0a0a82;

	public static final int video_controller_center_play_ImageView=0x7f0a0a83;

	public static final int video_controller_changing_resolution_TextView=0x7f0a0a84;

	public static final int video_controller_column_menu_TextView=0x7f0a0a85;

	public static final int video_controller_cover_ImageView=0x7f0a0a86;

	public static final int video_controller_current_time_TextView=0x7f0a0a87;

	public static final int video_controller_fast_back_ImageView=0x7f0a0a88;

	public static final int video_controller_fast_forward_ImageView=0x7f0a0a89;

	public static final int video_controller_fullscreen_ImageView=0x7f0a0a8a;

	public static final int video_controller_loading_ProgressBar=0x7f0a0a8b;

	public static final int video_controller_lock_ImageView=0x7f0a0a8c;

	public static final int video_controller_more_ImageView=0x7f0a0a8d;

	public static final int video_controller_pause_ImageView=0x7f0a0a8e;

	public static final int video_controller_playing_ImageView=0x7f0a0a8f;

	public static final int video_controller_remaining_TextView=0x7f0a0a90;

	public static final int video_controller_resolution_menu_TextView=0x7f0a0a91;

	public static final int video_controller_seekBar=0x7f0a0a92;

	public static final int video_controller_speed_menu_TextView=0x7f0a0a93;

	public static final int video_controller_subtitle_menu_TextView=0x7f0a0a94;

	public static final int video_controller_time_text_TextView=0x7f0a0a95;

	public static final int video_controller_title_TextView=0x7f0a0a96;

	public static final int video_controller_top_container_layout=0x7f0a0a97;

	public static final int video_dialog_item_album_name_TextView=0x7f0a0a98;

	public static final int video_dialog_item_cover_ImageView=0x7f0a0a99;

	public static final int video_dialog_item_duration_TextView=0x7f0a0a9a;

	public static final int video_dialog_item_title_TextView=0x7f0a0a9b;

	public static final int video_item_cover_ImageView=0x7f0a0a9c;

	public static final int video_item_download_container_layout=0x7f0a0a9d;

	public static final int video_item_download_progressbar=0x7f0a0a9e;

	public static final int video_item_duration_TextView=0x7f0a0a9f;

	public static final int video_item_title_TextView=0x7f0a0aa0;

	public static final int video_player_video_content_Layout=0x7f0a0aa1;

	public static final int video_player_video_root_Layout=0x7f0a0aa2;

	public static final int view_offset_helper=0x7f0a0aa3;

	public static final int view_stub=0x7f0a0aa4;

	public static final int view_transition=0x7f0a0aa5;

	public static final int view_tree_disjoint_parent=0x7f0a0aa6;

	/**
	 * The view_tree_* values share the same 0x7f0a prefix as ordinary view ids. A tag key and a
	 * view id could only match if the names matched, because each name gets exactly one entry.
	 */
	public static final int view_tree_lifecycle_owner=0x7f0a0aa7;

	public static final int view_tree_navigation_event_dispatcher_owner=0x7f0a0aa8;

	public static final int view_tree_on_back_pressed_dispatcher_owner=0x7f0a0aa9;

	public static final int view_tree_saved_state_registry_owner=0x7f0a0aaa;

	public static final int view_tree_view_model_store_owner=0x7f0a0aab;

	public static final int viewfinder_content=0x7f0a0aac;

	public static final int viewpager=0x7f0a0aad;

	public static final int visible=0x7f0a0aae;

	public static final int visible_removing_fragment_view_tag=0x7f0a0aaf;

	/**
	 * webView and web_view are separate names with separate values, 0x7f0a0ab0 and 0x7f0a0ab1.
	 * Code that looks up one will get null from findViewById when the layout declares the other.
	 */
	public static final int webView=0x7f0a0ab0;

	public static final int web_view=0x7f0a0ab1;

	public static final int web_view_container=0x7f0a0ab2;

	public static final int west=0x7f0a0ab3;

	public static final int why_arrow=0x7f0a0ab4;

	public static final int why_container=0x7f0a0ab5;

	public static final int why_label=0x7f0a0ab6;

	public static final int why_text=0x7f0a0ab7;

	public static final int wide=0x7f0a0ab8;

	public static final int widget_bread_collection_RecyclerView=0x7f0a0ab9;

	public static final int widget_bread_collection_arrow=0x7f0a0aba;

	public static final int widget_bread_collection_change=0x7f0a0abb;

	public static final int widget_bread_collection_layout=0x7f0a0abc;

	public static final int widget_bread_collection_more=0x7f0a0abd;

	public static final int widget_bread_collection_textView=0x7f0a0abe;

	public static final int widget_bread_type_imageView=0x7f0a0abf;

	public static final int widget_dictionary_RecyclerView=0x7f0a0ac0;

	public static final int widget_dictionary_textView=0x7f0a0ac1;

	public static final int widget_left_ImageView=0x7f0a0ac2;

	public static final int widget_text_TextView=0x7f0a0ac3;

	public static final int withText=0x7f0a0ac4;

	public static final int with_icon=0x7f0a0ac5;

	public static final int withinBounds=0x7f0a0ac6;

	public static final int wrap=0x7f0a0ac7;

	public static final int wrap_content=0x7f0a0ac8;

	public static final int wrap_content_constrained=0x7f0a0ac9;

	public static final int wrapped_composition_tag=0x7f0a0aca;

	public static final int x_left=0x7f0a0acb;

	/**
	 * Highest entry in this range, at index 0x0acc (2764). Entry indices are 16 bits, so one type
	 * can hold at most 65536 ids. The entries shown here, from 0x093c to 0x0acc, are 401 values,
	 * which matches the 401 fields.
	 */
	public static final int x_right=0x7f0a0acc;
}
