package com.beltelix.app.wedevotebible;

// View identifier constants that the app's layouts and code refer to by number.
public final class R$id {
  /**
   * Each value follows the Android resource ID layout 0xPPTTEEEE: package byte 0x7f, type byte
   * 0x0a for ids, then a 16-bit entry index. ALT holds index 0, and every later constant is
   * exactly one more than the one above it.
   */
  public static final int ALT = 0x7f0a0000;
  /**
   * These are compile-time constants, so Java copies the number into every class that reads one.
   * Changing a value here does nothing for callers that are not recompiled. Because no two
   * constants share a value, a switch can have one case label per name.
   */
  public static final int BOTTOM_END = 0x7f0a0001;
  public static final int BOTTOM_START = 0x7f0a0002;
  public static final int CENTER = 0x7f0a0003;
  public static final int CENTER_CROP = 0x7f0a0004;
  public static final int CENTER_INSIDE = 0x7f0a0005;
  public static final int CIRCLE = 0x7f0a0006;
  public static final int CTRL = 0x7f0a0007;
  /**
   * The numbering follows the plain code-point order of the names. CTRL (0x07) comes before
   * CropOverlayView (0x08) because 'T' sorts before 'r', and ITEM_SPACE (0x1b) comes before
   * ImageView_image (0x1c).
   */
  public static final int CropOverlayView = 0x7f0a0008;
  public static final int CropProgressBar = 0x7f0a0009;
  public static final int FIT_CENTER = 0x7f0a000a;
  public static final int FIT_END = 0x7f0a000b;
  public static final int FIT_HEIGHT = 0x7f0a000c;
  public static final int FIT_IMG_SIZE = 0x7f0a000d;
  public static final int FIT_NONE = 0x7f0a000e;
  public static final int FIT_SQUARE = 0x7f0a000f;
  public static final int FIT_START = 0x7f0a0010;
  public static final int FIT_WIDTH = 0x7f0a0011;
  public static final int FIT_XY = 0x7f0a0012;
  public static final int FUNCTION = 0x7f0a0013;
  public static final int HORIZONTAL = 0x7f0a0014;
  public static final int IMAGE_BOTTOM_TEXT_TOP = 0x7f0a0015;
  public static final int IMAGE_END_TEXT_START = 0x7f0a0016;
  public static final int IMAGE_END_TEXT_START_SIDE_ALIGN = 0x7f0a0017;
  public static final int IMAGE_START_TEXT_END = 0x7f0a0018;
  public static final int IMAGE_TOP_TEXT_BOTTOM = 0x7f0a0019;
  public static final int ITEM_DIVIDE_LNE = 0x7f0a001a;
  public static final int ITEM_SPACE = 0x7f0a001b;
  public static final int ImageView_image = 0x7f0a001c;
  public static final int MATRIX = 0x7f0a001d;
  public static final int META = 0x7f0a001e;
  public static final int NONE = 0x7f0a001f;
  public static final int NO_DEBUG = 0x7f0a0020;
  public static final int PROGRESS_BOTTOM_TEXT_TOP = 0x7f0a0021;
  public static final int PROGRESS_END_TEXT_START = 0x7f0a0022;
  public static final int PROGRESS_END_TEXT_START_SIDE_ALIGN = 0x7f0a0023;
  public static final int PROGRESS_START_TEXT_END = 0x7f0a0024;
  public static final int PROGRESS_TOP_TEXT_BOTTOM = 0x7f0a0025;
  public static final int RECT = 0x7f0a0026;
  public static final int SHIFT = 0x7f0a0027;
  public static final int SHOW_ALL = 0x7f0a0028;
  public static final int SHOW_PATH = 0x7f0a0029;
  public static final int SHOW_PROGRESS = 0x7f0a002a;
  public static final int SYM = 0x7f0a002b;
  public static final int TOP_END = 0x7f0a002c;
  public static final int TOP_START = 0x7f0a002d;
  public static final int VERTICAL = 0x7f0a002e;
  /**
   * Lower-case names begin here at index 0x2f, right after the 47 upper-case names at 0x00 to
   * 0x2e. This holds because every upper-case letter sorts before every lower-case one.
   */
  public static final int about_app_name_TextView = 0x7f0a002f;
  public static final int about_app_title_layout = 0x7f0a0030;
  public static final int about_logo_ImageView = 0x7f0a0031;
  public static final int about_version_TextView = 0x7f0a0032;
  public static final int above = 0x7f0a0033;
  public static final int accelerate = 0x7f0a0034;
  public static final int accessibility_action_clickable_span = 0x7f0a0035;
  /**
   * These 32 action ids fill 0x35 to 0x55 in text order, not numeric order. Action n therefore
   * cannot be found by adding n to accessibility_custom_action_0. For example, 0x7f0a0036 + 2
   * gives 0x7f0a0038, which is _10, not _2. Any lookup by index has to go through the named
   * constants.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0036;
  public static final int accessibility_custom_action_1 = 0x7f0a0037;
  /**
   * Numbers inside names are compared as text. _10 is 0x38, placed straight after _1 at 0x37,
   * while _2 only comes at 0x42, after _19 at 0x41.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0038;
  public static final int accessibility_custom_action_11 = 0x7f0a0039;
  public static final int accessibility_custom_action_12 = 0x7f0a003a;
  public static final int accessibility_custom_action_13 = 0x7f0a003b;
  public static final int accessibility_custom_action_14 = 0x7f0a003c;
  public static final int accessibility_custom_action_15 = 0x7f0a003d;
  public static final int accessibility_custom_action_16 = 0x7f0a003e;
  public static final int accessibility_custom_action_17 = 0x7f0a003f;
  public static final int accessibility_custom_action_18 = 0x7f0a0040;
  public static final int accessibility_custom_action_19 = 0x7f0a0041;
  public static final int accessibility_custom_action_2 = 0x7f0a0042;
  public static final int accessibility_custom_action_20 = 0x7f0a0043;
  public static final int accessibility_custom_action_21 = 0x7f0a0044;
  public static final int accessibility_custom_action_22 = 0x7f0a0045;
  public static final int accessibility_custom_action_23 = 0x7f0a0046;
  public static final int accessibility_custom_action_24 = 0x7f0a0047;
  public static final int accessibility_custom_action_25 = 0x7f0a0048;
  public static final int accessibility_custom_action_26 = 0x7f0a0049;
  public static final int accessibility_custom_action_27 = 0x7f0a004a;
  public static final int accessibility_custom_action_28 = 0x7f0a004b;
  public static final int accessibility_custom_action_29 = 0x7f0a004c;
  public static final int accessibility_custom_action_3 = 0x7f0a004d;
  public static final int accessibility_custom_action_30 = 0x7f0a004e;
  public static final int accessibility_custom_action_31 = 0x7f0a004f;
  public static final int accessibility_custom_action_4 = 0x7f0a0050;
  public static final int accessibility_custom_action_5 = 0x7f0a0051;
  public static final int accessibility_custom_action_6 = 0x7f0a0052;
  public static final int accessibility_custom_action_7 = 0x7f0a0053;
  public static final int accessibility_custom_action_8 = 0x7f0a0054;
  public static final int accessibility_custom_action_9 = 0x7f0a0055;
  public static final int account_age_TextView = 0x7f0a0056;
  public static final int account_age_layout = 0x7f0a0057;
  public static final int account_age_title_TextView = 0x7f0a0058;
  public static final int account_avatar_ImageView = 0x7f0a0059;
  public static final int account_avatar_TextView = 0x7f0a005a;
  public static final int account_avatar_layout = 0x7f0a005b;
  public static final int account_biometric_Layout = 0x7f0a005c;
  public static final int account_biometric_hint_TextView = 0x7f0a005d;
  public static final int account_biometric_switch = 0x7f0a005e;
  public static final int account_biometric_title_TextView = 0x7f0a005f;
  public static final int account_change_password_Layout = 0x7f0a0060;
  public static final int account_change_password_title_TextView = 0x7f0a0061;
  public static final int account_check_change_method_TextView = 0x7f0a0062;
  public static final int account_check_description_TextView = 0x7f0a0063;
  public static final int account_check_divide_line = 0x7f0a0064;
  public static final int account_check_email_send_TextView = 0x7f0a0065;
  public static final int account_check_human_verification_TextView = 0x7f0a0066;
  public static final int account_check_mobile_send_TextView = 0x7f0a0067;
  public static final int account_check_title = 0x7f0a0068;
  public static final int account_check_verification_WebView = 0x7f0a0069;
  public static final int account_check_verify = 0x7f0a006a;
  public static final int account_check_verify_code_EditText = 0x7f0a006b;
  public static final int account_email_address_TextView = 0x7f0a006c;
  public static final int account_email_address_title_TextView = 0x7f0a006d;
  public static final int account_email_layout = 0x7f0a006e;
  public static final int account_gender_TextView = 0x7f0a006f;
  public static final int account_gender_age_layout = 0x7f0a0070;
  public static final int account_gender_layout = 0x7f0a0071;
  public static final int account_gender_title_TextView = 0x7f0a0072;
  public static final int account_mobile_arrow_right = 0x7f0a0073;
  public static final int account_mobile_phone_layout = 0x7f0a0074;
  public static final int account_mobile_phone_number_TextView = 0x7f0a0075;
  public static final int account_number_edit_text = 0x7f0a0076;
  public static final int account_number_text_input_layout = 0x7f0a0077;
  public static final int account_phone_address_title_TextView = 0x7f0a0078;
  public static final int account_user_nickname_TextView = 0x7f0a0079;
  public static final int account_user_nickname_layout = 0x7f0a007a;
  public static final int account_user_nickname_title_TextView = 0x7f0a007b;
  public static final int achieve_child_bookName_textview = 0x7f0a007c;
  public static final int achieve_child_versionName_textview = 0x7f0a007d;
  public static final int achieve_group_title_textview = 0x7f0a007e;
  public static final int action0 = 0x7f0a007f;
  public static final int actionDown = 0x7f0a0080;
  public static final int actionDownUp = 0x7f0a0081;
  public static final int actionUp = 0x7f0a0082;
  public static final int action_bar = 0x7f0a0083;
  public static final int action_bar_activity_content = 0x7f0a0084;
  public static final int action_bar_container = 0x7f0a0085;
  public static final int action_bar_root = 0x7f0a0086;
  public static final int action_bar_spinner = 0x7f0a0087;
  public static final int action_bar_subtitle = 0x7f0a0088;
  public static final int action_bar_title = 0x7f0a0089;
  public static final int action_close = 0x7f0a008a;
  public static final int action_container = 0x7f0a008b;
  public static final int action_context_bar = 0x7f0a008c;
  public static final int action_divider = 0x7f0a008d;
  public static final int action_image = 0x7f0a008e;
  public static final int action_menu_divider = 0x7f0a008f;
  public static final int action_menu_presenter = 0x7f0a0090;
  public static final int action_mode_bar = 0x7f0a0091;
  public static final int action_mode_bar_stub = 0x7f0a0092;
  public static final int action_mode_close_button = 0x7f0a0093;
  public static final int action_save = 0x7f0a0094;
  public static final int action_text = 0x7f0a0095;
  public static final int actions = 0x7f0a0096;
  public static final int activity_chooser_view_content = 0x7f0a0097;
  public static final int activity_message_detail_content_WebView = 0x7f0a0098;
  public static final int ad_web_ProgressBar = 0x7f0a0099;
  public static final int ad_web_TitleLayout = 0x7f0a009a;
  public static final int ad_web_close_View = 0x7f0a009b;
  public static final int ad_web_content_WebView = 0x7f0a009c;
  public static final int ad_web_no_network_LinearLayout = 0x7f0a009d;
  public static final int ad_web_no_network_TextView = 0x7f0a009e;
  public static final int ad_web_root_LinearLayout = 0x7f0a009f;
  public static final int adapter_audio_name_TextView = 0x7f0a00a0;
  public static final int adapter_compare_item_layout = 0x7f0a00a1;
  public static final int adapter_compare_note_flag_ImageView = 0x7f0a00a2;
  public static final int adapter_compare_select_CheckBox = 0x7f0a00a3;
  public static final int adapter_compare_verse_content_TextView = 0x7f0a00a4;
  public static final int adapter_compare_verse_id_TextView = 0x7f0a00a5;
  public static final int adapter_compare_version_abb_name_TextView = 0x7f0a00a6;
  public static final int adapter_compare_version_layout = 0x7f0a00a7;
  public static final int adapter_custom_plan_item_bible_textView = 0x7f0a00a8;
  public static final int adapter_custom_plan_item_empty_data_TextView = 0x7f0a00a9;
  public static final int adapter_custom_plan_item_index_TextView = 0x7f0a00aa;
  public static final int adapter_desc_title_TextView = 0x7f0a00ab;
  public static final int adapter_detail_picture_ImageView = 0x7f0a00ac;
  public static final int adapter_donate_amount_TextView = 0x7f0a00ad;
  public static final int adapter_donate_date_TextView = 0x7f0a00ae;
  public static final int adapter_donate_divide_line = 0x7f0a00af;
  public static final int adapter_donate_id_TextView = 0x7f0a00b0;
  public static final int adapter_donate_time_TextView = 0x7f0a00b1;
  public static final int adapter_donate_title_textView = 0x7f0a00b2;
  public static final int adapter_highlight_CheckBox = 0x7f0a00b3;
  public static final int adapter_highlight_bible_name_TextView = 0x7f0a00b4;
  public static final int adapter_highlight_bible_verse_TextView = 0x7f0a00b5;
  public static final int adapter_highlight_main_content = 0x7f0a00b6;
  public static final int adapter_highlight_swipe_delete_TextView = 0x7f0a00b7;
  public static final int adapter_highlight_swipe_delete_layout = 0x7f0a00b8;
  public static final int adapter_highlight_swipe_share_TextView = 0x7f0a00b9;
  public static final int adapter_highlight_swipe_share_layout = 0x7f0a00ba;
  public static final int adapter_highlight_title_TextView = 0x7f0a00bb;
  public static final int adapter_highlight_update_Time_TextView = 0x7f0a00bc;
  public static final int adapter_note_bibleVerses_TextView = 0x7f0a00bd;
  public static final int adapter_note_checkBox = 0x7f0a00be;
  public static final int adapter_note_content_TextView = 0x7f0a00bf;
  public static final int adapter_note_date_TextView = 0x7f0a00c0;
  public static final int adapter_note_left_layout = 0x7f0a00c1;
  public static final int adapter_note_main_content = 0x7f0a00c2;
  public static final int adapter_note_swipe_delete_TextView = 0x7f0a00c3;
  public static final int adapter_note_swipe_delete_layout = 0x7f0a00c4;
  public static final int adapter_note_swipe_share_TextView = 0x7f0a00c5;
  public static final int adapter_note_swipe_share_layout = 0x7f0a00c6;
  public static final int adapter_note_title_TextView = 0x7f0a00c7;
  public static final int adapter_picture_category_ImageView = 0x7f0a00c8;
  public static final int adapter_picture_category_count_TextView = 0x7f0a00c9;
  public static final int adapter_plan_calendar_date_TextView = 0x7f0a00ca;
  public static final int adapter_plan_calendar_dot_ImageView = 0x7f0a00cb;
  public static final int adapter_plan_calendar_highlight_ImageView = 0x7f0a00cc;
  public static final int adapter_plan_calendar_sub_layout = 0x7f0a00cd;
  public static final int adapter_plan_info_day_count_TextView = 0x7f0a00ce;
  public static final int adapter_plan_info_layout = 0x7f0a00cf;
  public static final int adapter_plan_info_picture_CardView = 0x7f0a00d0;
  public static final int adapter_plan_info_picture_ImageView = 0x7f0a00d1;
  public static final int adapter_plan_info_plan_name_TextView = 0x7f0a00d2;
  public static final int adapter_plan_item_day_count_TextView = 0x7f0a00d3;
  public static final int adapter_plan_item_title_TextView = 0x7f0a00d4;
  public static final int adapter_plan_member_CheckBox = 0x7f0a00d5;
  public static final int adapter_plan_member_avatar = 0x7f0a00d6;
  public static final int adapter_plan_member_content_Arrow_ImageView = 0x7f0a00d7;
  public static final int adapter_plan_member_content_TextView = 0x7f0a00d8;
  public static final int adapter_plan_member_content_divide_line_end = 0x7f0a00d9;
  public static final int adapter_plan_member_content_divide_line_middle = 0x7f0a00da;
  public static final int adapter_plan_member_name_TextView = 0x7f0a00db;
  public static final int adapter_plan_message_CheckBox = 0x7f0a00dc;
  public static final int adapter_plan_message_avatar = 0x7f0a00dd;
  public static final int adapter_plan_message_content_TextView = 0x7f0a00de;
  public static final int adapter_plan_message_name_TextView = 0x7f0a00df;
  public static final int adapter_search_clear_TextView = 0x7f0a00e0;
  public static final int adapter_search_content_TextView = 0x7f0a00e1;
  public static final int adapter_search_delete_item_ImageView = 0x7f0a00e2;
  public static final int adapter_search_history_divide = 0x7f0a00e3;
  public static final int adapter_search_history_icon_ImageView = 0x7f0a00e4;
  public static final int adapter_search_history_root_layout = 0x7f0a00e5;
  public static final int adapter_search_history_text_TextView = 0x7f0a00e6;
  public static final int adapter_search_item_copy_ImageView = 0x7f0a00e7;
  public static final int adapter_search_manage_ImageView = 0x7f0a00e8;
  public static final int adapter_search_manage_TextView = 0x7f0a00e9;
  public static final int adapter_search_manage_delete_divide_View = 0x7f0a00ea;
  public static final int adapter_search_result_item_root_layout = 0x7f0a00eb;
  public static final int adapter_search_select_CheckBox = 0x7f0a00ec;
  public static final int adapter_search_title_TextView = 0x7f0a00ed;
  public static final int adapter_search_wait_TextView = 0x7f0a00ee;
  public static final int adapter_sn_verse_CheckBox = 0x7f0a00ef;
  public static final int adapter_sn_verse_bible_verse_TextView = 0x7f0a00f0;
  public static final int adapter_sn_verse_main_content = 0x7f0a00f1;
  public static final int adapter_sn_verse_title_TextView = 0x7f0a00f2;
  public static final int adapter_symbol_select_flag_ImageView = 0x7f0a00f3;
  public static final int adapter_title_TextView = 0x7f0a00f4;
  public static final int add = 0x7f0a00f5;
  public static final int add_payment_method_card = 0x7f0a00f6;
  public static final int adjacent = 0x7f0a00f7;
  public static final int adjust_height = 0x7f0a00f8;
  public static final int adjust_width = 0x7f0a00f9;
  public static final int advance = 0x7f0a00fa;
  public static final int agree_terms_checkbox = 0x7f0a00fb;
  public static final int alertTitle = 0x7f0a00fc;
  public static final int aligned = 0x7f0a00fd;
  public static final int all = 0x7f0a00fe;
  public static final int allStates = 0x7f0a00ff;
  public static final int all_content_item_episode_TextView = 0x7f0a0100;
  public static final int all_content_item_month_TextView = 0x7f0a0101;
  public static final int all_content_item_root_LinerLayout = 0x7f0a0102;
  public static final int all_plans_layout = 0x7f0a0103;
  public static final int all_plans_title_layout = 0x7f0a0104;
  public static final int always = 0x7f0a0105;
  public static final int alwaysAllow = 0x7f0a0106;
  public static final int alwaysDisallow = 0x7f0a0107;
  public static final int android_pay = 0x7f0a0108;
  public static final int android_pay_dark = 0x7f0a0109;
  public static final int android_pay_light = 0x7f0a010a;
  public static final int android_pay_light_with_border = 0x7f0a010b;
  public static final int androidx_compose_ui_view_composition_context = 0x7f0a010c;
  public static final int androidx_window_activity_scope = 0x7f0a010d;
  public static final int animateToEnd = 0x7f0a010e;
  public static final int animateToStart = 0x7f0a010f;
  public static final int annotation_TextView_all = 0x7f0a0110;
  public static final int annotation_back_View = 0x7f0a0111;
  public static final int annotation_catalog_TextView = 0x7f0a0112;
  public static final int annotation_catalog_arrow = 0x7f0a0113;
  public static final int annotation_catalog_back_View = 0x7f0a0114;
  public static final int annotation_catalog_content_layout = 0x7f0a0115;
  public static final int annotation_catalog_listView = 0x7f0a0116;
  public static final int annotation_catalog_switch_layout = 0x7f0a0117;
  /**
   * This name differs from annotation_catalog_TextView only in letter case. Java names are
   * case-sensitive, so these are two separate ids, 0x7f0a0118 here and 0x7f0a0112 there. Using one
   * in place of the other looks up a different view.
   */
  public static final int annotation_catalog_textView = 0x7f0a0118;
  public static final int annotation_catalog_triangle = 0x7f0a0119;
  public static final int annotation_content_ViewPage = 0x7f0a011a;
  public static final int annotation_content_back_view = 0x7f0a011b;
  public static final int annotation_content_catalogue = 0x7f0a011c;
  public static final int annotation_content_loading = 0x7f0a011d;
  public static final int annotation_content_title = 0x7f0a011e;
  public static final int annotation_divide_line = 0x7f0a011f;
  public static final int annotation_empty_imageView = 0x7f0a0120;
  public static final int annotation_empty_layout = 0x7f0a0121;
  public static final int annotation_empty_textView = 0x7f0a0122;
  public static final int annotation_font_ImageView = 0x7f0a0123;
  public static final int annotation_listView = 0x7f0a0124;
  public static final int annotation_setting_layout = 0x7f0a0125;
  public static final int annotation_setting_page_Layout = 0x7f0a0126;
  public static final int annotation_setting_page_divider_View = 0x7f0a0127;
  public static final int annotation_setting_page_horizontal_TextView = 0x7f0a0128;
  public static final int annotation_setting_page_title_TextView = 0x7f0a0129;
  public static final int annotation_setting_page_vertical_TextView = 0x7f0a012a;
  public static final int annotation_setting_size_TextView = 0x7f0a012b;
  public static final int annotation_setting_size_minus_Button = 0x7f0a012c;
  public static final int annotation_setting_size_plus_Button = 0x7f0a012d;
  public static final int annotation_title_View = 0x7f0a012e;
  public static final int annotation_title_layout = 0x7f0a012f;
  public static final int annotation_title_textView = 0x7f0a0130;
  public static final int annotation_top_title_layout = 0x7f0a0131;
  public static final int annotation_update_TextView = 0x7f0a0132;
  public static final int annotation_verse_TextView = 0x7f0a0133;
  public static final int antiClockwise = 0x7f0a0134;
  public static final int anticipate = 0x7f0a0135;
  public static final int app_bar = 0x7f0a0136;
  public static final int arc = 0x7f0a0137;
  public static final int article_content_Background_View = 0x7f0a0138;
  public static final int article_content_Directory_TextView = 0x7f0a0139;
  public static final int article_content_back_ImageView = 0x7f0a013a;
  public static final int article_content_bottom_Layout = 0x7f0a013b;
  public static final int article_content_bottom_tool_layout = 0x7f0a013c;
  public static final int article_content_favorite_ImageView = 0x7f0a013d;
  public static final int article_content_favorite_TextView = 0x7f0a013e;
  public static final int article_content_favorite_layout = 0x7f0a013f;
  public static final int article_content_favorite_view = 0x7f0a0140;
  public static final int article_content_more_ImageView = 0x7f0a0141;
  public static final int article_content_more_TextView = 0x7f0a0142;
  public static final int article_content_next_ImageView = 0x7f0a0143;
  public static final int article_content_next_TextView = 0x7f0a0144;
  public static final int article_content_next_view = 0x7f0a0145;
  public static final int article_content_play_View = 0x7f0a0146;
  public static final int article_content_play_image = 0x7f0a0147;
  public static final int article_content_play_layout = 0x7f0a0148;
  public static final int article_content_play_text = 0x7f0a0149;
  public static final int article_content_previous_ImageView = 0x7f0a014a;
  public static final int article_content_previous_TextView = 0x7f0a014b;
  public static final int article_content_previous_view = 0x7f0a014c;
  public static final int article_content_scrollView = 0x7f0a014d;
  public static final int article_content_share_ImageView = 0x7f0a014e;
  public static final int article_content_share_TextView = 0x7f0a014f;
  public static final int article_content_share_layout = 0x7f0a0150;
  public static final int article_content_share_view = 0x7f0a0151;
  public static final int article_content_title_Layout = 0x7f0a0152;
  public static final int article_content_viewPager = 0x7f0a0153;
  public static final int article_content_webview = 0x7f0a0154;
  public static final int article_content_zoom_in_TextView = 0x7f0a0155;
  public static final int article_content_zoom_in_layout = 0x7f0a0156;
  public static final int article_content_zoom_out_TextView = 0x7f0a0157;
  public static final int article_content_zoom_out_layout = 0x7f0a0158;
  public static final int article_index_RecycleView = 0x7f0a0159;
  public static final int article_index_content_layout = 0x7f0a015a;
  public static final int article_index_date_TextView = 0x7f0a015b;
  public static final int article_index_select_date_TextView = 0x7f0a015c;
  public static final int article_index_title_Layout = 0x7f0a015d;
  public static final int article_page_scrollview = 0x7f0a015e;
  public static final int article_title_list_RecycleView = 0x7f0a015f;
  public static final int article_video_item_cover_ImageView = 0x7f0a0160;
  public static final int article_video_item_cover_TextView = 0x7f0a0161;
  public static final int article_video_item_cover_layout = 0x7f0a0162;
  public static final int article_video_item_date_TextView = 0x7f0a0163;
  public static final int article_video_item_more_RelativeLayout = 0x7f0a0164;
  public static final int article_video_item_progressbar = 0x7f0a0165;
  public static final int article_video_item_root_LinerLayout = 0x7f0a0166;
  public static final int article_video_item_title_TextView = 0x7f0a0167;
  public static final int asConfigured = 0x7f0a0168;
  public static final int async = 0x7f0a0169;
  public static final int audio_album_item_Textview_title = 0x7f0a016a;
  public static final int audio_album_list_divide_line = 0x7f0a016b;
  public static final int audio_album_list_order_image = 0x7f0a016c;
  public static final int audio_album_list_order_layout = 0x7f0a016d;
  public static final int audio_bottom_TextView_PlayTitle = 0x7f0a016e;
  public static final int audio_bottom_TextView_SubTitle = 0x7f0a016f;
  public static final int audio_bottom_audio_list = 0x7f0a0170;
  public static final int audio_bottom_cover_CardView = 0x7f0a0171;
  public static final int audio_bottom_cover_ImageView = 0x7f0a0172;
  public static final int audio_bottom_main = 0x7f0a0173;
  public static final int audio_bottom_next_image = 0x7f0a0174;
  public static final int audio_bottom_play_image = 0x7f0a0175;
  public static final int audio_bottom_play_right_layout = 0x7f0a0176;
  public static final int audio_bottom_player = 0x7f0a0177;
  public static final int audio_content_Background_View = 0x7f0a0178;
  public static final int audio_content_ImageView_back = 0x7f0a0179;
  public static final int audio_content_ImageView_clock = 0x7f0a017a;
  public static final int audio_content_ImageView_info = 0x7f0a017b;
  public static final int audio_content_ImageView_list = 0x7f0a017c;
  public static final int audio_content_ImageView_mode = 0x7f0a017d;
  public static final int audio_content_ImageView_next = 0x7f0a017e;
  public static final int audio_content_ImageView_play = 0x7f0a017f;
  public static final int audio_content_ImageView_prev = 0x7f0a0180;
  public static final int audio_content_ImageView_text = 0x7f0a0181;
  public static final int audio_content_Play_Image = 0x7f0a0182;
  /**
   * This is the highest index in this list, 0x0183, the 388th id. Numbering runs in name order
   * with no gaps, so adding or removing any id moves the value of every id that sorts after it.
   * Only the names keep their meaning when the set of ids changes.
   */
  public static final int audio_content_TextView_progress = 0x7f0a0183;
}
