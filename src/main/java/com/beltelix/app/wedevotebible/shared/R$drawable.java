/*
 * Maps drawable names to fixed int identifiers, with one public static final int per name and no
 * methods or mutable state. Callers read a field by name, such as notification_bg, and use the
 * number it holds; nothing here loads, checks or resolves a resource. The values rise strictly in
 * the listed order and no two are equal, but they are not contiguous, so an identifier must be
 * looked up by name and never derived by adding an offset to a neighbour. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * number only takes effect once those readers are rebuilt.
 */
package com.beltelix.app.wedevotebible.shared;

/**
 * The class is final and holds only static constants, so there is nothing to subclass or override,
 * and every field can be read without an instance.
 */
public final class R$drawable {
    /**
     * The abc_ run starts at 2131230778 and climbs by exactly one per entry up to
     * abc_spinner_textfield_background_material at 2131230840. Keep every value unique, because
     * two equal values would make their names indistinguishable by number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230778;
    public static final int abc_action_bar_item_background_material = 2131230779;
    public static final int abc_btn_borderless_material = 2131230780;
    public static final int abc_btn_check_material = 2131230781;
    public static final int abc_btn_check_material_anim = 2131230782;
    /**
     * The _000 and _015 entries, like the later _00001 and _00012 pair, are separate constants
     * with adjacent values, here 2131230783 and 2131230784. The suffix is only part of the name,
     * and no code here relates the two.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230783;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230784;
    public static final int abc_btn_colored_material = 2131230785;
    public static final int abc_btn_default_mtrl_shape = 2131230786;
    public static final int abc_btn_radio_material = 2131230787;
    public static final int abc_btn_radio_material_anim = 2131230788;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230789;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230790;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230791;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230792;
    public static final int abc_cab_background_internal_bg = 2131230793;
    public static final int abc_cab_background_top_material = 2131230794;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230795;
    public static final int abc_control_background_material = 2131230796;
    public static final int abc_dialog_material_background = 2131230797;
    public static final int abc_edit_text_material = 2131230798;
    public static final int abc_ic_ab_back_material = 2131230799;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230800;
    public static final int abc_ic_clear_material = 2131230801;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230802;
    public static final int abc_ic_go_search_api_material = 2131230803;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230804;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230805;
    public static final int abc_ic_menu_overflow_material = 2131230806;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230807;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230808;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230809;
    public static final int abc_ic_search_api_material = 2131230810;
    public static final int abc_ic_voice_search_api_material = 2131230811;
    public static final int abc_item_background_holo_dark = 2131230812;
    public static final int abc_item_background_holo_light = 2131230813;
    public static final int abc_list_divider_material = 2131230814;
    public static final int abc_list_divider_mtrl_alpha = 2131230815;
    public static final int abc_list_focused_holo = 2131230816;
    public static final int abc_list_longpressed_holo = 2131230817;
    public static final int abc_list_pressed_holo_dark = 2131230818;
    public static final int abc_list_pressed_holo_light = 2131230819;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230820;
    public static final int abc_list_selector_background_transition_holo_light = 2131230821;
    public static final int abc_list_selector_disabled_holo_dark = 2131230822;
    public static final int abc_list_selector_disabled_holo_light = 2131230823;
    public static final int abc_list_selector_holo_dark = 2131230824;
    public static final int abc_list_selector_holo_light = 2131230825;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230826;
    public static final int abc_popup_background_mtrl_mult = 2131230827;
    public static final int abc_ratingbar_indicator_material = 2131230828;
    public static final int abc_ratingbar_material = 2131230829;
    public static final int abc_ratingbar_small_material = 2131230830;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230831;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230832;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230833;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230834;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230835;
    public static final int abc_seekbar_thumb_material = 2131230836;
    public static final int abc_seekbar_tick_mark_material = 2131230837;
    public static final int abc_seekbar_track_material = 2131230838;
    public static final int abc_spinner_mtrl_am_alpha = 2131230839;
    public static final int abc_spinner_textfield_background_material = 2131230840;
    /**
     * The sequence jumps here from 2131230840 to 2131230843, skipping two values. Gaps like this
     * recur, for example from 2131230847 to 2131230851 a few entries below, so no code may assume
     * that the next name holds the previous value plus one.
     */
    public static final int abc_switch_thumb_material = 2131230843;
    public static final int abc_switch_track_mtrl_alpha = 2131230844;
    public static final int abc_tab_indicator_material = 2131230845;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230846;
    public static final int abc_text_cursor_material = 2131230847;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230851;
    public static final int abc_textfield_default_mtrl_alpha = 2131230852;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230853;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230854;
    public static final int abc_textfield_search_material = 2131230855;
    public static final int abc_vector_test = 2131230856;
    /**
     * Another jump, from 2131230856 to 2131230871, separates the abc_ block from the names that
     * follow.
     */
    public static final int avd_hide_password = 2131230871;
    public static final int avd_show_password = 2131230872;
    public static final int btn_checkbox_checked_mtrl = 2131230874;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230875;
    public static final int btn_checkbox_unchecked_mtrl = 2131230876;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230877;
    public static final int btn_radio_off_mtrl = 2131230878;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230879;
    public static final int btn_radio_on_mtrl = 2131230880;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230881;
    /**
     * Values step from 2131230881 to 2131230913 here. Just after this block they jump again, from
     * 2131230917 to 2131231037, the widest gap so far.
     */
    public static final int design_fab_background = 2131230913;
    public static final int design_ic_visibility = 2131230914;
    public static final int design_ic_visibility_off = 2131230915;
    public static final int design_password_eye = 2131230916;
    public static final int design_snackbar_background = 2131230917;
    public static final int ic_clock_black_24dp = 2131231037;
    public static final int ic_keyboard_black_24dp = 2131231129;
    public static final int ic_mtrl_checked_circle = 2131231166;
    public static final int ic_mtrl_chip_checked_black = 2131231167;
    public static final int ic_mtrl_chip_checked_circle = 2131231168;
    public static final int ic_mtrl_chip_close_circle = 2131231169;
    public static final int material_cursor_drawable = 2131231346;
    public static final int material_ic_calendar_black_24dp = 2131231347;
    public static final int material_ic_clear_black_24dp = 2131231348;
    public static final int material_ic_edit_black_24dp = 2131231349;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231350;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231351;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231352;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231353;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231354;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231355;
    /**
     * The mtrl_ values from 2131231443 to 2131231447 are consecutive. Renaming one of these fields
     * breaks every reader that uses the old name, even though the number stays the same.
     */
    public static final int mtrl_dialog_background = 2131231443;
    public static final int mtrl_dropdown_arrow = 2131231444;
    public static final int mtrl_ic_arrow_drop_down = 2131231445;
    public static final int mtrl_ic_arrow_drop_up = 2131231446;
    public static final int mtrl_ic_cancel = 2131231447;
    /**
     * mtrl_ic_error sits at 2131231451, four above mtrl_ic_cancel at 2131231447, which is another
     * break in the count.
     */
    public static final int mtrl_ic_error = 2131231451;
    public static final int mtrl_navigation_bar_item_background = 2131231453;
    public static final int mtrl_popupmenu_background = 2131231454;
    public static final int mtrl_tabs_default_indicator = 2131231468;
    public static final int navigation_empty_icon = 2131231469;
    /**
     * The notification_ entries run consecutively from 2131231473 to 2131231480, then resume at
     * 2131231482 after a one-value gap.
     */
    public static final int notification_action_background = 2131231473;
    public static final int notification_bg = 2131231474;
    public static final int notification_bg_low = 2131231475;
    public static final int notification_bg_low_normal = 2131231476;
    public static final int notification_bg_low_pressed = 2131231477;
    public static final int notification_bg_normal = 2131231478;
    public static final int notification_bg_normal_pressed = 2131231479;
    public static final int notification_icon_background = 2131231480;
    public static final int notification_template_icon_bg = 2131231482;
    public static final int notification_template_icon_low_bg = 2131231483;
    public static final int notification_tile_bg = 2131231484;
    public static final int notify_panel_notification_icon_bg = 2131231485;
    /**
     * The last two values, 2131232003 and 2131232004, are the largest here. Every value stays
     * below Integer.MAX_VALUE (2147483647), so each one is a positive int and none is zero.
     */
    public static final int tooltip_frame_dark = 2131232003;
    public static final int tooltip_frame_light = 2131232004;

    /**
     * Public no-argument constructor with an empty body. An instance carries no state because
     * every field is static, and no instance is needed to read the constants.
     */
    public R$drawable() {
    }
}
