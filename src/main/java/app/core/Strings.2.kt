package app.core

// Supplies localized UI text.
// Each member below returns a display string by looking up a key with a fallback.
// Declared elsewhere in the class:
//   fun lookup(key: String, defaultValue: String): String
class Strings {
    /**
     * Every property is a computed getter, so each read calls lookup again. A string that changes
     * at runtime shows up on the next read, and callers should not cache the value if they expect
     * it to follow such changes.
     */
    val selectColumnLabel: String get() = lookup("label_select_column", "选集")
    val myNotesText: String get() = lookup("label_text_my_notes", "我的笔记")
    val aboutUsText: String get() = lookup("label_text_about_us", "关于我们")
    val myHighlightsText: String get() = lookup("label_text_my_highlights", "高亮")
    val historyLabel: String get() = lookup("label_history", "History")
    val keepWritingButton: String get() = lookup("button_keep_writing", "继续写")

    val writtenNotSavedMessage: String get() = lookup("message_written_not_saved", "写下的内容不会保存。")
    val shareSuccessMessage: String get() = lookup("message_share_success", "Shared!")
    val postUnpinnedMessage: String get() = lookup("message_post_unpinned", "Unpinned!")
    val sharedPlanUpgradeToGroupTitle: String get() = lookup("message_shared_plan_upgrade_to_group_title", "Shared Plan Upgradeable")


    /**
     * The default contains %d, so callers format the result with an integer. A translation that
     * drops or changes the specifier changes what that formatting produces or makes it throw. The
     * same holds for the other count labels below.
     */
    val devotionalCountLabel: String get() = lookup("label_devotional_count", "%d 个资源")
    val selectGroupHint: String get() = lookup("label_select_group_hint", "Select a Group")
    /**
     * The default holds inline HTML with a font color tag, so the text must go through an
     * HTML-aware renderer. Shown as plain text, the tag markup would appear literally.
     * Translations need to keep the tag balanced.
     */
    val switchResourceLanguageHint: String get() = lookup("label_switch_resource_language_hint", "如需搜索其他语言资源，请前往全部资源页并滑动到底部，切换<font color=\"#3B82F6\">资源语言</font>")

    val verifyIdentityLabel: String get() = lookup("label_verify_identity", "Verify Your Identity")
    val verifyLoginPasswordLabel: String get() = lookup("label_verify_login_password", "Verify login password")
    val continueButtonTitle: String get() = lookup("button_title_continue", "继续")
    val ignoreVersionButton: String get() = lookup("button_ignore_this_version", "忽略此版")
    val verificationSuccessfulText: String get() = lookup("label_verification_successful", "Verification successful!")
    val recentAccountsLabel: String get() = lookup("label_recent_accounts", "历史账号")
    val viewButtonTitle: String get() = lookup("button_title_view", "查看")
    /**
     * Takes one %s argument, the list item name. It is wrapped in corner brackets inside the text,
     * so callers pass the bare name without quotes.
     */
    val seeInListLabel: String get() = lookup("label_see_in_list", "在清单里看「%s」 →")
    val recommendedForYouLabel: String get() = lookup("label_recommended_for_you", "为你推荐")

    /**
     * The "(s)" suffix lets one default read right for any count, since there is no separate
     * plural key. A value of 0 formats as "0 Post(s)".
     */
    val postsCountLabel: String get() = lookup("label_posts_with_number", "%d Post(s)")
    val commentsCountLabel: String get() = lookup("label_comments", "%d Comment(s)")
    val noCommentLabel: String get() = lookup("label_no_comment", "No Comment Yet.")

    val noAvailableFontsLabel: String get() = lookup("label_no_available_fonts", "Sorry, no available fonts for the translation you've chosen.")
    val createPlanNotePlaceholder: String get() = lookup("placeholder_create_plan_note", "You haven't designed any plans yet.")


    val verifyingLabel: String get() = lookup("label_verifying", "Verifying…")
    val sendAWordLabel: String get() = lookup("label_send_a_word", "送上一句话")
    val recipientNumberLabel: String get() = lookup("label_recipient_number", "Recipient")
    val verseLinkVersionLabel: String get() = lookup("label_verse_link_version", "Default Bible version for verse link")

    val userNameText: String get() = lookup("label_text_name", "用户名")
    val ageText: String get() = lookup("label_text_age", "年龄")

    val commentHintLabel: String get() = lookup("label_hint_comment", "Comment:")

    val shortOfDataDeadMessage: String get() = lookup("message_short_of_data_dead", "当前译本缺少该章节的数据，请重新选择译本或者章节目录。")
    val shortOfDataChangeDefaultMessage: String get() = lookup("message_short_of_data_change_default_version", "当前译本缺少部分经文相关数据，默认切换到和合本。")
    val practiceCreationUncertainMessage: String get() = lookup("message_practice_creation_uncertain", "操作结果待核对，请联网刷新操练列表后查看。")


