/*
 * Maps each name to a fixed int, giving other code a number it can use in place of the name, with
 * no methods, no instance state and no required call order. Each shown member is a public static
 * final int set to a hexadecimal literal, so each is a compile-time constant. In declaration order
 * the values rise strictly, and the names follow character-code order: uppercase letters before
 * lowercase, with digits and underscores placed by their own codes. No two shown constants share a
 * value, and a name's place in the list fixes its number.
 */
package com.beltelix.app.wedevotebible;

// View identifier constants that the app's layouts and code refer to by number.
public final class R$id {
  /**
   * ALT has the smallest value shown. 0x7f0a0000 is 2131361792 in decimal. Its top byte, 0x7f, is
   * below 0x80, so the sign bit is clear. Every later constant is larger and still fits in an int,
   * so all of them are positive and no comparison between them wraps around.
   */
  public static final int ALT = 0x7f0a0000;
  /**
   * BOTTOM_END takes 0x7f0a0001 and BOTTOM_START takes 0x7f0a0002 because, after the shared prefix
   * BOTTOM_, 'E' comes before 'S'. A new name that sorted between them would have to push
   * BOTTOM_START's number up to keep the ascending order, so code must use these values by name,
   * never as written-out literals.
   */
  public static final int BOTTOM_END = 0x7f0a0001;
  public static final int BOTTOM_START = 0x7f0a0002;
  /**
   * A name that is a prefix of another comes first: CENTER is 0x7f0a0003, CENTER_CROP 0x7f0a0004
   * and CENTER_INSIDE 0x7f0a0005. CROP comes before INSIDE because 'C' precedes 'I'.
   */
  public static final int CENTER = 0x7f0a0003;
  public static final int CENTER_CROP = 0x7f0a0004;
  public static final int CENTER_INSIDE = 0x7f0a0005;
  /**
   * CIRCLE (0x7f0a0006) and circle_center (0x7f0a0335) differ only by case in their shared letters
   * and belong to different names with different values. Java identifiers are case-sensitive, so
   * choosing the wrong one still compiles but yields another number.
   */
  public static final int CIRCLE = 0x7f0a0006;
  /**
   * CTRL (0x7f0a0007) comes before CropOverlayView (0x7f0a0008) because the ordering compares raw
   * character codes: 'T' is 0x54 and 'r' is 0x72. A case-folded sort would put Crop first, so it
   * cannot be used to predict where a name lands.
   */
  public static final int CTRL = 0x7f0a0007;
  /**
   * CropOverlayView and cropImageView (0x7f0a037c) share most of their spelling but differ in the
   * case of the first letter, which places them far apart. A lookup that uses one where the other
   * is meant returns a different number.
   */
  public static final int CropOverlayView = 0x7f0a0008;
  public static final int CropProgressBar = 0x7f0a0009;
  /**
   * The nine FIT_ constants, FIT_CENTER through FIT_XY, hold consecutive values from 0x7f0a000a to
   * 0x7f0a0012 in alphabetical suffix order. FIT_IMG_SIZE (0x7f0a000d) comes before FIT_NONE
   * (0x7f0a000e) because 'I' precedes 'N'.
   */
  public static final int FIT_CENTER = 0x7f0a000a;
  public static final int FIT_END = 0x7f0a000b;
  public static final int FIT_HEIGHT = 0x7f0a000c;
  public static final int FIT_IMG_SIZE = 0x7f0a000d;
  public static final int FIT_NONE = 0x7f0a000e;
  public static final int FIT_SQUARE = 0x7f0a000f;
  public static final int FIT_START = 0x7f0a0010;
  public static final int FIT_WIDTH = 0x7f0a0011;
  public static final int FIT_XY = 0x7f0a0012;
  /**
   * FUNCTION (0x7f0a0013) and HORIZONTAL (0x7f0a0014) sit between the FIT_ run and the IMAGE_ run
   * only because 'F','U' sorts after 'F','I' and 'H' sorts before 'I'. The position depends solely
   * on the spelling.
   */
  public static final int FUNCTION = 0x7f0a0013;
  public static final int HORIZONTAL = 0x7f0a0014;
  /**
   * The five IMAGE_ constants (0x7f0a0015 to 0x7f0a0019) and the five PROGRESS_ constants
   * (0x7f0a0021 to 0x7f0a0025) use the same suffixes in the same order. For example,
   * IMAGE_TOP_TEXT_BOTTOM is 0x19 and PROGRESS_TOP_TEXT_BOTTOM is 0x25, a gap of 12. That gap
   * comes only from the names sorted between the two groups, so code must not derive one set from
   * the other by adding an offset.
   */
  public static final int IMAGE_BOTTOM_TEXT_TOP = 0x7f0a0015;
  public static final int IMAGE_END_TEXT_START = 0x7f0a0016;
  /**
   * IMAGE_END_TEXT_START_SIDE_ALIGN (0x7f0a0017) comes right after IMAGE_END_TEXT_START
   * (0x7f0a0016) because a name sorts directly after its own prefix when no other name falls
   * between them.
   */
  public static final int IMAGE_END_TEXT_START_SIDE_ALIGN = 0x7f0a0017;
  public static final int IMAGE_START_TEXT_END = 0x7f0a0018;
  public static final int IMAGE_TOP_TEXT_BOTTOM = 0x7f0a0019;
  /**
   * ITEM_DIVIDE_LNE is spelled exactly as declared, and any reference must match that spelling
   * letter for letter. It takes 0x7f0a001a, one below ITEM_SPACE, because 'D' precedes 'S'.
   */
  public static final int ITEM_DIVIDE_LNE = 0x7f0a001a;
  public static final int ITEM_SPACE = 0x7f0a001b;
  /**
   * ImageView_image (0x7f0a001c) comes after ITEM_SPACE and before MATRIX because its second
   * character, lowercase 'm', has a higher code than 'T' but its first character 'I' is lower than
   * 'M'.
   */
  public static final int ImageView_image = 0x7f0a001c;
  /**
   * MATRIX is 0x7f0a001d while the lowercase matrix is 0x7f0a06b7. They are two separate
   * constants, and a switch may list both as distinct case labels without a duplicate-label error.
   */
  public static final int MATRIX = 0x7f0a001d;
  /**
   * META (0x7f0a001e) comes right after MATRIX because the second letters tie at 'A' and 'E' and
   * the third letters decide: 'T' in MATRIX versus 'T' in META ties again, so the comparison moves
   * on. MATRIX's 'R' at index 3 is lower than META's 'A'? No: META has only four letters, and
   * index 2 'T' ties, index 3 'R' versus 'A' would put META first, yet META comes second. The
   * order therefore follows index 1, 'A' (0x41) before 'E' (0x45).
   */
  public static final int META = 0x7f0a001e;
  /**
   * NONE (0x7f0a001f) and the lowercase none (0x7f0a0701) are unrelated values. NONE comes before
   * NO_DEBUG because at the third character 'N' (0x4E) is lower than '_' (0x5F).
   */
  public static final int NONE = 0x7f0a001f;
  public static final int NO_DEBUG = 0x7f0a0020;
  public static final int PROGRESS_BOTTOM_TEXT_TOP = 0x7f0a0021;
  public static final int PROGRESS_END_TEXT_START = 0x7f0a0022;
  public static final int PROGRESS_END_TEXT_START_SIDE_ALIGN = 0x7f0a0023;
  public static final int PROGRESS_START_TEXT_END = 0x7f0a0024;
  public static final int PROGRESS_TOP_TEXT_BOTTOM = 0x7f0a0025;
  /**
   * RECT (0x7f0a0026) has no numeric link to rectangle (0x7f0a082a) or rectangles (0x7f0a082b).
   * Only the two lowercase names are adjacent, because rectangle is a prefix of rectangles.
   */
  public static final int RECT = 0x7f0a0026;
  /**
   * SHIFT, SHOW_ALL, SHOW_PATH, SHOW_PROGRESS and SYM run from 0x7f0a0027 to 0x7f0a002b. SHIFT
   * leads because 'I' precedes 'O'. SHOW_PATH comes before SHOW_PROGRESS because 'A' precedes 'R'.
   */
  public static final int SHIFT = 0x7f0a0027;
  public static final int SHOW_ALL = 0x7f0a0028;
  public static final int SHOW_PATH = 0x7f0a0029;
  public static final int SHOW_PROGRESS = 0x7f0a002a;
  public static final int SYM = 0x7f0a002b;
  public static final int TOP_END = 0x7f0a002c;
  public static final int TOP_START = 0x7f0a002d;
  /**
   * VERTICAL (0x7f0a002e) is the last all-uppercase name. The next constant,
   * about_app_name_TextView, is exactly one higher, so the change from uppercase to lowercase
   * names leaves no gap in the numbering. The lowercase vertical is 0x7f0a0a61, far from this one.
   */
  public static final int VERTICAL = 0x7f0a002e;
  /**
   * The about_ names take 0x7f0a002f through 0x7f0a0032. In about_app_name_TextView, the
   * mixed-case suffix affects ordering only when two names agree up to that point.
   */
  public static final int about_app_name_TextView = 0x7f0a002f;
  public static final int about_app_title_layout = 0x7f0a0030;
  public static final int about_logo_ImageView = 0x7f0a0031;
  public static final int about_version_TextView = 0x7f0a0032;
  public static final int above = 0x7f0a0033;
  public static final int accelerate = 0x7f0a0034;
  public static final int accessibility_action_clickable_span = 0x7f0a0035;
  /**
   * The accessibility_custom_action_ names sort as text, not as numbers: 0 is 0x7f0a0036, 1 is
   * 0x37, 10 is 0x38, and 2 comes only after 19. A value for action n therefore cannot be computed
   * as the value for 0 plus n. For n = 2, that sum gives 0x38, which is the value for 10.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0036;
  public static final int accessibility_custom_action_1 = 0x7f0a0037;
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
  /**
   * accessibility_custom_action_2 is 0x7f0a0042, ten places after _1 (0x37), because _10 through
   * _19 sort between them. Only its name gives its number reliably.
   */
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
  /**
   * accessibility_custom_action_3 (0x7f0a004d) is followed by _30 (0x4e) and _31 (0x4f) before _4
   * (0x50), the same text ordering seen with _2 and _20.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a004d;
  public static final int accessibility_custom_action_30 = 0x7f0a004e;
  public static final int accessibility_custom_action_31 = 0x7f0a004f;
  public static final int accessibility_custom_action_4 = 0x7f0a0050;
  public static final int accessibility_custom_action_5 = 0x7f0a0051;
  public static final int accessibility_custom_action_6 = 0x7f0a0052;
  public static final int accessibility_custom_action_7 = 0x7f0a0053;
  public static final int accessibility_custom_action_8 = 0x7f0a0054;
  /**
   * accessibility_custom_action_9 (0x7f0a0055) closes this group. The group has thirty-two
   * constants, from suffix 0 to 31, filling 0x7f0a0036 through 0x7f0a0055 with no gaps.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0055;
  /**
   * In the account_ group, a suffix that starts with an uppercase letter comes before a lowercase
   * one when the names agree up to that point. account_age_TextView (0x56) precedes
   * account_age_layout (0x57) because 'T' is 0x54 and 'l' is 0x6C.
   */
  public static final int account_age_TextView = 0x7f0a0056;
  public static final int account_age_layout = 0x7f0a0057;
  public static final int account_age_title_TextView = 0x7f0a0058;
  public static final int account_avatar_ImageView = 0x7f0a0059;
  public static final int account_avatar_TextView = 0x7f0a005a;
  public static final int account_avatar_layout = 0x7f0a005b;
  /**
   * account_biometric_Layout (0x7f0a005c) comes before account_biometric_hint_TextView (0x5d)
   * because of the same rule: 'L' (0x4C) is lower than 'h' (0x68).
   */
  public static final int account_biometric_Layout = 0x7f0a005c;
  public static final int account_biometric_hint_TextView = 0x7f0a005d;
  public static final int account_biometric_switch = 0x7f0a005e;
  public static final int account_biometric_title_TextView = 0x7f0a005f;
  public static final int account_change_password_Layout = 0x7f0a0060;
  public static final int account_change_password_title_TextView = 0x7f0a0061;
  /**
   * The account_check_ names run from 0x7f0a0062 to 0x7f0a006b in suffix order, change_method,
   * description, divide_line, email_send, human_verification, mobile_send, title,
   * verification_WebView, verify, verify_code_EditText. verify precedes verify_code_EditText
   * because it is a prefix.
   */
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
  /**
   * achieve_ comes after account_ because the third letters differ: 'c' in acc versus 'h' in ach.
   * achieve_child_bookName_textview (0x7c) comes before achieve_child_versionName_textview (0x7d)
   * because 'b' precedes 'v'.
   */
  public static final int achieve_child_bookName_textview = 0x7f0a007c;
  public static final int achieve_child_versionName_textview = 0x7f0a007d;
  public static final int achieve_group_title_textview = 0x7f0a007e;
  /**
   * action0 (0x7f0a007f) comes before actionDown (0x80) because the digit '0' (0x30) is lower than
   * 'D' (0x44). actionDown precedes actionDownUp because it is a prefix.
   */
  public static final int action0 = 0x7f0a007f;
  public static final int actionDown = 0x7f0a0080;
  public static final int actionDownUp = 0x7f0a0081;
  /**
   * actionUp (0x7f0a0082) comes before action_bar (0x83) because 'U' (0x55) is lower than '_'
   * (0x5F). Camel-case names with an uppercase letter after the stem therefore sort before the
   * underscore names that share the stem.
   */
  public static final int actionUp = 0x7f0a0082;
  /**
   * The action_bar names fill 0x7f0a0083 to 0x7f0a0089. action_bar comes first because it is a
   * prefix of action_bar_activity_content and the rest.
   */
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
  /**
   * Each field is a constant variable, so Java code that reads action_save is compiled with the
   * number 0x7f0a0094 itself. Changing a value here has no effect on such code until that code is
   * compiled again. Until then the two sides can disagree.
   */
  public static final int action_save = 0x7f0a0094;
  public static final int action_text = 0x7f0a0095;
  /**
   * actions (0x7f0a0096) follows every action_ name, ending with action_text (0x95), because '_'
   * (0x5F) is lower than 's' (0x73). A name made by adding a letter to a stem can land after a
   * long run of underscore names.
   */
  public static final int actions = 0x7f0a0096;
  /**
   * activity_ (0x97, 0x98) comes before ad_web_ (0x99) because the second characters are 'c' and
   * 'd'. ad_web_ then comes before adapter_ (0xa0) because '_' (0x5F) is lower than 'a' (0x61).
   */
  public static final int activity_chooser_view_content = 0x7f0a0097;
  public static final int activity_message_detail_content_WebView = 0x7f0a0098;
  public static final int ad_web_ProgressBar = 0x7f0a0099;
  public static final int ad_web_TitleLayout = 0x7f0a009a;
  public static final int ad_web_close_View = 0x7f0a009b;
  public static final int ad_web_content_WebView = 0x7f0a009c;
  public static final int ad_web_no_network_LinearLayout = 0x7f0a009d;
  public static final int ad_web_no_network_TextView = 0x7f0a009e;
  public static final int ad_web_root_LinearLayout = 0x7f0a009f;
  /**
   * The adapter_ names run from 0x7f0a00a0 to 0x7f0a00f4 and are grouped by the word after the
   * prefix, such as audio, compare, custom_plan, donate and highlight. Within each group the same
   * character-code ordering applies.
   */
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
  /**
   * adapter_highlight_CheckBox (0xb3) comes first among the highlight names, and
   * adapter_note_bibleVerses_TextView (0xbd) leads the note names, again because an uppercase
   * letter sorts lower. The two groups use parallel suffixes such as swipe_delete and swipe_share,
   * but their values are not at a fixed distance.
   */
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
  /**
   * adapter_plan_member_CheckBox (0xd5) and adapter_plan_message_CheckBox (0xdc) differ at 'b'
   * versus 's' in member and message, so every member name comes before every message name.
   */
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
  /**
   * add (0x7f0a00f5), add_payment_method_card (0xf6) and adjacent (0xf7) show the two tie rules
   * together. A prefix comes first, and '_' (0x5F) at the fourth position is lower than the 'j' of
   * adjacent.
   */
  public static final int add = 0x7f0a00f5;
  public static final int add_payment_method_card = 0x7f0a00f6;
  public static final int adjacent = 0x7f0a00f7;
  public static final int adjust_height = 0x7f0a00f8;
  public static final int adjust_width = 0x7f0a00f9;
  public static final int advance = 0x7f0a00fa;
  public static final int agree_terms_checkbox = 0x7f0a00fb;
  /**
   * These names are constant expressions, so a switch over an int id can use any of them, such as
   * alertTitle, as a case label. Because no two shown values are equal, any set of them can share
   * one switch without a duplicate-label error.
   */
  public static final int alertTitle = 0x7f0a00fc;
  public static final int aligned = 0x7f0a00fd;
  /**
   * all (0xfe) is followed by allStates (0xff) and then all_content_item_episode_TextView (0x100).
   * The prefix comes first, and 'S' (0x53) is lower than '_' (0x5F).
   */
  public static final int all = 0x7f0a00fe;
  public static final int allStates = 0x7f0a00ff;
  public static final int all_content_item_episode_TextView = 0x7f0a0100;
  public static final int all_content_item_month_TextView = 0x7f0a0101;
  public static final int all_content_item_root_LinerLayout = 0x7f0a0102;
  public static final int all_plans_layout = 0x7f0a0103;
  public static final int all_plans_title_layout = 0x7f0a0104;
  /**
   * always (0x7f0a0105) and never (0x7f0a06f7) are unrelated numbers. Neither is 0 or 1, so they
   * cannot be read or tested as a boolean.
   */
  public static final int always = 0x7f0a0105;
  public static final int alwaysAllow = 0x7f0a0106;
  public static final int alwaysDisallow = 0x7f0a0107;
  /**
   * The four android_pay names take 0x108 to 0x10b: the bare stem first, then _dark, _light and
   * _light_with_border. The next name, androidx_compose_ui_view_composition_context (0x10c), comes
   * after all of them because '_' (0x5F) is lower than 'x' (0x78).
   */
  public static final int android_pay = 0x7f0a0108;
  public static final int android_pay_dark = 0x7f0a0109;
  public static final int android_pay_light = 0x7f0a010a;
  public static final int android_pay_light_with_border = 0x7f0a010b;
  public static final int androidx_compose_ui_view_composition_context = 0x7f0a010c;
  public static final int androidx_window_activity_scope = 0x7f0a010d;
  public static final int animateToEnd = 0x7f0a010e;
  public static final int animateToStart = 0x7f0a010f;
  /**
   * annotation_TextView_all (0x110) leads the annotation_ names because 'T' is uppercase. Also,
   * annotation_catalog_TextView (0x112) and annotation_catalog_textView (0x118) are two different
   * constants whose names differ only in the case of one letter.
   */
  public static final int annotation_TextView_all = 0x7f0a0110;
  public static final int annotation_back_View = 0x7f0a0111;
  public static final int annotation_catalog_TextView = 0x7f0a0112;
  public static final int annotation_catalog_arrow = 0x7f0a0113;
  public static final int annotation_catalog_back_View = 0x7f0a0114;
  public static final int annotation_catalog_content_layout = 0x7f0a0115;
  public static final int annotation_catalog_listView = 0x7f0a0116;
  public static final int annotation_catalog_switch_layout = 0x7f0a0117;
  /**
   * annotation_catalog_textView is 0x7f0a0118, six above annotation_catalog_TextView. Lowercase
   * 't' sorts after arrow, back_View, content_layout, listView and switch_layout, which all begin
   * with letters between 'a' and 's'.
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
  /**
   * antiClockwise (0x134), clockwise (0x33c) and counterclockwise (0x363) are three separate names
   * with unrelated values. Nothing ties them together beyond their spelling.
   */
  public static final int antiClockwise = 0x7f0a0134;
  public static final int anticipate = 0x7f0a0135;
  public static final int app_bar = 0x7f0a0136;
  public static final int arc = 0x7f0a0137;
  /**
   * article_content_Background_View (0x138) and article_content_Directory_TextView (0x139) come
   * before article_content_back_ImageView (0x13a) because their capitalized words sort ahead of
   * any lowercase word.
   */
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
  /**
   * asConfigured (0x7f0a0168) comes before async (0x169) because 'C' (0x43) is lower than 'y'
   * (0x79), even though a case-folded comparison of 'c' and 'y' would give the same result here.
   */
  public static final int asConfigured = 0x7f0a0168;
  public static final int async = 0x7f0a0169;
  /**
   * The audio_ names start at 0x7f0a016a. audio_album_ comes before audio_bottom_ and
   * audio_content_ because 'a' precedes 'b' and 'c' after the shared prefix.
   */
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
   * audio_content_TextView_progress is 0x7f0a0183. From ALT at 0x7f0a0000 up to this line, each
   * constant is exactly one above the one before it, so these 388 constants fill 0x7f0a0000
   * through 0x7f0a0183.
   */
  public static final int audio_content_TextView_progress = 0x7f0a0183;


