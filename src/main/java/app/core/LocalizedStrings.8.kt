package app.core

// Localized UI texts, each looked up by its key with a built-in default text.
// Members used here but declared elsewhere in the class:
//   fun lookup(key: String, defaultValue: String): String
class LocalizedStrings {

    /**
     * Each key string matches its function name, and the key is what lookup uses to find a
     * localized text. Renaming a function does not need a new key, but changing a key string
     * detaches it from any existing translations. When that happens, the default text shown here
     * is used instead.
     */
    fun picker_note_update_asc(): String =
        lookup("picker_note_update_asc", "\u66f4\u65b0\u65e5\u671f\u6b63\u5e8f")

    fun segment_bible_relative(): String =
        lookup("segment_bible_relative", "\u5723\u7ecf\u76f8\u5173")

    /**
     * Where the default is English and neighbouring defaults are not, the text shown depends on
     * what lookup finds for the key. Only when nothing is found does the default shown here
     * appear.
     */
    fun button_donation_one_time(): String =
        lookup("button_donation_one_time", "Make a one-time gift")

    fun button_sure_unsubscribe(): String =
        lookup("button_sure_unsubscribe", "\u53d6\u6d88\u5173\u6ce8")

    fun button_title_play(): String =
        lookup("button_title_play", "\u64ad\u653e")

    fun label_allow_notifications(): String =
        lookup("label_allow_notifications", "\u5141\u8bb8\u901a\u77e5")

    fun label_charged_each_month(): String =
        lookup("label_charged_each_month", "Charged each month")

    /**
     * Short fragments like this one and label_custom_plan_to_verse are joined with other text by
     * callers. Translations should keep them as bare fragments without extra punctuation.
     */
    fun label_custom_plan_to(): String =
        lookup("label_custom_plan_to", "\u5230")

    fun label_donation_none_note(): String =
        lookup(
            "label_donation_none_note",
            "\u8bbe\u7f6e\u4e4b\u540e\uff0c\u6bcf\u6708\u5949\u732e\u4f1a\u663e\u793a\u5728\u8fd9\u91cc\uff0c\u4f60\u7684\u5949\u732e\u8bb0\u5f55\u4e0e\u6536\u636e\u4e5f\u4f1a\u4e00\u5e76\u663e\u793a\u3002"
        )

    fun label_episode_watched(): String =
        lookup("label_episode_watched", "\u5df2\u770b\u5b8c")

    fun label_groupplan_daily_detail(): String =
        lookup("label_groupplan_daily_detail", "\u6bcf\u65e5\u8be6\u60c5")

    fun label_leave_practice(): String =
        lookup("label_leave_practice", "\u9000\u51fa\u64cd\u7ec3")

    /**
     * The default holds one %s slot, so the caller must format the result with exactly one
     * argument before showing it. A translation for this key must keep the %s slot, or formatting
     * will not fill anything in.
     */
    fun label_new_feeds(): String =
        lookup("label_new_feeds", "%s \u6761\u65b0\u52a8\u6001")

    fun label_nothing_under_filter(): String =
        lookup("label_nothing_under_filter", "\u8fd9\u4e2a\u7b5b\u9009\u4e0b\u6ca1\u6709\u5185\u5bb9")

    fun label_plan_read_today(): String =
        lookup("label_plan_read_today", "\u7ee7\u7eed\u4eca\u65e5\u672a\u8bfb")

    fun label_progress(): String =
        lookup("label_progress", "\u8fdb\u5c55")

    fun label_review(): String =
        lookup("label_review", "\u5ba1\u6279")

    fun label_start_reading_plan(): String =
        lookup("label_start_reading_plan", "\u5f00\u59cb\u8bfb\u7ecf\u8ba1\u5212")

    fun label_text_highlight_by_long_press(): String =
        lookup(
            "label_text_highlight_by_long_press",
            "\u9605\u8bfb\u5723\u7ecf\u65f6\u957f\u6309\u7ecf\u6587\u53ef\u4ee5\u9ad8\u4eae\u7ecf\u6587"
        )

    /**
     * label_text_thursday and label_text_tuesday return short single-unit defaults. Callers are
     * likely to fit them into compact day cells, so longer translations may not fit.
     */
    fun label_text_thursday(): String =
        lookup("label_text_thursday", "\u56db")

    fun label_unread(): String =
        lookup("label_unread", "Unread")

    fun label_yours(): String =
        lookup("label_yours", "\u4f60\u7684")

