package com.beltelix.app.wedevotebible;

// Holds view resource ID constants, here the run from index_book_new_book_list_ListView
// through plan_info_message_title_TextView.
public final class R$id {
    /**
     * Each value packs three fields as 0xPPTTEEEE: package byte 0x7f, type byte 0x0a shared by
     * every id in this class, and entry index 0x0618 = 1560 here. These are static final int
     * fields with constant initializers, so javac copies the literal into every class that reads
     * them. A changed value takes effect in those classes only after they are recompiled too.
     */
    public static final int index_book_new_book_list_ListView = 0x7f0a0618;
    /**
     * Values rise by exactly one per name in sorted order: 0x0618 + 1 = 0x0619 = 1561 for this
     * entry.
     */
    public static final int index_book_new_testament_FrameLayout = 0x7f0a0619;
    public static final int index_book_new_testament_TextView = 0x7f0a061a;
    public static final int index_book_new_testament_layout = 0x7f0a061b;
    public static final int index_book_new_title_TextView = 0x7f0a061c;
    public static final int index_book_old_book_list_GridView = 0x7f0a061d;
    public static final int index_book_old_book_list_ListView = 0x7f0a061e;
    public static final int index_book_old_testament_FrameLayout = 0x7f0a061f;
    public static final int index_book_old_testament_TextView = 0x7f0a0620;
    public static final int index_book_old_testament_layout = 0x7f0a0621;
    public static final int index_book_old_title_TextView = 0x7f0a0622;
    public static final int index_book_show_verse_SwitchCompat = 0x7f0a0623;
    public static final int index_book_show_verse_TextView = 0x7f0a0624;
    public static final int index_book_show_verse_layout = 0x7f0a0625;
    public static final int index_book_top_layout = 0x7f0a0626;
    public static final int index_book_view_TextView = 0x7f0a0627;
    public static final int indicator = 0x7f0a0628;
    public static final int info = 0x7f0a0629;
    public static final int inspection_slot_table_set = 0x7f0a062a;
    public static final int intro_TextView = 0x7f0a062b;
    public static final int invisible = 0x7f0a062c;
    public static final int invite_group_join_composeView = 0x7f0a062d;
    public static final int invite_group_join_start_TextView = 0x7f0a062e;
    public static final int invite_via_shared_plan_cancel_TextView = 0x7f0a062f;
    public static final int invite_via_shared_plan_composeView = 0x7f0a0630;
    public static final int invite_via_shared_plan_select_all_TextView = 0x7f0a0631;
    public static final int invite_via_shared_plan_title_layout = 0x7f0a0632;
    public static final int inward = 0x7f0a0633;
    /**
     * Keys passed to View.setTag(int, Object) must be resource ids, and the platform rejects a key
     * whose top byte is below 0x02. Every id here carries 0x7f in that byte, so any of them passes
     * that check as a tag key, including the names ending in _tag.
     */
    public static final int is_pooling_container_tag = 0x7f0a0634;
    public static final int issuer_image = 0x7f0a0635;
    public static final int italic = 0x7f0a0636;
    public static final int item_ads_ImageView = 0x7f0a0637;
    public static final int item_ads_title_TextView = 0x7f0a0638;
    public static final int item_background_Layout = 0x7f0a0639;
    public static final int item_bread_cover_layout = 0x7f0a063a;
    public static final int item_bread_summary_TextView = 0x7f0a063b;
    public static final int item_bread_title_TextView = 0x7f0a063c;
    public static final int item_chinese_TextView = 0x7f0a063d;
    public static final int item_choice_cancel_TextView = 0x7f0a063e;
    public static final int item_choice_data_RecyclerView = 0x7f0a063f;
    public static final int item_choice_data_root = 0x7f0a0640;
    public static final int item_choice_title_TextView = 0x7f0a0641;
    public static final int item_content_TextView = 0x7f0a0642;
    public static final int item_documentview = 0x7f0a0643;
    public static final int item_donation_money_TextView = 0x7f0a0644;
    public static final int item_greek_TextView = 0x7f0a0645;
    public static final int item_home_daily_verse_time = 0x7f0a0646;
    public static final int item_home_daily_verse_title = 0x7f0a0647;
    public static final int item_home_daily_verse_title_layout = 0x7f0a0648;
    public static final int item_home_picture_ImageView = 0x7f0a0649;
    public static final int item_home_picture_layout = 0x7f0a064a;
    public static final int item_home_verse_content_TextView = 0x7f0a064b;
    public static final int item_module_data_RecyclerView = 0x7f0a064c;
    public static final int item_module_more_TextView = 0x7f0a064d;
    public static final int item_module_right_arrow_ImageView = 0x7f0a064e;
    public static final int item_module_title_Layout = 0x7f0a064f;
    public static final int item_module_title_TextView = 0x7f0a0650;
    public static final int item_number_TextView = 0x7f0a0651;
    public static final int item_single_flag_ImageView = 0x7f0a0652;
    public static final int item_single_text_TextView = 0x7f0a0653;
    public static final int item_touch_helper_previous_elevation = 0x7f0a0654;
    public static final int jumpCut = 0x7f0a0655;
    public static final int jumpToEnd = 0x7f0a0656;
    public static final int jumpToStart = 0x7f0a0657;
    public static final int lab_page_composeView = 0x7f0a0658;
    public static final int lab_page_title_layout = 0x7f0a0659;
    public static final int label = 0x7f0a065a;
    public static final int labeled = 0x7f0a065b;
    public static final int language_adapter_imageview = 0x7f0a065c;
    public static final int language_adapter_textview_content = 0x7f0a065d;
    public static final int language_adapter_textview_subtitle = 0x7f0a065e;
    public static final int language_dialog_close = 0x7f0a065f;
    public static final int language_dialog_divide_line = 0x7f0a0660;
    public static final int language_dialog_listview_content = 0x7f0a0661;
    public static final int language_dialog_root_layout = 0x7f0a0662;
    public static final int language_dialog_textview_subtitle = 0x7f0a0663;
    public static final int language_dialog_textview_title = 0x7f0a0664;
    public static final int layout = 0x7f0a0665;
    public static final int left = 0x7f0a0666;
    public static final int leftToRight = 0x7f0a0667;
    public static final int legacy = 0x7f0a0668;
    public static final int light = 0x7f0a0669;
    public static final int line1 = 0x7f0a066a;
    public static final int line3 = 0x7f0a066b;
    public static final int linear = 0x7f0a066c;
    public static final int listMode = 0x7f0a066d;
    public static final int list_horizontal = 0x7f0a066e;
    public static final int list_item = 0x7f0a066f;
    public static final int list_vertical = 0x7f0a0670;
    public static final int loadingContainer = 0x7f0a0671;
    public static final int loading_app_name_TextView = 0x7f0a0672;
    public static final int loading_logo_ImageView = 0x7f0a0673;
    public static final int loading_progress = 0x7f0a0674;
    public static final int loading_root_view = 0x7f0a0675;
    public static final int loading_slogan_TextView = 0x7f0a0676;
    public static final int locale = 0x7f0a0677;
    public static final int lock_icon = 0x7f0a0678;
    /**
     * Names sort by raw character code, not case-insensitively. 'T' (0x54) comes before '_'
     * (0x5f), so logTextView (0x7f0a0679) precedes log_record_composeView (0x7f0a067a). listMode
     * precedes list_horizontal for the same reason.
     */
    public static final int logTextView = 0x7f0a0679;
    public static final int log_record_composeView = 0x7f0a067a;
    public static final int log_record_share_TextView = 0x7f0a067b;
    public static final int log_record_title_layout = 0x7f0a067c;
    public static final int login_account_EditText = 0x7f0a067d;
    public static final int login_account_title_TextView = 0x7f0a067e;
    public static final int login_clean_input_ImageView = 0x7f0a067f;
    public static final int login_country_code_Layout = 0x7f0a0680;
    public static final int login_country_divide_TextView = 0x7f0a0681;
    public static final int login_forget_password_TextView = 0x7f0a0682;
    public static final int login_guide_dialog_close = 0x7f0a0683;
    public static final int login_guide_dialog_textview_content = 0x7f0a0684;
    public static final int login_guide_dialog_textview_title = 0x7f0a0685;
    /**
     * findViewById with one of these ids returns null when the inflated hierarchy holds no view
     * with that id. A constant existing here does not mean the current layout contains that view.
     */
    public static final int login_login_Button = 0x7f0a0686;
    public static final int login_method_Layout = 0x7f0a0687;
    public static final int login_password_EditText = 0x7f0a0688;
    public static final int login_password_layout = 0x7f0a0689;
    public static final int login_password_title_TextView = 0x7f0a068a;
    public static final int login_pwd_visible_ImageView = 0x7f0a068b;
    public static final int login_register_TextView = 0x7f0a068c;
    public static final int login_switch_TextView = 0x7f0a068d;
    public static final int login_top_title_layout = 0x7f0a068e;
    public static final int login_user_country_code_TextView = 0x7f0a068f;
    public static final int login_user_country_code_layout = 0x7f0a0690;
    public static final int logo_only = 0x7f0a0691;
    public static final int ltr = 0x7f0a0692;
    /**
     * Names such as mtrl_calendar_frame and material_clock_face share one numbering with every
     * other name in this class. Each name maps to exactly one value, and no two names share a
     * value.
     */
    public static final int m3_side_sheet = 0x7f0a0693;
    public static final int main_navigation_audio_layout = 0x7f0a0694;
    public static final int main_navigation_bible_layout = 0x7f0a0695;
    public static final int main_navigation_download_close_ImageView = 0x7f0a0696;
    public static final int main_navigation_download_layout = 0x7f0a0697;
    public static final int main_navigation_download_textView = 0x7f0a0698;
    public static final int main_navigation_groups_layout = 0x7f0a0699;
    public static final int main_navigation_mine_layout = 0x7f0a069a;
    public static final int main_navigation_practices_layout = 0x7f0a069b;
    public static final int mandate_acceptance_text_view = 0x7f0a069c;
    public static final int marquee = 0x7f0a069d;
    public static final int masked = 0x7f0a069e;
    public static final int masked_card_item = 0x7f0a069f;
    public static final int match_constraint = 0x7f0a06a0;
    public static final int match_parent = 0x7f0a06a1;
    public static final int material = 0x7f0a06a2;
    public static final int material_clock_display = 0x7f0a06a3;
    public static final int material_clock_display_and_toggle = 0x7f0a06a4;
    public static final int material_clock_face = 0x7f0a06a5;
    public static final int material_clock_hand = 0x7f0a06a6;
    public static final int material_clock_level = 0x7f0a06a7;
    public static final int material_clock_period_am_button = 0x7f0a06a8;
    public static final int material_clock_period_pm_button = 0x7f0a06a9;
    public static final int material_clock_period_toggle = 0x7f0a06aa;
    public static final int material_hour_text_input = 0x7f0a06ab;
    public static final int material_hour_tv = 0x7f0a06ac;
    public static final int material_label = 0x7f0a06ad;
    public static final int material_minute_text_input = 0x7f0a06ae;
    public static final int material_minute_tv = 0x7f0a06af;
    public static final int material_textinput_timepicker = 0x7f0a06b0;
    public static final int material_timepicker_cancel_button = 0x7f0a06b1;
    public static final int material_timepicker_container = 0x7f0a06b2;
    public static final int material_timepicker_mode_button = 0x7f0a06b3;
    public static final int material_timepicker_ok_button = 0x7f0a06b4;
    public static final int material_timepicker_view = 0x7f0a06b5;
    public static final int material_value_index = 0x7f0a06b6;
    public static final int matrix = 0x7f0a06b7;
    public static final int media_actions = 0x7f0a06b8;
    public static final int media_controller_compat_view_tag = 0x7f0a06b9;
    public static final int message = 0x7f0a06ba;
    public static final int message_share_textView = 0x7f0a06bb;
    public static final int message_share_title = 0x7f0a06bc;
    public static final int middle = 0x7f0a06bd;
    public static final int mine_item_left_ImageView = 0x7f0a06be;
    public static final int mine_item_right_arrow_ImageView = 0x7f0a06bf;
    public static final int mine_item_text_TextView = 0x7f0a06c0;
    public static final int mini = 0x7f0a06c1;
    public static final int monochrome = 0x7f0a06c2;
    public static final int month_grid = 0x7f0a06c3;
    public static final int month_navigation_bar = 0x7f0a06c4;
    public static final int month_navigation_fragment_toggle = 0x7f0a06c5;
    public static final int month_navigation_next = 0x7f0a06c6;
    public static final int month_navigation_previous = 0x7f0a06c7;
    public static final int month_title = 0x7f0a06c8;
    public static final int motion_base = 0x7f0a06c9;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a06ca;
    public static final int mtrl_calendar_days_of_week = 0x7f0a06cb;
    public static final int mtrl_calendar_frame = 0x7f0a06cc;
    public static final int mtrl_calendar_main_pane = 0x7f0a06cd;
    public static final int mtrl_calendar_months = 0x7f0a06ce;
    public static final int mtrl_calendar_selection_frame = 0x7f0a06cf;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a06d0;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a06d1;
    public static final int mtrl_card_checked_layer_id = 0x7f0a06d2;
    public static final int mtrl_child_content_container = 0x7f0a06d3;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a06d4;
    public static final int mtrl_motion_snapshot_view = 0x7f0a06d5;
    public static final int mtrl_picker_fullscreen = 0x7f0a06d6;
    public static final int mtrl_picker_header = 0x7f0a06d7;
    public static final int mtrl_picker_header_selection_text = 0x7f0a06d8;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a06d9;
    public static final int mtrl_picker_header_toggle = 0x7f0a06da;
    public static final int mtrl_picker_text_input_date = 0x7f0a06db;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a06dc;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a06dd;
    public static final int mtrl_picker_title_text = 0x7f0a06de;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0a06df;
    public static final int multimedia_album_list_AudioBottomLayout = 0x7f0a06e0;
    public static final int multimedia_album_list_data_RecyclerView = 0x7f0a06e1;
    public static final int multimedia_album_list_empty_TextView = 0x7f0a06e2;
    public static final int multimedia_album_list_top_title_layout = 0x7f0a06e3;
    public static final int multiply = 0x7f0a06e4;
    public static final int music_content_op_layout = 0x7f0a06e5;
    public static final int music_content_seekbar = 0x7f0a06e6;
    public static final int my_reflections_composeView = 0x7f0a06e7;
    public static final int name = 0x7f0a06e8;
    public static final int name_edit_text = 0x7f0a06e9;
    public static final int name_error_tip_TextView = 0x7f0a06ea;
    public static final int name_text_input_layout = 0x7f0a06eb;
    public static final int nav_controller_view_tag = 0x7f0a06ec;
    public static final int navigation_bar_item_active_indicator_view = 0x7f0a06ed;
    public static final int navigation_bar_item_content_container = 0x7f0a06ee;
    public static final int navigation_bar_item_icon_container = 0x7f0a06ef;
    public static final int navigation_bar_item_icon_view = 0x7f0a06f0;
    public static final int navigation_bar_item_inner_content_container = 0x7f0a06f1;
    public static final int navigation_bar_item_labels_group = 0x7f0a06f2;
    public static final int navigation_bar_item_large_label_view = 0x7f0a06f3;
    public static final int navigation_bar_item_small_label_view = 0x7f0a06f4;
    public static final int navigation_header_container = 0x7f0a06f5;
    public static final int navigation_menu_subheader_label = 0x7f0a06f6;
    public static final int never = 0x7f0a06f7;
    public static final int neverCompleteToEnd = 0x7f0a06f8;
    public static final int neverCompleteToStart = 0x7f0a06f9;
    public static final int new_ads_RecycleView = 0x7f0a06fa;
    public static final int new_ads_double_container_layout = 0x7f0a06fb;
    public static final int new_ads_left_ImageView = 0x7f0a06fc;
    public static final int new_ads_right_ImageView = 0x7f0a06fd;
    public static final int new_ads_single_ImageView = 0x7f0a06fe;
    public static final int noScroll = 0x7f0a06ff;
    public static final int noState = 0x7f0a0700;
    public static final int none = 0x7f0a0701;
    /**
     * Entries are numbered by sorted position, so adding or removing a name that sorts earlier can
     * shift this value and every later one. Treat the numbers as valid only within one build, and
     * do not write them to storage or compare them across builds.
     */
    public static final int normal = 0x7f0a0702;
    public static final int north = 0x7f0a0703;
    public static final int note_add_bible_LinearLayout = 0x7f0a0704;
    public static final int note_add_bible_TextView = 0x7f0a0705;
    public static final int note_add_note_ImageView = 0x7f0a0706;
    public static final int note_bible_verse_TextView = 0x7f0a0707;
    public static final int note_bottom_layout = 0x7f0a0708;
    public static final int note_data_ListView = 0x7f0a0709;
    public static final int note_data_list_layout = 0x7f0a070a;
    public static final int note_delete_TextView = 0x7f0a070b;
    public static final int note_edit_adapter_imageview_delete_verse = 0x7f0a070c;
    public static final int note_edit_adapter_textview_reference = 0x7f0a070d;
    public static final int note_edit_add_verse_View = 0x7f0a070e;
    public static final int note_edit_bottom_layout = 0x7f0a070f;
    public static final int note_edit_hide_input_View = 0x7f0a0710;
    /**
     * When a view with an id saves its instance state, the platform stores it keyed by this
     * number. Two views with the same id in one hierarchy therefore overwrite each other's saved
     * state.
     */
    public static final int note_edit_note_content_EditText = 0x7f0a0711;
    public static final int note_edit_note_title_EditText = 0x7f0a0712;
    public static final int note_edit_reference_verse_GridView = 0x7f0a0713;
    public static final int note_edit_relative_scripture_layout = 0x7f0a0714;
    public static final int note_edit_root_layout = 0x7f0a0715;
    public static final int note_edit_save_TextView = 0x7f0a0716;
    public static final int note_edit_title_layout = 0x7f0a0717;
    public static final int note_exist_create_new_ImageView = 0x7f0a0718;
    public static final int note_group_layout = 0x7f0a0719;
    public static final int note_group_textView = 0x7f0a071a;
    public static final int note_multi_select_TextView = 0x7f0a071b;
    public static final int note_no_data_info_ImageView = 0x7f0a071c;
    public static final int note_no_data_info_TextView = 0x7f0a071d;
    public static final int note_no_data_layout = 0x7f0a071e;
    public static final int note_search_ImageView = 0x7f0a071f;
    public static final int note_search_history_ListView = 0x7f0a0720;
    public static final int note_search_no_data_layout = 0x7f0a0721;
    public static final int note_search_result_ListView = 0x7f0a0722;
    public static final int note_search_result_count_TextView = 0x7f0a0723;
    public static final int note_search_result_layout = 0x7f0a0724;
    public static final int note_search_result_root_layout = 0x7f0a0725;
    public static final int note_share_TextView = 0x7f0a0726;
    public static final int note_sort_layout = 0x7f0a0727;
    public static final int note_sort_textView = 0x7f0a0728;
    public static final int note_top_layout = 0x7f0a0729;
    public static final int note_top_title_Layout = 0x7f0a072a;
    public static final int notification_background = 0x7f0a072b;
    public static final int notification_main_column = 0x7f0a072c;
    public static final int notification_main_column_container = 0x7f0a072d;
    public static final int notifications_composeView = 0x7f0a072e;
    public static final int notifications_read_all_TextView = 0x7f0a072f;
    public static final int notifications_title_layout = 0x7f0a0730;
    public static final int off = 0x7f0a0731;
    public static final int on = 0x7f0a0732;
    public static final int onInterceptTouchReturnSwipe = 0x7f0a0733;
    public static final int onTouch = 0x7f0a0734;
    public static final int open_search_bar_placeholder_text_view = 0x7f0a0735;
    public static final int open_search_bar_text_view = 0x7f0a0736;
    public static final int open_search_bar_text_view_container = 0x7f0a0737;
    public static final int open_search_view_background = 0x7f0a0738;
    public static final int open_search_view_clear_button = 0x7f0a0739;
    public static final int open_search_view_content_container = 0x7f0a073a;
    public static final int open_search_view_divider = 0x7f0a073b;
    public static final int open_search_view_dummy_toolbar = 0x7f0a073c;
    public static final int open_search_view_edit_text = 0x7f0a073d;
    public static final int open_search_view_header_container = 0x7f0a073e;
    public static final int open_search_view_root = 0x7f0a073f;
    public static final int open_search_view_scrim = 0x7f0a0740;
    public static final int open_search_view_search_prefix = 0x7f0a0741;
    public static final int open_search_view_status_bar_spacer = 0x7f0a0742;
    public static final int open_search_view_text_container = 0x7f0a0743;
    public static final int open_search_view_toolbar = 0x7f0a0744;
    public static final int open_search_view_toolbar_container = 0x7f0a0745;
    public static final int option_text_size_SeekBar = 0x7f0a0746;
    public static final int option_text_size_minus_TextView = 0x7f0a0747;
    public static final int option_text_size_plus_TextView = 0x7f0a0748;
    public static final int option_text_size_stander_TextView = 0x7f0a0749;
    public static final int original_all_back_View = 0x7f0a074a;
    public static final int original_all_divide_line = 0x7f0a074b;
    public static final int original_all_listView = 0x7f0a074c;
    public static final int original_all_title_layout = 0x7f0a074d;
    public static final int original_all_title_textView = 0x7f0a074e;
    public static final int original_widget_icon_ImageView = 0x7f0a074f;
    public static final int original_widget_layout = 0x7f0a0750;
    public static final int original_widget_main_TextView = 0x7f0a0751;
    public static final int other = 0x7f0a0752;
    public static final int outline = 0x7f0a0753;
    public static final int outmost_container = 0x7f0a0754;
    public static final int outward = 0x7f0a0755;
    public static final int oval = 0x7f0a0756;
    public static final int overshoot = 0x7f0a0757;
    public static final int packed = 0x7f0a0758;
    public static final int page_full_size_image = 0x7f0a0759;
    public static final int parallax = 0x7f0a075a;
    public static final int parent = 0x7f0a075b;
    public static final int parentPanel = 0x7f0a075c;
    public static final int parentRelative = 0x7f0a075d;
    public static final int parent_matrix = 0x7f0a075e;
    public static final int parse_sn_framelayout_top_layout = 0x7f0a075f;
    public static final int parse_sn_imageview_drag_control = 0x7f0a0760;
    public static final int parse_sn_linearlayout_bottom_layout_parse = 0x7f0a0761;
    public static final int parse_sn_linearlayout_original_content = 0x7f0a0762;
    public static final int parse_sn_listview_parsing = 0x7f0a0763;
    public static final int parse_sn_textview_no_result = 0x7f0a0764;
    public static final int password_error_tip_TextView = 0x7f0a0765;
    /**
     * Case-sensitive comparison continues past the first differing letter: "Te" sorts before "Tw"
     * because 'e' (0x65) is below 'w' (0x77). That places password_error_tip_TextView at
     * 0x7f0a0765, one slot ahead of this name.
     */
    public static final int password_error_tip_Two_TextView = 0x7f0a0766;
    public static final int password_toggle = 0x7f0a0767;
    public static final int path = 0x7f0a0768;
    public static final int pathRelative = 0x7f0a0769;
    public static final int pay_button_logo = 0x7f0a076a;
    public static final int pay_button_text = 0x7f0a076b;
    public static final int pay_button_view = 0x7f0a076c;
    public static final int payment_system_image = 0x7f0a076d;
    public static final int peekHeight = 0x7f0a076e;
    public static final int percent = 0x7f0a076f;
    public static final int phone_email_LinearLayout = 0x7f0a0770;
    public static final int phone_error_tip_TextView = 0x7f0a0771;
    public static final int pick_view_cancel_Button = 0x7f0a0772;
    public static final int pick_view_save_Button = 0x7f0a0773;
    public static final int pick_view_title_TextView = 0x7f0a0774;
    public static final int picture_category_data_GridView = 0x7f0a0775;
    public static final int picture_detail_picture_item_GridView = 0x7f0a0776;
    public static final int picture_detail_title_layout = 0x7f0a0777;
    public static final int pin = 0x7f0a0778;
    public static final int plan_all_RecyclerView = 0x7f0a0779;
    public static final int plan_apply_composeView = 0x7f0a077a;
    public static final int plan_bible_item_wheelView = 0x7f0a077b;
    public static final int plan_bible_title_TexView = 0x7f0a077c;
    public static final int plan_calendar_ViewPager = 0x7f0a077d;
    public static final int plan_calendar_bottom_layout = 0x7f0a077e;
    public static final int plan_calendar_complete_ProgressBar = 0x7f0a077f;
    public static final int plan_calendar_complete_TextView = 0x7f0a0780;
    public static final int plan_calendar_content_Layout = 0x7f0a0781;
    public static final int plan_calendar_current_date_TextView = 0x7f0a0782;
    public static final int plan_calendar_day_id_TextView = 0x7f0a0783;
    public static final int plan_calendar_friday_TextView = 0x7f0a0784;
    public static final int plan_calendar_middle_calendar_layout = 0x7f0a0785;
    public static final int plan_calendar_monday_TextView = 0x7f0a0786;
    public static final int plan_calendar_next_month_ImageView = 0x7f0a0787;
    public static final int plan_calendar_prev_month_ImageView = 0x7f0a0788;
    public static final int plan_calendar_saturday_TextView = 0x7f0a0789;
    public static final int plan_calendar_sunday_TextView = 0x7f0a078a;
    public static final int plan_calendar_thursday_TextView = 0x7f0a078b;
    public static final int plan_calendar_title_Layout = 0x7f0a078c;
    public static final int plan_calendar_tuesday_TextView = 0x7f0a078d;
    public static final int plan_calendar_wednesday_TextView = 0x7f0a078e;
    public static final int plan_catch_up_RecyclerView = 0x7f0a078f;
    public static final int plan_chapter_edit_content_layout = 0x7f0a0790;
    public static final int plan_chapter_edit_save_TextView = 0x7f0a0791;
    public static final int plan_chapter_edit_title_layout = 0x7f0a0792;
    /**
     * Uppercase sorts before lowercase, so plan_chapter_item_CheckBok at 0x7f0a0793 sits one slot
     * before plan_chapter_item_checkBok_FrameLayout at 0x7f0a0794. The two names differ only in
     * case and still get distinct values.
     */
    public static final int plan_chapter_item_CheckBok = 0x7f0a0793;
    public static final int plan_chapter_item_checkBok_FrameLayout = 0x7f0a0794;
    public static final int plan_chapter_item_name_TextView = 0x7f0a0795;
    public static final int plan_custom_layout = 0x7f0a0796;
    public static final int plan_custom_textview = 0x7f0a0797;
    public static final int plan_date_PlanDateHorizontalLayout = 0x7f0a0798;
    public static final int plan_date_textView = 0x7f0a0799;
    public static final int plan_date_title_TextView = 0x7f0a079a;
    public static final int plan_day_item_CheckBox = 0x7f0a079b;
    public static final int plan_day_item_bible_chapter_name_TextView = 0x7f0a079c;
    public static final int plan_day_item_divide_line = 0x7f0a079d;
    public static final int plan_day_item_right_arrow_ImageView = 0x7f0a079e;
    public static final int plan_group_count_TextView = 0x7f0a079f;
    public static final int plan_group_member_info_RecyclerView = 0x7f0a07a0;
    public static final int plan_info_NestedScrollView = 0x7f0a07a1;
    public static final int plan_info_arrow_ImageView = 0x7f0a07a2;
    public static final int plan_info_empty_ImageView = 0x7f0a07a3;
    public static final int plan_info_empty_TextView = 0x7f0a07a4;
    public static final int plan_info_empty_layout = 0x7f0a07a5;
    public static final int plan_info_expired_task_desc = 0x7f0a07a6;
    public static final int plan_info_header_composeView = 0x7f0a07a7;
    public static final int plan_info_image_layout = 0x7f0a07a8;
    public static final int plan_info_list_data_RecyclerView = 0x7f0a07a9;
    public static final int plan_info_list_title_Layout = 0x7f0a07aa;
    public static final int plan_info_message_DotView = 0x7f0a07ab;
    /**
     * The entry index here is 0x07ac = 1964. With the first entry at 1560, that gives 1964 - 1560
     * + 1 = 405 consecutive values with no gaps, one per name.
     */
    public static final int plan_info_message_title_TextView = 0x7f0a07ac;

}