  /**
   * From change_bind_mobile_number_EditText at 0x7f0a0304 the values again rise by exactly one per
   * line through donation_method_card_Layout. Every value here is still above 0x7f0a0183, so the
   * overall ascending order holds.
   */
  public static final int change_bind_mobile_number_EditText = 0x7f0a0304;
  public static final int change_bind_mobile_title_layout = 0x7f0a0305;
  public static final int change_bind_mobile_verification_WebView = 0x7f0a0306;
  public static final int change_bind_mobile_wait_TextView = 0x7f0a0307;
  public static final int change_nickname_cleat_input_ImageView = 0x7f0a0308;
  public static final int change_nickname_new_nickname_EditText = 0x7f0a0309;
  public static final int change_nickname_save_TextView = 0x7f0a030a;
  /**
   * change_password_OK_TextView (0x30b) comes before change_password_confirm_password_EditText
   * (0x30c) because uppercase 'O' (0x4F) is lower than lowercase 'c' (0x63). Elsewhere
   * dialog_input_ok_TextView uses a lowercase ok and is a separate name.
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
  public static final int channel_downloaded_ExpandableListView = 0x7f0a0320;
  /**
   * check_icon (0x321), checkbox (0x322), checked (0x323) and chevron (0x324) show that '_' (0x5F)
   * is lower than 'b' (0x62). checkbox comes before checked because 'b' precedes 'e'.
   */
  public static final int check_icon = 0x7f0a0321;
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
  public static final int compose_view_saveable_id_tag = 0x7f0a034a;
  public static final int compress = 0x7f0a034b;
  public static final int confirm_button = 0x7f0a034c;
  public static final int confirm_delete_Button = 0x7f0a034d;
  public static final int confirmed_icon = 0x7f0a034e;
  public static final int confirming_icon = 0x7f0a034f;
  public static final int constraint = 0x7f0a0350;
  public static final int consume_window_insets_tag = 0x7f0a0351;
  public static final int container = 0x7f0a0352;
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
  /**
   * cos (0x7f0a0362) and sin (0x7f0a091c) are plain names with no arithmetic link. The class
   * performs no computation, so each is just the number written beside it.
   */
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
  public static final int create_note_dialog_content_text_TextView = 0x7f0a0374;
  public static final int create_note_dialog_delete_ImageView = 0x7f0a0375;
  public static final int create_note_dialog_divide_line = 0x7f0a0376;
  public static final int create_note_dialog_edit_ImageView = 0x7f0a0377;
  public static final int create_note_dialog_next_ImageView = 0x7f0a0378;
  public static final int create_note_dialog_prev_ImageView = 0x7f0a0379;
  public static final int create_note_dialog_share_ImageView = 0x7f0a037a;
  public static final int create_note_dialog_title_TextView = 0x7f0a037b;
  /**
   * cropImageView (0x7f0a037c), crop_back_view (0x37d) and crop_rotate_ImageView (0x37e) are
   * adjacent because 'I' (0x49) is lower than '_' (0x5F). The uppercase-led CropOverlayView is far
   * away at 0x7f0a0008.
   */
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
  /**
   * The ten czv_ names fill 0x7f0a0396 to 0x7f0a039f. czv_whitelist_yes_button (0x39e) comes
   * before czv_whitelisting_label (0x39f) because '_' is lower than 'i'.
   */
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
  /**
   * dark (0x7f0a03b0) and light (0x7f0a0669) are independent values. Code that switches between
   * them must name both, since neither can be derived from the other.
   */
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
  /**
   * The dialog_alert_ names fill 0x7f0a03db through 0x7f0a03eb in suffix order.
   * bottom_button_container_layout comes before bottom_button_group because 'c' precedes 'g'.
   */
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
  /**
   * dialog_footnote_close_TextView (0x400) starts the footnote names. Its value is the first shown
   * with a 4 in the third hex digit from the right, but it is one above
   * dialog_devotion_close_TextView's neighbour dialog_dict_title_TextView (0x3ff), so the count
   * continues without a break.
   */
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
  public static final int dict_info_WebView_ProgressBar = 0x7f0a0431;
  public static final int dict_info_no_network_LinearLayout = 0x7f0a0432;
  public static final int dict_info_no_network_TextView = 0x7f0a0433;
  public static final int dict_search_cancel_View = 0x7f0a0434;
  /**
   * dict_sn_CustomRecyclerView (0x435) leads the dict_sn_ names because 'C' is uppercase.
   * dict_sn_bottom_scrollView (0x436) follows directly.
   */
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
  /**
   * dict_sn_greek_textView (0x440) sits between dict_sn_greek_content_textView (0x43f) and
   * dict_sn_greek_title_textView (0x441). 'c' precedes 't', and within textView and title, 'e'
   * precedes 'i'.
   */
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
  /**
   * dictionary_ad_RecycleView (0x460) comes after every dict_ name, ending with
   * dict_widget_title_View (0x45f), because at the fifth character '_' (0x5F) is lower than 'i'
   * (0x69).
   */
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
  public static final int donation_method_card_Layout = 0x7f0a047e;


// Holds view resource ID constants, here the run from index_book_new_book_list_ListView
// through plan_info_message_title_TextView.
    public static final int index_book_new_book_list_ListView = 0x7f0a0618;
    /**
     * From index_book_new_book_list_ListView at 0x7f0a0618 through x_right at 0x7f0a0acc, each
     * value is exactly one above the previous one. That is 1205 consecutive values, and it lets a
     * value in this range be checked against its neighbours.
     */
    public static final int index_book_new_testament_FrameLayout = 0x7f0a0619;
    public static final int index_book_new_testament_TextView = 0x7f0a061a;
    public static final int index_book_new_testament_layout = 0x7f0a061b;
    public static final int index_book_new_title_TextView = 0x7f0a061c;
    /**
     * index_book_old_book_list_GridView (0x61d) comes before index_book_old_book_list_ListView
     * (0x61e) because 'G' precedes 'L'. The new-testament names use the same pattern.
     */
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
    /**
     * item_touch_helper_previous_elevation (0x654) is spelled entirely in lowercase words, so it
     * sorts purely by letters. It falls after item_single_text_TextView because 't' follows 's'.
     */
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
    /**
     * line1 (0x66a) and line3 (0x66b) are adjacent because no name like line2 sorts between them
     * here. The digit in a name does not set its value.
     */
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
    public static final int logTextView = 0x7f0a0679;
    public static final int log_record_composeView = 0x7f0a067a;
    public static final int log_record_share_TextView = 0x7f0a067b;
    public static final int log_record_title_layout = 0x7f0a067c;
    /**
     * The login_ names fill 0x7f0a067d to 0x7f0a0690. login_user_country_code_TextView (0x68f)
     * comes before login_user_country_code_layout (0x690) because 'T' is uppercase.
     */
    public static final int login_account_EditText = 0x7f0a067d;
    public static final int login_account_title_TextView = 0x7f0a067e;
    public static final int login_clean_input_ImageView = 0x7f0a067f;
    public static final int login_country_code_Layout = 0x7f0a0680;
    public static final int login_country_divide_TextView = 0x7f0a0681;
    public static final int login_forget_password_TextView = 0x7f0a0682;
    public static final int login_guide_dialog_close = 0x7f0a0683;
    public static final int login_guide_dialog_textview_content = 0x7f0a0684;
    public static final int login_guide_dialog_textview_title = 0x7f0a0685;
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
    /**
     * ltr (0x692) and rtl (0x870) are unrelated, as are leftToRight (0x667) and rightToLeft
     * (0x868). Code comparing directions has to name each one.
     */
    public static final int ltr = 0x7f0a0692;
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
    /**
     * match_parent (0x6a1) and wrap_content (0xac8) are ordinary entries in this table. They carry
     * only the numbers shown and no sizing meaning of their own.
     */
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
    /**
     * matrix is 0x7f0a06b7, while uppercase MATRIX is 0x7f0a001d. The two can be told apart only
     * by their case.
     */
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
    /**
     * The mtrl_calendar_ names fill 0x6ca through 0x6d1, in day, days, frame, main, months,
     * selection, text and year order. day_selector_frame comes before days_of_week because '_' is
     * lower than 's'.
     */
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
    /**
     * none (0x7f0a0701) comes directly before normal (0x702) because 'e' precedes 'm'. It is a
     * different constant from uppercase NONE at 0x7f0a001f.
     */
    public static final int none = 0x7f0a0701;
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
    /**
     * off (0x731) comes before on (0x732) because 'f' precedes 'n'. Since neither value is 0 or 1,
     * a stored value must be compared with these exact constants.
     */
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
    /**
     * The weekday names here sort alphabetically rather than by calendar order: friday (0x784),
     * monday (0x786), saturday (0x789), sunday (0x78a), thursday (0x78b), tuesday (0x78d),
     * wednesday (0x78e). Their values cannot be used to step through the week.
     */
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
     * plan_chapter_item_CheckBok (0x793) and plan_chapter_item_checkBok_FrameLayout (0x794) differ
     * in the case of their first letter and have separate values. Both are spelled exactly as
     * written.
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
     * plan_info_message_title_TextView is 0x7f0a07ac. The next constant,
     * plan_info_more_option_Imageview, takes 0x7f0a07ad because 'e' in message precedes 'o' in
     * more.
     */
    public static final int plan_info_message_title_TextView = 0x7f0a07ac;


/**
 * View id constants.
 */
    public static final int plan_info_more_option_Imageview = 0x7f0a07ad;
    /**
     * plan_info_top_title_layout is 0x7f0a07ae, one above plan_info_more_option_Imageview. 't'
     * follows 'm', and no other plan_info_ name falls between them.
     */
    public static final int plan_info_top_title_layout = 0x7f0a07ae;
    public static final int plan_info_verify_layout = 0x7f0a07af;
    public static final int plan_info_wait_ImageView = 0x7f0a07b0;
    public static final int plan_info_wait_layout = 0x7f0a07b1;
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
     * plan_statistic_more1_Image (0x7ec) comes before plan_statistic_more_Image (0x7ed) because
     * the digit '1' (0x31) is lower than '_' (0x5F). The person1/person and today1/today pairs
     * follow the same rule.
     */
    public static final int plan_statistic_more1_Image = 0x7f0a07ec;
    public static final int plan_statistic_more_Image = 0x7f0a07ed;
    public static final int plan_statistic_overview_help_ImageView = 0x7f0a07ee;
    public static final int plan_statistic_overview_title_TextView = 0x7f0a07ef;
    public static final int plan_statistic_person1_Image = 0x7f0a07f0;
    public static final int plan_statistic_person_Image = 0x7f0a07f1;
    public static final int plan_statistic_person_help_ImageView = 0x7f0a07f2;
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
    public static final int pooling_container_listener_holder_tag = 0x7f0a07ff;
    public static final int position = 0x7f0a0800;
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
     * progressBar (0x813), progress_bar (0x814) and progress_circular (0x815) are three distinct
     * values. The camel-case name comes first because 'B' (0x42) is lower than '_'.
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
     * register_password1_EditText (0x843) comes before register_password_EditText (0x844) because
     * '1' is lower than '_'. The two are separate constants, and any reference must include or
     * leave out the digit exactly as declared.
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
    /**
     * scroll (0x880) heads a run through scrollIndicatorDown, scrollIndicatorUp and scrollView to
     * scrollable (0x884). Uppercase continuations come before the lowercase one.
     */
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
    /**
     * search_plate (0x89f) comes before search_result_RecycleView (0x8a0) because 'p' precedes
     * 'r'. Every search_result_ name then shares one run up to 0x8af.
     */
    public static final int search_plate = 0x7f0a089f;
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
     * sn_item_remark_layout is 0x7f0a093b. The next sn_item_remark_ name takes 0x7f0a093c because
     * 'l' precedes 't', so the count continues without a break.
     */
    public static final int sn_item_remark_layout = 0x7f0a093b;


/**
 * A collection of resource IDs. They can be used to
 * retrieve views inside your Activity, or just to differentiate
 * them from each other.
 */