    /**
     * The default has no format slots, so it can be shown without formatting. Any literal percent
     * sign added in a translation would need escaping if a caller formats it.
     */
    fun message_clear_read_history(): String =
        lookup(
            "message_clear_read_history",
            "\u4f60\u786e\u5b9a\u8981\u6e05\u9664\u3010\u9605\u8bfb\u5386\u53f2\u3011\u8bb0\u5f55\u5417\uff1f"
        )

    fun message_donation_first_charge_pending(): String =
        lookup(
            "message_donation_first_charge_pending",
            "Your monthly gift is recorded as processing. Check its status in My Giving."
        )

    fun message_invalid_email(): String =
        lookup("message_invalid_email", "\u65e0\u6548\u7684\u90ae\u7bb1\u5730\u5740")

    fun message_plan_name_empty(): String =
        lookup("message_plan_name_empty", "\u8ba1\u5212\u540d\u79f0\u4e3a\u7a7a")

    fun message_select(): String =
        lookup("message_select", "\u8bf7\u9009\u62e9")

    fun message_update_tip_content(): String =
        lookup(
            "message_update_tip_content",
            "\u5e94\u7528\u5347\u7ea7\u53ef\u80fd\u9700\u8981\u51e0\u5206\u949f\u65f6\u95f4\uff0c\u5728\u6b64\u671f\u95f4\uff0c\u6570\u636e\u4e0b\u8f7d\u529f\u80fd\u5c06\u4e0d\u80fd\u4f7f\u7528\uff0c\u5176\u4ed6\u529f\u80fd\u6b63\u5e38\uff0c\u4e0d\u6d88\u8017\u7f51\u7edc\u6d41\u91cf"
        )

    fun picker_note_update_dsc(): String =
        lookup("picker_note_update_dsc", "\u66f4\u65b0\u65e5\u671f\u5012\u5e8f")

    fun segment_theme_paging_horizontal(): String =
        lookup("segment_theme_paging_horizontal", "\u5de6\u53f3\u6ed1\u52a8")

    fun button_donation_pause_confirm(): String =
        lookup("button_donation_pause_confirm", "Pause gift")

    fun button_text_change(): String =
        lookup("button_text_change", "\u6362\u4e00\u6362")

    fun button_title_privacy_policy(): String =
        lookup("button_title_privacy_policy", "\u9690\u79c1\u653f\u7b56")

    fun label_allow_to_join_group(): String =
        lookup("label_allow_to_join_group", "Allow New Members to Join")

    fun label_charged_once(): String =
        lookup("label_charged_once", "Charged once")

    fun label_custom_plan_to_verse(): String =
        lookup("label_custom_plan_to_verse", "\u5230\u8282")

    fun label_donation_none_title(): String =
        lookup("label_donation_none_title", "No monthly gift yet")

    fun label_expand(): String =
        lookup("label_expand", "Expand")

    fun label_groupplan_expired_done(): String =
        lookup("label_groupplan_expired_done", "\u8865\u8bfb\u5b8c\u6210")

    fun label_leave_room(): String =
        lookup("label_leave_room", "\u79bb\u5f00\u623f\u95f4")

    fun label_new_member_setting(): String =
        lookup("label_new_member_setting", "New Member Setting")

    fun label_nothing_written_yet(): String =
        lookup("label_nothing_written_yet", "\u8fd8\u6ca1\u6709\u8bb0\u4e0b\u4ec0\u4e48")

    fun label_plan_start_description(): String =
        lookup(
            "label_plan_start_description",
            "\u5efa\u8bae\u5f00\u59cb\u65f6\u95f4\u5ef6\u540e\u51e0\u5929\uff0c\u4ee5\u4fbf\u670b\u53cb\u52a0\u5165"
        )

    fun label_progress_audience_group(): String =
        lookup("label_progress_audience_group", "\u7ed9\u7ec4\u770b")

    fun label_revoke_admin_in_the_group(): String =
        lookup("label_revoke_admin_in_the_group", "revokes your admin privileges in the group")

    fun label_start_to_pray(): String =
        lookup("label_start_to_pray", "\u5f00\u59cb\u7977\u544a")

    fun label_text_hightlights_show_here(): String =
        lookup("label_text_hightlights_show_here", "\u9ad8\u4eae\u7ecf\u6587\u4f1a\u663e\u793a\u5728\u8fd9\u91cc")

