package com.beltelix.app.wedevotebible;

/**
 * View id constants.
 */
public final class R$id {
    /**
     * Each value packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x0a, and a 16-bit
     * entry index. For 0x7f0a07ad the entry index is 0x07ad, which is 7 * 256 + 173 = 1965. Every
     * constant in this class shares the 0x7f0a prefix, so two ids here differ only in their low 16
     * bits. These numbers must equal the ids carried by the views in the compiled layouts. If a
     * layout's view has a different id, findViewById with this constant returns null.
     */
    public static final int plan_info_more_option_Imageview = 0x7f0a07ad;
    public static final int plan_info_top_title_layout = 0x7f0a07ae;
    public static final int plan_info_verify_layout = 0x7f0a07af;
    public static final int plan_info_wait_ImageView = 0x7f0a07b0;
    public static final int plan_info_wait_layout = 0x7f0a07b1;
    /**
     * Every field is static final and set from an int literal, so Java copies the number into each
     * class that reads it. A changed value reaches a reader only once that reader is recompiled.
     */
    public static final int plan_item_ImageView = 0x7f0a07b2;
    public static final int plan_item_complete_ImageView = 0x7f0a07b3;
    public static final int plan_item_current_flag_View = 0x7f0a07b4;
    public static final int plan_item_date_TextView = 0x7f0a07b5;
    public static final int plan_item_number_TextView = 0x7f0a07b6;
    public static final int plan_item_title_TextView = 0x7f0a07b7;
    public static final int plan_language_ImageView = 0x7f0a07b8;
    public static final int plan_language_textview = 0x7f0a07b9;
    public static final int plan_member_ListView = 0x7f0a07ba;
    public static final int plan_member_bottom_layout = 0x7f0a07bb;
    public static final int plan_member_edit_TextView = 0x7f0a07bc;
    public static final int plan_member_empty_TextView = 0x7f0a07bd;
    public static final int plan_member_empty_layout = 0x7f0a07be;
    public static final int plan_member_remove_TextView = 0x7f0a07bf;
    public static final int plan_member_search_EditText = 0x7f0a07c0;
    public static final int plan_member_select_all_TextView = 0x7f0a07c1;
    public static final int plan_message_ListView = 0x7f0a07c2;
    public static final int plan_message_accept_TextView = 0x7f0a07c3;
    public static final int plan_message_all_TextView = 0x7f0a07c4;
    public static final int plan_message_bottom_layout = 0x7f0a07c5;
    public static final int plan_message_reject_TextView = 0x7f0a07c6;
    public static final int plan_read_member_icon_ImageView = 0x7f0a07c7;
    public static final int plan_report_avatar_and_name_layout = 0x7f0a07c8;
    /**
     * Group, GuideLine and Layout suffixes sort after the shorter shared prefixes in ASCII order.
     * That fixes where each plan_report_ entry lands in the sequence.
     */
    public static final int plan_report_data_Group = 0x7f0a07c9;
    public static final int plan_report_divide_bottom_line_View = 0x7f0a07ca;
    public static final int plan_report_divide_line_View = 0x7f0a07cb;
    public static final int plan_report_empty_data_TextView = 0x7f0a07cc;
    public static final int plan_report_left_bottom_Layout = 0x7f0a07cd;
    public static final int plan_report_left_top_Layout = 0x7f0a07ce;
    public static final int plan_report_name_TextView = 0x7f0a07cf;
    public static final int plan_report_qr_code_Layout = 0x7f0a07d0;
    public static final int plan_report_right_bottom_Layout = 0x7f0a07d1;
    public static final int plan_report_right_top_Layout = 0x7f0a07d2;
    public static final int plan_report_vertical_GuideLine = 0x7f0a07d3;
    public static final int plan_select_language_layout = 0x7f0a07d4;
    public static final int plan_selected_language_textview = 0x7f0a07d5;
    public static final int plan_statistic_ScrollView = 0x7f0a07d6;
    public static final int plan_statistic_StatisticView = 0x7f0a07d7;
    public static final int plan_statistic_daily_data_RecyclerView = 0x7f0a07d8;
    public static final int plan_statistic_daily_date_TextView = 0x7f0a07d9;
    public static final int plan_statistic_daily_done_TextView = 0x7f0a07da;
    public static final int plan_statistic_daily_expire_TextView = 0x7f0a07db;
    public static final int plan_statistic_daily_total_count_textView = 0x7f0a07dc;
    public static final int plan_statistic_daily_visit_TextView = 0x7f0a07dd;
    public static final int plan_statistic_everyday_TextView = 0x7f0a07de;
    public static final int plan_statistic_member_data_RecyclerView = 0x7f0a07df;
    public static final int plan_statistic_member_data_container_layout = 0x7f0a07e0;
    public static final int plan_statistic_member_detail_TextView = 0x7f0a07e1;
    public static final int plan_statistic_member_empty_Layout = 0x7f0a07e2;
    public static final int plan_statistic_member_header_Layout = 0x7f0a07e3;
    public static final int plan_statistic_member_help_ImageView = 0x7f0a07e4;
    public static final int plan_statistic_member_history_RecyclerView = 0x7f0a07e5;
    public static final int plan_statistic_member_history_group_Layout = 0x7f0a07e6;
    public static final int plan_statistic_member_history_total_TextView = 0x7f0a07e7;
    public static final int plan_statistic_member_list_layout = 0x7f0a07e8;
    public static final int plan_statistic_member_tab_container_Layout = 0x7f0a07e9;
    public static final int plan_statistic_member_title_TextView = 0x7f0a07ea;
    public static final int plan_statistic_member_today_TextView = 0x7f0a07eb;
    /**
     * Values rise by exactly one from each name to the next in plain ASCII order of the names. '1'
     * (0x31) sorts before '_' (0x5F), so more1 gets 0x7f0a07ec and more gets 0x7f0a07ed. A name
     * placed between two existing ones takes the next index, and every later constant moves up by
     * one.
     */
    public static final int plan_statistic_more1_Image = 0x7f0a07ec;
    public static final int plan_statistic_more_Image = 0x7f0a07ed;
    public static final int plan_statistic_overview_help_ImageView = 0x7f0a07ee;
    public static final int plan_statistic_overview_title_TextView = 0x7f0a07ef;
    /**
     * person1 (0x07f0) sorts ahead of person (0x07f1) by the same '1' before '_' rule.
     */
    public static final int plan_statistic_person1_Image = 0x7f0a07f0;
    public static final int plan_statistic_person_Image = 0x7f0a07f1;
    public static final int plan_statistic_person_help_ImageView = 0x7f0a07f2;
    /**
     * today1 (0x07f3) precedes today (0x07f4) by the same ordering rule. The two names refer to
     * different views.
     */
    public static final int plan_statistic_today1_Image = 0x7f0a07f3;
    public static final int plan_statistic_today_Image = 0x7f0a07f4;
    public static final int plan_statistic_user_info_composeView = 0x7f0a07f5;
    public static final int plan_statistic_user_info_layout = 0x7f0a07f6;
    public static final int plan_together_generate_TextView = 0x7f0a07f7;
    public static final int plan_together_title_layout = 0x7f0a07f8;
    public static final int plan_verify_info_TextView = 0x7f0a07f9;
    public static final int plan_verify_info_switch = 0x7f0a07fa;
    public static final int plan_verify_layout = 0x7f0a07fb;
    public static final int plan_verify_title_TextView = 0x7f0a07fc;
    public static final int plans_back_ImageView = 0x7f0a07fd;
    public static final int plans_fragment_container = 0x7f0a07fe;
    /**
     * View.setTag(int, Object) rejects keys whose top byte is below 2. Every value here has top
     * byte 0x7f, so any of them meets that rule.
     */
    public static final int pooling_container_listener_holder_tag = 0x7f0a07ff;
    /**
     * The top byte 0x7f is below 0x80, so every value is a positive int. None can equal 0 or
     * View.NO_ID (-1).
     */
    public static final int position = 0x7f0a0800;
    /**
     * 'i' sorts before 't', so position (0x0800) precedes postLayout (0x0801). This holds even
     * though 'L' is uppercase, because the two names already differ at the fourth character.
     */
    public static final int postLayout = 0x7f0a0801;
    public static final int postal_code = 0x7f0a0802;
    public static final int postal_code_container = 0x7f0a0803;
    public static final int postal_code_edit_text = 0x7f0a0804;
    public static final int postal_code_text_input_layout = 0x7f0a0805;
    public static final int pressed = 0x7f0a0806;
    public static final int preview_plan_chapter_item_content_layout = 0x7f0a0807;
    public static final int preview_plan_chapter_item_end_time_TextView = 0x7f0a0808;
    public static final int preview_plan_chapter_item_reflections_ImageView = 0x7f0a0809;
    public static final int preview_plan_chapter_item_reflections_TextView = 0x7f0a080a;
    public static final int preview_plan_chapter_item_reflections_layout = 0x7f0a080b;
    public static final int preview_plan_chapter_item_reflections_posts_TextView = 0x7f0a080c;
    public static final int preview_plan_chapter_item_time_info_ImageView = 0x7f0a080d;
    public static final int preview_plan_chapter_timezone_layout = 0x7f0a080e;
    public static final int preview_plan_day_id_date_TextView = 0x7f0a080f;
    public static final int price = 0x7f0a0810;
    public static final int primary_button = 0x7f0a0811;
    public static final int production = 0x7f0a0812;
    /**
     * progressBar, progress_bar, progress_circular and progress_horizontal are four separate
     * values. 'B' (0x42) sorts before '_', so progressBar comes first at 0x0813. A view tagged
     * with one of these names is not found through any of the others.
     */
    public static final int progressBar = 0x7f0a0813;
    public static final int progress_bar = 0x7f0a0814;
    public static final int progress_circular = 0x7f0a0815;
    public static final int progress_horizontal = 0x7f0a0816;
    public static final int push_item_channel_ImageView = 0x7f0a0817;
    public static final int push_item_channel_TextView = 0x7f0a0818;
    public static final int push_item_content_TextView = 0x7f0a0819;
    public static final int push_item_cover_ImageView = 0x7f0a081a;
    public static final int push_item_cover_TextView = 0x7f0a081b;
    public static final int push_item_cover_layout = 0x7f0a081c;
    public static final int push_item_date_TextView = 0x7f0a081d;
    public static final int push_item_divide_View = 0x7f0a081e;
    public static final int push_item_duration_TextView = 0x7f0a081f;
    public static final int push_item_empty_TextView = 0x7f0a0820;
    public static final int push_item_empty_layout = 0x7f0a0821;
    public static final int push_item_main_layout = 0x7f0a0822;
    public static final int push_item_main_layout_title = 0x7f0a0823;
    public static final int push_item_play_ImageView = 0x7f0a0824;
    public static final int push_item_play_LinearLayout = 0x7f0a0825;
    public static final int push_item_title_Layout = 0x7f0a0826;
    public static final int push_item_title_TextView = 0x7f0a0827;
    public static final int radio = 0x7f0a0828;
    public static final int ratio = 0x7f0a0829;
    public static final int rectangle = 0x7f0a082a;
    public static final int rectangles = 0x7f0a082b;
    public static final int reference_dialog_back = 0x7f0a082c;
    public static final int reference_dialog_close = 0x7f0a082d;
    public static final int reference_dialog_main_layout = 0x7f0a082e;
    public static final int reference_dialog_title = 0x7f0a082f;
    public static final int reflections_composeView = 0x7f0a0830;
    public static final int reflections_posts_TextView = 0x7f0a0831;
    public static final int reflections_title_TextView = 0x7f0a0832;
    public static final int reflections_title_back_TextView = 0x7f0a0833;
    public static final int register_account_layout = 0x7f0a0834;
    public static final int register_content_layout = 0x7f0a0835;
    public static final int register_country_code_TextView = 0x7f0a0836;
    public static final int register_country_divide_TextView = 0x7f0a0837;
    public static final int register_email_get_verifyCode_TextView = 0x7f0a0838;
    public static final int register_email_get_verifyCode_line = 0x7f0a0839;
    public static final int register_human_verification_TextView = 0x7f0a083a;
    public static final int register_login_TextView = 0x7f0a083b;
    public static final int register_mobile_get_verifyCode_TextView = 0x7f0a083c;
    public static final int register_mobile_get_verifyCode_line = 0x7f0a083d;
    public static final int register_mobile_mobile_EditText = 0x7f0a083e;
    public static final int register_mobile_verifyCode_EditText = 0x7f0a083f;
    public static final int register_name_EditText = 0x7f0a0840;
    public static final int register_name_title_TextView = 0x7f0a0841;
    public static final int register_next_TextView = 0x7f0a0842;
    /**
     * This and register_password_EditText (0x7f0a0844) are distinct ids one apart. Using one where
     * the other is meant finds a different field, or null if that view is absent from the layout.
     */
    public static final int register_password1_EditText = 0x7f0a0843;
    public static final int register_password_EditText = 0x7f0a0844;
    public static final int register_password_ImageView = 0x7f0a0845;
    public static final int register_password_layout = 0x7f0a0846;
    public static final int register_password_two_ImageView = 0x7f0a0847;
    public static final int register_password_two_layout = 0x7f0a0848;
    public static final int register_phone_title_TextView = 0x7f0a0849;
    public static final int register_terms_policy_textView = 0x7f0a084a;
    public static final int register_top_title_layout = 0x7f0a084b;
    public static final int register_type_change_ImageView = 0x7f0a084c;
    public static final int register_type_change_Layout = 0x7f0a084d;
    public static final int register_type_change_TextView = 0x7f0a084e;
    public static final int register_user_agree_layout = 0x7f0a084f;
    public static final int register_verification_WebView = 0x7f0a0850;
    public static final int register_verifyCode_layout = 0x7f0a0851;
    public static final int register_verifyCode_title_TextView = 0x7f0a0852;
    public static final int report_drawn = 0x7f0a0853;
    public static final int res_info_TextView_time = 0x7f0a0854;
    public static final int res_info_TextView_title = 0x7f0a0855;
    public static final int res_info_back_View = 0x7f0a0856;
    public static final int res_info_content_WebView = 0x7f0a0857;
    public static final int res_info_download_delete = 0x7f0a0858;
    public static final int res_info_download_textView = 0x7f0a0859;
    public static final int res_info_empty_textView = 0x7f0a085a;
    public static final int res_info_no_signal_layout = 0x7f0a085b;
    public static final int res_info_right_layout = 0x7f0a085c;
    public static final int res_info_title_layout = 0x7f0a085d;
    public static final int reset_content_layout = 0x7f0a085e;
    public static final int reset_next_TextView = 0x7f0a085f;
    public static final int reset_password_title_layout = 0x7f0a0860;
    public static final int reset_verification_WebView = 0x7f0a0861;
    public static final int resource_history_entry = 0x7f0a0862;
    public static final int resource_search_entry = 0x7f0a0863;
    public static final int restricted_installation_uninstall_Button = 0x7f0a0864;
    public static final int retreat = 0x7f0a0865;
    public static final int reverseSawtooth = 0x7f0a0866;
    public static final int right = 0x7f0a0867;
    public static final int rightToLeft = 0x7f0a0868;
    public static final int right_dialog_data_RecyclerView = 0x7f0a0869;
    public static final int right_dialog_data_root = 0x7f0a086a;
    public static final int right_icon = 0x7f0a086b;
    public static final int right_side = 0x7f0a086c;
    /**
     * Each name maps to one value for the whole app. A name reused in several layouts therefore
     * gives the same int everywhere. findViewById on a parent returns the first matching view in
     * its hierarchy, so duplicates inside one hierarchy hide each other.
     */
    public static final int root = 0x7f0a086d;
    public static final int rounded = 0x7f0a086e;
    public static final int row_index_key = 0x7f0a086f;
    public static final int rtl = 0x7f0a0870;
    public static final int same_level = 0x7f0a0871;
    public static final int sandbox = 0x7f0a0872;
    public static final int satellite = 0x7f0a0873;
    public static final int save_and_share_layout_Save_Button = 0x7f0a0874;
    public static final int save_and_share_layout_Share_Button = 0x7f0a0875;
    public static final int save_non_transition_alpha = 0x7f0a0876;
    public static final int save_overlay_view = 0x7f0a0877;
    public static final int sawtooth = 0x7f0a0878;
    public static final int scale = 0x7f0a0879;
    public static final int scan_plan_banner = 0x7f0a087a;
    public static final int scanner_photo_album = 0x7f0a087b;
    public static final int scanner_photo_album_TextView = 0x7f0a087c;
    public static final int scanner_title_layout = 0x7f0a087d;
    public static final int scanner_view = 0x7f0a087e;
    public static final int screen = 0x7f0a087f;
    public static final int scroll = 0x7f0a0880;
    public static final int scrollIndicatorDown = 0x7f0a0881;
    public static final int scrollIndicatorUp = 0x7f0a0882;
    public static final int scrollView = 0x7f0a0883;
    public static final int scrollable = 0x7f0a0884;
    public static final int search_action_ImageView = 0x7f0a0885;
    public static final int search_area_RecyclerView = 0x7f0a0886;
    public static final int search_area_TextView = 0x7f0a0887;
    public static final int search_area_layout = 0x7f0a0888;
    public static final int search_badge = 0x7f0a0889;
    public static final int search_bar = 0x7f0a088a;
    public static final int search_bible_version_TextView = 0x7f0a088b;
    public static final int search_button = 0x7f0a088c;
    public static final int search_cancel_View = 0x7f0a088d;
    public static final int search_close_btn = 0x7f0a088e;
    public static final int search_delete_text_ImageView = 0x7f0a088f;
    public static final int search_divide_View = 0x7f0a0890;
    public static final int search_edit_frame = 0x7f0a0891;
    public static final int search_fallback_composeView = 0x7f0a0892;
    public static final int search_go_btn = 0x7f0a0893;
    public static final int search_history_ListView = 0x7f0a0894;
    public static final int search_icon_ImageView = 0x7f0a0895;
    public static final int search_keyword_EditText = 0x7f0a0896;
    public static final int search_language_View = 0x7f0a0897;
    public static final int search_language_layout = 0x7f0a0898;
    public static final int search_mag_icon = 0x7f0a0899;
    public static final int search_no_data_bible_verse_TextView = 0x7f0a089a;
    public static final int search_no_data_layout = 0x7f0a089b;
    public static final int search_no_data_note_TextView = 0x7f0a089c;
    public static final int search_no_data_title_TextView = 0x7f0a089d;
    public static final int search_no_data_title_divider_View = 0x7f0a089e;
    public static final int search_plate = 0x7f0a089f;
    /**
     * Uppercase letters sort before lowercase in ASCII, since 'R' (0x52) is below 'a' (0x61). That
     * puts RecycleView at 0x08a0, ahead of every lowercase search_result_ name that follows.
     */
    public static final int search_result_RecycleView = 0x7f0a08a0;
    public static final int search_result_accurate_count_TextView = 0x7f0a08a1;
    public static final int search_result_action_ImageView = 0x7f0a08a2;
    public static final int search_result_control_cancel_TextView = 0x7f0a08a3;
    public static final int search_result_control_copy_ImageView = 0x7f0a08a4;
    public static final int search_result_control_copy_TextView = 0x7f0a08a5;
    public static final int search_result_control_layout = 0x7f0a08a6;
    public static final int search_result_control_select_all_TextView = 0x7f0a08a7;
    public static final int search_result_control_share_ImageView = 0x7f0a08a8;
    public static final int search_result_control_share_TextView = 0x7f0a08a9;
    public static final int search_result_fuzz_TextView = 0x7f0a08aa;
    public static final int search_result_info_TextView = 0x7f0a08ab;
    public static final int search_result_layout = 0x7f0a08ac;
    public static final int search_result_root_layout = 0x7f0a08ad;
    public static final int search_result_title_layout = 0x7f0a08ae;
    public static final int search_result_top_layout = 0x7f0a08af;
    public static final int search_src_text = 0x7f0a08b0;
    public static final int search_voice_btn = 0x7f0a08b1;
    public static final int search_widget_icon_ImageView = 0x7f0a08b2;
    public static final int search_widget_layout = 0x7f0a08b3;
    public static final int search_widget_main_TextView = 0x7f0a08b4;
    public static final int second_row_layout = 0x7f0a08b5;
    public static final int select_dialog_listview = 0x7f0a08b6;
    public static final int select_group = 0x7f0a08b7;
    public static final int select_shipping_method_widget = 0x7f0a08b8;
    public static final int selected = 0x7f0a08b9;
    public static final int selected_icon = 0x7f0a08ba;
    public static final int selectionDetails = 0x7f0a08bb;
    public static final int selection_type = 0x7f0a08bc;
    public static final int sendButton = 0x7f0a08bd;
    public static final int server_item_choose_TextView = 0x7f0a08be;
    public static final int server_item_close_ImageView = 0x7f0a08bf;
    public static final int server_item_main_layout = 0x7f0a08c0;
    public static final int server_item_qr_ImageView = 0x7f0a08c1;
    public static final int server_item_status_ImageView = 0x7f0a08c2;
    public static final int server_item_status_TextView = 0x7f0a08c3;
    public static final int server_item_status_layout = 0x7f0a08c4;
    public static final int server_item_time_TextView = 0x7f0a08c5;
    public static final int server_item_title_TextView = 0x7f0a08c6;
    public static final int set_age_data_ListView = 0x7f0a08c7;
    public static final int set_age_save_TextView = 0x7f0a08c8;
    public static final int set_age_title_Layout = 0x7f0a08c9;
    public static final int setting_about_TextView = 0x7f0a08ca;
    public static final int setting_about_layout = 0x7f0a08cb;
    public static final int setting_allow_notifications_TextView = 0x7f0a08cc;
    public static final int setting_allow_notifications_layout = 0x7f0a08cd;
    public static final int setting_allow_notifications_switch = 0x7f0a08ce;
    public static final int setting_api_domain_TextView = 0x7f0a08cf;
    public static final int setting_api_domain_layout = 0x7f0a08d0;
    public static final int setting_auto_download_in_wifi_layout = 0x7f0a08d1;
    public static final int setting_auto_wifi_TextView = 0x7f0a08d2;
    public static final int setting_auto_wifi_switch = 0x7f0a08d3;
    public static final int setting_bible_read_volume_button_page_flip_TextView = 0x7f0a08d4;
    public static final int setting_bible_read_volume_button_page_flip_layout = 0x7f0a08d5;
    public static final int setting_bible_read_volume_button_page_flip_switch = 0x7f0a08d6;
    public static final int setting_cft_layout = 0x7f0a08d7;
    public static final int setting_cft_switch = 0x7f0a08d8;
    public static final int setting_clear_cache_size_TextView = 0x7f0a08d9;
    public static final int setting_clear_image_cache_TextView = 0x7f0a08da;
    public static final int setting_clear_image_cache_layout = 0x7f0a08db;
    public static final int setting_delete_ImageView = 0x7f0a08dc;
    public static final int setting_delete_account_layout = 0x7f0a08dd;
    public static final int setting_exit_account_layout = 0x7f0a08de;
    public static final int setting_faith_declare_layout = 0x7f0a08df;
    public static final int setting_faith_declare_layout_TextView = 0x7f0a08e0;
    public static final int setting_internet_speed_up_TextView = 0x7f0a08e1;
    public static final int setting_internet_speed_up_layout = 0x7f0a08e2;
    public static final int setting_log_layout = 0x7f0a08e3;
    public static final int setting_log_switch = 0x7f0a08e4;
    public static final int setting_play_audio_TextView = 0x7f0a08e5;
    public static final int setting_play_audio_switch = 0x7f0a08e6;
    public static final int setting_play_audio_wifi_layout = 0x7f0a08e7;
    public static final int setting_root_back_layout = 0x7f0a08e8;
    public static final int setting_scroll_view = 0x7f0a08e9;
    public static final int setting_skip_homepage_TextView = 0x7f0a08ea;
    public static final int setting_skip_homepage_continue_last_read_layout = 0x7f0a08eb;
    public static final int setting_skip_homepage_switch = 0x7f0a08ec;
    public static final int setting_symbol_ImageView = 0x7f0a08ed;
    public static final int setting_symbol_TextView = 0x7f0a08ee;
    public static final int setting_symbol_layout = 0x7f0a08ef;
    public static final int setting_user_privacy_TextView = 0x7f0a08f0;
    public static final int setting_user_privacy_layout = 0x7f0a08f1;
    public static final int setting_user_protocol_TextView = 0x7f0a08f2;
    public static final int setting_user_protocol_layout = 0x7f0a08f3;
    public static final int setting_verse_link_ImageView = 0x7f0a08f4;
    public static final int setting_verse_link_TextView = 0x7f0a08f5;
    public static final int setting_verse_link_layout = 0x7f0a08f6;
    public static final int setting_websocket_TextView = 0x7f0a08f7;
    public static final int setting_websocket_layout = 0x7f0a08f8;
    public static final int settings_theme_mode_composeView = 0x7f0a08f9;
    public static final int share_apk_composeView = 0x7f0a08fa;
    public static final int share_apk_rootView = 0x7f0a08fb;
    public static final int share_apk_title_layout = 0x7f0a08fc;
    public static final int share_app_content_TextView = 0x7f0a08fd;
    public static final int share_app_logo_ImageView = 0x7f0a08fe;
    public static final int share_app_name_TextView = 0x7f0a08ff;
    public static final int share_app_picture_ImageView = 0x7f0a0900;
    public static final int share_app_picture_layout = 0x7f0a0901;
    public static final int share_app_qr_TextView = 0x7f0a0902;
    public static final int share_app_qr_code_ImageView = 0x7f0a0903;
    public static final int share_app_share_LinearLayout = 0x7f0a0904;
    public static final int share_app_share_ScrollView = 0x7f0a0905;
    public static final int share_app_share_main_layout = 0x7f0a0906;
    public static final int share_app_slogan_TextView = 0x7f0a0907;
    public static final int share_app_top_title_layout = 0x7f0a0908;
    public static final int share_thumbnail_ImageView = 0x7f0a0909;
    /**
     * sharedValueSet and sharedValueUnset are adjacent but separate values. Code that tests for
     * one of them must use that exact constant.
     */
    public static final int sharedValueSet = 0x7f0a090a;
    public static final int sharedValueUnset = 0x7f0a090b;
    public static final int shared_plan_Layout = 0x7f0a090c;
    public static final int shipping_info_widget = 0x7f0a090d;
    public static final int shipping_methods = 0x7f0a090e;
    public static final int shortcut = 0x7f0a090f;
    public static final int showCustom = 0x7f0a0910;
    public static final int showHome = 0x7f0a0911;
    public static final int showTitle = 0x7f0a0912;
    public static final int show_audio_list_close_ImageView = 0x7f0a0913;
    public static final int show_audio_list_dialog_ListView = 0x7f0a0914;
    public static final int show_audio_list_mask_layout = 0x7f0a0915;
    public static final int show_audio_list_number_TextView = 0x7f0a0916;
    public static final int show_audio_list_root_layout = 0x7f0a0917;
    public static final int show_audio_list_title_TextView = 0x7f0a0918;
    public static final int show_note_list_dialog_ListView = 0x7f0a0919;
    public static final int show_note_list_dialog_close_ImageView = 0x7f0a091a;
    public static final int show_note_list_dialog_title_TextView = 0x7f0a091b;
    public static final int sin = 0x7f0a091c;
    public static final int skipCollapsed = 0x7f0a091d;
    public static final int skipped = 0x7f0a091e;
    public static final int slide = 0x7f0a091f;
    /**
     * Capital 'I' sorts before lowercase 'b', which is why sn_ImageView_ names come before
     * sn_back_View.
     */
    public static final int sn_ImageView_next_verse = 0x7f0a0920;
    public static final int sn_ImageView_prev_verse = 0x7f0a0921;
    public static final int sn_TextView_Title = 0x7f0a0922;
    public static final int sn_back_View = 0x7f0a0923;
    public static final int sn_bottom_Layout = 0x7f0a0924;
    public static final int sn_category_ImageView = 0x7f0a0925;
    public static final int sn_category_TextView = 0x7f0a0926;
    public static final int sn_category_view = 0x7f0a0927;
    public static final int sn_content_empty_ImageView = 0x7f0a0928;
    public static final int sn_content_empty_TextView = 0x7f0a0929;
    public static final int sn_content_empty_layout = 0x7f0a092a;
    public static final int sn_content_viewpager = 0x7f0a092b;
    public static final int sn_font_ImageView = 0x7f0a092c;
    public static final int sn_font_TextView = 0x7f0a092d;
    public static final int sn_font_option_floating_View = 0x7f0a092e;
    public static final int sn_font_view = 0x7f0a092f;
    public static final int sn_imageview_original_info = 0x7f0a0930;
    public static final int sn_imageview_original_info_update = 0x7f0a0931;
    public static final int sn_imageview_original_search = 0x7f0a0932;
    public static final int sn_imageview_original_title = 0x7f0a0933;
    public static final int sn_item_original_number = 0x7f0a0934;
    public static final int sn_item_original_plus = 0x7f0a0935;
    public static final int sn_item_original_text = 0x7f0a0936;
    public static final int sn_item_prototype_content = 0x7f0a0937;
    public static final int sn_item_prototype_layout = 0x7f0a0938;
    public static final int sn_item_prototype_title = 0x7f0a0939;
    public static final int sn_item_remark_content = 0x7f0a093a;
    /**
     * This is the last entry, with index 0x093b = 2363. The 399 constants cover indices 1965 to
     * 2363 with no gaps and no repeats.
     */
    public static final int sn_item_remark_layout = 0x7f0a093b;
}