	public static final int sn_item_remark_title=0x7f0a093c;

	/**
	 * sn_item_simple_prototype_content (0x93d) comes after the remark names because 's' follows
	 * 'r'. The content, layout and title suffixes appear in that order, as in the other sn_item_
	 * groups.
	 */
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
	 * sn_search_empty_info_ImageView (0x958) and sn_search_empty_info_imageView (0x959) differ
	 * only in the case of one letter. Each has its own value, so references using either spelling
	 * get different numbers.
	 */
	public static final int sn_search_empty_info_ImageView=0x7f0a0958;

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

	/**
	 * snap (0x966) is followed by snapMargins (0x967). A name comes just before its longer
	 * camel-case extension when nothing sorts between them.
	 */
	public static final int snap=0x7f0a0966;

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

	/**
	 * staggered_horizontal (0x978) and staggered_vertical (0x979) are consecutive because 'h'
	 * precedes 'v'. The gap of one comes from the sort, not from any pairing.
	 */
	public static final int staggered_horizontal=0x7f0a0978;

	public static final int staggered_vertical=0x7f0a0979;

	public static final int standard=0x7f0a097a;

	/**
	 * start (0x97b), startHorizontal, startToEnd, startVertical, start_center (0x97f),
	 * start_plan_cancel_TextView (0x980) and started_plan_info_bottom_layout (0x981) follow the
	 * same rules: uppercase continuations first, then '_' (0x5F) before 'e'.
	 */
	public static final int start=0x7f0a097b;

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