    fun label_text_tuesday(): String =
        lookup("label_text_tuesday", "\u4e8c")

    fun label_unsaved_draft_found(): String =
        lookup("label_unsaved_draft_found", "Unsaved Draft Found")

    fun language_arabic(): String =
        lookup("language_arabic", "Arabic")

    fun message_clear_search_history(): String =
        lookup("message_clear_search_history", "Are you sure you want to clear all the search history?")

    fun message_donation_name_required(): String =
        lookup("message_donation_name_required", "Enter the name for your receipt.")

    fun message_invalid_mobile(): String =
        lookup("message_invalid_mobile", "\u65e0\u6548\u7684\u624b\u673a\u53f7")

    fun message_plan_no_plancontent(): String =
        lookup(
            "message_plan_no_plancontent",
            "\u4eca\u65e5\u6ca1\u6709\u8bfb\u7ecf\u5185\u5bb9\uff0c\u4f60\u53ef\u4ee5\u5229\u7528\u4eca\u5929\u6765\u8d76\u4e0a\u843d\u4e0b\u7684\u8fdb\u5ea6\u6216\u56de\u987e\u9ed8\u60f3\u4e4b\u524d\u8bfb\u8fc7\u7684\u5185\u5bb9\u3002"
        )

    fun message_select_broswer_open(): String =
        lookup("message_select_broswer_open", "\u8bf7\u9009\u62e9\u6d4f\u89c8\u5668\u6253\u5f00")

    /**
     * The default needs one %s argument, which is inserted between escaped double quotes. The
     * backslash-quote pairs are Kotlin escapes inside the string literal and do not appear in the
     * text.
     */
    fun message_upgrade_plan_to_group(): String =
        lookup(
            "message_upgrade_plan_to_group",
            "You can upgrade your Shared Plan \"%s\" to Group and enable community features. This action is irreversible. Are you sure you want to continue?"
        )

    fun picker_plan_after_tomorrow(): String =
        lookup("picker_plan_after_tomorrow", "\u540e\u5929")

    /**
     * This shares its default text with segment_theme_vertical_scrolling but looks up under a
     * different key.
     */
    fun segment_theme_paging_vertical(): String =
        lookup("segment_theme_paging_vertical", "\u4e0a\u4e0b\u6eda\u52a8")

    fun button_donation_resume(): String =
        lookup("button_donation_resume", "Resume giving")

    fun button_title_add(): String =
        lookup("button_title_add", "\u6dfb\u52a0")

    fun button_title_related_verse(): String =
        lookup("button_title_related_verse", "\u51fa\u73b0\u7ecf\u6587")

    fun label_already_group_member(): String =
        lookup("label_already_group_member", "\u4f60\u5df2\u7ecf\u662f\u8be5\u5c0f\u7ec4\u7684\u6210\u5458\u3002")

    fun label_check_keywords(): String =
        lookup("label_check_keywords", "\u8bf7\u68c0\u67e5\u5173\u952e\u8bcd\u662f\u5426\u6b63\u786e")

    fun label_day_by_day(): String =
        lookup("label_day_by_day", "\u9010\u65e5")

    fun label_donation_pause_leadin(): String =
        lookup("label_donation_pause_leadin", "Skip upcoming charges \u2014 nothing is collected while paused.")

    fun label_experience_new_version(): String =
        lookup("label_experience_new_version", "\u4f53\u9a8c\u65b0\u7248")

    fun label_groupplan_manager(): String =
        lookup("label_groupplan_manager", "\u7ba1\u7406\u5458")

    fun label_leave_this_cycle(): String =
        lookup("label_leave_this_cycle", "\u9000\u51fa\u8fd9\u4e2a\u5468\u671f")

    fun label_new_member_setting_tip(): String =
        lookup(
            "label_new_member_setting_tip",
            "If this toggle is switched off, no new members will be able to join your group."
        )

    fun label_notify_group_members_announcement(): String =
        lookup(
            "label_notify_group_members_announcement",
            "\u662f\u5426\u901a\u77e5\u5168\u4f53\u5c0f\u7ec4\u6210\u5458\u516c\u544a\u5df2\u66f4\u65b0\uff1f"
        )

    fun label_plan_start_time(): String =
        lookup("label_plan_start_time", "\u8bbe\u7f6e\u8ba1\u5212\u7684\u5f00\u59cb\u65f6\u95f4")