    val unselectAllButton: String get() = lookup("button_unselected_all", "全不选")

    val selectGroupsForPlanLabel: String get() = lookup("label_select_groups_for_plan", "为这份计划选一个或多个小组，每个组各开一份。")
    val practiceStartedMessage: String get() = lookup("message_practice_started", "已发起「%s」")
    /**
     * The default uses positional specifiers. %1$d takes the group count and %2$s the practice
     * name, so a translation may put them in either order. Callers must pass the count first, then
     * the name.
     */
    val practiceStartedManyMessage: String get() = lookup("message_practice_started_many", "已在 %1\$d 个小组发起「%2\$s」")
    val endRoundConfirmMessage: String get() = lookup("message_end_round_confirm", "结束后能回看这一轮的记录，不能再祷告。")
    val noAvailableGroupsLabel: String get() = lookup("label_no_available_groups", "No Available Groups")
    val practiceEndedMessage: String get() = lookup("message_practice_ended", "已结束操练")
    val endPlanFailedMessage: String get() = lookup("message_end_plan_failed", "结束计划失败，请检查网络后重试！")
    val sharedToTargetMessage: String get() = lookup("message_shared_to_target", "已分享到 %s")

    val youCompleteReadingMessage: String get() = lookup("message_you_complete_reading", "You've completed today's reading — may His Word take root in your heart.")
    /**
     * %d counts the other group members only, because the text already says "You and". Passing 2
     * reads "You and 2 group member(s)".
     */
    val othersCompleteReadingMessage: String get() = lookup("message_you_and_others_complete_reading", "You and %d group member(s) have completed today's reading — what a joy to seek Him together.")


    val pleaseSetupLabel: String get() = lookup("label_please_setup", "请设置")


    val otherLabel: String get() = lookup("label_other", "Other")
    val otherPaymentLabel: String get() = lookup("label_other_payment", "其它支付方式")
    val otherShareLabel: String get() = lookup("label_other_share", "Other sharing options")
    val ignoreLabel: String get() = lookup("label_ignore", "Ignore")



    val accountEmailPlaceholder: String get() = lookup("placeholder_account_email", "请输入邮箱地址")
    val confirmPasswordPlaceholder: String get() = lookup("placeholder_confirm_password", "确认密码")

    // Theme
    val themeColorLightLabel: String get() = lookup("label_theme_color_light", "Light")
    /**
     * This and the next property have different keys but the same default text. Each can be
     * translated separately, and changing one key's value leaves the other alone.
     */
    val themeFontLabel: String get() = lookup("label_theme_font", "字号")
    val themeFontSizeLabel: String get() = lookup("label_theme_font_size", "字号")
    val themeNoteLabel: String get() = lookup("label_theme_note", "笔记标记")
    val themePagingLabel: String get() = lookup("label_theme_paging", "翻页")

    // Announcement
    val takeDownFromWallLabel: String get() = lookup("label_take_down_from_wall", "从墙上撤下")
    val noAnnouncementsDescription: String get() = lookup("label_no_announcements_desc", "发一条通知，它会放在小组最上面，所有人都看得到。")
    val takeDownConfirmDesc: String get() = lookup("label_take_down_confirm_desc", "小组就看不见它了。留给你的话还在，可以在「你的代祷」里接着读；你清单上的这一条也留着，只是标成不在墙上。若神在这件事上动了工，改用「记为恩典」或「有回应」——这样小组还能看见它。")
    val postAnnouncementToLabel: String get() = lookup("label_post_announcement_to", "发布公告到 %s")
    val postAnnouncementLabel: String get() = lookup("label_post_announcement", "发公告")
    val undoButton: String get() = lookup("button_undo", "撤销")

    val myDownloadsText: String get() = lookup("label_text_my_downloads", "我的下载")
    val myFavoriteText: String get() = lookup("label_text_my_favorite", "我的收藏")
    val collectArticleLabel: String get() = lookup("label_collect_article", "收藏文章")

    val frameUnavailableInLanguageLabel: String get() = lookup("label_frame_unavailable_in_language", "当前语言暂无此祷告法")
    val freePrayerLabel: String get() = lookup("label_free_prayer", "自由祷告")
    val howGodAnsweredLabel: String get() = lookup("label_how_god_answered", "神做了什么？")


    /**
     * Pairs with the next property. This one adds "+" after the number and is meant for counts
     * that may be capped, while the next is for exact counts. Callers choose between them and
     * format with the same integer.
     */
    val foundResultsOrMoreLabel: String get() = lookup("label_found_results_or_more", "找到 %d+ 个结果")
    val foundResultsLabel: String get() = lookup("label_found_results", "找到 %d 个结果")