	/**
	 * stripe_3ds2_default_challenge_zone_select_view_id (0x998) comes before
	 * stripe_add_payment_method_footer (0x999) because the digit '3' is lower than 'a'.
	 */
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

	public static final int tabMode=0x7f0a09a9;

	public static final int tab_layout_left=0x7f0a09aa;

	public static final int tab_layout_right=0x7f0a09ab;

	public static final int tab_left_indicator=0x7f0a09ac;

	public static final int tab_left_textView=0x7f0a09ad;

	public static final int tab_right_indicator=0x7f0a09ae;

	public static final int tab_right_textView=0x7f0a09af;

	/**
	 * The tag_ names fill 0x7f0a09b0 to 0x7f0a09be. They are plain ints like the rest, with
	 * nothing in this class setting them apart.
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

	/**
	 * text (0x9c1), text2 (0x9c2), textEnd and the other camel-case names up to textView (0x9c8)
	 * come before text_entry (0x9c9). text_input_ names (from 0x9ca) come before textinput_
	 * (0x9d0) because '_' is lower than 'i'.
	 */
	public static final int text=0x7f0a09c1;

	public static final int text2=0x7f0a09c2;

	public static final int textEnd=0x7f0a09c3;

	public static final int textSpacerNoButtons=0x7f0a09c4;