    fun label_progress_audience_private(): String =
        lookup("label_progress_audience_private", "\u4ec5\u81ea\u5df1\u53ef\u89c1")

    fun label_revoke_admin_status(): String =
        lookup("label_revoke_admin_status", "Revoke Admin Status")

    /**
     * The default has one %s slot that the caller fills in. A translation that drops the slot
     * still formats without error, but the argument is silently ignored.
     */
    fun label_start_todays_practice(): String =
        lookup("label_start_todays_practice", "\u5f00\u59cb\u4eca\u5929\u7684 %s")

    fun label_text_historical(): String =
        lookup("label_text_historical", "\u5386\u53f2\u4e66")

    fun label_text_undownload(): String =
        lookup("label_text_undownload", "\u672a\u4e0b\u8f7d")

    /**
     * This default also expects one %s argument, so the raw string should not be shown without
     * formatting it first.
     */
    fun label_until_date(): String =
        lookup("label_until_date", "\u81f3 %s")

    fun language_chinese(): String =
        lookup("language_chinese", "Chinese")

    fun message_click_twice_exit_app(): String =
        lookup("message_click_twice_exit_app", "\u518d\u6b21\u70b9\u51fb\u9000\u51fa")

    fun message_donation_processing_note(): String =
        lookup(
            "message_donation_processing_note",
            "We're confirming your gift. Your receipt will be emailed once it completes."
        )

    fun message_invalid_name(): String =
        lookup("message_invalid_name", "\u65e0\u6548\u7684\u7528\u6237\u540d")

    fun message_plan_remove_others(): String =
        lookup(
            "message_plan_remove_others",
            "\u4f60\u5f53\u524d\u7684\u8bfb\u7ecf\u8ba1\u5212\u8fd8\u6709\u5176\u5b83\u4eba\u53c2\u4e0e\uff0c\u8bf7\u5148\u79fb\u9664\u5176\u5b83\u53c2\u4e0e\u8005\uff0c\u624d\u53ef\u4ee5\u7ec8\u6b62\u6b64\u8ba1\u5212\uff01"
        )

    fun message_send_feedback_failed(): String =
        lookup("message_send_feedback_failed", "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5")

    fun message_upgraded_share_plan_to_group(): String =
        lookup("message_upgraded_share_plan_to_group", "upgraded Shared Plan to Group")

    fun picker_plan_today(): String =
        lookup("picker_plan_today", "\u4eca\u5929")

    /**
     * This default string is identical to the one in segment_theme_paging_vertical. The two keys
     * are separate, so translating one does not change the other.
     */
    fun segment_theme_vertical_scrolling(): String =
        lookup("segment_theme_vertical_scrolling", "\u4e0a\u4e0b\u6eda\u52a8")

    /**
     * The %s slot takes one preformatted value supplied by the caller. Compare
     * button_donation_resume_current, which uses the same argument shape.
     */
    fun button_donation_resume_at(): String =
        lookup("button_donation_resume_at", "Resume at %s / mo")

    fun button_title_add_note_verse(): String =
        lookup("button_title_add_note_verse", "\u6dfb\u52a0\u7ecf\u6587")

    fun button_title_restore(): String =
        lookup("button_title_restore", "Restore")

    fun label_amen(): String =
        lookup("label_amen", "\u963f\u4eec")

    fun label_check_keywords_or_tap_all(): String =
        lookup(
            "label_check_keywords_or_tap_all",
            "\u8bf7\u68c0\u67e5\u5173\u952e\u8bcd\uff0c\u6216\u70b9\u51fb\u300c\u5168\u90e8\u300d\u67e5\u770b\u662f\u5426\u6709\u7ed3\u679c"
        )

    /**
     * The dollar signs are written as \$ so Kotlin does not read $d as a string template. The
     * formatted text therefore contains %1$d and %2$d, which take two integer arguments in that
     * order.
     */
    fun label_day_of_total(): String =
        lookup("label_day_of_total", "\u7b2c %1\$d / %2\$d \u5929")

    fun label_donation_pause_manual(): String =
        lookup("label_donation_pause_manual", "Until I resume it")

    fun label_failed(): String =
        lookup("label_failed", "Failed")

    fun label_groupplan_participants(): String =
        lookup("label_groupplan_participants", "\u53c2\u4e0e\u4eba\u6570")

