package com.beltelix.app.wedevotebible;

/**
 * Holds the Android resource IDs for views and other named items. Each value is a compile-time
 * constant, so Java copies it into every class that reads it. Changing a value here without
 * rebuilding those classes leaves them holding the old number. Each value must also match the ID
 * in the app's packaged resource table. If only this file is edited, findViewById and similar
 * lookups will find a different view or none at all.
 */
public final class R$id {
  /**
   * IDs have the form 0xPPTTEEEE: PP is the package, TT is the resource type and EEEE is the entry
   * index. For this line, 0x7f0a0304 splits into package 0x7f, type 0x0a and entry 0x0304, which
   * is 772. Every field in this class shares the 0x7f0a prefix, so only the last four hex digits
   * tell entries apart.
   */
  public static final int change_bind_mobile_number_EditText = 0x7f0a0304;
  public static final int change_bind_mobile_title_layout = 0x7f0a0305;
  public static final int change_bind_mobile_verification_WebView = 0x7f0a0306;
  public static final int change_bind_mobile_wait_TextView = 0x7f0a0307;
  public static final int change_nickname_cleat_input_ImageView = 0x7f0a0308;
  public static final int change_nickname_new_nickname_EditText = 0x7f0a0309;
  public static final int change_nickname_save_TextView = 0x7f0a030a;
  /**
   * Entries are ordered by plain character code, not by case-insensitive order. Uppercase letters
   * sort before lowercase, so change_password_OK_TextView comes before
   * change_password_confirm_password_EditText. Adding a name in the middle shifts the index of
   * every later entry by one.
   */
  public static final int change_password_OK_TextView = 0x7f0a030b;
  public static final int change_password_confirm_password_EditText = 0x7f0a030c;
  public static final int change_password_confirm_password_view_ImageView = 0x7f0a030d;
  public static final int change_password_confirm_title_TextView = 0x7f0a030e;
  public static final int change_password_new_password_EditText = 0x7f0a030f;
  public static final int change_password_new_password_view_ImageView = 0x7f0a0310;
  public static final int change_password_new_title_TextView = 0x7f0a0311;
  public static final int change_password_old_password_EditText = 0x7f0a0312;
  public static final int change_password_old_password_view_ImageView = 0x7f0a0313;
  public static final int change_password_old_title_TextView = 0x7f0a0314;
  public static final int channel_download_all_TextView = 0x7f0a0315;
  public static final int channel_download_bottom_layout = 0x7f0a0316;
  public static final int channel_download_check_TextView = 0x7f0a0317;
  public static final int channel_download_current_resolution_TextView = 0x7f0a0318;
  public static final int channel_download_divide_view = 0x7f0a0319;
  public static final int channel_download_info_TextView = 0x7f0a031a;
  public static final int channel_download_main_layout = 0x7f0a031b;
  public static final int channel_download_resolution_TextView = 0x7f0a031c;
  public static final int channel_download_resolution_layout = 0x7f0a031d;
  public static final int channel_download_start_TextView = 0x7f0a031e;
  public static final int channel_download_title_layout = 0x7f0a031f;
  /**
   * An underscore (0x5F) sorts before a lowercase letter. That is why
   * channel_download_title_layout comes before channel_downloaded_ExpandableListView, even though
   * "downloaded" is the longer word.
   */
  public static final int channel_downloaded_ExpandableListView = 0x7f0a0320;
  public static final int check_icon = 0x7f0a0321;
  /**
   * Short generic names such as checkbox, checked and content form one flat namespace with the
   * long, screen-prefixed names. Two layouts that reuse a name get the same ID, so a lookup on a
   * shared parent finds whichever matching view it reaches first.
   */
  public static final int checkbox = 0x7f0a0322;
  public static final int checked = 0x7f0a0323;
  public static final int chevron = 0x7f0a0324;
  public static final int choice_adapter_bottom_line = 0x7f0a0325;
  public static final int choice_adapter_imageview = 0x7f0a0326;
  public static final int choice_adapter_textview_content = 0x7f0a0327;
  public static final int choice_adapter_textview_remark = 0x7f0a0328;
  public static final int choice_dialog_bible_listView = 0x7f0a0329;
  public static final int choice_dialog_close = 0x7f0a032a;
  public static final int choice_dialog_close_ImageView = 0x7f0a032b;
  public static final int choice_dialog_empty_TextView = 0x7f0a032c;
  public static final int choice_dialog_empty_layout = 0x7f0a032d;
  public static final int choice_dialog_listview_content = 0x7f0a032e;
  public static final int choice_dialog_root_layout = 0x7f0a032f;
  public static final int choice_dialog_textview_title = 0x7f0a0330;
  public static final int choice_dialog_time_textView = 0x7f0a0331;
  public static final int choice_dialog_title_TextView = 0x7f0a0332;
  public static final int choice_dialog_title_layout = 0x7f0a0333;
  public static final int chronometer = 0x7f0a0334;
  public static final int circle_center = 0x7f0a0335;
  public static final int classic = 0x7f0a0336;
  public static final int clean_group_name_ImageView = 0x7f0a0337;
  public static final int clear_text = 0x7f0a0338;
  public static final int clear_text_ImageView = 0x7f0a0339;
  public static final int clip_horizontal = 0x7f0a033a;
  public static final int clip_vertical = 0x7f0a033b;
  public static final int clockwise = 0x7f0a033c;
  public static final int closest = 0x7f0a033d;
  public static final int code_item_name_TextView = 0x7f0a033e;
  public static final int code_item_number_TextView = 0x7f0a033f;
  public static final int collapseActionView = 0x7f0a0340;
  public static final int commentary_widget_icon_ImageView = 0x7f0a0341;
  public static final int commentary_widget_layout = 0x7f0a0342;
  public static final int commentary_widget_main_TextView = 0x7f0a0343;
  public static final int comp_list_item_checkbox = 0x7f0a0344;
  public static final int comp_list_item_right_layout = 0x7f0a0345;
  public static final int comp_list_item_verse_content = 0x7f0a0346;
  public static final int comp_list_item_verse_number = 0x7f0a0347;
  public static final int comp_list_item_version_name = 0x7f0a0348;
  public static final int compose_prefetch_scheduler = 0x7f0a0349;
  /**
   * A name ending in _tag can serve as a key for View.setTag(int, Object). That method rejects
   * keys that are not resource IDs, and the 0x7f top byte meets that rule. A plain small integer
   * used as a key would throw IllegalArgumentException.
   */
  public static final int compose_view_saveable_id_tag = 0x7f0a034a;
  public static final int compress = 0x7f0a034b;
  public static final int confirm_button = 0x7f0a034c;
  public static final int confirm_delete_Button = 0x7f0a034d;
  public static final int confirmed_icon = 0x7f0a034e;
  public static final int confirming_icon = 0x7f0a034f;
  public static final int constraint = 0x7f0a0350;
  public static final int consume_window_insets_tag = 0x7f0a0351;
  public static final int container = 0x7f0a0352;
  /**
   * content, container and contentPanel are separate IDs with different values. Looking up the
   * wrong one returns null rather than a nearby view.
   */
  public static final int content = 0x7f0a0353;
  public static final int contentPanel = 0x7f0a0354;
  public static final int content_container = 0x7f0a0355;
  public static final int contents_item_title = 0x7f0a0356;
  public static final int contiguous = 0x7f0a0357;
  public static final int continuousVelocity = 0x7f0a0358;
  public static final int coordinator = 0x7f0a0359;
  public static final int copyright_detail_element_RecycleView = 0x7f0a035a;
  public static final int copyright_detail_element_Title = 0x7f0a035b;
  public static final int copyright_detail_introduction_ImageView = 0x7f0a035c;
  public static final int copyright_detail_introduction_WebView = 0x7f0a035d;
  public static final int copyright_detail_review_all_TextView = 0x7f0a035e;
  public static final int copyright_detail_url_TextView = 0x7f0a035f;
  public static final int copyright_title_count_TextView = 0x7f0a0360;
  public static final int copyright_title_name_TextView = 0x7f0a0361;
  public static final int cos = 0x7f0a0362;
  public static final int counterclockwise = 0x7f0a0363;
  public static final int country_RecyclerView = 0x7f0a0364;
  public static final int country_autocomplete_aaw = 0x7f0a0365;
  public static final int country_layout = 0x7f0a0366;
  public static final int country_postal_divider = 0x7f0a0367;
  public static final int cradle = 0x7f0a0368;
  public static final int create_custom_plan_days_EditText = 0x7f0a0369;
  public static final int create_custom_plan_days_TextView = 0x7f0a036a;
  public static final int create_custom_plan_days_all_TextView = 0x7f0a036b;
  public static final int create_custom_plan_name_EditText = 0x7f0a036c;
  public static final int create_custom_plan_name_TextView = 0x7f0a036d;
  public static final int create_custom_plan_next_step_Button = 0x7f0a036e;
  public static final int create_custom_plan_title_Layout = 0x7f0a036f;
  public static final int create_group_TextView = 0x7f0a0370;
  public static final int create_note_dialog_GridView = 0x7f0a0371;
  public static final int create_note_dialog_bottom_layout = 0x7f0a0372;
  public static final int create_note_dialog_close_ImageView = 0x7f0a0373;
  /**
   * Names in a group share a prefix, such as create_note_dialog_. Because of the sort order, the
   * whole group sits in one contiguous run of indexes, here 0x0371 through 0x037b, which is eleven
   * entries.
   */
  public static final int create_note_dialog_content_text_TextView = 0x7f0a0374;
  public static final int create_note_dialog_delete_ImageView = 0x7f0a0375;
  public static final int create_note_dialog_divide_line = 0x7f0a0376;
  public static final int create_note_dialog_edit_ImageView = 0x7f0a0377;
  public static final int create_note_dialog_next_ImageView = 0x7f0a0378;
  public static final int create_note_dialog_prev_ImageView = 0x7f0a0379;
  public static final int create_note_dialog_share_ImageView = 0x7f0a037a;
  public static final int create_note_dialog_title_TextView = 0x7f0a037b;
  public static final int cropImageView = 0x7f0a037c;
  public static final int crop_back_view = 0x7f0a037d;
  public static final int crop_rotate_ImageView = 0x7f0a037e;
  public static final int crop_save_TextView = 0x7f0a037f;
  public static final int currentState = 0x7f0a0380;
  public static final int custom = 0x7f0a0381;
  public static final int customPanel = 0x7f0a0382;
  public static final int custom_image_view = 0x7f0a0383;
  public static final int custom_plan_list_RecyclerView = 0x7f0a0384;
  public static final int custom_plan_list_create_Plan_TextView = 0x7f0a0385;
  public static final int custom_plan_list_empty_Layout = 0x7f0a0386;
  public static final int custom_plan_list_empty_text = 0x7f0a0387;
  public static final int custom_plan_list_title_layout = 0x7f0a0388;
  public static final int custom_plan_main_add_verse_TextView = 0x7f0a0389;
  public static final int custom_plan_main_body_GridView = 0x7f0a038a;
  public static final int custom_plan_main_save_TextView = 0x7f0a038b;
  public static final int custom_plan_main_title_Layout = 0x7f0a038c;
  public static final int custom_red_dot_View = 0x7f0a038d;
  public static final int custom_text_view = 0x7f0a038e;
  public static final int custom_toast_text = 0x7f0a038f;
  public static final int customer_dialog_cancel_TextView = 0x7f0a0390;
  public static final int customer_dialog_ok_TextView = 0x7f0a0391;
  public static final int customer_dialog_title_TextView = 0x7f0a0392;
  public static final int cut = 0x7f0a0393;
  public static final int cvc_edit_text = 0x7f0a0394;
  public static final int cvc_text_input_layout = 0x7f0a0395;
  public static final int czv_entry_view = 0x7f0a0396;
  public static final int czv_header = 0x7f0a0397;
  public static final int czv_info = 0x7f0a0398;
  public static final int czv_info_label = 0x7f0a0399;
  public static final int czv_resend_button = 0x7f0a039a;
  public static final int czv_submit_button = 0x7f0a039b;
  public static final int czv_whitelist_no_button = 0x7f0a039c;
  public static final int czv_whitelist_radio_group = 0x7f0a039d;
  public static final int czv_whitelist_yes_button = 0x7f0a039e;
  public static final int czv_whitelisting_label = 0x7f0a039f;
  public static final int daily_bread_element_RecycleView = 0x7f0a03a0;
  public static final int daily_bread_element_Title = 0x7f0a03a1;
  public static final int daily_bread_title_layout = 0x7f0a03a2;
  public static final int daily_dynamic_data_RecyclerView = 0x7f0a03a3;
  public static final int daily_dynamic_date_TextView = 0x7f0a03a4;
  public static final int daily_dynamic_detail_no_data_layout = 0x7f0a03a5;
  public static final int daily_dynamic_empty_Layout = 0x7f0a03a6;
  public static final int daily_dynamic_no_data_prompt = 0x7f0a03a7;
  public static final int daily_dynamic_top_title_layout = 0x7f0a03a8;
  public static final int daily_verse_category_RecyclerView = 0x7f0a03a9;
  public static final int daily_verse_empty_TextView = 0x7f0a03aa;
  public static final int daily_verse_items_RecyclerView = 0x7f0a03ab;
  public static final int daily_verse_title_Layout = 0x7f0a03ac;
  public static final int daily_widget_icon_ImageView = 0x7f0a03ad;
  public static final int daily_widget_layout = 0x7f0a03ae;
  public static final int daily_widget_main_TextView = 0x7f0a03af;
  public static final int dark = 0x7f0a03b0;
  public static final int date_picker_actions = 0x7f0a03b1;
  public static final int decelerate = 0x7f0a03b2;
  public static final int decelerateAndComplete = 0x7f0a03b3;
  public static final int decor_content_parent = 0x7f0a03b4;
  public static final int default_activity_button = 0x7f0a03b5;
  public static final int delete_account_detail_TextView = 0x7f0a03b6;
  public static final int delete_account_success_TextView = 0x7f0a03b7;
  public static final int delete_account_success_title_layout = 0x7f0a03b8;
  public static final int delete_confirmation_detail_TextView = 0x7f0a03b9;
  public static final int delete_confirmation_title_layout = 0x7f0a03ba;
  public static final int deltaRelative = 0x7f0a03bb;
  public static final int dependency_ordering = 0x7f0a03bc;
  public static final int description = 0x7f0a03bd;
  public static final int design_bottom_sheet = 0x7f0a03be;
  public static final int design_menu_item_action_area = 0x7f0a03bf;
  public static final int design_menu_item_action_area_stub = 0x7f0a03c0;
  /**
   * The design_menu_item_action_area and design_menu_item_action_area_stub entries are distinct
   * IDs. A stub and the view that replaces it need separate IDs if code looks up each one.
   */
  public static final int design_menu_item_text = 0x7f0a03c1;
  public static final int design_navigation_view = 0x7f0a03c2;
  public static final int detail_plan_adjust_Button = 0x7f0a03c3;
  public static final int detail_plan_copyright_TextView = 0x7f0a03c4;
  public static final int detail_plan_copyright_layout = 0x7f0a03c5;
  public static final int detail_plan_copyright_title_TextView = 0x7f0a03c6;
  public static final int detail_plan_daily_chapter_task_content_layout = 0x7f0a03c7;
  public static final int detail_plan_day_SeekBar = 0x7f0a03c8;
  public static final int detail_plan_day_count_TextView = 0x7f0a03c9;
  public static final int detail_plan_day_picker = 0x7f0a03ca;
  public static final int detail_plan_desc_TextView = 0x7f0a03cb;
  public static final int detail_plan_desc_layout = 0x7f0a03cc;
  public static final int detail_plan_desc_title_TextView = 0x7f0a03cd;
  public static final int detail_plan_info_TextView = 0x7f0a03ce;
  public static final int detail_plan_minus_ImageView = 0x7f0a03cf;
  public static final int detail_plan_picture_ImageView = 0x7f0a03d0;
  public static final int detail_plan_plan_name_TextView = 0x7f0a03d1;
  public static final int detail_plan_plus_ImageView = 0x7f0a03d2;
  public static final int detail_plan_start_Button = 0x7f0a03d3;
  public static final int detail_plan_start_dayId_desc_TextView = 0x7f0a03d4;
  public static final int detail_plan_start_layout = 0x7f0a03d5;
  public static final int detail_plan_top_info_layout = 0x7f0a03d6;
  public static final int detail_plan_top_title_layout = 0x7f0a03d7;
  public static final int detail_plan_website_textView = 0x7f0a03d8;
  public static final int detail_plan_website_title_textView = 0x7f0a03d9;
  public static final int details = 0x7f0a03da;
  public static final int dialog_alert_bottom_button_container_layout = 0x7f0a03db;
  public static final int dialog_alert_bottom_button_group = 0x7f0a03dc;
  public static final int dialog_alert_copy_ImageView = 0x7f0a03dd;
  public static final int dialog_alert_left_Button = 0x7f0a03de;
  public static final int dialog_alert_mail_Layout = 0x7f0a03df;
  public static final int dialog_alert_mail_TextView = 0x7f0a03e0;
  public static final int dialog_alert_margin_View = 0x7f0a03e1;
  public static final int dialog_alert_message_EditText = 0x7f0a03e2;
  public static final int dialog_alert_message_TextView = 0x7f0a03e3;
  public static final int dialog_alert_message_container_layout = 0x7f0a03e4;
  public static final int dialog_alert_message_layout = 0x7f0a03e5;
  public static final int dialog_alert_message_line_View = 0x7f0a03e6;
  public static final int dialog_alert_middle_Button = 0x7f0a03e7;
  public static final int dialog_alert_right_Button = 0x7f0a03e8;
  public static final int dialog_alert_root_ConstraintLayout = 0x7f0a03e9;
  public static final int dialog_alert_title_TextView = 0x7f0a03ea;
  public static final int dialog_alert_title_line_View = 0x7f0a03eb;
  public static final int dialog_audio_mask_layout = 0x7f0a03ec;
  public static final int dialog_audio_playing_list_layout = 0x7f0a03ed;
  public static final int dialog_bible_audio_ImageView = 0x7f0a03ee;
  public static final int dialog_bible_audio_text_TextView = 0x7f0a03ef;
  public static final int dialog_bible_audio_title_TextView = 0x7f0a03f0;
  public static final int dialog_button = 0x7f0a03f1;
  public static final int dialog_comm_alert_ComposeView = 0x7f0a03f2;
  public static final int dialog_custom_ScrollView = 0x7f0a03f3;
  public static final int dialog_custom_center_cancel_Button = 0x7f0a03f4;
  public static final int dialog_custom_center_content_TextView = 0x7f0a03f5;
  public static final int dialog_custom_center_ignore_Button = 0x7f0a03f6;
  public static final int dialog_custom_center_ok_Button = 0x7f0a03f7;
  public static final int dialog_custom_center_title_TextView = 0x7f0a03f8;
  public static final int dialog_customer_progress_layout = 0x7f0a03f9;
  public static final int dialog_devotion_close_TextView = 0x7f0a03fa;
  public static final int dialog_dict_close_view = 0x7f0a03fb;
  public static final int dialog_dict_description_TextView = 0x7f0a03fc;
  public static final int dialog_dict_feedback_TextView = 0x7f0a03fd;
  public static final int dialog_dict_feedback_view = 0x7f0a03fe;
  public static final int dialog_dict_title_TextView = 0x7f0a03ff;
  public static final int dialog_footnote_close_TextView = 0x7f0a0400;
  public static final int dialog_footnote_content_ElasticScrollView = 0x7f0a0401;
  public static final int dialog_footnote_content_TextView = 0x7f0a0402;
  public static final int dialog_footnote_divide_line_View = 0x7f0a0403;
  public static final int dialog_guide_login_Button = 0x7f0a0404;
  public static final int dialog_guide_register_Button = 0x7f0a0405;
  public static final int dialog_input_invalid_TextView = 0x7f0a0406;
  public static final int dialog_input_ok_TextView = 0x7f0a0407;
  public static final int dialog_input_plan_EditView = 0x7f0a0408;
  public static final int dialog_input_plan_TextView = 0x7f0a0409;
  public static final int dialog_language_choice_confirm_Button = 0x7f0a040a;
  public static final int dialog_new_version_content_textView = 0x7f0a040b;
  public static final int dialog_new_version_favorite_TextView = 0x7f0a040c;
  public static final int dialog_new_version_ignore_TextView = 0x7f0a040d;
  public static final int dialog_new_version_not_update_TextView = 0x7f0a040e;
  public static final int dialog_new_version_red_title_TextView = 0x7f0a040f;
  public static final int dialog_new_version_subtitle_TextView = 0x7f0a0410;
  public static final int dialog_new_version_text_TextView = 0x7f0a0411;
  public static final int dialog_new_version_title_TextView = 0x7f0a0412;
  public static final int dialog_new_version_update_now_TextView = 0x7f0a0413;
  public static final int dialog_note_show_more_TextView = 0x7f0a0414;
  public static final int dialog_note_verse_back_TextView = 0x7f0a0415;
  public static final int dialog_note_verse_bottom_layout = 0x7f0a0416;
  public static final int dialog_note_verse_close_ImageView = 0x7f0a0417;
  public static final int dialog_note_verse_content_ElasticScrollView = 0x7f0a0418;
  public static final int dialog_note_verse_content_TextView = 0x7f0a0419;
  public static final int dialog_note_verse_divide_line_View = 0x7f0a041a;
  public static final int dialog_note_verse_read_TextView = 0x7f0a041b;
  public static final int dialog_note_verse_title_TextView = 0x7f0a041c;
  public static final int dialog_note_verse_title_layout = 0x7f0a041d;
  public static final int dialog_plan_apply_EditText = 0x7f0a041e;
  /**
   * Names are used exactly as written, including dialog_plan_apply_TextText. Code refers to the
   * field name, so renaming it breaks every reference and changes where it sorts.
   */
  public static final int dialog_plan_apply_TextText = 0x7f0a041f;
  public static final int dialog_plan_apply_cancel_TextView = 0x7f0a0420;
  public static final int dialog_plan_apply_sent_TextView = 0x7f0a0421;
  public static final int dialog_plan_apply_title_TextText = 0x7f0a0422;
  public static final int dialog_plan_complete_ImageView = 0x7f0a0423;
  public static final int dialog_plan_complete_back_Button = 0x7f0a0424;
  public static final int dialog_plan_complete_close_Button = 0x7f0a0425;
  public static final int dialog_plan_complete_content_TextView = 0x7f0a0426;
  public static final int dialog_plan_complete_continue_Button = 0x7f0a0427;
  public static final int dialog_plan_complete_reflections_Button = 0x7f0a0428;
  public static final int dialog_progress_imageview_loading = 0x7f0a0429;
  public static final int dialog_progress_textview_content = 0x7f0a042a;
  public static final int dict_bottom_info_layout = 0x7f0a042b;
  public static final int dict_check_TextView = 0x7f0a042c;
  public static final int dict_get_TextView = 0x7f0a042d;
  public static final int dict_info_TextView = 0x7f0a042e;
  public static final int dict_info_TitleLayout = 0x7f0a042f;
  public static final int dict_info_WebView = 0x7f0a0430;
  /**
   * dict_info_WebView_ProgressBar sorts after dict_info_WebView because it extends that name. The
   * shorter name always comes first when one name is a prefix of another.
   */
  public static final int dict_info_WebView_ProgressBar = 0x7f0a0431;
  public static final int dict_info_no_network_LinearLayout = 0x7f0a0432;
  public static final int dict_info_no_network_TextView = 0x7f0a0433;
  public static final int dict_search_cancel_View = 0x7f0a0434;
  public static final int dict_sn_CustomRecyclerView = 0x7f0a0435;
  public static final int dict_sn_bottom_scrollView = 0x7f0a0436;
  public static final int dict_sn_button_relative_scripture_verses = 0x7f0a0437;
  public static final int dict_sn_conception_content_textView = 0x7f0a0438;
  public static final int dict_sn_conception_title_textView = 0x7f0a0439;
  public static final int dict_sn_east_content_textView = 0x7f0a043a;
  public static final int dict_sn_east_title_textView = 0x7f0a043b;
  public static final int dict_sn_empty_TextView = 0x7f0a043c;
  public static final int dict_sn_empty_layout = 0x7f0a043d;
  public static final int dict_sn_framelayout_top_layout = 0x7f0a043e;
  public static final int dict_sn_greek_content_textView = 0x7f0a043f;
  public static final int dict_sn_greek_textView = 0x7f0a0440;
  public static final int dict_sn_greek_title_textView = 0x7f0a0441;
  public static final int dict_sn_imageview_drag_control = 0x7f0a0442;
  public static final int dict_sn_jewish_content_textView = 0x7f0a0443;
  public static final int dict_sn_jewish_title_textView = 0x7f0a0444;
  public static final int dict_sn_linearlayout_bottom = 0x7f0a0445;
  public static final int dict_sn_main_View = 0x7f0a0446;
  public static final int dict_sn_nt_content_textView = 0x7f0a0447;
  public static final int dict_sn_nt_title_textView = 0x7f0a0448;
  public static final int dict_sn_number_textView = 0x7f0a0449;
  public static final int dict_sn_ot_content_textView = 0x7f0a044a;
  public static final int dict_sn_ot_title_textView = 0x7f0a044b;
  public static final int dict_sn_paronym_content_textView = 0x7f0a044c;
  public static final int dict_sn_paronym_title_textView = 0x7f0a044d;
  public static final int dict_sn_pronounce_textView = 0x7f0a044e;
  public static final int dict_sn_ref_content_textView = 0x7f0a044f;
  public static final int dict_sn_ref_title_textView = 0x7f0a0450;
  public static final int dict_sn_relative_verse_layout = 0x7f0a0451;
  public static final int dict_sn_textview_original_text = 0x7f0a0452;
  public static final int dict_sn_textview_parse_word = 0x7f0a0453;
  public static final int dict_sn_textview_show = 0x7f0a0454;
  public static final int dict_sn_textview_strong_number_show = 0x7f0a0455;
  public static final int dict_sn_textview_time = 0x7f0a0456;
  public static final int dict_sn_viewPage = 0x7f0a0457;
  public static final int dict_sn_word_textView = 0x7f0a0458;
  public static final int dict_sn_writings_content_textView = 0x7f0a0459;
  public static final int dict_sn_writings_title_textView = 0x7f0a045a;
  public static final int dict_try_info_layout = 0x7f0a045b;
  public static final int dict_widget_check_View = 0x7f0a045c;
  public static final int dict_widget_content_View = 0x7f0a045d;
  public static final int dict_widget_cover_imageView = 0x7f0a045e;
  public static final int dict_widget_title_View = 0x7f0a045f;
  public static final int dictionary_ad_RecycleView = 0x7f0a0460;
  public static final int dictionary_all_View = 0x7f0a0461;
  public static final int dictionary_back_View = 0x7f0a0462;
  public static final int dictionary_empty_Layout = 0x7f0a0463;
  public static final int dictionary_empty_TextView = 0x7f0a0464;
  public static final int dictionary_listView = 0x7f0a0465;
  public static final int dictionary_title_layout = 0x7f0a0466;
  public static final int dictionary_title_textView = 0x7f0a0467;
  public static final int dictionary_widget_icon_ImageView = 0x7f0a0468;
  public static final int dictionary_widget_layout = 0x7f0a0469;
  public static final int dictionary_widget_main_TextView = 0x7f0a046a;
  public static final int dimensions = 0x7f0a046b;
  public static final int direct = 0x7f0a046c;
  public static final int disableHome = 0x7f0a046d;
  public static final int disableIntraAutoTransition = 0x7f0a046e;
  public static final int disablePostScroll = 0x7f0a046f;
  public static final int disableScroll = 0x7f0a0470;
  public static final int discovery_home_bottom_divider = 0x7f0a0471;
  public static final int discovery_home_bottom_progress = 0x7f0a0472;
  public static final int discovery_home_verse_content_TextView = 0x7f0a0473;
  public static final int disjoint = 0x7f0a0474;
  public static final int donate_with = 0x7f0a0475;
  public static final int donate_with_google = 0x7f0a0476;
  public static final int donation_amount_GridView = 0x7f0a0477;
  public static final int donation_donate_count = 0x7f0a0478;
  public static final int donation_execute_pay_button = 0x7f0a0479;
  public static final int donation_input_EditText = 0x7f0a047a;
  public static final int donation_input_layout = 0x7f0a047b;
  public static final int donation_method_alipay_Layout = 0x7f0a047c;
  public static final int donation_method_alipay_check_status_CheckBox = 0x7f0a047d;
  /**
   * This is the last entry, and its index is 0x047e, which is 1150. The run from 0x0304 to 0x047e
   * holds 0x17a + 1 = 379 values, one for each field from the first line to this one, with no gaps
   * or duplicates. All values are positive and nonzero. That keeps them apart from 0, which is
   * never a valid resource ID, and from View.NO_ID, which is -1.
   */
  public static final int donation_method_card_Layout = 0x7f0a047e;
}