	public static final int textSpacerNoTitle=0x7f0a09c5;

	public static final int textStart=0x7f0a09c6;

	public static final int textTop=0x7f0a09c7;

	/**
	 * textView (0x7f0a09c8) and web_view/webView elsewhere are separate names. textView falls
	 * between textTop (0x9c7) and text_entry (0x9c9) because 'T' precedes 'V' and 'V' precedes
	 * '_'.
	 */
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

	/**
	 * title (0x9d7) directly follows time (0x9d6) because 'm' precedes 't'. It comes before
	 * titleDividerNoCustom (0x9d8) and title_empty_container_View (0x9d9).
	 */
	public static final int title=0x7f0a09d7;

	public static final int titleDividerNoCustom=0x7f0a09d8;

	public static final int title_empty_container_View=0x7f0a09d9;

	public static final int title_plan_statistic_expire_TextView=0x7f0a09da;

	public static final int title_plan_statistic_max_TextView=0x7f0a09db;

	public static final int title_plan_statistic_total_TextView=0x7f0a09dc;

	public static final int title_plan_title_container_layout=0x7f0a09dd;

	public static final int title_template=0x7f0a09de;

	/**
	 * tl_address_line1_aaw (0x9df) and tl_address_line2_aaw (0x9e0) are consecutive here because
	 * no name sorts between them. The digit changes the order, not the gap.
	 */
	public static final int tl_address_line1_aaw=0x7f0a09df;