    fun label_leave_this_cycle_confirm_desc(): String =
        lookup(
            "label_leave_this_cycle_confirm_desc",
            "\u5c0f\u7ec4\u7684\u5468\u671f\u4f1a\u7ee7\u7eed\u8fdb\u884c\uff0c\u8fd9\u5f20\u5361\u7247\u5c06\u4ece\u4f60\u7684\u9996\u9875\u79fb\u8d70\u3002\u5468\u671f\u8fdb\u884c\u671f\u95f4\uff0c\u4f60\u53ef\u4ee5\u968f\u65f6\u4ece\u5c0f\u7ec4\u9875\u9762\u91cd\u65b0\u52a0\u5165\u3002"
        )

    fun label_new_practice(): String =
        lookup("label_new_practice", "\u65b0\u7684\u64cd\u7ec3")

    fun label_on_wall(): String =
        lookup("label_on_wall", "\u5728\u5899\u4e0a")

    /**
     * %1$s is written with an escaped dollar sign for the same template reason. With a single
     * positional argument, passing one value is enough.
     */
    fun label_plan_start_time_android(): String =
        lookup("label_plan_start_time_android", "\u8ba1\u5212\u9884\u8ba1\u5728%1\$s\u5f00\u59cb")

    fun label_progress_audience_title(): String =
        lookup("label_progress_audience_title", "\u8fd9\u6761\u8fdb\u5c55\u7ed9\u8c01\u770b")

    fun label_right_angle_mode(): String =
        lookup("label_right_angle_mode", "\u76f4\u89d2\u5f15\u53f7+\u65b0\u8bd1\u6cd5")

    /**
     * This default takes two string arguments, selected by position as %1$s and %2$s. Because the
     * slots are numbered, a translation may reorder them without the caller changing its argument
     * order.
     */
    fun label_starts_and_ends_on(): String =
        lookup("label_starts_and_ends_on", "%1\$s \u5f00\u59cb \u00b7 %2\$s \u7ed3\u675f")

    fun label_text_introduction(): String =
        lookup("label_text_introduction", "\u7b80\u4ecb")

    fun label_text_verse(): String =
        lookup("label_text_verse", "\u8282")

    fun label_update_amount(): String =
        lookup("label_update_amount", "Update amount")

    fun language_english(): String =
        lookup("language_english", "English")

    fun message_code_incorrect(): String =
        lookup("message_code_incorrect", "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e")

    /**
     * Exactly one %s argument is inserted into the default. Formatting with no arguments would
     * throw a missing-argument error from the standard formatter.
     */
    fun message_donation_success_received(): String =
        lookup("message_donation_success_received", "Your %s gift is received. A receipt is on its way.")

    fun message_key_error(): String =
        lookup(
            "message_key_error",
            "\u540c\u6b65\u5bc6\u94a5\u5931\u8d25\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u8fde\u63a5\u6b63\u786e\u540e\u91cd\u8bd5"
        )

    fun message_plan_verification_tip(): String =
        lookup(
            "message_plan_verification_tip",
            "\u7531\u4e8e\u53c2\u4e0e\u4eba\u6570\u4f17\u591a\uff0c\u8bf7\u63d0\u4f9b\u6613\u4e8e\u8bc6\u522b\u7684\u8eab\u4efd\u4fe1\u606f\u3002"
        )

    fun message_sending_verify_code(): String =
        lookup("message_sending_verify_code", "\u6b63\u5728\u53d1\u9001\u9a8c\u8bc1\u7801")

    fun message_user_already_exists(): String =
        lookup("message_user_already_exists", "\u5e10\u53f7\u5df2\u7ecf\u5b58\u5728")

    fun picker_plan_tomorrow(): String =
        lookup("picker_plan_tomorrow", "Tomorrow")

    fun segment_title_bdag_dictionary(): String =
        lookup("segment_title_bdag_dictionary", "\u5e0c\u814a\u6587\u4e2d\u6587\u8f9e\u5178")

    /**
     * This has one %s slot, the same shape as button_donation_resume_at, so both can be formatted
     * with the same argument.
     */
    fun button_donation_resume_current(): String =
        lookup("button_donation_resume_current", "Resume %s / mo")

    fun button_title_all_plan_list(): String =
        lookup("button_title_all_plan_list", "\u5168\u90e8\u8bfb\u7ecf\u8ba1\u5212")

    fun button_title_save(): String =
        lookup("button_title_save", "\u4fdd\u5b58")