    // Donation
    val donationStopIntroLabel: String get() = lookup("label_donation_stop_intro", "Here's what happens:")
    /**
     * The three consequence keys are numbered, and the numbers likely reflect display order. A
     * screen that lists them relies on these separate keys rather than one combined string.
     */
    val donationStopConsequence1Label: String get() = lookup("label_donation_stop_consequence_1", "No further charges.")
    val donationStopConsequence2Label: String get() = lookup("label_donation_stop_consequence_2", "Gifts you've already given aren't refunded.")
    val donationStopConsequence3Label: String get() = lookup("label_donation_stop_consequence_3", "你的奉献记录与收据将保留在这里。")
    val donationStopPauseHint: String get() = lookup("label_donation_stop_pause_hint", "Prefer to take a break? You can pause and resume anytime.")
    /**
     * Even with one argument this default uses the positional form %1$s. Translations can keep the
     * same form or plain %s, since both take the first argument.
     */
    val fromDateLabel: String get() = lookup("label_from_date", "从%1\$s起")


    /**
     * The default is a raw triple-quoted string, so the embedded double quotes in the font
     * attribute need no escaping. It contains b, br and font tags and needs HTML rendering, like
     * the resource language hint.
     */
    val dictGetDescription: String get() = lookup(
        "label_dict_get_description",
        """<b>方式1</b><br/><br/>请发邮件至<font color="#DD5B56">help@support.example</font> 咨询如何获取辞典。邮件标题请注明获取的辞典名称。<br/><br/><b>方式2</b>"""
    )

    // Bible Tools
    val commentariesGroupLabel: String get() = lookup("label_commentaries_group", "注释书合集")
    val noRelatedDictMessage: String get() = lookup("message_no_related_dict", "暂无与当前经文相关的辞典")
    val dailyBreadButtonTitle: String get() = lookup("button_title_daily_bread", "每日灵粮")

    val audioDownloadLabel: String get() = lookup("label_audio_download", "下载音频")
    /**
     * This key has mixed case ("audioList"), so keys are not all lower snake case. Match the case
     * exactly.
     */
    val audioListCountLabel: String get() = lookup("label_audioList_count", "%d 个音频")
    val commonCountryLabel: String get() = lookup("label_common_country", "常用")

    val simplifiedChineseName: String get() = lookup("language_simplified_chinese", "Simplified Chinese")
    val traditionalChineseTaiwanName: String get() = lookup("language_traditional_chinese_taiwan", "Traditional Chinese (TaiWan)")
    val spanishLanguageName: String get() = lookup("language_spanish", "Spanish")


    val thaiLanguageName: String get() = lookup("language_thai", "Thai")
    val russianLanguageName: String get() = lookup("language_russian", "Russian")

    /**
     * %d is the selection limit. The number is not in the text itself, so the limit in use comes
     * from the caller.
     */
    val maxImageSelectionMessage: String get() = lookup("message_max_image_selection_count", "You can select up to %d images")
    val createSharePhotoMessage: String get() = lookup("message_create_share_photo", "正在生成分享图文信息...")

    val cameraDeniedToast: String get() = lookup(
        "toast_avcapture_status_denied",
        "Camera access is restricted or denied. Please go to system settings to enable access permissions to use the scanning feature."
    )
    val alreadyChangedResolutionToast: String get() = lookup("toast_already_changed_resolution", "当前已是(%s)分辨率，无需切换")

    val contentMessage: String get() = lookup("message_content", "内容")

    val emptyPasswordMessage: String get() = lookup("message_empty_password", "密码不允许为空")
    val passwordMismatchMessage: String get() = lookup("message_credential_password_notmatch", "密码不匹配")
    val mondayMessage: String get() = lookup("message_monday", "星期一")

    val emptyVerificationCodeMessage: String get() = lookup("message_empty_verification_code", "请输入验证码")
    val agreeTermsToast: String get() = lookup("toast_agree_terms_user", "请同意使用条款和隐私政策。")
    val memberLimitExceededMessage: String get() = lookup("message_member_limit_exceed", "读经计划参与者已满，无法再申请加入。")
    val accountRemovedToast: String get() = lookup("toast_account_removed", "Removed %s")