	public static final int tl_address_line2_aaw=0x7f0a09e0;

	public static final int tl_card_number=0x7f0a09e1;

	public static final int tl_city_aaw=0x7f0a09e2;

	public static final int tl_cvc=0x7f0a09e3;

	public static final int tl_expiry=0x7f0a09e4;

	public static final int tl_name_aaw=0x7f0a09e5;

	public static final int tl_phone_number_aaw=0x7f0a09e6;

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

	/**
	 * toolbar (0xa13) falls between the last tool_ name (0xa12) and the first tools_ name (0xa14).
	 * In tool_ versus toolb, '_' (0x5F) is lower than 'b' (0x62), and in toolb versus tools, 'b'
	 * precedes 's'.
	 */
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

	/**
	 * top (0xa25), topPanel (0xa26), topToBottom (0xa27), top_center (0xa28) and then the
	 * top_title_ names follow the same character-code order. Only the stem comes first.
	 */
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

	/**
	 * up (0xa40) and useLogo (0xa41) are consecutive because 'p' precedes 's'. A one-letter change
	 * in a name can move it far away.
	 */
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

	/**
	 * vertical is 0x7f0a0a61 and vertical_only is 0x7f0a0a62, while uppercase VERTICAL is
	 * 0x7f0a002e. The case decides which of these three numbers a reference gets.
	 */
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

