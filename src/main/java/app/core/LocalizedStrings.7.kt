package app.core

/**
 * Localized UI strings. Each value is looked up by key, falls back to its built-in default,
 * and then has its `@` tokens resolved.
 */
object LocalizedStrings {

    /**
     * Each property recomputes its lookup on every access. Cache the result at the call site if it
     * is read in a tight loop.
     */
    val donateSuccessMessage: String get() = lookup("message_donate_success", "奉献成功")

    val illegalCharacterMessage: String get() = lookup("message_illegal_character", "含有非法字符，请重试！")

    /**
     * The count is written into the text rather than passed as a format argument. If the limit
     * changes, the default text and every translation must change with it.
     */
    val pinUpMaxItems: String get() = lookup("message_pin_up_max_items", "You can pin up to 3 items.")

    val scriptureUnavailableMessage: String get() = lookup("message_scripture_unavailable", "暂时无法显示这几节经文。")

    val unboundText: String get() = lookup("message_unbound", "未绑定")

    val pickerByBook: String get() = lookup("picker_group_book", "按书卷")

    val articlesLabel: String get() = lookup("section_title_article", "灵粮文章")

    /**
     * This default is used only when no translation exists for the key. The lookup result passes
     * through '@' token resolution like any other string, so an '@' in a translated URL would be
     * rewritten.
     */
    val termsUrl: String get() = lookup("url_terms_of_use", "https://app.example/agreement/en")

    val continueFollowing: String get() = lookup("button_continue_focus", "继续关注")

    val searchText: String get() = lookup("button_search", "搜索")

    val buttonTitleReadOrigin: String get() = lookup("button_title_original_study", "研读")

    val albumListText: String get() = lookup("label_album_list", "专辑列表")

    val changeAmountAction: String get() = lookup("label_change_amount", "Change amount")

    /**
     * This holds a %.1f placeholder, so callers must format it with a floating-point argument. An
     * Int argument throws IllegalFormatConversionException in String.format.
     */
    val defLabel: String get() = lookup("label_currency_to_usd", "（约 CNY %.1f）")

    val pausedResumeNote: String get() = lookup("label_donation_manage_paused_resume", "Paused · charges resume %s")

    val episodesText: String get() = lookup("label_episode_last_7days", "- 仅展示最近 7 天的记录 -")

    val groupAcceptingText: String get() = lookup("label_group_not_accepting_members", "该小组当前不接受新成员加入。")

    val lastPlayText: String get() = lookup("label_last_played", "上次播放")

    /**
     * This holds %d, so it needs an integral argument when formatted. The same applies to every
     * other %d string here.
     */
    val moreItemsText: String get() = lookup("label_n_more_items", "还有 %d 项")

    val notJoinedText: String get() = lookup("label_not_joined", "Not joined")

    val planBrief: String get() = lookup("label_plan_introduction", "计划简介")

    val prayedText: String get() = lookup("label_prayer_was_answered", "这个祷告有了回应。")

    val resourceNotFoundTip: String get() = lookup("label_resource_not_found", "没有找到与“%s”相关的资源")

    val sortMode: String get() = lookup("label_sort_mode", "排序方式")

    val feedbackText: String get() = lookup("label_text_feedback", "反馈")

    val episodeSerial: String get() = lookup("label_text_serial_number_android", "流水号：")

    val tryNewVersionText: String get() = lookup("label_try_new_version", "新版试用")

    val yesterday: String get() = lookup("label_yesterday", "昨天")

    val biometricVerifyReason: String get() = lookup("message_biometric_verify_reason", "Verify your identity to continue")

    /**
     * The positional %1$s and %2$s let a translation put the two arguments in either order. The
     * dollar signs are escaped so Kotlin does not read them as string templates.
     */
    val donationAmountMinimum: String get() = lookup("message_donation_amount_min", "Below the %1\$s minimum gift. Enter %2\$s or more.")

    val authFailedText: String get() = lookup("message_incorrect_account_password", "账号或密码不正确")

    val danger: String get() = lookup("message_pirate_waring", "注意，你目前使用的为盗版软件，有可能此盗版软件中包含病毒，推送广告，建议你卸载此盗版软件，请前往下载官方正版软件。")