    fun label_amen_then_reflect(): String =
        lookup(
            "label_amen_then_reflect",
            "\u963f\u4eec \u2014\u2014 \u5b8c\u6210\uff0c\u7136\u540e\u5199\u4e0b\u611f\u60f3"
        )

    fun label_checking_invite(): String =
        lookup("label_checking_invite", "\u6b63\u5728\u6838\u5bf9\u9080\u8bf7")

    /**
     * %d requires an integer argument. Passing a String to String.format would throw an
     * IllegalFormatConversionException.
     */
    fun label_day_streak(): String =
        lookup("label_day_streak", "%d-day Streak")

    fun label_donation_pause_manual_line(): String =
        lookup("label_donation_pause_manual_line", "No scheduled charges until you resume.")

    /**
     * The default is a literal value rather than a sentence. A localized entry under this key
     * replaces it the same way as any other text.
     */
    fun label_feed_back_email(): String =
        lookup("label_feed_back_email", "support@mail.example")

    fun label_groupplan_plannum(): String =
        lookup("label_groupplan_plannum", "\u8ba1\u5212\u53f7")

    fun label_leave_your_group(): String =
        lookup("label_leave_your_group", "leaves your group")

    /**
     * The default begins with a space, and each \n starts a new line, so the text renders as three
     * separate indented lines. A translation should keep the line breaks if the layout relies on
     * them.
     */
    fun label_new_version_guide_content(): String =
        lookup(
            "label_new_version_guide_content",
            " \u2022 \u5173\u6ce8\u4f60\u611f\u5174\u8da3\u7684\u6bcf\u65e5\u7075\u4fee\u5185\u5bb9\uff1b\n \u2022 \u652f\u6301\u8fde\u7eed\u64ad\u653e\u4eca\u5929/\u6700\u8fd17\u5929\u7684\u7075\u4fee\u97f3\u9891\uff1b\n \u2022 \u66f4\u597d\u7684\u7075\u4fee\u6587\u7ae0\u9605\u8bfb\u4f53\u9a8c\uff1b"
        )

    fun label_one_month(): String =
        lookup("label_one_month", "1 month")

    /**
     * This takes two positional arguments: %1$d must be an integer and %2$s a string. The dollar
     * signs are escaped from Kotlin templates, as in label_day_of_total.
     */
    fun label_plan_title_info_and_day_title_android(): String =
        lookup("label_plan_title_info_and_day_title_android", "\u7b2c%1\$d\u5929(%2\$s)")

    fun label_quick_login(): String =
        lookup("label_quick_login", "\u5feb\u901f\u767b\u5f55")

    fun label_room_write_station(): String =
        lookup("label_room_write_station", "\u5199\u4e0b")

    /**
     * %d expects an integer. The text itself covers both singular and plural, so no plural lookup
     * is done here.
     */
    fun label_starts_in_days(): String =
        lookup("label_starts_in_days", "Starts in %d day(s)")

    fun label_text_law(): String =
        lookup("label_text_law", "\u5f8b\u6cd5\u4e66")

    fun label_text_video_load_retry(): String =
        lookup("label_text_video_load_retry", "\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5")

    fun label_update_remind(): String =
        lookup("label_update_remind", "\u7248\u672c\u66f4\u65b0\u63d0\u9192")

    fun language_french(): String =
        lookup("language_french", "French")

    fun message_code_sent_to(): String =
        lookup("message_code_sent_to", "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3:")

    fun message_donation_successful(): String =
        lookup(
            "message_donation_successful",
            "\u611f\u8c22\u4f60\u5bf9\u672c\u5e94\u7528\u7684\u652f\u6301\uff01"
        )

    fun message_language_others(): String =
        lookup("message_language_others", "\u5176\u4ed6")

    fun message_play_audio_celluar_net(): String =
        lookup("message_play_audio_celluar_net", "\u57282G/3G/4G\u7f51\u7edc\u4e0b\u64ad\u653e\uff1f")

    fun message_server_error(): String =
        lookup(
            "message_server_error",
            "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002"
        )

    fun message_user_no_longer_in_group(): String =
        lookup("message_user_no_longer_in_group", "This user is no longer in the group.")

    fun picker_timer_not_enable(): String =
        lookup("picker_timer_not_enable", "\u4e0d\u5f00\u542f")

    fun segment_title_bhcd_dictionary(): String =
        lookup("segment_title_bhcd_dictionary", "\u5e0c\u4f2f\u6765\u6587\u4e2d\u6587\u8f9e\u5178")
}