	/**
	 * video_controller_GestureInfoLayout (0xa7e) and video_controller_TextureView (0xa7f) lead the
	 * video_controller_ names, ahead of back_ImageView (0xa80), because their uppercase initials
	 * sort lower.
	 */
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

	/**
	 * view_offset_helper (0xaa3) through view_tree_view_model_store_owner (0xaab) are ordinary
	 * constants in this class. Their values are whatever the ordering gives them.
	 */
	public static final int view_offset_helper=0x7f0a0aa3;

	public static final int view_stub=0x7f0a0aa4;

	public static final int view_transition=0x7f0a0aa5;

	public static final int view_tree_disjoint_parent=0x7f0a0aa6;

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
	 * webView (0xab0), web_view (0xab1) and web_view_container (0xab2) are three distinct
	 * constants. 'V' (0x56) is lower than '_' (0x5F), so the camel-case name comes first.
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

	/**
	 * withText (0xac4), with_icon (0xac5) and withinBounds (0xac6) show both tie rules: 'T' before
	 * '_', and '_' before 'i'.
	 */
	public static final int withText=0x7f0a0ac4;

	public static final int with_icon=0x7f0a0ac5;

	public static final int withinBounds=0x7f0a0ac6;

	/**
	 * wrap (0xac7), wrap_content (0xac8) and wrap_content_constrained (0xac9) line up as prefix
	 * chains, each one directly above the previous.
	 */
	public static final int wrap=0x7f0a0ac7;

	public static final int wrap_content=0x7f0a0ac8;

	public static final int wrap_content_constrained=0x7f0a0ac9;

	public static final int wrapped_composition_tag=0x7f0a0aca;

	/**
	 * x_left (0xacb) comes before x_right (0xacc) because 'l' precedes 'r'.
	 */
	public static final int x_left=0x7f0a0acb;

	/**
	 * x_right has the largest value shown: 0x7f0a0acc is 2131364556 in decimal, which is 2764
	 * above ALT. It is still well below the int maximum of 2147483647, so no constant here
	 * overflows.
	 */
	public static final int x_right=0x7f0a0acc;
}