    /**
     * The embedded newline characters are part of the displayed text. Translations are expected to
     * supply their own line breaks.
     */
    val search_hint: String get() = lookup("message_search_cell_init", "我又告诉你们，你们祈求，就给你们；\n 寻找，就寻见；叩门，就给你们开门。 \n\n路加福音 11:9 和合本")

    val unverifiableAppSignatureTip: String get() = lookup("message_unverifiable_beltelix", "检测到设备中安装了另一个“示例应用”，但无法验证其签名。为保护账号和奉献安全，请勿在其中付款或输入敏感信息，并建议卸载。")

    val pickerByChapter: String get() = lookup("picker_group_default", "不分组")

    val audioLabel: String get() = lookup("section_title_audio", "音频")

    val buttonTitleDictionary: String
        get() = lookup("button_title_dictionary", "辞典")

    val addDuzzyTextButton: String
        get() = lookup("button_search_add_like", "试试模糊匹配")

    val buttonTitleOtherDate: String
        get() = lookup("button_title_other_date", "Other Dates")

    val contentSeparator: String
        get() = lookup("label_all_content_above", "- 以上是全部内容 -")

    val changeGroupName: String
        get() = lookup("label_change_group_name", "Change group name")

    val currentLabel: String
        get() = lookup("label_current", "Current")

    val donationManageTitle: String
        get() = lookup("label_donation_manage_title", "My Giving")

    val listenedText: String
        get() = lookup("label_episode_listened", "已听完")

    val groupNothingShared: String
        get() = lookup("label_group_nothing_shared_yet", "还没有人分享")

    val laterText: String
        get() = lookup("label_later", "稍后")

    val nUpdates: String
        get() = lookup("label_n_updates", "%d 条进展")

    val notNowText: String
        get() = lookup("label_not_now", "暂不")

    val joinPlanText: String
        get() = lookup("label_plan_join", "加入读经计划")

    val prayingText: String
        get() = lookup("label_praying", "祷告中")

    val search_notfound_hint: String
        get() = lookup("label_resource_search_hint", "搜索资源名或主题")

    val startText: String
        get() = lookup("label_start", "开始")

    val footnotesText: String
        get() = lookup("label_text_footnote", "脚注")

    val settingsText: String
        get() = lookup("label_text_setting", "设置")

    val twoMonths: String
        get() = lookup("label_two_months", "2 months")

    val you: String
        get() = lookup("label_you", "你")

    val msg_search_notfound: String
        get() = lookup("message_can_not_find_note", "没有找到相应的笔记，\n请更换关键词试试。")

    /**
     * The English defaults in this object go out unchanged when the session is not ready, whatever
     * the UI language is.
     */
    val donationEmailRequired: String
        get() = lookup("message_donation_email_required", "Enter a valid email so your receipt can reach you.")

    val save_empty_warning: String
        get() = lookup("message_input_before_save", "你还没有输入内容，请输入内容后保存。")

    /**
     * This takes a %s argument even though it names a number of days. Callers pass the count
     * already converted to a string, or let %s format it.
     */
    val plan_daytask_empty: String
        get() = lookup("message_plan_day_empty", "你当前设计的计划中有%s天的任务为空，是否继续保存？")

    val planLengthInvalid: String
        get() = lookup("message_plan_days_le_zero", "计划天数应该大于0")

    val creating: String
        get() = lookup("message_searchdb_create_start", "正在初始化搜索索引，本次操作只在第一次进行")

    val createFailed: String
        get() = lookup("message_searchdb_create_faile", "搜索索引创建失败，请稍后再试")

    val updateSuccess: String
        get() = lookup("message_update_success", "更新成功")

    val updateAppMessage: String
        get() = lookup("message_update_app", "你的版本过低，请升级至最新版本继续使用。")

    val pickerByMonth: String
        get() = lookup("picker_group_month", "按月份")

    val ebookLabel: String
        get() = lookup("section_title_ebook", "圣经注释")

    val noteOrderAsc: String get() = lookup("picker_note_create_asc", "创建日期正序")

    val originText: String get() = lookup("section_title_originlanguage", "原文")

    val extraGiftTitle: String
        get() = lookup("button_donation_give_again", "Give again")

    val historySearchTitle: String get() = lookup("button_history_search", "搜索历史")