    /**
     * Unlike the image limit, the number 30 is written into the text. A different input limit
     * needs new text under this key, not a format argument.
     */
    val maxInput30TextMessage: String get() = lookup("message_max_input_30_text", "你最多可输入30个字符")
    val copySuccessfulMessage: String get() = lookup("message_copy_successful", "复制成功")
    val newPasswordApplyMessage: String get() = lookup("message_new_password_apply", "新密码适用于晨星阅读和晨星商城")
    val sensitiveWordsMessage: String get() = lookup("message_contain_sensitive_words", "Your input contains words that may be considered sensitive or inappropriate. Please revise and try again.")
    /**
     * %s receives the name of the biometric method. Callers must supply it, or the unformatted
     * specifier is shown.
     */
    val enableBiometricLoginMessage: String get() = lookup(
        "message_enable_biometric_login_desc",
        "Next time, sign in with %s instead of entering a password or verification code."
    )



    /**
     * %s receives the download site shown to the user.
     */
    val autoInstallFailedToast: String get() = lookup(
        "toast_auto_install_failed",
        "自动安装失败，请去网站 %s 下载安装。"
    )
    /**
     * The "mo_" prefix differs from the other keys, but it is still a plain lookup key and must
     * match the stored entry as written.
     */
    val passwordResetEntryAction: String get() = lookup("mo_password_reset_entry_action", "Verify by sending a text message")

    val completedPlanPlaceholder: String get() = lookup("placeholder_completed_plan", "You haven't completed any plans yet.")


    /**
     * The key is spelled "tiitle" and must match the stored entry exactly. Correcting the spelling
     * here alone makes lookup return the default every time.
     */
    val viewDetailButtonTitle: String get() = lookup("button_tiitle_view_detail", "查看详情")
    val copyButtonTitle: String get() = lookup("button_title_copy", "复制")
    val deleteButtonTitle: String get() = lookup("button_title_delete", "删除")

    val dictionaryTrialStartButton: String get() = lookup("button_dictionary_trial_start", "开始试用")
    /**
     * The 30-day trial length is part of the text, not an argument, so changing the trial length
     * means updating this string too.
     */
    val greekDictTrialMessage: String get() = lookup("message_greek_dict_nt_trial", "欢迎试用辞典，每个注册用户，可试用30天。")

    val deselectAllButtonTitle: String get() = lookup("button_title_deselect_all", "取消全选")
    val noContentMessage: String get() = lookup("message_no_content", "No content")

    val loginEmailButton: String get() = lookup("button_login_email", "邮箱登录")
    val loginPhoneButton: String get() = lookup("button_login_phone", "手机登录")
    val loginWithEmailOrPhoneButton: String get() = lookup("button_login_with_email_or_phone", "Sign in with email or phone")
    val loginWithGoogleLabel: String get() = lookup("label_login_with_google", "Sign in with Google")

    val loginToSeePracticesLabel: String get() = lookup("label_login_to_see_practices", "登录后查看你的操练")
    val loginToSeePracticesDesc: String get() = lookup(
        "label_login_to_see_practices_desc",
        "操练、祷告清单与感想都会保存在你的账号中。自由祷告不用登录也能使用。"
    )
    val loginThenSaveLabel: String get() = lookup("label_login_then_save", "登录后保存")
    val loginThenJoinLabel: String get() = lookup("label_login_then_join", "登录后加入")

    /**
     * The minimum amount sits in the placeholder text only. Nothing here enforces it, so the text
     * and any amount check elsewhere must be kept in step by hand.
     */
    val donationAmountMinimumPlaceholder: String get() = lookup("placeholder_donation_amount_minimum", "请输入奉献金额(>=2美元)")


    val originalDictSearchPlaceholder: String get() = lookup("placeholder_original_dict_search", "请输入关键词、GK码、希伯来文")

    /**
     * Takes %s, not %d, so the hour value arrives already formatted as text, for example "3" gives
     * "3h ago".
     */
    val hoursAgoLabel: String get() = lookup("label_hours_ago", "%sh ago")

    val originDroppedLabel: String get() = lookup("label_origin_dropped", "分享者已不再为此祷告")
    val originWithdrawnLabel: String get() = lookup("label_origin_withdrawn", "分享者已撤下")

    val applyJoinGroupLabel: String get() = lookup("label_apply_join_group", "applies to join your group")
    val appliedOnLabel: String get() = lookup("label_applied_on", "%s申请")
    val approveJoinGroupLabel: String get() = lookup("label_approve_application_to_join_group", "approves your application to join the group")
    val denyJoinGroupLabel: String get() = lookup("label_deny_application_to_join_group", "denies your application to join the group")
    val commentYourPostLabel: String get() = lookup("label_comment_your_post", "comments on your post")

    val referenceScripturesLabel: String get() = lookup("label_reference_scriptures", "参考经文")
    val referenceLabel: String get() = lookup("label_reference", "参考书目")
    val postToGroupLabel: String get() = lookup("label_post_to_group", "发帖")
}