    val paperBibleTitle: String
        get() = lookup("button_title_paper", "纸版")

    val allDicText: String
        get() = lookup("label_all_dictionary", "全部辞典")

    val languageSettingHint: String get() = lookup("label_change_ui_language_tip", "更改应用界面的语言，将重置计划和资源语言")

    val definitionText: String
        get() = lookup("label_current_definiton", "当前清晰度：")

    val givingAmountLabel: String
        get() = lookup("label_donation_monthly_gift", "Your monthly gift")

    /**
     * This is positional like the video progress string below it. Translations may reorder the two
     * values, but callers must still pass both.
     */
    val playProgressText: String
        get() = lookup("label_episode_play_progress_audio", "已听 %1\$s / %2\$s")

    val ownerRole: String
        get() = lookup("label_group_owner", "Owner")

    val episodeLimitText: String
        get() = lookup("label_latest_episode", "更新至 %d 集")

    val name: String
        get() = lookup("label_name", "Name")

    val noCodeTip: String
        get() = lookup("label_not_receive_verification_code", "Not receiving the verification code?")

    val maxComboText: String
        get() = lookup("label_plan_maxcombo", "最高连续")

    val preferredLanguage: String
        get() = lookup("label_preferred_language", "首选语言")

    val sampleText: String
        get() = lookup("label_resource_trial", "试读")

    val startOne: String
        get() = lookup("label_start_a_practice", "开始一项操练")

    val fourGospelText: String
        get() = lookup("label_text_four_gospels", "四福音")

    val day7text: String
        get() = lookup("label_text_sunday", "日")

    val removeNow: String
        get() = lookup("label_uninstall_now", "立即卸载")

    val notFollowingText: String
        get() = lookup("label_you_did_not_follow", "你还没有关注灵粮")

    val deleteCurrentError: String
        get() = lookup("message_delete_current_error", "You can't delete current bible")

    val donationDuplicateSubscription: String
        get() = lookup("message_donation_error_duplicate_gift", "You already have a monthly gift. Open My Giving to change the amount or resume it.")

    val msg_input_too_long: String
        get() = lookup("message_input_beyond_limit_text_count", "输入字符超出最大限制。")

    val updateAvatarSuccess: String
        get() = lookup("message_update_avatar_success", "已成功更新头像")

    val noteOrderDsc: String
        get() = lookup("picker_note_create_dsc", "创建日期倒序")

    val donationKeepGiving: String
        get() = lookup("button_donation_keep_giving", "Keep giving")

    val nhr_set: String
        get() = lookup("button_star", "设为星标")

    val stopButtonTitle: String
        get() = lookup("button_title_pause", "暂停")

    /**
     * The trailing "›" is part of the label and is not added by the caller.
     */
    val allFeedsText: String
        get() = lookup("label_all_n_feeds", "全部 %d 条动态 ›")

    val channelText: String
        get() = lookup("label_channel", "频道")

    val currentResourceLibraryText: String
        get() = lookup("label_current_resource_library", "当前为「%s」资源库")

    val donationNewGiftNote: String
        get() = lookup("label_donation_new_gift_note", "This is a one-time gift on top. Your %s monthly gift continues unchanged.")

    val videoPlayProgressText: String
        get() = lookup("label_episode_play_progress_video", "已看 %1\$s / %2\$s")

    val groupPlan: String
        get() = lookup("label_group_plan", "Group Plan")

    val latestPublishedText: String
        get() = lookup("label_latest_published", "最新发布")

    val nearEastText: String
        get() = lookup("label_near_east", "古代近东")

    val notStartedActivitiesText: String
        get() = lookup("label_not_started_any_activities", "You haven't started or joined any activities yet.")

    val planMemberOverview: String
        get() = lookup("label_plan_member_overview", "参与者概览")

    val processingText: String
        get() = lookup("label_processing", "Processing")

    val resumeMyReflection: String
        get() = lookup("label_resume_my_reflection", "Resume my Reflection")

    val startGroupPrayerPractice: String
        get() = lookup("label_start_group_prayer_practice", "发起祷告操练")

    val day5text: String
        get() = lookup("label_text_friday", "五")

    val switchCreditCardText: String
        get() = lookup("label_text_switch_credit_card", "管理信用卡")

    val unmarkedArticleText: String
        get() = lookup("label_unmarked_article", "取消收藏")

    val yourRequestsText: String
        get() = lookup("label_your_requests", "你的代祷")

    val chooseShareApplicationMessage: String
        get() = lookup("message_choose_share_application", "请选择发送的应用")

    val manageGiftAction: String
        get() = lookup("button_donation_manage_gift", "Manage this gift")

    val stopText: String
        get() = lookup("button_stop", "终止")

    val allPauseText: String
        get() = lookup("button_title_pause_all", "暂停全部")

    val allPracticeText: String
        get() = lookup("label_all_n_practices", "全部 %d 项操练")

    val characterLimitReached: String
        get() = lookup("label_character_limit_reached", "Exceeded %d characters")

    val customText: String
        get() = lookup("label_custom", "自定义")

    val donationNoChangeNote: String
        get() = lookup("label_donation_no_change_note", "This is your gift as it stands today. Change the amount to update it.")

    val unfinishedText: String
        get() = lookup("label_episode_unfinished", "未播完")

    val doneText: String
        get() = lookup("label_groupplan_daily_complete", "已完成")

    val leaveComment: String
        get() = lookup("label_leave_comment", "Leave a comment")

    val joinGroupAlert: String
        get() = lookup("label_need_approval_to_join", "Require Approval to Join")

    val resultTitle: String
        get() = lookup("label_note_search_result", "找到相关笔记%d条")

    val planHistoryText: String
        get() = lookup("label_plan_read_history", "History")

    val productCountText: String
        get() = lookup("label_products", "%d个作品")

    val resumePraying: String
        get() = lookup("label_resume_praying", "继续祷告")

    val startButtonTitle: String
        get() = lookup("label_start_practice_named", "开始 %s")

    val textGender: String
        get() = lookup("label_text_gender", "性别")

    val textInfoLabel: String
        get() = lookup("label_text_text_information", "文字信息")

    val unpin: String
        get() = lookup("label_unpin", "Unpin")

    val wordsLabel: String get() = lookup("label_your_words", "你留的话")

    val clearJumpHistory: String
        get() = lookup("message_clear_jump_history", "你确定要清除【跳转历史】记录吗？")

    val donationErrorFailure: String
        get() = lookup("message_donation_failure", "很遗憾，本次付款失败！")

    val removeInternetServiceWarning: String
        get() = lookup("message_internet_service_remove_tip", "Are you sure you want to remove this service?")

    val planExpired: String
        get() = lookup("message_plan_expired", "The plan has expired.")

    val pleaseSelectNote: String
        get() = lookup("message_search_note", "请选择条目")

    val updateMessage: String
        get() = lookup("message_update_tip", "应用升级提示")

    /**
     * The key and text describe a generic failure in which no charge was made. The text takes no
     * format argument, despite the property name.
     */
    val pricingMessageFormat: String
        get() = lookup("message_donation_error_generic", "操作未能完成，未从你的账户扣款，请稍后重试。")

    val internalErrorMessage: String
        get() = lookup("message_internal_error", "内部错误，请稍候尝试")

    val endedMessage: String
        get() = lookup("message_plan_ended", "The plan has been ended.")

    val searching: String
        get() = lookup("message_search_hud", "正在搜索中...")

    val videoLabel: String
        get() = lookup("section_title_video", "视频")

    /**
     * Falls back to the built-in default whenever AccountSession is not ready, so these strings
     * can be read before a session exists. A null default becomes an empty string rather than
     * null, so the result is never null.
     */
    fun lookup(key: String, defaultValue: String?): String {
        // Readiness is checked on every property read, because each property uses get() with no
        // backing field. A value read before the session is ready is therefore not stuck on the
        // default; the next read can return the translated text.
        val translated = if (AccountSession.isReady()) {
            AccountSession.strings().getLocalizedString(key, defaultValue ?: "")
        } else defaultValue ?: ""
        // Token resolution runs on both the translated value and the fallback default, so a
        // translation with '@' tokens and a default with '@' tokens are treated the same way.
        return resolveTokens(translated)
    }

    // Only values containing '@' go through the format pattern.
    fun resolveTokens(value: String): String =
        if (value.contains('@')) getFormatPattern().replace(value) { it.toFormatPlaceholder() } else value

}
