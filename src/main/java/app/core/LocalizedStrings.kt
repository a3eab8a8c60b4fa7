/*
 * Supplies the app's user-facing texts as one Kotlin object. Most members pass a fixed key and a
 * built-in default to lookup, which asks ServiceLocator.strings() for the text once
 * ServiceLocator.isReady is true and otherwise falls back to the default. The resulting text then
 * goes through resolveTokens, which applies getFormatPattern() only to text that contains an '@'.
 * Getters and functions alike store nothing, so each access repeats the lookup and reflects
 * readiness at that moment, and a caller that keeps an early result keeps the default. Format
 * slots such as %s, %d and %1$s stay in the returned text for callers to fill, and
 * lexiconPlaceholderName builds such a positional slot from a regex match.
 */
package app.core

// UI text accessors: each one looks up a localized string by key and falls back to a built-in default.
object LocalizedStrings {
    /**
     * Declared as a function rather than a property, yet it behaves exactly like the getters:
     * every call runs lookup again. A call made before ServiceLocator.isReady becomes true returns
     * this English default, and a later call returns the looked-up text. The choice between fun
     * and val only changes call syntax, with or without parentheses.
     */
    fun buttonDonationStartMonthly(): String = lookup("button_donation_start_monthly", "Start a monthly gift")

    fun buttonDonationStopGiving(): String = lookup("button_donation_stop_giving", "Stop giving")

    /**
     * labelTextDonationAmount reads the separate key label_text_donation_amount with the same
     * English default, so the two amount labels can be translated independently and can differ
     * even though their fallbacks match.
     */
    fun labelAmount(): String = lookup("label_amount", "Amount")

    /**
     * Paired with labelAmountPerMonthSuffix: each suffix has its own key, so a translation can
     * shorten or reword one without affecting the other. Neither contains a format slot. A caller
     * attaches the suffix to an amount by concatenation, and any spacing between amount and suffix
     * comes from that caller, since this default begins with the slash itself.
     */
    val labelAmountPerMoSuffix: String
        get() = lookup("label_amount_per_mo_suffix", "/ mo")

    val labelAmountPerMonthSuffix: String
        get() = lookup("label_amount_per_month_suffix", "/ month")

    /**
     * The single %s takes the new amount as already formatted text; String.format(text, "12")
     * yields "Update to 12 / mo". The per-month suffix is written into this text rather than taken
     * from labelAmountPerMoSuffix, so translating that suffix does not change this button's
     * wording.
     */
    fun buttonDonationUpdateTo(): String = lookup("button_donation_update_to", "Update to %s / mo")

    /**
     * Falls back to English, while neighbouring members such as labelSaveQrCode fall back to
     * Chinese. Before ServiceLocator is ready, one screen can therefore show defaults in more than
     * one language.
     */
    val labelThankYou: String
        get() = lookup("label_thank_you", "Thank you.")

    val labelOneTime: String
        get() = lookup("label_one_time", "One-time")

    /**
     * Fixed text for exactly one person, with no format slot. peopleFinishedToday carries the %d
     * form for other counts, so choosing between the two for a count of 1 is up to the caller;
     * nothing here picks a plural form.
     */
    fun labelOnePersonFinishedToday(): String = lookup("label_one_person_finished_today", "1 person finished today")

    val labelSaveQrCode: String
        get() = lookup("label_save_qr_code", "保存二维码")

    val pickerViewTitleEndChapter: String
        get() = lookup("picker_view_title_end_chapter", "结束经卷")

    /**
     * lookup sends the key string to getLocalizedString exactly as written. Renaming the Kotlin
     * property is invisible to it, while editing the key string makes lookup ask for a different
     * entry than before.
     */
    val messageDownloadCelluarNet: String
        get() = lookup("message_download_celluar_net", "使用2G/3G/4G网络下载？")

    fun messageDownloadLater(): String = lookup("message_download_later", "正在升级应用，请稍后再下载资源")

    fun messageDownloadTaskFailed(): String = lookup("message_download_task_failed", "下载任务出错，请稍后再试")

    /**
     * Each video quality label has its own key, so a translation can rename one level without
     * touching the others. The resolution figure is part of the text rather than a format slot, so
     * callers show the result as is.
     */
    val pickerVideo270p: String
        get() = lookup("picker_video_270p", "标清 270P")

    val pickerVideo480p: String
        get() = lookup("picker_video_480p", "高清 480P")

    val pickerVideo720p: String
        get() = lookup("picker_video_720p", "超清 720P")

    val buttonTitleAuth: String
        get() = lookup("button_title_auth", "确认授权")

    val segmentTitleDownloading: String
        get() = lookup("segment_title_downloading", "正在下载")

    val buttonTitleSignUpNow: String
        get() = lookup("button_title_sign_up_now", "立即注册")

    val buttonTitleAudioPlayContinue: String
        get() = lookup("button_title_audio_play_continue", "继续播放")

    val segmentTitleCbolParse: String
        get() = lookup("segment_title_cbol_parse", "CBOL原文解析")

    val buttonTitleSelectAll: String
        get() = lookup("button_title_select_all", "全选")

    val segmentTitleCbolDictionary: String
        get() = lookup("segment_title_cbol_dictionary", "CBOL原文字典")

    fun tabTitleBible(): String = lookup("tab_title_bible", "圣经")

    fun labelTextLexicalAnalysis(): String = lookup("label_text_lexical_analysis", "词汇分析")

    val labelTextMessages: String
        get() = lookup("label_text_messages", "消息")

    val labelTextWholeBible: String
        get() = lookup("label_text_whole_bible", "整本圣经")

    val labelTextView: String
        get() = lookup("label_text_view", "视图")

    val labelTextLoginRemind: String
        get() = lookup("label_text_login_remind", "注册登录后可以在多设备，多平台同步个人读经计划，笔记，高亮数据。")

    val labelTextVolumn: String
        get() = lookup("label_text_volumn", "卷")

    fun messageSessionExpired(): String = lookup("message_session_expired", "Your session has expired. Please sign in again and retry.")

    val buttonTitleShare: String
        get() = lookup("button_title_share", "分享")

    val labelScripture: String
        get() = lookup("label_scripture", "经文")

    val buttonTitleShareVerse: String
        get() = lookup("button_title_share_verse", "分享经文")

    val buttonTitleBackPlanlist: String
        get() = lookup("button_title_back_planlist", "返回读经计划")

    val labelFirstCreatePwdBtn: String
        get() = lookup("label_first_create_pwd_btn", "Create password")

    val messageVerificationCodeOverdue: String
        get() = lookup("message_verification_code_overdue", "验证码已过期，请重新发送")

    /**
     * Unlike messageBindEmailBeforeBiometric, this text has no slot for the name of the biometric
     * method, so it can be shown without String.format, and any argument passed to format anyway
     * is ignored.
     */
    fun messageVerifyIdentityBeforeBiometric(): String = lookup("message_verify_identity_before_biometric", "Verify your identity before enabling biometric login.")

    val labelTextMessagingRateHint: String
        get() = lookup("label_text_messaging_rate_hint", "Your carrier may charge standard text messaging rates.")

    /**
     * Weekday abbreviations are spread over separate keys and over members with differing naming
     * styles, for example labelTextSaturday, day5text, day7text and label_text_tuesday(). Code
     * that needs a full week has to read each one on its own, and a translation must supply all of
     * them separately.
     */
    val labelTextWednesday: String
        get() = lookup("label_text_wednesday", "三")

    /**
     * The %s receives the e-mail address being verified. A caller filling it with String.format
     * must pass at least one argument: a missing argument makes String.format throw
     * MissingFormatArgumentException, while extra arguments are ignored.
     */
    val messageCodeSentToEmail: String
        get() = lookup("message_code_sent_to_email", "为验证你的电子邮箱，我们向 %s 发送了一个验证码，请查收。")

    /**
     * %d requires an integer argument. String.format(text, 5) puts 5 before the minute word, while
     * passing "5" as a String makes String.format throw IllegalFormatConversionException.
     */
    val labelTextMinuteLaterFormat: String
        get() = lookup("label_text_minute_later_format", "%d 分钟后")

    val labelVerificationCode: String
        get() = lookup("label_verification_code", "验证码")

    val labelAnnouncement: String
        get() = lookup("label_announcement", "公告")

    val labelAnnouncementDeleted: String
        get() = lookup("label_announcement_deleted", "这条公告已删除")

    val labelGroups: String
        get() = lookup("label_groups", "Groups")

    val labelNewWordsForYou: String
        get() = lookup("label_new_words_for_you", "有新的话留给你")

    val labelLike: String
        get() = lookup("label_like", "赞")

    val labelReadAll: String
        get() = lookup("label_read_all", "Read All")

    fun labelFeeds(): String = lookup("label_feeds", "Feeds")

    fun labelLedgerEmpty(): String = lookup("label_ledger_empty", "还没有记下什么。当神动工，祈求的人会写在这里。")

    fun labelQuietDayNoShares(): String = lookup("label_quiet_day_no_shares", "安静地操练——没有人分享。")

    fun labelGroupPracticeRoundEndedNote(): String = lookup("label_group_practice_round_ended_note", "这一轮已经结束。每一天、每一条感想都留在小组的历史里。")

    fun labelDonationPauseTitle(): String = lookup("label_donation_pause_title", "Pause your monthly gift")

    /**
     * The %s receives the resume date as text the caller has already formatted. Neither lookup nor
     * resolveTokens formats dates or fills the slot, so the returned string still contains %s.
     */
    fun labelDonationPauseResumeLine(): String = lookup("label_donation_pause_resume_line", "Nothing is collected until %s — your gift resumes automatically on that date.")

    fun labelDonationReceiptDetails(): String = lookup("label_donation_receipt_details", "Receipt details")

    fun labelDonationReceiptNote(): String = lookup("label_donation_receipt_note", "以下信息来自你的账户，修改仅作用于本次奉献。")

    /**
     * %s carries the failure detail. The sentence states that the amount change succeeded and only
     * resuming charges failed, so it fits the path where the first step completed and the second
     * did not; a total failure needs a different message.
     */
    fun messageDonationUpdateResumeFailed(): String = lookup("message_donation_update_resume_failed", "Amount updated, but resuming charges failed: %s")

    fun messageDonationSyncFailed(): String = lookup("message_donation_sync_failed", "暂时无法更新付款信息，请重试。")

    fun labelChoosePaymentMethod(): String = lookup("label_choose_payment_method", "Choose payment method")

    fun buttonDonationViewRecord(): String = lookup("button_donation_view_record", "查看奉献记录")

    fun messagePlayErrorServiceTip(): String = lookup("message_play_error_service_tip", "服务器连接出错，请检查网络或更新App，如需帮助请联系客服")

    fun messagePlayAudioFailed(): String = lookup("message_play_audio_failed", "播放语音失败")

    fun messageUserNotExist(): String = lookup("message_user_not_exist", "账号或密码不存在")

    fun buttonConsultService(): String = lookup("button_consult_service", "咨询客服")

    // Rewrites a matched positional placeholder as "%<position>$s".
    @JvmStatic
    fun lexiconPlaceholderName(match: MatchResult): CharSequence {
        // Takes the first capture group as the position, so a match whose group 1 is "2" yields
        // "%2$s". The match's pattern must define at least one group, otherwise groupValues[1]
        // throws IndexOutOfBoundsException. An empty group yields "%s", which drops the position.
        val position = match.groupValues[1]
        // The backslash in "\$s" stops Kotlin from reading $s as a string template, so the result
        // holds a literal dollar sign: "%" + "3" + "$s" gives "%3$s". The
        // MatchResult-to-CharSequence shape is the one Regex.replace accepts as its transform, so
        // the function can be passed there as a function reference.
        return if (position.isEmpty()) "%s" else "%" + position + "\$s"
    }

    /**
     * %1$d marks an integer taken from the first argument. String.format(text, 12) puts 12 in that
     * slot, whereas a String argument makes it throw IllegalFormatConversionException. The index
     * lets a translation move the count anywhere in its sentence.
     */
    fun labelFindSearchFuzzyResultAndroid(): String = lookup("label_find_search_fuzzy_result_android", "以下为 %1\$d 条模糊搜索的结果")

    fun labelStillSearchKeyword(): String = lookup("label_still_search_keyword", "仍然搜索：%s")

    /**
     * Two indexed string slots: %1$s sits inside the book-title brackets and %2$s inside the
     * corner brackets. String.format(text, "V", "K") places V and K there. Because the slots are
     * indexed, a translation may reverse their order without callers changing the order of their
     * arguments.
     */
    fun labelStillNotFoundAfterDownloadingVersion(): String = lookup("label_still_not_found_after_downloading_version", "下载《%1\$s》后仍未找到「%2\$s」，请尝试其他关键词。")

    /**
     * The figure 100 is literal text, not a slot. Changing a keyword limit in search code does not
     * change what this message says; the text and the limit have to be edited together.
     */
    fun labelSearchKeywordOverLimit(): String = lookup("label_search_keyword_over_limit", "关键词超过 100 字，已自动截取前 100 字搜索")

    /**
     * Takes three arguments by position: two strings followed by an integer count. For example,
     * String.format(text, "V", "Gen", 7) fills all three. Passing the count as a String fails the
     * %3$d conversion with IllegalFormatConversionException.
     */
    fun labelSearchAccurateResult(): String = lookup("label_search_accurate_result", "在《%1\$s》%2\$s中找到 %3\$d 个结果")

    fun labelLetThemKnowHowItsGoing(): String = lookup("label_let_them_know_how_its_going", "让大家知道进展如何")

    fun labelGroupQrCodeTip(): String = lookup("label_group_qr_code_tip", "The QR code scanning functionality is located at the top of the 'Groups' page within 'Account'.")

    fun labelGroupShareFirstHint(): String = lookup("label_group_share_first_hint", "点右下角的 ＋ 分享第一条。")

    fun messageCommentBeenDeleted(): String = lookup("message_comment_been_deleted", "The comment has been deleted.")

    fun messageCommunityFeaturesActive(): String = lookup("message_community_features_active", "community features are now active")

    fun messageCommunityFeaturesEnabled(): String = lookup("message_community_features_enabled", "Community features enabled successfully!")

    fun messageCompletionPending(): String = lookup("message_completion_pending", "这次祷告已记下，等网络恢复后同步到服务端。")

    fun messageVerseError(): String = lookup("message_verse_error", "不存在该节经文")

    fun messageLoadingContent(): String = lookup("message_loading_content", "加载中…")

    fun messageLastItem(): String = lookup("message_last_item", "已经是最后一条")

    fun messagePlaymodeRepeatCircle(): String = lookup("message_playmode_repeat_circle", "已切换到列表循环模式")

    fun messagePlaymodeRepeatList(): String = lookup("message_playmode_repeat_list", "已切换到顺序播放模式")

    fun messagePlaymodeRepeatOne(): String = lookup("message_playmode_repeat_one", "已切换到单曲循环模式")

    fun labelPlayAlbum(): String = lookup("label_play_album", "播放专辑")

    fun labelStopAfterCurrent(): String = lookup("label_stop_after_current", "播放完当前音频后完毕")

    fun labelClearCache(): String = lookup("label_clear_cache", "清理缓存")

    fun labelDeleteAccountFinish(): String = lookup("label_delete_account_finish", "申请删除帐号完成")

    fun labelGroupTextTitle(): String = lookup("label_group_text_title", "分组")

    fun labelOnlyThisWeek(): String = lookup("label_only_this_week", "只看本周")

    fun labelOnlyThisMonth(): String = lookup("label_only_this_month", "只看本月")

    fun labelStillWaitingForVerification(): String = lookup("label_still_waiting_for_verification", "Still waiting for verification?")

    fun labelUpdatingVerificationCode(): String = lookup("label_updating_verification_code", "Updating verification code…")

    fun labelOnlyVisibleToGroup(): String = lookup("label_only_visible_to_group", "只有小组看得见")

    fun labelPlanVerificationDescription(): String = lookup("label_plan_verification_description", "打开开关，确保加入者没有陌生人")

    fun labelLightOnRead(): String = lookup("label_light_on_read", "屏幕常亮")

    fun labelPlanTodayNews(): String = lookup("label_plan_today_news", "今日动态")

    fun labelPlanVerificationMessage(): String = lookup("label_plan_verification_message", "Verifications")

    fun labelPlanVerificationParticipant(): String = lookup("label_plan_verification_participant", "验证加入者信息")

    fun labelFilter(): String = lookup("label_filter", "筛选")

    fun labelChineseFonts(): String = lookup("label_chinese_fonts", "Chinese Fonts")

    fun labelChooseAppLanguage(): String = lookup("label_choose_app_language", "Choose the app language")

    fun languageGerman(): String = lookup("language_german", "German")

    fun languageGreek(): String = lookup("language_greek", "Greek")

    fun languageHebrew(): String = lookup("language_hebrew", "Hebrew")

    fun languageTraditionalChineseHongkong(): String = lookup("language_traditional_chinese_hongkong", "Traditional Chinese (HongKong)")

    fun languageIndonesian(): String = lookup("language_indonesian", "Indonesian")

    fun labelUpgrade(): String = lookup("label_upgrade", "Upgrade")

    fun labelUpgradeSuccessful(): String = lookup("label_upgrade_successful", "Upgrade Successful!")

    fun labelUpgradeToGroup(): String = lookup("label_upgrade_to_group", "Upgrade to Group")

    fun labelDeleteGroup(): String = lookup("label_delete_group", "Delete Group")

    fun labelQuitGroup(): String = lookup("label_quit_group", "Quit Group")

    fun labelDeleteAll(): String = lookup("label_delete_all", "全部删除")

    fun labelDays(): String = lookup("label_days", "天数")

    fun messageLeftGroupPractice(): String = lookup("message_left_group_practice", "已退出小组操练")

    fun labelLeftYouAWord(): String = lookup("label_left_you_a_word", "给你留了话")

    /**
     * The four guide titles are separate keys named One to Four, and their on-screen order is set
     * by whoever shows them. Three and Four are full sentences with punctuation, so they are not
     * fragments to be joined.
     */
    fun labelNewVersionGuideTitleOne(): String = lookup("label_new_version_guide_title_one", "体验 每日灵修 新版")

    fun labelNewVersionGuideTitleTwo(): String = lookup("label_new_version_guide_title_two", "新版本功能：")

    fun labelNewVersionGuideTitleThree(): String = lookup("label_new_version_guide_title_three", "当前版本不再提供 收藏 功能。请在 每日灵修 新版中使用 收藏 功能。")

    fun labelNewVersionGuideTitleFour(): String = lookup("label_new_version_guide_title_four", "每日灵修新版本功能：")

    /**
     * Mixes types by position: %1$s accepts any object, while %2$d needs an integer.
     * String.format(text, "Monday", 30) fills both. Swapping the two arguments makes %2$d receive
     * "Monday" and throw IllegalFormatConversionException.
     */
    fun labelStartsOnTotalDays(): String = lookup("label_starts_on_total_days", "%1\$s 开始 · 共 %2\$d 天")

    /**
     * A single %d for the episode count of a finished series. String.format(text, 24) inserts 24.
     * The word for completion sits in the same text, so a series still running needs
     * episodeLimitText instead.
     */
    fun labelFinishEpisode(): String = lookup("label_finish_episode", "共 %d 集（完结）")

    /**
     * %s takes the formatted monthly amount. The name of the giving screen inside the sentence is
     * literal and matches the default of donationManageTitle, but nothing links the two keys, so
     * translating one leaves the other unchanged.
     */
    fun labelDonationRecurringTerms(): String = lookup("label_donation_recurring_terms", "%s monthly · cancel anytime in My Giving")

    fun messageLoginTip(): String = lookup("message_login_tip", "登录提示")

    fun messageLoginFailed(): String = lookup("message_login_failed", "登录失败")

    fun messageSessionExpiredLogin(): String = lookup("message_session_expired_login", "去登录")

    fun messageSessionExpiredTip(): String = lookup("message_session_expired_tip", "你的帐号已退出登录，如需同步笔记高亮等数据，请登录帐号")

    fun labelDeleteContentWarning(): String = lookup("label_delete_content_warning", "一旦删除，此内容将无法恢复。")

    fun labelChooseBibleVersion(): String = lookup("label_choose_bible_version", "Choose your Bible version")

    fun messageShareAppDescription(): String = lookup("message_share_app_description", "")

    fun labelScanQrCodeUsingBibleApp(): String = lookup("label_scan_qr_code_using_bible_app", "Please scan the above QR code using Lampstand Reader")

    /**
     * Uses the key label_quoted, which labelQuoted also passes, but with a different pair of
     * quotation marks as its default. Before ServiceLocator is ready the two members return
     * different texts; afterwards both pass the same key to getLocalizedString, each with its own
     * default.
     */
    fun labelQuotedScripture(): String = lookup("label_quoted", "「%s」")

    fun buttonTitleBookToc(): String = lookup("button_title_book_toc", "目录")

    fun buttonTitleBack(): String = lookup("button_title_back", "返回")

    /**
     * quitGroupMessage returns this function's result, so the warning and that property always
     * share one key and one default. Changing either the key or the default here changes both.
     */
    fun labelQuitGroupWarning(): String = lookup("label_quit_group_warning", "After you quit the group, you will automatically leave the Bible reading plans you joined, and your reflections and comments will be cleared.")

    fun buttonTitleSure(): String = lookup("button_title_sure", "确定")


// Localized display strings; each getter looks up one string by key, with a built-in default.

    val labelNoContentInCurrentLanguage: String
        get() = lookup("label_no_content_in_current_language", "暂无简体中文内容")

    val labelParallel: String
        get() = lookup("label_parallel", "平行经文")

    val labelPracticeOngoing: String
        get() = lookup("label_practice_ongoing", "进行中")

    val labelReflectPromptActs: String
        get() = lookup("label_reflect_prompt_acts", "这次祷告，有什么触动了你？")

    /**
     * This default is the same button name that moPasswordResetInstructionsAndroid quotes in its
     * instructions. lookup keeps the two keys apart, so a translation of one does not update the
     * other.
     */
    val labelSendTextMessage: String
        get() = lookup("label_send_text_message", "Send Text Message")

    val labelTextAppName: String
        get() = lookup("label_text_app_name", "微读圣经")

    val labelTextNewTestament: String
        get() = lookup("label_text_new_testament", "新约")

    val labelThisEntry: String
        get() = lookup("label_this_entry", "这一条")

    val labelVideoDefinitionChange: String
        get() = lookup("label_video_definition_change", "选择视频清晰度")

    /**
     * A property, whereas languageTraditionalChineseHongkong() and most other language names here
     * are functions. Call sites therefore differ in syntax, with or without parentheses, even
     * though both kinds call lookup the same way on every access.
     */
    val languageTraditionalChinese: String
        get() = lookup("language_traditional_chinese", "Traditional Chinese")

    val messageCurrentContentNoData: String
        get() = lookup("message_current_content_no_data", "你选择的当前目录没有数据！")

    val messageEnterAmount: String
        get() = lookup("message_enter_amount", "Enter an amount to continue.")

    val messageNoCatalogData: String
        get() = lookup("message_no_catalog_data", "未获取到目录信息")

    val messagePrayerListEmptyGroups: String
        get() = lookup("message_prayer_list_empty_groups", "小组那边现在没有条目。")

    val messageSmsLimitedExceed: String
        get() = lookup("message_sms_limited_exceed", "验证码次数超出限制，请明天重试")

    /**
     * The \" escapes put literal double quotes around the button name inside the text. The single
     * %s comes first in the sentence and is filled by the caller; the text contains no other
     * format slots, so String.format needs exactly one argument.
     */
    val moPasswordResetInstructionsAndroid: String
        get() = lookup(
            "mo_password_reset_instructions_android",
            "Use %s to send the message below. Tap \"Send Text Message\" to open the messaging app, then confirm to send. Please return to this app after sending the SMS.",
        )

    val placeholderInputVerificationCode: String
        get() = lookup("placeholder_input_verification_code", "输入验证码")

    /**
     * %s takes the display name of the biometric method. String.format(text, "Fingerprint") gives
     * "Fingerprint login disabled". A translation that drops the slot still works, since
     * String.format ignores unused arguments.
     */
    val toastBiometricLoginDisabled: String
        get() = lookup("toast_biometric_login_disabled", "%s login disabled")

    val buttonMoreInfo: String
        get() = lookup("button_more_info", "更多信息")

    val buttonTitleDoNotMove: String
        get() = lookup("button_title_do_not_move", "不转移")

    val buttonUnstar: String
        get() = lookup("button_unstar", "取消星标")

    val labelAuthorizationFailed: String
        get() = lookup("label_authorization_failed", "授权失败，请重试。")

    val labelCompletedAhead: String
        get() = lookup("label_completed_ahead", "Completed Ahead")

    val labelDirectEnterBible: String
        get() = lookup("label_direct_enter_bible", "启动后继续上次读经")

    val labelDonationStopTitle: String
        get() = lookup("label_donation_stop_title", "Stop your monthly gift?")

    /**
     * %s receives the group name. The prefix word comes before the slot in this default, but a
     * translation can place the name elsewhere because the caller passes only one argument.
     */
    val labelFromGroup: String
        get() = lookup("label_from_group", "来自 %s")

    val labelImReady: String
        get() = lookup("label_im_ready", "我预备好了")

    val labelLowerFee: String
        get() = lookup("label_lower_fee", "Lower fee")

    val labelNoContentToday: String
        get() = lookup("label_no_content_today", "暂无今日推送的灵粮")

    /**
     * Twin of labelParamsTotalReadVerse: each holds one %d for a total, one counting chapters and
     * the other verses. String.format(text, 12) inserts 12 before the unit; a non-integer argument
     * makes String.format throw.
     */
    val labelParamsTotalReadChapter: String
        get() = lookup("label_params_total_read_chapter", "总共%d章")

    val labelPracticeStateDoneReading: String
        get() = lookup("label_practice_state_done_reading", "已读")

    val labelReflectionAllPrayerPractices: String
        get() = lookup("label_reflection_all_prayer_practices", "全部祷告操练")

    val labelSetAsAdmin: String
        get() = lookup("label_set_as_admin", "Set as Admin")

    val labelTextAppRating: String
        get() = lookup("label_text_app_rating", "给好评")

    val labelTextNoHistoryItemOne: String
        get() = lookup("label_text_no_history_item_one", "你目前还没有跳转历史哦")

    val labelThisMonth: String
        get() = lookup("label_this_month", "本月")

    val labelVideoDownload: String
        get() = lookup("label_video_download", "下载视频")

    val languageVietnamese: String
        get() = lookup("language_vietnamese", "Vietnamese")

    /**
     * The key mixes upper and lower case (textSize), as does its twin for the minimum size. lookup
     * passes keys unchanged, with no case folding, so the key must be kept exactly as written.
     */
    val messageCurrentTextSizeMax: String
        get() = lookup("message_current_textSize_max", "当前文字已经是最大值")

    val messageErrorCodeNoPrivilege: String
        get() = lookup("message_error_code_no_privilege", "你没有操作权限")

    val messageNoChapterInOriginal: String
        get() = lookup("message_no_chapter_in_original", "没有相关章节的原文数据，已自动跳转到马太福音")

    val messagePrayerListEmptyMine: String
        get() = lookup("message_prayer_list_empty_mine", "你的清单现在是空的。")

    /**
     * Two indexed string slots: the required size first, then the free space, both given as text
     * the caller has already formatted. String.format(text, "120 MB", "80 MB") yields the full
     * sentence. The indexes allow a translation to reverse their order.
     */
    val messageSpaceInsufficientForDownload: String
        get() = lookup(
            "message_space_insufficient_for_download",
            "Downloading this file requires %1\$s. Your device has %2\$s of free space, which is insufficient.",
        )

    val moPasswordResetTimeout: String
        get() = lookup(
            "mo_password_reset_timeout",
            "We could not match the verification message. Make sure you sent it from the phone number being verified to the recipient shown.",
        )

    /**
     * The invite-code length 10 is literal text, so the placeholder does not follow any length
     * check applied elsewhere; the text and that check have to be edited together.
     */
    val placeholderInviteCode: String
        get() = lookup("placeholder_invite_code", "小组的邀请链接或 10 位邀请码")

    val toastChapterSelectError: String
        get() = lookup("toast_chapter_select_error", "开始章节的位置不能在结束章节之后，请重新选择。")

    val buttonMoreIntro: String
        get() = lookup("button_more_intro", "更多内容")

    val buttonTitleDownload: String
        get() = lookup("button_title_download", "下载")

    val buttonUpdateNow: String
        get() = lookup("button_update_now", "立即升级")

    val labelBackToGroupHome: String
        get() = lookup("label_back_to_group_home", "回到小组主页")

    val labelConception: String
        get() = lookup("label_conception", "概念")

    val labelDiscard: String
        get() = lookup("label_discard", "Discard")

    val labelDonationSuccessSubtitle: String
        get() = lookup("label_donation_success_subtitle", "Your generosity keeps God's Word free to read.")

    val labelGetDictionary: String
        get() = lookup("label_get_dictionary", "获取辞典")

    val labelIncludeFileNumber: String
        get() = lookup("label_include_file_number", "包含%d个资源：")

    /**
     * The leading emoji lies outside the Basic Multilingual Plane, so in UTF-16 it counts as two
     * chars in String.length. Code that measures or cuts this text by length must allow for that.
     * The three indexed slots take two fee amounts and a method name.
     */
    val labelLowerFeeCosts: String
        get() = lookup(
            "label_lower_fee_costs",
            "🏛 Bank Account (ACH) costs %1\$s here, vs %2\$s for %3\$s.",
        )

    val labelNoDataAvailable: String
        get() = lookup("label_no_data_available", "No data available.")

    val labelParamsTotalReadVerse: String
        get() = lookup("label_params_total_read_verse", "总共%d节")

    val labelPracticeStateEnded: String
        get() = lookup("label_practice_state_ended", "已结束")

    /**
     * One %d for the number of reflections. String.format(text, 3) puts 3 before the noun; there
     * is no separate singular form here, so a count of 1 uses the same text.
     */
    val labelReflectionCount: String
        get() = lookup("label_reflection_count", "%d 篇感想")

    val labelSetGroupAvatar: String
        get() = lookup("label_set_group_avatar", "Set Group Avatar")

    val labelTextAudioPlayRate: String
        get() = lookup("label_text_audio_play_rate", "播放速度")

    val labelTextNoHistoryItemTwo: String
        get() = lookup("label_text_no_history_item_two", "所有经过目录打开的经文历史都会记录在这里")

    val labelThisWeek: String
        get() = lookup("label_this_week", "本周")

    val labelVideoList: String
        get() = lookup("label_video_list", "视频列表")

    val messageAccountDeleteApply: String
        get() = lookup("message_account_delete_apply", "删除账号")

    val messageCurrentTextSizeMin: String
        get() = lookup("message_current_textSize_min", "当前文字已经是最小值")

    val messageErrorCodeTokenInvalid: String
        get() = lookup("message_error_code_token_invalid", "服务器连接被拒绝，请重启应用后再重试")

    val messageNoCheckInToday: String
        get() = lookup("message_no_check_in_today", "No members have checked in today")

    val messagePurchased: String
        get() = lookup("message_purchased", "请求试用失败，资源已经购买")

    val messageStatusPaying: String
        get() = lookup("message_status_paying", "正在支付...")

    val moPasswordResetUnsupported: String
        get() = lookup("mo_password_reset_unsupported", "This feature is currently unavailable for this phone number.")

    val placeholderLoginPassword: String
        get() = lookup("placeholder_login_password", "请输入密码")

    val toastFileAlreadyExists: String
        get() = lookup("toast_file_already_exists", "文件已经是下载状态")

    val buttonNextPage: String
        get() = lookup("button_next_page", "下一篇")

    val buttonTitleDownloadAll: String
        get() = lookup("button_title_download_all", "下载全部")

    val buttonTitleUseThisService: String
        get() = lookup("button_title_use_this_service", "Use this service")

    val labelBackupDescription: String
        get() = lookup("label_backup_description", "为了防止内容失联或者App使用不稳定，强烈建议你将微读圣经常用内容下载备份到手机")

    val labelConfirmClearCache: String
        get() = lookup("label_confirm_clear_cache", "你确定要清除缓存吗？")

    val labelDiscover: String
        get() = lookup("label_discover", "Discover")

    val labelDonationTabMonthlyGift: String
        get() = lookup("label_donation_tab_monthly_gift", "My monthly gift")

    val labelGetDirectly: String
        get() = lookup("label_get_directly", "直接获取辞典。")

    val labelInternetSpeedUp: String
        get() = lookup("label_internet_speed_up", "Network stability")

    /**
     * Starts with the same emoji as labelLowerFeeCosts but has no format slots, so it can be shown
     * as is. If a caller runs String.format on it with arguments, they are ignored.
     */
    val labelLowerFeeGeneric: String
        get() = lookup(
            "label_lower_fee_generic",
            "🏛 Bank Account (ACH) carries the lowest transaction fee.",
        )

    val labelNoEndedPractices: String
        get() = lookup("label_no_ended_practices", "没有已结束的操练了")

    val labelParonym: String
        get() = lookup("label_paronym", "同源词")

    val labelPracticeStateRest: String
        get() = lookup("label_practice_state_rest", "今天休息")

    val labelReflectionEveryone: String
        get() = lookup("label_reflection_everyone", "所有人")

    val labelSetVerseLinkVersionForLanguage: String
        get() = lookup("label_set_verse_link_version_for_language", "为不同界面语言设置经文链接默认圣经译本")

    val labelTextAvatar: String
        get() = lookup("label_text_avatar", "头像")

    val labelTextNoNote: String
        get() = lookup("label_text_no_note", "你还没有做过笔记哦")

    val labelThreeMonths: String
        get() = lookup("label_three_months", "3 months")

    /**
     * The key mixes case (videoList), which lookup passes unchanged. The single %d takes the
     * number of videos, so String.format(text, 8) gives the count followed by the unit.
     */
    val labelVideoListCount: String
        get() = lookup("label_videoList_count", "%d 个视频")

    val messageAccountDeleteEndTip: String
        get() = lookup("message_account_delete_end_tip", "你在删除缓冲期内登录成功。如果需要删除帐号，请重新申请。")

    /**
     * The per-day chapter cap arrives through %d rather than being written into the text, unlike
     * the password length in placeholderNewPassword. The message therefore follows whatever value
     * the caller passes.
     */
    val messageCustomPlanExceedMaxChapterPerDay: String
        get() = lookup("message_custom_plan_exceed_max_chapter_per_day", "每天的章节数不能超过%d章")

    /**
     * The plan name goes into %s, which sits inside corner brackets in the default. A translation
     * can choose its own brackets, since only the %s is filled in.
     */
    val messageExitPlanDialogTitle: String
        get() = lookup("message_exit_plan_dialog_title", "确定退出『%s』读经计划吗？")

    val messageNoConnection: String
        get() = lookup("message_no_connection", "没有网络连接")

    val messageQrcodeDescription: String
        get() = lookup("message_qrcode_description", "")

    val messageSuccessfullyCreated: String
        get() = lookup("message_successfully_created", "Successfully created")

    val moPasswordResetVerifyingHint: String
        get() = lookup(
            "mo_password_reset_verifying_hint",
            "Verification usually completes within seconds after the message is received.",
        )

    /**
     * The minimum length of 7 is literal text here, and also in passwordPlaceholder and
     * messagePasswordShort. Three separate keys each carry the figure, so changing it means
     * editing all three defaults and their translations.
     */
    val placeholderNewPassword: String
        get() = lookup("placeholder_new_password", "新密码（不少于7位）")

    val toastGeneratePlanImg: String
        get() = lookup("toast_generate_planImg", "Generating plan, please wait...")

    val buttonNotLogin: String
        get() = lookup("button_not_login", "不登录")

    val buttonTitleDownloadNow: String
        get() = lookup("button_title_download_now", "现在下载")

    val buttonUserProtocol: String
        get() = lookup("button_user_protocol", "使用条款")

    val labelBackupLocal: String
        get() = lookup("label_backup_local", "重要提醒：下载内容到手机，以便离线使用")

    val labelConfirmDeclineApplication: String
        get() = lookup("label_confirm_decline_application", "Are you sure you want to decline this application?")

    /**
     * %s receives the amount already formatted with its currency. String.format(text, "$25")
     * yields "Donate $25"; lookup adds no currency symbol itself.
     */
    val labelDonateAmount: String
        get() = lookup("label_donate_amount", "Donate %s")

    val labelDonationTabNewGift: String
        get() = lookup("label_donation_tab_new_gift", "New gift")

    val labelGetStarted: String
        get() = lookup("label_get_started", "Get started")

    val labelServiceStatusInvalid: String
        get() = lookup("label_service_status_invalid", "Invalid")

    val labelLowerFeePrefix: String
        get() = lookup("label_lower_fee_prefix", "Lower fee:")

    val labelNoFavorite: String
        get() = lookup("label_no_favorite", "暂无内容")

    val labelParticipants: String
        get() = lookup("label_participants", "Participants")

    val labelPracticeTypeReading: String
        get() = lookup("label_practice_type_reading", "读经")

    val labelReflectionFilterGuided: String
        get() = lookup("label_reflection_filter_guided", "引导式祷告")

    val labelShareARequest: String
        get() = lookup("label_share_a_request", "分享一项代祷")

    /**
     * %d takes the day number to start from. String.format(text, 3) inserts 3. The slot needs an
     * integer type, so a String day number must be converted before formatting.
     */
    val labelTextBeginDayFormat: String
        get() = lookup("label_text_begin_day_format", "从第%d天开始")

    /**
     * Paired in meaning with defaultNoteVerseText, which holds the verse wording. The two are read
     * through separate keys, so nothing here guarantees that a translated reference and a
     * translated verse stay in step.
     */
    val labelTextNoteDefaultBook: String
        get() = lookup("label_text_note_default_book", "哥林多后书13:14")

    val labelTimeRange: String
        get() = lookup("label_time_range", "时间范围")

    val labelVideoSettingNetwork: String
        get() = lookup("label_video_setting_network", "设置网络")

    val messageAccountDeleteInterruption: String
        get() = lookup("message_account_delete_interruption", "帐号删除已取消")

    val messageCustomPlanNoRuleTip: String
        get() = lookup("message_custom_plan_no_rule_tip", "请为计划至少添加一个规则")

    val messageFailedAndTapRetry: String
        get() = lookup("message_failed_and_tap_retry", "失败，点此重试")

    val messageNoAddedDict: String
        get() = lookup("message_no_added_dict", "你还没有添加相关辞典")

    val messageQrcodeInvalidTip: String
        get() = lookup("message_qrcode_invalid_tip", "The link or QR code is invalid, please consider updating the application.")

    val messageSuccessfullyInvited: String
        get() = lookup("message_successfully_invited", "Invitation successful!")

    val navigationAccountDelete: String
        get() = lookup("navigation_account_delete", "账户注销")

    val placeholderNotDownloadNow: String
        get() = lookup("placeholder_not_download_now", "你还没有下载")

    val toastHighlightNoSuchVersion: String
        get() = lookup("toast_highlight_no_such_version", "本条高亮相关的圣经译本尚未下载！")

    val buttonNotUpdate: String
        get() = lookup("button_not_update", "暂不升级")

    val buttonTitleEdit: String
        get() = lookup("button_title_edit", "编辑")

    val buttonVideoCloseTimeText: String
        get() = lookup("button_video_close_time_text", "关闭字幕")

    val labelBackupTextContent: String
        get() = lookup("label_backup_text_content", "圣经译本，注释书，原文词典")

    val labelConfirmDeleteTitle: String
        get() = lookup("label_confirm_delete_title", "你确定要删除吗？")

    /**
     * Indexed slots for the amount (%1$s) and the charge date (%2$s). String.format(text, "$10",
     * "May 1") fills them in that order, and a translation may reverse them in its sentence
     * without callers changing their argument order.
     */
    val labelDonationChangeActiveLine: String
        get() = lookup("label_donation_change_active_line", "You'll be charged %1\$s on %2\$s.")

    /**
     * %s takes the monthly amount as text. The receipt promise is fixed wording with no slot for
     * an address, unlike labelDonationManageFooter, which takes the e-mail through %s.
     */
    val labelDonationThanksMonthly: String
        get() = lookup("label_donation_thanks_monthly", "你的每月 %s 奉献已生效，收据即将送达。")

    val labelGoToGroups: String
        get() = lookup("label_go_to_groups", "Go to Groups")

    val labelInvitationCode: String
        get() = lookup("label_invitation_code", "Invitation Code")

    val labelManageGroup: String
        get() = lookup("label_manage_group", "Manage Group")

    val labelNoForMeRequests: String
        get() = lookup("label_no_for_me_requests", "在代祷墙上分享一个需要，为它说过的话会出现在这里。")

    val labelPassword: String
        get() = lookup("label_password", "密码")

    val labelPractices: String
        get() = lookup("label_practices", "操练")

    val labelReflectionOnlyMine: String
        get() = lookup("label_reflection_only_mine", "只看我的")


// Localized UI strings; each one falls back to its built-in default text.

    val viewContextLabel: String get() = lookup("label_view_context", "查看上下文")

    val noGraceRecordsLabel: String get() = lookup("label_no_grace_records", "一个祷告被应允时，由本人在这里记下。")

    val graceDoorAnsweredLabel: String get() = lookup("label_grace_door_answered", "有回应了，收在小组的「神所成就的」里")

    val graceDoorGracedLabel: String get() = lookup("label_grace_door_graced", "蒙恩典，收在小组的「神所成就的」里")

    /**
     * %s takes the name of the person who reported the answer. It is the only one of the three
     * grace-door labels with a slot; graceDoorAnsweredLabel and graceDoorGracedLabel are shown
     * without formatting.
     */
    val graceDoorOthersLabel: String get() = lookup("label_grace_door_others", "%s说，神回应了这件事——去看「神所成就的」")

    val reflectionsLabel: String get() = lookup("label_reflections", "Reflections")

    val reflectionWrittenByLabel: String get() = lookup("label_reflection_written_by", "谁写的")

    val reflectionPrayerPracticeLabel: String get() = lookup("label_reflection_prayer_practice", "祷告操练")

    val noMyReflectionsDescLabel: String get() = lookup("label_no_my_reflections_desc", "读经、祷告之后写下的感想，会汇总在这里。")

    val markAsGraceLabel: String get() = lookup("label_mark_as_grace", "记为恩典")

    /**
     * Two indexed slots, %1$s and %2$s, each inside corner brackets: the first is the item being
     * moved, the second the target section of the list. Both are strings the caller supplies.
     */
    val markGraceSheetDescLabel: String get() = lookup("label_mark_grace_sheet_desc", "神回应时，写下祂做了什么。你写的会收进这个小组的「神所成就的」，「%1\$s」会移到你清单的「%2\$s」里。")

    val inviteLabel: String get() = lookup("label_invite", "Invite")

    val prayLabel: String get() = lookup("label_pray", "祷告")

    val prayAgainLabel: String get() = lookup("label_pray_again", "再祷告一次")

    val shareLinkLabel: String get() = lookup("label_share_link", "Share Link")

    val viewCalendarLabel: String get() = lookup("label_view_calendar", "View Calendar")

    val timeZoneReminderLabel: String get() = lookup("label_time_zone_reminder", "Time Zone Reminder")

    val timelineLabel: String get() = lookup("label_timeline", "一路走来")

    val paymentLabel: String get() = lookup("label_payment", "Payment")

    val withGroupMembersButton: String get() = lookup("button_with_group_members", "With Group Members")

    val payingWithLabel: String get() = lookup("label_paying_with", "Paying with")

    val addSpeedUpServiceTipMessage: String get() = lookup("message_add_speed_up_service_tip", "Please scan the given QR code to improve the stability of your network connection.")

    val practicesAppearHereLabel: String get() = lookup("label_practices_appear_here", "每天的操练会出现在这里")

    val invitationCodeExpiredLabel: String get() = lookup("label_invitation_code_expired", "Invitation code has expired.")

    val invitationCodeUsedLabel: String get() = lookup("label_invitation_code_used", "Invitation code has already been used.")

    val invitationCodeInvalidLabel: String get() = lookup("label_invitation_code_invalid", "Invitation code is invalid.")

    val donationChangeAmountTitleLabel: String get() = lookup("label_donation_change_amount_title", "Change your monthly gift")

    /**
     * One %s for the new amount. Unlike donationChangePausedLineLabel, this text has no date slot,
     * so a single argument fills it completely.
     */
    val donationChangeAmountEffectLabel: String get() = lookup("label_donation_change_amount_effect", "Your monthly gift becomes %s from the next charge.")

    /**
     * Indexed slots: %1$s for the amount and %2$s for the resume date. String.format(text, "$10",
     * "June 3") yields the full sentence; passing only the amount makes String.format throw
     * MissingFormatArgumentException.
     */
    val donationChangePausedLineLabel: String get() = lookup("label_donation_change_paused_line", "You'll be charged %1\$s when your gift resumes on %2\$s.")

    val donationUpdatedHeadlineLabel: String get() = lookup("label_donation_updated_headline", "Your monthly gift is updated.")

    val donationUpdatedSubNoDateLabel: String get() = lookup("label_donation_updated_sub_nodate", "The new amount applies from your next charge. We've emailed you a confirmation.")

    /**
     * donationUpdatedSubNoDateLabel is the slot-free variant of this text. This one takes the
     * effective date through %s, so a caller without a date has to use the other member to avoid
     * formatting with a missing argument.
     */
    val donationUpdatedSubLabel: String get() = lookup("label_donation_updated_sub", "The new amount applies on %s. We've emailed you a confirmation.")

    /**
     * %1$s is the fee being added and %2$s the gift amount it protects. String.format(text,
     * "$0.60", "$20") fills them in that order.
     */
    val donationCoverFeesNoteLabel: String get() = lookup("label_donation_cover_fees_note", "Adds %1\$s so your full %2\$s reaches the mission.")

    /**
     * Indexed slots for the monthly amount and the start date, in that order. The screen name at
     * the end is literal text, not tied to donationManageTitle's key.
     */
    val donationUpdateTermsLabel: String get() = lookup("label_donation_update_terms", "%1\$s monthly from %2\$s · cancel anytime in My Giving")

    val confirmationSentToLabel: String get() = lookup("label_confirmation_sent_to", "Confirmation sent to")

    val noGroupsPromptLabel: String get() = lookup("label_no_groups_prompt", "You haven't created or joined any groups yet. Please create a new group or join an existing one to start exploring and sharing.")

    val goToSettingsLabel: String get() = lookup("label_go_to_settings", "Go to Settings")

    val createGroupFailedMessage: String get() = lookup("message_failed_to_create_group", "Failed to create the group")

    val viewGroupContentAfterJoiningLabel: String get() = lookup("label_view_group_content_after_joining", "你只有在加入后才能查看小组的内容。")

    val confirmUpgradeLabel: String get() = lookup("label_confirm_upgrade", "Confirm Upgrade")

    val shareGooglePlayLinkLabel: String get() = lookup("label_share_google_play_link", "分享Google Play链接")

    val shareAndroidAppLabel: String get() = lookup("label_share_android_app", "分享安卓安装程序")

    val shareAppHelpTitleLabel: String get() = lookup("label_share_app_help_title", "分享指南")

    val markedArticleLabel: String get() = lookup("label_marked_article", "已收藏")

    val markArticleLabel: String get() = lookup("label_mark_article", "收藏")

    val backupTextTitleLabel: String get() = lookup("label_backup_text_title", "下载文字内容")

    val lowStorageToast: String get() = lookup("toast_low_storage", "存储空间不足，请你先清理你的空间，再下载")

    val cancelAllDownloadsConfirmMessage: String get() = lookup("message_sure_to_cancel_all_the_download_service", "你确定要取消所有的下载任务吗？")

    val noCopyrightToast: String get() = lookup("toast_no_copyright", "没有找到相关版权信息")

    /**
     * Each migration count text is a fragment that ends in a comma and holds one %d; see also
     * migrationCompletePlanTipMessage, migrationCustomPlanTipMessage, dataMigrationTipNote and
     * dataMigrationTipStartPlan. dataMigrationTipStart and migrationEndTipMessage carry no count.
     * The order in which the fragments are joined is set by the caller, not here.
     */
    val migrationHighlightTipMessage: String get() = lookup("message_data_migration_tip_highlight", "做了%d条高亮标记，")

    val migrationCompletePlanTipMessage: String get() = lookup("message_data_migration_tip_complete_plan", "完成了%d个读经计划，")

    val migrationEndTipMessage: String get() = lookup("message_data_migration_tip_end", "是否将这部分数据转移到你的帐号中？")

    /**
     * A short canon label paired with newTestamentCanonLabel. Both are separate from the longer
     * testament names such as oldTestamentLabel and oldTestament(), which read other keys.
     */
    val oldTestamentCanonLabel: String get() = lookup("canon_ot", "OT")

    val newTestamentCanonLabel: String get() = lookup("canon_nt", "NT")

    val markSuccessToast: String get() = lookup("toast_mark_success", "收藏成功")

    val noTipMessage: String get() = lookup("message_no_tip", "不再提示")

    /**
     * %s takes the new owner's name, shown inside corner brackets. One argument fills the text.
     */
    val becomeGroupOwnerLabel: String get() = lookup("label_become_group_owner", "「%s」现在是小组的组长")

    val removeMemberConfirmMessage: String get() = lookup("message_sure_to_remove_member", "确定要移除参与者吗？")

    /**
     * %s takes the member's name. The text is a question, so callers use it as a confirmation
     * prompt rather than a result notice.
     */
    val confirmRemoveFromGroupLabel: String get() = lookup("label_confirm_remove_from_group_short", "你确定要将 %s 从小组中移除吗？")

    val quitSuccessMessage: String get() = lookup("message_quit_successfully", "Quit successfully")

    val confirmQuitGroupLabel: String get() = lookup("label_confirm_quit_group", "Are you sure you want to quit the group?")

    val noLongerInGroupMessage: String get() = lookup("message_no_longer_in_group", "You are no longer in the group.")

    val qrCodeNotSupportedMessage: String get() = lookup("message_qrcode_not_supported", "Unsupported QR code type.")

    val featureUnavailableMessage: String get() = lookup("message_feature_unavailable", "This feature is temporarily unavailable. Please wait for a future update.")

    val openMessagingAppFailedMessage: String get() = lookup("message_failed_to_open_messaging_app", "Unable to open the messaging app. Make sure this device can send text messages and try again.")

    /**
     * Despite the Title suffix, the key is a message key and the text invites a tap to retry. No
     * format slot, so it is shown as returned.
     */
    val failedLoadPaymentMethodsTitle: String get() = lookup("message_failed_load_payment_methods", "支付方式加载失败，点此重试。")

    val migrationCustomPlanTipMessage: String get() = lookup("message_data_migration_tip_custom_plan", "设定了%d个自定义读经计划规则，")

    val loginAndSyncToast: String get() = lookup("toast_login_and_syncdata", "登录成功，正在同步数据...")

    val planBadInternetPlaceholder: String get() = lookup("placeholder_plan_bad_internet", "网络连接不畅，请稍后再试")

    val noOneCompletedReadingMessage: String get() = lookup("message_no_one_complete_reading", "No one has completed today's reading — may He draw us into His Word.")

    val accountDeleteTipMessage: String get() = lookup("message_account_delete_tip", "请注意：账户一旦删除，将无法恢复。")

    val oldTestamentLabel: String get() = lookup("label_text_old_testament", "旧约")

    val chapterLabel: String get() = lookup("label_text_chapter", "章")

    val churchHistoryLabel: String get() = lookup("label_text_church_history", "使徒行传")

    val lettersLabel: String get() = lookup("label_text_letters", "书信")

    val onetimeDedicationLabel: String get() = lookup("label_text_onetime_dedication", "一次性奉献")

    val catalogLabel: String get() = lookup("label_text_catalog", "圣经目录")

    val chapterToVerseLabel: String get() = lookup("label_text_chapter_to_verse", "目录到节")

    val defaultNoteVerseText: String get() = lookup("label_text_note_default_verse", "愿主耶稣基督的恩惠、神的慈爱、圣灵的感动常与你们众人同在！")

    val viewAllLabel: String get() = lookup("label_view_all", "查看全部")

    val volumeButtonPageFlipLabel: String get() = lookup("label_bible_read_volume_button_page_flip", "音量键控制圣经阅读上下翻页")

    val manageMembersNavigation: String get() = lookup("navigation_plan_manage_members", "成员")

    val planReadReportNavigation: String get() = lookup("navigation_plan_read_report", "Personal Report")

    val allResourcesNavigation: String get() = lookup("navigation_all_resources", "全部材料")

    val groupPlanStatisticNavigation: String get() = lookup("navigation_groupplan_statistic", "近一周概览")

    val exitButtonTitle: String get() = lookup("button_title_exit", "退出")

    val enableNowButtonTitle: String get() = lookup("button_title_enable_now", "Enable now")

    val notePlaceholder: String get() = lookup("placeholder_note", "写点你的读经感动吧…")

    val noteKeyboardDismissButton: String get() = lookup("button_note_keyboard_dismiss", "收起键盘")

    val untitledNotePlaceholder: String get() = lookup("placeholder_note_no_title", "无标题笔记")

    val passwordPlaceholder: String get() = lookup("placeholder_password", "密码（不少于7位）")

    val scriptureNotSelectedMessage: String get() = lookup("message_not_selected_the_scripture", "你还未选择经文，请选择经文。")

    val pausedLabel: String get() = lookup("label_paused", "已暂停")

    /**
     * %s receives the remaining time as text the caller has already formatted; no duration
     * formatting happens here.
     */
    val timerEndedLabel: String get() = lookup("label_timer_ended", "%s 之后停止播放")

    val timerOffLabel: String get() = lookup("label_timer_off", "定时关闭")

    val recentlyReadMessage:String get() = lookup("message_recently_read", "最近使用")

    val bibleVersionNameLabel: String get() = lookup("label_bible_version_name", "版本名称")

    val originalGreekButton: String get() = lookup("button_original_greek", "G（新约希腊语编码）")

    val originalHebrewButton: String get() = lookup("button_original_hebrew", "H（旧约希伯来语编码）")

    val readAndAgreeProtocolMessage: String get() = lookup("message_read_and_protocol", "我已阅读并同意服务条款")

    val editProfileButtonTitle: String get() = lookup("button_title_edit_profile", "编辑资料")

    val accountDeleteDetailLabel: String get() = lookup("label_account_delete_detail", "提交此申请即表示同意删除所有数据并永久注销帐号")

    /**
     * The default is an HTML fragment with inline styles and entities such as &nbsp;, so it must
     * be shown through an HTML-aware view. Plain text display would show the raw tags. A
     * translation has to keep the markup balanced and escape its quotes as this one does.
     */
    val accountDeleteMessage: String get() = lookup("message_account_deletion", "<p>你提交的注销申请生效前，系统将自动进行以下验证，以保证你的帐号、财产安全：</p><p><strong>1 &nbsp;晨光书店财产结清</strong></p><p>&nbsp; &nbsp; 账户余额为0，没有电子书，没有订单待支付或结算。</p><p><strong>2 &nbsp;如有疑问</strong></p><p>&nbsp; &nbsp; 请发送邮件到support@app.example。</p><p>注销晨光应用帐号是<span style=\"color:#DD5B56;\">不可恢复</span>的操作（即使你使用相同手机号码再次注册并使用晨光应用），你应自行备份帐号相关的信息和数据。一旦你的帐号被删除：</p><p><strong>1 &nbsp;你将无法登录、使用本帐号。你的朋友将无法通过本帐号和你一起读经。</strong></p><p><strong>2 &nbsp;你帐号的个人资料、数据和历史信息（包括昵称、头像、读经记录、</strong><span style=\"color:#DD5B56;\"><strong>笔记</strong></span><strong>、</strong><span style=\"color:#DD5B56;\"><strong>高亮</strong></span><strong>等）都将</strong><span style=\"color:#DD5B56;\"><strong>无法找回</strong></span><strong>。</strong></p><p><strong>3 &nbsp;你在晨光书店</strong><span style=\"color:#DD5B56;\"><strong>已购买的电子书</strong></span><strong>将</strong><span style=\"color:#DD5B56;\"><strong>无法使用和找回</strong></span><strong>。你理解并同意，晨光应用无法协助你重新恢复前述服务。</strong></p>")

    val noFuzzyResultLabel: String get() = lookup("label_no_fuzzy_result", "模糊搜索没有找到更多结果")

    val sundayMessage: String get() = lookup("message_sunday", "星期日")

    val pickPhotoFromAlbumButton: String get() = lookup("button_pick_photo_from_album", "从相册选取")

    val feedbackEmailButtonTitle: String get() = lookup("button_title_feedback_email", "邮箱反馈")

    /**
     * %s takes the column name being unfollowed. One argument fills the text, and String.format
     * ignores any extra ones.
     */
    val unfollowConfirmMessage: String get() = lookup("message_sure_to_unfollow", "你确定要取消关注 %s 专栏吗？")

    val deletePlanActionMessage: String get() = lookup("message_actionsheet_deleteplan", "你确定要终止当前计划吗？")


// Localized UI texts. Each getter returns the text stored under its key, or the
// given default text when the key has no translation.
    val paymentCardOrLink: String get() = lookup("label_payment_card_or_link", "Card / Link")
    val prayed: String get() = lookup("label_prayed", "已祷告")
    val reflectionsLiveWithAccount: String get() = lookup("label_reflections_live_with_account", "你的感想会保存在你的账号中")
    val shareMyReflections: String get() = lookup("label_share_my_reflections", "Share my Reflections")
    val clickButtonAddNoteText: String get() = lookup("label_text_click_button_add_note", "点击下面的按钮添加第一条笔记吧")
    val parsingArchetypeText: String get() = lookup("label_text_parsing_archetype", "原型")
    val humanMachineVerificationTip: String get() = lookup("label_tip_human_machine_verification", "请完成人机验证后，再获取验证码")
    val viewGroupPractice: String get() = lookup("label_view_group_practice", "查看小组操练")
    /**
     * %d takes the count of important notices. Passing a Long or Int both work with %d, but a
     * String does not.
     */
    val alertViewMessageCount: String get() = lookup("message_alertview_message_count", "你有%d条重要通知")
    val dataMigrationTipNote: String get() = lookup("message_data_migration_tip_note", "记录了%d条笔记，")
    val feedGroupNotFound: String get() = lookup("message_feed_group_not_found", "The group this feed belongs to no longer exists!")
    val notSetJumpUrl: String get() = lookup("message_not_set_jump_url", "未配置跳转链接，打开失败")
    val referenceVerse: String get() = lookup("message_reference_verse", "引用经文")
    val suspectedUnofficialBeltelix: String get() = lookup("message_suspected_unofficial_beltelix", "检测到设备中安装的另一个“晨光阅读”未使用当前官方签名。假冒版本可能弹出虚假奉献或色情广告。请勿在其中奉献、付款或输入账号信息，并建议立即卸载。")
    val resourcePurchased: String get() = lookup("navigation_resource_purchased", "已购资源")
    val planNoDatasourcePlaceholder: String get() = lookup("placeholder_plan_no_datasource", "计划还未开始，目前没有数据")
    val noDedicationRecordToast: String get() = lookup("toast_no_dedication_record", "未查询到你的奉献记录")
    val pickPhotoSystemButton: String get() = lookup("button_pick_photo_system", "从图库选择")
    val finishButtonTitle: String get() = lookup("button_title_finish", "完成")
    /**
     * The \n escapes split the default into four lines, and the seven-day figure appears twice as
     * literal text. A single-line view shows the line breaks differently, and changing the period
     * means editing both figures.
     */
    val accountDeletePrecautions: String get() = lookup("label_account_delete_precautions", "为确保你的账户和资产安全，账号删除将在7天后完成。\n账号删除缓冲期\n在7天内，你可以使用原密码登录应用以取消删除。\n如你决定删除账号，请在此期间避免登录。")
    val bibleVersionsOtherLanguages: String get() = lookup("label_bible_versions_other_languages", "Bible versions in other languages")
    val confirmationTo: String get() = lookup("label_confirmation_to", "Confirmation to")
    /**
     * The tax-status wording is literal. donationDisclosureEmail carries a related longer text
     * under its own key, so the two are translated separately.
     */
    val donationDisclosure: String get() = lookup("label_donation_disclosure", "Gifts to Lumen Reader, a 501(c)(3), are tax-deductible.")
    val donationYourGift: String get() = lookup("label_donation_your_gift", "Your gift")
    val graced: String get() = lookup("label_graced", "蒙恩典")
    val inviteJoinGroup: String get() = lookup("label_invite_join_group", "invites you to join the group")
    val meditate: String get() = lookup("label_meditate", "默想")
    val noMyReflectionsYet: String get() = lookup("label_no_my_reflections_yet", "你还没有写过感想")
    val pendingApprovalHint: String get() = lookup("label_pending_approval_hint", "等管理员通过后，小组会出现在你的小组列表里。")
    val prayedToday: String get() = lookup("label_prayed_today", "今天已祷告")
    val reflectionsLiveWithAccountDesc: String get() = lookup("label_reflections_live_with_account_desc", "登录后，可以查看祷告后写下的感想，也能接着写下一篇。")
    val sharePoster: String get() = lookup("label_share_poster", "分享海报")
    val compareVersionText: String get() = lookup("label_text_compare_version", "版本对照")
    val parsingRemarkText: String get() = lookup("label_text_parsing_remark", "备注")
    val photoAlbumTitle: String get() = lookup("label_title_photoalbum", "相册")
    val viewMyReflections: String get() = lookup("label_view_my_reflections", "View my Reflections")
    val allMessage: String get() = lookup("message_all", "全部")
    val dataMigrationTipStart: String get() = lookup("message_data_migration_tip_start", "你在未登陆状态下")
    val feedUserNotInGroup: String get() = lookup("message_feed_user_not_in_group", "You are no longer in the group this feed belongs to!")
    val notSupportJump: String get() = lookup("message_not_support_jump", "暂不支持跳转")
    val reflectionBeenDeleted: String get() = lookup("message_reflection_been_deleted", "The reflection has been deleted.")
    val thursday: String get() = lookup("message_thursday", "星期四")
    val viewDonationRecord: String get() = lookup("navigation_view_donation_record", "奉献记录")
    val planNumPlaceholder: String get() = lookup("placeholder_plan_plannum", "请输入计划号")
    val noTextToast: String get() = lookup("toast_no_text", "找不到对应的文本")
    val adjustPlanButton: String get() = lookup("button_plan_adjust", "Adjust Plan")
    val finishedButtonTitle: String get() = lookup("button_title_finished", "已完成")
    val serviceStatusActive: String get() = lookup("label_service_status_active", "Active")
    val bindEmail: String get() = lookup("label_bind_email", "绑定邮箱")
    val serviceStatusConnecting: String get() = lookup("label_service_status_connecting", "Connecting...")
    val donationDisclosureEmail: String get() = lookup("label_donation_disclosure_email", "Lumen Reader is a 501(c)(3). Receipts go to your email on file.")
    /**
     * %% is the escape for a literal percent sign. String.format(text, 42) ends in "42%". If the
     * text were shown without format, the doubled sign and %d would appear raw.
     */
    val downloadApkProgress: String get() = lookup("label_download_apk_progress", "下载安装包：%d%%")
    val grantAdminInTheGroup: String get() = lookup("label_grant_admin_in_the_group", "grants you admin privileges in the group")
    val inviteNotRecognized: String get() = lookup("label_invite_not_recognized", "无法识别邀请码")
    /**
     * Takes the count through %s rather than %d, so any argument type is accepted and printed
     * through its toString(). String.format(text, 3) gives "3 Member(s)", and "(s)" covers the
     * plural without a second key.
     */
    val membersLabel: String get() = lookup("label_members", "%s Member(s)")
    val noOneFinishedToday: String get() = lookup("label_no_one_finished_today", "No one has finished yet today")
    val pendingMembershipRequests: String get() = lookup("label_pending_membership_requests", "Pending Membership Requests")
    val prayerAnsweredDescription: String get() = lookup("label_prayer_answered_description", "如你所求地成就了。可以写下发生了什么，也可以留白。")
    val refunded: String get() = lookup("label_refunded", "Refunded")
    val shareRequest: String get() = lookup("label_share_request", "分享代祷事项")
    /**
     * Two bullet lines separated by \n. A view that shows only one line cuts off the second item.
     */
    val contentText: String get() = lookup("label_text_content", "· 登录状态\n· 个人资料")
    val parsingTranslatedCnWordText: String get() = lookup("label_text_parsing_translated_cn_word", "原型简义")
    val scanQrCodeTitle: String get() = lookup("label_title_scan_qrcode", "Scan QR Code")
    val viewReports: String get() = lookup("label_view_reports", "View Reports")
    val alreadyInGroup: String get() = lookup("message_already_in_group", "Already in the group.")
    val dataMigrationTipStartPlan: String get() = lookup("message_data_migration_tip_start_plan", "启动了%d个读经计划，")
    /**
     * The default contains an '@', so resolveTokens runs getFormatPattern() over it, and any part
     * matching that pattern is replaced by its toFormatPlaceholder() result before the caller sees
     * it. The same applies to a translation that contains '@'. The bracketed button name is
     * literal text.
     */
    val feedbackEmailDescription: String get() = lookup("message_feedback_email_description", "请发送反馈意见到feedback@support.example地址。点击[去反馈]可复制邮箱地址。")
    val nowCanUse: String get() = lookup("message_now_can_use", "现在可以正常使用晨光阅读了")
    val reflectionsShared: String get() = lookup("message_reflections_shared", "感想分享成功")
    val timeZoneReminderContent: String get() = lookup("message_time_zone_reminder_content", "You are in a different time zone from the plan creator. The start and end times, statistics, and other data may vary due to the time zone difference.")
    val addVersesTitle: String get() = lookup("navigation_view_title_add_verses", "添加经文")
    val prayerAnsweredOptionalPlaceholder: String get() = lookup("placeholder_prayer_answered_optional", "发生了什么？（可选）")
    val paymentInterruptionToast: String get() = lookup("toast_payment_interruption", "异常状态，支付中断")
    val agreePlanButton: String get() = lookup("button_plan_agree", "同意")
    val fontZoomInButtonTitle: String get() = lookup("button_title_font_zoom_in", "Increase")
    val adaptLabel: String get() = lookup("label_adapt", "摘自:")
    val bindEmailFirst: String get() = lookup("label_bind_email_first", "请先绑定邮箱")
    val contentLanguage: String get() = lookup("label_content_language", "Content language")
    val donationDonorEmail: String get() = lookup("label_donation_donor_email", "Email — receipt will be sent here")
    val downloadFinish: String get() = lookup("label_download_finish", "下载完成")
    val greekDoc: String get() = lookup("label_greek_doc", "希腊语文献")
    /**
     * %1$s is the inviter and %2$s the group name, which sits inside single quotes. With indexed
     * slots, a translation may put the group first without callers changing their arguments.
     */
    val inviteToJoinGroup: String get() = lookup("label_invite_to_join_group", "%1\$s invites you to join the group '%2\$s'")
    /**
     * Two indexed integer slots. String.format(text, 4, 10) yields "Members checked in (4 / 10)";
     * passing the counts as Strings throws IllegalFormatConversionException.
     */
    val membersCheckedIn: String get() = lookup("label_members_checked_in", "Members checked in (%1\$d / %2\$d)")
    val noOngoingPrayerPractices: String get() = lookup("label_no_ongoing_prayer_practices", "暂无进行中的祷告操练")
    val pendingMembershipRequestsTip: String get() = lookup("label_pending_membership_requests_tip", "To transfer group ownership, please deal with all pending requests first.")
    /**
     * %s takes the prayer subject, placed inside corner brackets.
     */
    val prayerAnsweredFor: String get() = lookup("label_prayer_answered_for", "「%s」有了回应")
    val registerWithGoogle: String get() = lookup("label_register_with_google", "Sign up with Google")
    val shareToGroupMultiSelectHint: String get() = lookup("label_share_to_group_multi_select_hint", "Select one or more groups. Each group will receive a separate share.")
    val continueLastReadingText: String get() = lookup("label_text_continue_last_reading", "阅读圣经")
    val paymentText: String get() = lookup("label_text_payment", "支付方式")
    val systemFontTitle: String get() = lookup("label_title_system_font", "系统字体")
    val viewShares: String get() = lookup("label_view_shares", "View Shares")
    val alreadyUpdated: String get() = lookup("message_already_updated", "已更新")
    val databaseDowngradeRejected: String get() = lookup("message_database_downgrade_rejected", "本机数据由更新版本的应用创建，当前版本无法读取。请升级到最新版本后再打开。")
    val findRuleModified: String get() = lookup("message_find_rule_modified", "系统检测到你对当前设置计划规则做了修改，是否撤销更改返回？")
    val obtainAuthLoginData: String get() = lookup("message_obtain_auth_login_data", "正在获取授权登录信息")
    val registerSuccess: String get() = lookup("message_register_success", "恭喜你，注册成功！")
    val tip: String get() = lookup("message_tip", "提示")
    val bibleVersionTitle: String get() = lookup("navigation_view_title_bible_version", "圣经译本")
    val prayerGraceWordsPlaceholder: String get() = lookup("placeholder_prayer_grace_words", "用自己的话写下来……")
    val planJoinNumberExceedToast: String get() = lookup("toast_plan_join_number_exceed", "你申请加入该小组计划超出次数限制")
    val otherOfficialBeltelixAlertTitle: String get() = lookup("alert_title_other_official_beltelix", "检测到另一个正版晨光阅读")
    val configurePlanButton: String get() = lookup("button_plan_configure", "生成计划")
    val fontZoomOutButtonTitle: String get() = lookup("button_title_font_zoom_out", "Decrease")
    val addPrayerSubject: String get() = lookup("label_add_prayer_subject", "添加祷告事项")
    val biometricGeneric: String get() = lookup("label_biometric_generic", "Biometric")
    val continuingShortly: String get() = lookup("label_continuing_shortly", "Continuing shortly…")
    val donationEndedNote: String get() = lookup("label_donation_ended_note", "感谢你的慷慨奉献。你的奉献记录与收据将一直保留在这里。")
    val downloadList: String get() = lookup("label_download_list", "Download Queue")
    val greetingAfternoon: String get() = lookup("label_greeting_afternoon", "午安")
    /**
     * Three indexed string slots: the inviter, the plan name and the plan number, in that order.
     * The numbered steps after them are fixed text in one long sentence, so a translation must
     * carry all of them.
     */
    val inviteToJoinPlan: String get() = lookup("label_invite_to_join_plan", "%1\$s 邀请你加入读经计划 “%2\$s”（计划号：%3\$s）。请按照以下步骤加入：1. 打开 圣经 应用；2. 点击底部的 “计划” 标签；3. 点击右上角的 “+” 号按钮；4. 输入以上计划号。")
    val method: String get() = lookup("label_method", "Method")
    val noPendingRequests: String get() = lookup("label_no_pending_requests", "没有待审核的申请")
    /**
     * %s takes the percentage figure and %% adds a literal percent sign. String.format(text, "40")
     * gives "40% completed"; adding "%" to the argument as well would print two.
     */
    val percentageCompleted: String get() = lookup("label_percentage_completed", "%s%% completed")
    val prayerBeganFor: String get() = lookup("label_prayer_began_for", "开始为「%s」祷告")
    /**
     * Two string slots and one integer slot: the word, the place it was found, then the count.
     * String.format(text, "w", "Genesis", 5) fills all three.
     */
    val relativeDictResultAndroid: String get() = lookup("label_relative_dict_result_android", "%1\$s在%2\$s中出现了%3\$d次")
    val shareToGroupNoGroupsHint: String get() = lookup("label_share_to_group_no_groups_hint", "Join or create a group to start sharing.")
    val copyrightText: String get() = lookup("label_text_copyright", "版权")
    val alipayPaymentText: String get() = lookup("label_text_payment_alipay", "支付宝支付")
    val themeTitle: String get() = lookup("label_title_theme", "Theme")
    val waitForVerification: String get() = lookup("label_wait_for_verification", "Request submitted. Please wait for admin approval.")
    val amountMax: String get() = lookup("message_amount_max", "Enter an amount up to %s.")
    val deleteAccountMessage: String get() = lookup("message_delete_account", "你确定要删除你的账户吗？")
    val firstItemMessage: String get() = lookup("message_first_item", "已经是第一条")
    val dictionaryNoLiteraryMessage: String get() = lookup("message_dictionary_no_literary", "辞典不支持查看当前圣经经文关联的词条")
    val rejectedByAdminMessage: String get() = lookup("message_rejected_by_admin", "The administrator has denied your application to join.")


// Read-only properties that return localized display text. Each one passes its key and
// fallback text to lookup(key, defaultValue), which is declared elsewhere in this class.

    val tooManyAttempts: String
        get() = lookup("label_too_many_attempts", "Too many attempts, please try again later.")

    val applyPlanError: String
        get() = lookup("message_apply_plan_error", "查询不到相关的计划，请重试！")

    val whatGodHasDone: String
        get() = lookup("label_what_god_has_done", "神所成就的")

    val resetPasswordSuccess: String
        get() = lookup("message_reset_password_success", "密码重置成功")

    val deleteSelectedRecords: String
        get() = lookup("message_delete_selected_records", "删除选中的记录")

    val groupDisableMemberJoining: String
        get() = lookup("message_group_disable_member_joining", "The group does not allow new members to join.")

    val otherOfficialBeltelix: String
        get() = lookup("message_other_official_beltelix", "设备中还安装了另一个正版微读圣经。两个版本可以同时保留；如果不再需要，可以前往系统卸载。")

    /**
     * Reads label_resume_my_reflection, as resumeMyReflection also does, but with a different
     * capitalization in its default. The two members return the same text only when lookup returns
     * the same string for both calls.
     */
    val labelResumeMyReflection: String get() = lookup("label_resume_my_reflection", "Resume my reflection")
    /**
     * Shares the key label_plan_read_today with label_plan_read_today(), whose default is written
     * with escapes and is not English. Before ServiceLocator is ready, the two give different
     * fallbacks for the same key.
     */
    val labelPlanReadToday: String get() = lookup("label_plan_read_today", "Read today's plan")

    val planCompletedAll: String
        get() = lookup("message_tip_plan_completed_all", "太棒了，你完成了整个计划！你的坚持让人敬佩。继续坚持属灵操练，深入认识上帝，祂的话语将引导你前行！")

    val newNoteTitle: String
        get() = lookup("navigation_view_title_new_note", "新建笔记")

    val noParticipantsFound: String
        get() = lookup("placeholder_search_participants", "No participants found. Please try other keywords.")

    val quickLoginRemoved: String
        get() = lookup("toast_quick_login_entry_removed", "This account's quick login is no longer available. Please sign in another way.")

    val alreadyUseService: String
        get() = lookup("button_already_use_the_service", "Already use this service")

    val planRemove: String
        get() = lookup("button_plan_remove", "移除")

    val loginProgress: String
        get() = lookup("button_title_login_progress", "正在登录...")

    val adminPostAnnouncement: String
        get() = lookup("label_admin_post_announcement", "发布了新公告")

    val browseResources: String
        get() = lookup("label_browse_resources", "去逛逛资源 ›")

    /**
     * %d takes the number of items. String.format(text, 6) inserts 6 before the unit.
     */
    val countItems: String
        get() = lookup("label_count_items", "%d 个事项")

    val giveMonthly: String
        get() = lookup("label_donation_give_monthly", "Give monthly")

    val endThisPractice: String
        get() = lookup("label_end_this_practice", "结束操练")

    /**
     * %s follows a fixed prefix and a middle dot; it takes the practice's name or date as text the
     * caller prepares.
     */
    val groupCardNewPractice: String
        get() = lookup("label_group_card_new_practice", "新操练 · %s")

    val joinYourGroup: String
        get() = lookup("label_join_your_group", "joins your group")

    val monthly: String
        get() = lookup("label_monthly", "Monthly")

    val noReflectionsInPlan: String
        get() = lookup("label_no_reflections_in_plan", "这个计划还没有感想")

    val planCatchup: String
        get() = lookup("label_plan_catchup", "继续过期未读")

    val prayerListEmptyDesc: String
        get() = lookup("label_prayer_list_empty_desc", "一个人、一个地方、一件事 —— 任何你在祷告中记念的。")

    val removeFromGroup: String
        get() = lookup("label_remove_from_group", "Remove from Group")

    val skip: String
        get() = lookup("label_skip", "Skip")

    val selectAmount: String
        get() = lookup("label_text_donation_select_amount", "选择金额")

    val planName: String
        get() = lookup("label_text_plan_name", "计划名称")

    val traditionalBibleGroup: String
        get() = lookup("label_traditional_bible_group", "圣经译本合集（繁体）")

    val whatWeAskedAndGodDid: String
        get() = lookup("label_what_we_asked_and_god_did", "我们一同求的，和神做的")

    val authLoginFailed: String
        get() = lookup("message_auth_login_failed", "获取授权登录信息失败，请尝试退出再次发起授权")

    val deleteSubject: String
        get() = lookup("message_delete_subject", "移除这条事项？清单与每面墙上都会消失。")

    val groupMembersReachLimit: String
        get() = lookup("message_group_members_reach_limit", "The number of group members has reached the limit.")

    /**
     * %d is the number of members who completed today's reading. For zero,
     * noOneCompletedReadingMessage provides separate wording, so the caller picks which one to
     * show.
     */
    val othersCompleteReading: String
        get() = lookup("message_others_complete_reading", "%d members have completed today's reading — join them and receive His Word together!")

    val resourceLoginTip: String
        get() = lookup("message_resource_login_tip", "You are not logged in, click the button below to log in.")

    val planCompletedDay: String
        get() = lookup("message_tip_plan_completed_day", "太棒了，今天的都完成了！明天继续吧。")

    val qrCodeTitle: String
        get() = lookup("navigation_view_title_qrcode", "QR Code")

    val shareRequestPlaceholder: String
        get() = lookup("placeholder_share_request", "写下需要大家一起祷告的事……")

    val removeMemberFailed: String
        get() = lookup("toast_remove_member_failed", "参与者移除失败，请重新尝试！")

    val audioBible: String
        get() = lookup("button_audio_bible", "有声圣经")

    val planWaitStart: String
        get() = lookup("button_plan_wait_start", "等待开始")

    val logoutTitle: String
        get() = lookup("button_title_logout", "退出登录")

    val adminUpdateAnnouncement: String
        get() = lookup("label_admin_update_announcement", "管理员更新了公告")

    val byMyself: String
        get() = lookup("label_by_myself", "By myself")

    /**
     * The count arrives through %s, so an Int is accepted and printed through its toString(); a %d
     * slot would reject a String, but this one does not.
     */
    val countPendingRequests: String
        get() = lookup("label_count_pending_requests", "%s 个待定申请")

    val givingHistory: String
        get() = lookup("label_donation_giving_history", "Giving history")

    val endPracticeConfirmDesc: String
        get() = lookup("label_end_this_practice_confirm_desc", "这项操练将从你的首页移走。之后可以随时重新开始。")

    /**
     * %d takes the number of groups. The unit is plural in this default with no singular form, so
     * a count of 1 also shows the plural word.
     */
    val groupCounters: String
        get() = lookup("label_group_counters", "%d groups")

    val justNow: String
        get() = lookup("label_just_now", "Just now")

    val myFollowing: String
        get() = lookup("label_my_following", "我的关注")

    val noReflectionsInPlanDesc: String
        get() = lookup("label_no_reflections_in_plan_desc", "成员分享当天阅读感想后，会显示在这里。")

    val planComplete: String
        get() = lookup("label_plan_complete", "累计完成")

    val prayerListLivesWithAccount: String
        get() = lookup("label_prayer_list_lives_with_account", "你的祷告清单会保存在你的账号中")

    val removeYouFromGroup: String
        get() = lookup("label_remove_you_from_group", "removes you from the group")

    val originalLexical: String
        get() = lookup("label_sn_original_lexical", "词性")

    val planRuleTitle: String
        get() = lookup("label_text_plan_rule_title", "计划内容")

    val traditionalDictionaryGroup: String
        get() = lookup("label_traditional_dictionary_group", "原文词典合集（繁体）")

    val withFriends: String
        get() = lookup("label_with_friends", "With friends")

    val batchCancelFavorite: String
        get() = lookup("message_batch_cancel_favorite", "你确定要取消收藏这些内容吗？")

    val deleteWord: String
        get() = lookup("message_delete_word", "删除这句话？对方将不再看到它。")

    val passwordEqualOld: String
        get() = lookup("message_password_equal_old", "新密码不能与旧密码一样")

    val groupNumberReachLimit: String
        get() = lookup("message_group_number_reach_limit", "The number of groups created has reached the limit.")

    val roomEnterFailed: String
        get() = lookup("message_room_enter_failed", "暂时进不了房间，请稍后再试。")

    val messageTitle: String
        get() = lookup("message_title", "标题")

    val titlePlaceholder: String
        get() = lookup("placeholder_title", "请输入标题")

    val readHistoryTitle: String
        get() = lookup("navigation_view_title_read_history", "阅读历史")

    val startDayLaterThanEnd: String
        get() = lookup("toast_start_day_later_than_end_day", "你选择的开始天数晚于结束天数，请重新选择。")

    val planWaitVerification: String
        get() = lookup("button_plan_wait_verification", "已接受邀请，等待验证")

    val backupDownload: String
        get() = lookup("button_backup", "Download for offline use")

    val makeVerseCardTitle: String
        get() = lookup("button_title_make_verse_card", "制作经文图片")

    /**
     * %d takes the number of days. There is no singular form in the default.
     */
    val afterDays: String
        get() = lookup("label_after_days", "After %d days")

    val cadenceDaily: String
        get() = lookup("label_cadence_daily", "每天")

    /**
     * The %d counterpart to labelOnePersonFinishedToday and noOneFinishedToday; the caller chooses
     * among the three by count.
     */
    val peopleFinishedToday: String
        get() = lookup("label_count_people_finished_today", "%d people have finished today")

    /**
     * One of three impact lines. This one and donationImpactOnce take the reach figure through %s,
     * while donationImpactZero has no slot; choosing among them by amount is left to the caller.
     */
    val donationImpactMonthly: String
        get() = lookup("label_donation_impact_monthly", "Helps reach around %s people with God's Word each year.")

    val endedAt: String
        get() = lookup("label_ended_at", "于 %s 结束")

    val groupDeletedCannotJoin: String
        get() = lookup("label_group_deleted_cannot_join", "这个小组已删除")

    val keepAmount: String
        get() = lookup("label_keep_amount", "Keep %s")

    val myPosts: String
        get() = lookup("label_my_posts", "我的帖")

    val noReflectionsSub: String
        get() = lookup("label_no_reflections_sub", "祷告之后写下的一两句，会收在这里。")

    /**
     * Mixed slots in order: %d for completed days, then %s for a percentage given as text.
     * String.format(text, 5, "20%") works; note that a % inside the argument is printed literally
     * and is not treated as a format code.
     */
    val planCompletedPercent: String
        get() = lookup("label_plan_completed_percent", "%d day(s) completed, %s")

    val prayerListLivesWithAccountDesc: String
        get() = lookup("label_prayer_list_lives_with_account_desc", "登录后查看你一直在为之祷告的人和事。")

    /**
     * %s takes the name of the post's author.
     */
    val repliedToPost: String
        get() = lookup("label_replied_to_post", "回复了 %s 的帖")

    /**
     * One of several original-language fragments. originalTextFirst opens a bracket and
     * labelSnOriginalTextSecond closes it and opens another, so none of these fragments is
     * balanced on its own and they read correctly only when joined in sequence with text between
     * them.
     */
    val originalLian: String
        get() = lookup("label_sn_original_lian", "【联】")

    val downloadWifiOnly: String
        get() = lookup("label_text_download_wifi_only", "仅连接WiFi时下载")

    val playAudioWifiOnly: String
        get() = lookup("label_text_play_audio_wifi_only", "仅连接WiFi时播放语音")

    val transfer: String
        get() = lookup("label_transfer", "Transfer")

    val withWhom: String
        get() = lookup("label_with_whom", "和谁一起")

    val bibleDlTip: String
        get() = lookup("message_bible_dl_tip", "对应的圣经资源没有下载，需要前去下载吗？")

    val groupPlanAlreadyRunning: String
        get() = lookup("message_group_plan_already_running", "所选小组已经在读这个计划")

    val deleted: String
        get() = lookup("message_deleted", "已删除")

    val roomGateHintFree: String
        get() = lookup("message_room_gate_hint_free", "按你自己的方式，与神说话。")

    val passwordIncorrect: String
        get() = lookup("message_password_incorrect", "Incorrect password")

    val readPlanTitle: String
        get() = lookup("navigation_view_title_read_plan", "Reading Plan")

    val bindMobileTitle: String
        get() = lookup("message_title_bind_mobile", "绑定手机")

    val newMobilePlaceholder: String
        get() = lookup("placeholder_update_mobile_new", "新手机号码")

    val resourceNotDownloadable: String
        get() = lookup("toast_this_resource_donot_download", "当前版本不支持下载")

    val backupTitle: String
        get() = lookup("button_backup_title", "下载内容")

    val previousPage: String
        get() = lookup("button_previous_page", "上一篇")

    val manageTitle: String
        get() = lookup("button_title_manage", "Manage")

    /**
     * Two unindexed %s slots, filled in argument order: the account name first, then the receiving
     * party. A translation that needs them in the other order has to switch to %1$s and %2$s,
     * because a plain %s always takes the next argument.
     */
    val agreeAuthLogin: String
        get() = lookup("label_agree_auth_login", "同意将微读圣经帐号(%s)的以下信息授权给%s?")

    val cadenceEveryOtherDay: String
        get() = lookup("label_cadence_every_other_day", "隔天")

    val donationImpactOnce: String
        get() = lookup("label_donation_impact_once", "Helps reach around %s people with God's Word this year.")

    val peopleJoined: String
        get() = lookup("label_count_people_joined", "%d 人已加入")

    val englishBibleGroup: String
        get() = lookup("label_english_bible_group", "圣经译本合集（English）")

    /**
     * %1$s is the inviter and %2$s follows the middle dot. groupInvitesToRead has the same layout
     * for reading, so the two share argument order.
     */
    val groupInvitesToPray: String
        get() = lookup("label_group_invites_you_to_pray", "%1\$s 邀请你一起祷告 · %2\$s")

    val keepOnMyList: String
        get() = lookup("label_keep_on_my_list", "加入我的清单")

    val myPractices: String
        get() = lookup("label_my_practices", "我的操练")

    val noVerse: String
        get() = lookup("label_no_verse", "无经文")

    val planCompletion: String
        get() = lookup("label_plan_completion", "Completion: %s")

    val prayerMovesToAnswered: String
        get() = lookup("label_prayer_moves_to_answered", "这一条会移到你清单里的「有回应」。")

    val reply: String
        get() = lookup("label_reply", "Reply")

    /**
     * See originalLian: this fragment opens a parenthesis that a later fragment closes.
     */
    val originalTextFirst: String
        get() = lookup("label_sn_original_text_first", "(韦")

    val downloaded: String
        get() = lookup("label_text_downloaded", "已下载")

    val playList: String
        get() = lookup("label_text_play_list", "播放列表")

    val withdrawn: String
        get() = lookup("label_withdrawn", "已撤下")

    val transferGroupOwnership: String
        get() = lookup("label_transfer_group_ownership", "Transfer Group Ownership")

    val versionSwitchSubtitle: String
        get() = lookup("message_bible_version_subtitle", "You can switch versions while reading")

    val deleting: String
        get() = lookup("message_deleting", "正在删除...")

    /**
     * %1$d counts groups where the plan started and %2$d groups where it did not; both must be
     * integers. String.format(text, 3, 1) fills them in order.
     */
    val groupPlanBatchPartial: String
        get() = lookup("message_group_plan_batch_partial", "已在 %1\$d 个小组开始这个计划，%2\$d 个小组没有开始")

    val passwordLong: String
        get() = lookup("message_password_long", "密码太长")

    val roomGateHintGuided: String
        get() = lookup("message_room_gate_hint_guided", "安静下来，预备你的心……")

    /**
     * The key (message_to_album) differs from the property name and has a message prefix although
     * the default reads like a button title.
     */
    val saveToAlbum: String
        get() = lookup("message_to_album", "Save to Album")

    val oldPasswordPlaceholder: String
        get() = lookup("placeholder_user_old_password", "请输入原密码")

    val registerTitle: String
        get() = lookup("navigation_view_title_register", "注册")

    val unmarkSuccess: String
        get() = lookup("toast_unmark_success", "已取消收藏！")

    val bibleFontMore: String
        get() = lookup("button_bible_font_more", "更多字体")

    val quit: String
        get() = lookup("button_quit", "Quit")

    val moreTitle: String
        get() = lookup("button_title_more", "更多")

    val ahead: String
        get() = lookup("label_ahead", "Ahead")

    val cadenceOwn: String
        get() = lookup("label_cadence_own", "按我自己的节奏")

    val countResults: String
        get() = lookup("label_count_results", "%d 条结果")

    val donationImpactZero: String
        get() = lookup("label_donation_impact_zero", "Opens Scripture for the next reader.")

    val englishFonts: String
        get() = lookup("label_english_fonts", "English Fonts")

    val groupInvitesToRead: String
        get() = lookup("label_group_invites_you_to_read", "%1\$s 邀请你一起读经 · %2\$s")

    val keepPracticing: String
        get() = lookup("label_keep_practicing", "继续操练")

    val myReflections: String
        get() = lookup("label_my_reflections", "My Reflections")

    val noVideoResourceData: String
        get() = lookup("label_no_video_resource_data", "暂无相关视频资源")



    val buttonTitleNote: String
        get() = lookup("button_title_note", "笔记")

    val buttonTitleCommentary: String
        get() = lookup("button_title_commentary", "注释")

    val buttonCancelFocus: String
        get() = lookup("button_cancel_focus", "取消关注")

    val buttonTitleMove: String
        get() = lookup("button_title_move", "转移")

    val buttonRegisterEmail: String
        get() = lookup("button_register_email", "邮箱注册")

    val buttonRegisterPhone: String
        get() = lookup("button_register_phone", "手机注册")

    val buttonRegisterWithEmailOrPhone: String
        get() = lookup("button_register_with_email_or_phone", "邮箱/手机注册")

    val buttonTitleNextStep: String
        get() = lookup("button_title_next_step", "下一步")

    val buttonTitleOriginalLanguage: String
        get() = lookup("button_title_original_language", "原文")

    val buttonClear: String
        get() = lookup("button_clear", "清除")

    val buttonTitleHighlight: String
        get() = lookup("button_title_highlight", "高亮")

    val buttonTitlePlay: String
        get() = lookup("button_title_play", "播放")

    val labelChange: String
        get() = lookup("label_change", "更改")

    val labelDictionaryGet: String
        get() = lookup("label_dictionary_get", "大辞典获取咨询")

    /**
     * A block-bodied getter with an explicit return. It behaves the same as the expression-bodied
     * getters around it and also runs lookup on every access.
     */
    val labelNotFoundInDownloadedVersions: String
        get() {
            return lookup(
                "label_not_found_in_downloaded_versions",
                "在所有已下载译本中均未找到「%s」。请尝试其他关键词。",
            )
        }

    val labelLanguageForContentDesc: String
        get() = lookup(
            "label_language_for_content_desc",
            "The language used for reading plans and devotional resources",
        )

    val labelMyReplies: String
        get() = lookup(
            "label_my_replies",
            "我的回复",
        )

    val labelNoWallRequests: String
        get() = lookup(
            "label_no_wall_requests",
            "还没有人分享代祷",
        )

    val labelMyShares: String
        get() = lookup(
            "label_my_shares",
            "My Shares",
        )

    val labelNoWordsYet: String
        get() = lookup(
            "label_no_words_yet",
            "还没有人留言——被记挂着就够了。",
        )

    val labelPlanCopyright: String
        get() = lookup("label_plan_copyright", "版权信息")

    val labelReplyYourComment: String
        get() = lookup(
            "label_reply_your_comment",
            "replies to your comment",
        )

    val labelPrayerReflections: String
        get() = lookup(
            "label_prayer_reflections",
            "祷告感想",
        )

    val labelPrayerWall: String
        get() = lookup(
            "label_prayer_wall",
            "代祷墙",
        )

    /**
     * %s takes the name being replied to; the colon after it is part of the text, so callers
     * append the reply without adding their own separator.
     */
    val labelReplyTo: String
        get() = lookup(
            "label_reply_to",
            "回复%s：",
        )

    val labelSnOriginalWei: String
        get() = lookup("label_sn_original_wei", "【韦】")

    val labelSnOriginalTextSecond: String
        get() = lookup("label_sn_original_text_second", ")(联")

    val labelTextEmail: String
        get() = lookup("label_text_email", "邮件")

    val labelTextEmpty: String
        get() = lookup("label_text_empty", "空")

    val labelTextFaithConfession: String
        get() = lookup("label_text_faith_confession", "信仰告白")

    /**
     * The default uses <br> tags for paragraph breaks, so it needs an HTML-aware view. Plain text
     * display shows the tags, and a translation has to use the same markup for the same layout.
     */
    val labelTextFaithConfessionContent: String
        get() = lookup(
            "label_text_faith_confession_content",
            "我信上帝，全能的父，创造天地的主。<br><br>我信我主耶稣基督，上帝独生的子。因圣灵感孕，由童贞女马利亚所生；在本丢彼拉多手下受难，被钉于十字架上，受死，埋葬；降在阴间；第三天从死人中复活；升天，坐在全能父上帝的右边；将来必从那里降临，审判活人死人。<br><br>我信圣灵。我信圣而公之教会。我信圣徒相通。我信罪得赦免。我信身体复活。我信永生。阿们。",
        )

    val labelTextPaslms: String
        get() = lookup("label_text_paslms", "诗歌·智慧书")

    val labelTextProphets: String
        get() = lookup("label_text_prophets", "先知书")

    val labelTextRecommend: String
        get() = lookup("label_text_recommend", "推荐给朋友")

    val labelTextRevelation: String
        get() = lookup("label_text_revelation", "约翰的启示")

    val labelTextSaturday: String
        get() = lookup("label_text_saturday", "六")

    /**
     * Contains a \n line break and an '@', so resolveTokens runs getFormatPattern() over it;
     * whatever part matches that pattern is rewritten by toFormatPlaceholder() before the text is
     * returned.
     */
    val labelTextDutyFree: String
        get() {
            return lookup(
                "label_text_duty_free",
                "如果你需要免税证明，请联系我们\nEmail: contact@mail.example",
            )
        }

    val labelTransferSuccess: String
        get() = lookup(
            "label_transfer_success",
            "Transfer successful!",
        )

    val buttonBibleSearch: String
        get() = lookup("button_bible_search", "Search")

    val buttonReadWholeChapter: String
        get() = lookup("button_read_whole_chapter", "阅读整章")

    val labelTryDictionary: String
        get() = lookup("label_try_dictionary", "试用辞典")

    val labelWritingsAfterOt: String
        get() = lookup("label_writings_after_ot", "希伯来圣经之后的著作")

    val navigationViewTitleLanguage: String
        get() = lookup("navigation_view_title_language", "Language")

    val navigationViewTitleViewNote: String
        get() = lookup("navigation_view_title_view_note", "查看笔记")

    /**
     * Two indexed integer slots: total chapters, then chapters per day. String.format(text, 30, 3)
     * fills them; both must be integer types.
     */
    val ruleMessageFormatExactChapters: String
        get() = lookup("rule_message_format_exact_chapters", "共%1\$d章，每天读%2\$d章")

    val labelTransferGroupOwnershipTip: String
        get() = lookup("label_transfer_group_ownership_tip", "You can choose another member to become the new owner.")

    val labelTransferOwnershipConfirmation: String
        get() = lookup(
                "label_transfer_ownership_confirmation",
                "Are you sure you want to transfer ownership? This action is irreversible.",
        )

    val labelWriteAnnouncement: String
        get() = lookup("label_write_announcement", "编写你的公告...")

    /**
     * %s takes the biometric method's name. The text asks the user to bind an e-mail first, so it
     * is the counterpart of messageVerifyIdentityBeforeBiometric, which has no slot.
     */
    val messageBindEmailBeforeBiometric: String
        get() = lookup(
            "message_bind_email_before_biometric",
            "为保护账号安全，开启%s登录前需要验证身份。请先绑定邮箱，用于接收验证码。",
        )

    val messageGroupPlanBatchStarted: String
        get() = lookup("message_group_plan_batch_started", "已在 %d 个小组开始这个计划")

    val messagePasswordMismatch: String
        get() = lookup("message_password_mismatch", "两次密码不一致")

    val messageRuleMissVerse: String
        get() = lookup("message_rule_miss_verse", "请选择起始和结束章节")

    val messageTrialExpired: String
        get() = lookup("message_trial_expired", "30天试用已结束")

    val navigationViewTitleResetPassword: String
        get() = lookup("navigation_view_title_reset_password", "重置密码")

    val placeholderWord: String
        get() = lookup("placeholder_word", "留给对方的一句话……")

    val toastVideoDownloading: String
        get() = lookup("toast_video_downloading", "该视频已经在下载中...")

    val labelAirplaneModeBeforeInstall: String
        get() = lookup(
            "label_airplane_mode_before_install",
            "【下载完成，建议打开飞行模式，断开 WiFi 后，再进行安装。】",
        )

    val labelCadenceWeekdays: String
        get() = lookup("label_cadence_weekdays", "工作日")

    val labelCoverTransactionFees: String
        get() = lookup("label_cover_transaction_fees", "Cover transaction fees")

    val labelDonationManageActiveHeader: String
        get() = lookup("label_donation_manage_active_header", "Active monthly gift")

    val labelEnterGroupName: String
        get() = lookup("label_enter_group_name", "Enter group name")

    val labelGroupManageTipMessage: String
        get() = lookup(
            "label_group_manage_tip_message",
            "Click the menu in the upper right corner and select \"Manage Group\" to modify the group name, manage members, etc.",
        )

    val labelPlanCopyrightAddress: String
        get() = lookup("label_plan_copyright_address", "版权方网址：")

    val labelPrayerRequest: String
        get() = lookup("label_prayer_request", "代祷事项")

    val labelWriteYourPost: String
        get() = lookup("label_write_your_post", "Write your post...")

    val messageBindOtherUser: String
        get() = lookup("message_bind_other_user", "该帐号已绑定其他用户，请换帐号重试")

    val placeholderOriginalSearchEmpty: String
        get() = lookup("placeholder_original_search_empty", "当前关键词没有对应词条，请修改后重试")

    val messageGroupPlanJoined: String
        get() = lookup("message_group_plan_joined", "已有%d人加入")

    val messagePasswordResetting: String
        get() = lookup("message_password_resetting", "正在重置密码...")

    val messageSaturday: String
        get() = lookup("message_saturday", "星期六")

    val messageTrialTimeExceed: String
        get() = lookup("message_trial_time_exceed", "请求试用失败，资源已经试用过")

    val planStartedDays: String
        get() = lookup("plan_started_days", "第%d天")

    val toastWaitingProgress: String
        get() = lookup("toast_waiting_progress", "正在处理中...")

    val labelAlbum: String
        get() = lookup("label_album", "专辑")

    val labelCanDownloadVersionsBelow: String
        get() = lookup("label_can_download_versions_below", "还可以下载以下译本试试：")

    val labelCreate: String
        get() = lookup("label_create", "Create")

    /**
     * %s receives the e-mail address for receipts. The tax-status part is literal and repeats
     * wording found in donationDisclosure under a different key.
     */
    val labelDonationManageFooter: String
        get() = lookup(
            "label_donation_manage_footer",
            "501(c)(3) · gifts are tax-deductible · receipts emailed to %s",
        )

    val labelEnterInviteCode: String
        get() = lookup("label_enter_invite_code", "输入邀请码")

    val labelGroupNewPlans: String
        get() = lookup("label_group_new_plans", "Group New Plans")

    /**
     * Contains a \n line break inside the sentence. labelPlanDefaultSentenceTitle holds its
     * reference under a separate key, so the two are translated independently.
     */
    val labelPlanDefaultSentence: String
        get() = lookup(
            "label_plan_default_sentence",
            "我们若将起初确实的信心坚持到底，\n就在基督里有分了。",
        )

    val labelPrayerRequestUpdated: String
        get() = lookup("label_prayer_request_updated", "更新于 %s")

    val labelRequestNotHere: String
        get() = lookup("label_request_not_here", "这条代祷已经不在这里了")

    val labelSomeonePrayedForYou: String
        get() = lookup("label_someone_prayed_for_you", "有人为你祷告了")

    val labelWriteYourReflections: String
        get() = lookup("label_write_your_reflections", "Write your Reflections...")

    val messageBiometricChangedReenable: String
        get() = lookup("message_biometric_changed_reenable", "%s has changed. Please enable it again.")

    val messageDiscardReflection: String
        get() = lookup("message_discard_reflection", "丢弃这段感想？")

    val messageGroupPracticeBatchPartial: String
        get() = lookup(
            "message_group_practice_batch_partial",
            "已在 %1\$d 个小组开始这个祷告操练，%2\$d 个小组没有开始",
        )

    val messagePasswordShort: String
        get() = lookup("message_password_short", "密码长度不能少于7位")

    val messageSaveDone: String
        get() = lookup("message_save_done", "已保存！")

    val messageTryInfo: String
        get() = lookup("message_try_info", "每个注册用户，可试用 30 天。或者，")

    val placeholderPlanNoMemberCompleted: String
        get() = lookup("placeholder_plan_no_member_completed", "没有参与者完成计划。")

    /**
     * Returns a host name rather than display text. A stored entry for this key would replace it
     * whole, and lookup performs no check that the result is a valid host.
     */
    val qrCodeRootDomain: String
        get() = lookup("qr_code_root_domain", "app.example")

    val toastWifiDisconnectPauseDownload: String
        get() = lookup("toast_wifi_disconnect_pause_download", "Wifi 网络断开，已暂停正在下载内容")

    /**
     * Two unindexed %s slots taken in order: the file count, then the total size.
     * String.format(text, 12, "300 MB") fills them, and %s accepts the Int through toString().
     */
    val labelAlbumCountAndSize: String
        get() = lookup("label_album_count_and_size", "共%s个文件，共%s。")

    val labelCaption: String
        get() = lookup("label_caption", "字幕")

    val labelCreateNewGroup: String
        get() = lookup("label_create_new_group", "Create New Group")

    val labelDonationManagePausedHeader: String
        get() = lookup("label_donation_manage_paused_header", "Paused monthly gift")

    val labelEpisode: String
        get() = lookup("label_episode", "单集")

    val labelGroupNoPracticesDesc: String
        get() = lookup("label_group_no_practices_desc", "一起读经或祷告——全组都能看到进度")

    /**
     * Three unindexed %s slots, so a caller must pass three arguments even when the first two name
     * the same language. Passing two makes String.format throw MissingFormatArgumentException.
     */
    val labelLanguageVersionNotDownloaded: String
        get() = lookup(
            "label_language_version_not_downloaded",
            "当前未下载%s译本，无法搜索%s关键词。以下是可下载的%s圣经，请选择：",
        )

    val labelMyWords: String
        get() = lookup("label_my_words", "留给我的话")

    val labelNoYourWordsYet: String
        get() = lookup("label_no_your_words_yet", "你还没有留下任何话。")

    val labelPlanDefaultSentenceTitle: String
        get() = lookup("label_plan_default_sentence_title", "希伯来书 3:14")

    val labelPrayerUpdateToGrace: String
        get() = lookup("label_prayer_update_to_grace", "已有回应？记为恩典 →")

    val labelResendVerificationCode: String
        get() = lookup("label_resend_verification_code", "Resend verification code")

    val labelSomeonePrayingWithYou: String
        get() = lookup("label_someone_praying_with_you", "有弟兄姊妹正与你一同祷告。")

    val labelTrialDaysRemaining: String
        get() = lookup("label_trial_days_remaining", "试用还剩%d天")

    val messageBiometricManageHint: String
        get() = lookup("message_biometric_manage_hint", "You can manage it later in Account > Edit.")

    val messageDonateFailure: String
        get() = lookup("message_donate_failure", "奉献失败")

    /**
     * %s takes a relative time such as justNow's text or a formatted date. One argument fills it.
     */
    val messageHaveDraft: String
        get() = lookup("message_have_draft", "You have a draft saved %s. Restore it?")

    val messagePasswordTooManyAttempts: String
        get() = lookup("message_password_too_many_attempts", "Too many incorrect attempts. Please try again later.")

    val messageScanWithBrowser: String
        get() = lookup("message_scan_with_browser", "建议使用浏览器扫码下载应用")

    val messageTuesday: String
        get() = lookup("message_tuesday", "星期二")

    val originalSearchStrongNumber: String
        get() = lookup("original_search_strong_number", "请输入要搜索的原文编码，如3056")

    /**
     * A web address rather than display text. Because it is looked up by key, a stored entry can
     * give each language its own page, and lookup returns that value unchanged unless it contains
     * '@'.
     */
    val urlPrivacyPolicy: String
        get() = lookup("url_privacy_policy", "https://site.example/privacy/en")

    val labelAlbumDownloadSize: String
        get() = lookup("label_album_download_size", "已下载%s个文件，共%s。")

    val labelCunpsWordMode: String
        get() = lookup("label_cunps_word_mode", "简体和合本引号样式及译法")

    val labelDonationManagePausedNone: String
        get() = lookup("label_donation_manage_paused_none", "Paused · no upcoming charge")

    val labelEpisodeFinished: String
        get() = lookup("label_episode_finished", "已播完")

    val labelGroupNoPracticesTitle: String
        get() = lookup("label_group_no_practices_title", "还没有操练")

    val labelLastLogin: String
        get() = lookup("label_last_login", "上次登录")

    val labelNMoreInvitations: String
        get() = lookup("label_n_more_invitations", "另有 %d 条邀请")

    val labelPlanExpireddays: String
        get() = lookup("label_plan_expireddays", "%d天过期未读")

    val labelResourceCountAndSize: String
        get() = lookup("label_resource_count_and_size", "%s篇内容，共%s")

    val labelSorryNoResultForSn: String
        get() = lookup("label_sorry_no_result_for_sn", "抱歉，没有找到这个词相关的注解")

    val labelYear: String
        get() = lookup("label_year", "年")

    /**
     * %s takes the biometric method's name, which appears in the middle of the sentence.
     */
    val messageBiometricNotEnrolled: String
        get() = lookup("message_biometric_not_enrolled", "请先在系统设置中录入%s，再回来开启。")


/**
 * Localized UI strings. Each value is looked up by key, falls back to its built-in default,
 * and then has its `@` tokens resolved.
 */

    val donateSuccessMessage: String get() = lookup("message_donate_success", "奉献成功")

    val illegalCharacterMessage: String get() = lookup("message_illegal_character", "含有非法字符，请重试！")

    /**
     * The limit 3 is literal text, so the message does not follow any pin limit enforced
     * elsewhere.
     */
    val pinUpMaxItems: String get() = lookup("message_pin_up_max_items", "You can pin up to 3 items.")

    val scriptureUnavailableMessage: String get() = lookup("message_scripture_unavailable", "暂时无法显示这几节经文。")

    val unboundText: String get() = lookup("message_unbound", "未绑定")

    val pickerByBook: String get() = lookup("picker_group_book", "按书卷")

    val articlesLabel: String get() = lookup("section_title_article", "灵粮文章")

    /**
     * A web address returned by lookup like any text. See urlPrivacyPolicy for how a stored entry
     * replaces it.
     */
    val termsUrl: String get() = lookup("url_terms_of_use", "https://app.example/agreement/en")

    val continueFollowing: String get() = lookup("button_continue_focus", "继续关注")

    val searchText: String get() = lookup("button_search", "搜索")

    val buttonTitleReadOrigin: String get() = lookup("button_title_original_study", "研读")

    val albumListText: String get() = lookup("label_album_list", "专辑列表")

    val changeAmountAction: String get() = lookup("label_change_amount", "Change amount")

    /**
     * %.1f rounds a floating-point value to one decimal: String.format(text, 12.34) shows 12.3. An
     * Int argument makes String.format throw IllegalFormatConversionException, so integer amounts
     * must be converted to Double first.
     */
    val defLabel: String get() = lookup("label_currency_to_usd", "（约 CNY %.1f）")

    /**
     * %s takes the date on which charges resume.
     */
    val pausedResumeNote: String get() = lookup("label_donation_manage_paused_resume", "Paused · charges resume %s")

    val episodesText: String get() = lookup("label_episode_last_7days", "- 仅展示最近 7 天的记录 -")

    val groupAcceptingText: String get() = lookup("label_group_not_accepting_members", "该小组当前不接受新成员加入。")

    val lastPlayText: String get() = lookup("label_last_played", "上次播放")

    /**
     * %d takes the number of items not shown. String.format(text, 4) inserts 4.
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
     * %1$s is the minimum gift and %2$s the amount to enter; both are preformatted strings and may
     * be the same value passed twice.
     */
    val donationAmountMinimum: String get() = lookup("message_donation_amount_min", "Below the %1\$s minimum gift. Enter %2\$s or more.")

    val authFailedText: String get() = lookup("message_incorrect_account_password", "账号或密码不正确")

    /**
     * Shares the key message_pirate_waring with messagePirateWarning, which has an English
     * default; this member's default is Chinese. Before ServiceLocator is ready, the two return
     * different texts.
     */
    val danger: String get() = lookup("message_pirate_waring", "注意，你目前使用的为盗版软件，有可能此盗版软件中包含病毒，推送广告，建议你卸载此盗版软件，请前往下载官方正版软件。")

    /**
     * The default mixes \n line breaks with spaces next to them and a double \n for a blank line.
     * A view that trims or collapses whitespace changes its layout.
     */
    val search_hint: String get() = lookup("message_search_cell_init", "我又告诉你们，你们祈求，就给你们；\n 寻找，就寻见；叩门，就给你们开门。 \n\n路加福音 11:9 和合本")

    val unverifiableAppSignatureTip: String get() = lookup("message_unverifiable_beltelix", "检测到设备中安装了另一个“示例应用”，但无法验证其签名。为保护账号和奉献安全，请勿在其中付款或输入敏感信息，并建议卸载。")

    /**
     * The key is picker_group_default although the property is named for chapters; lookup goes by
     * the key alone.
     */
    val pickerByChapter: String get() = lookup("picker_group_default", "不分组")

    val audioLabel: String get() = lookup("section_title_audio", "音频")

    val buttonTitleDictionary: String
        get() = lookup("button_title_dictionary", "辞典")

    val addFuzzyTextButton: String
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

    /**
     * Shares the key label_n_updates with labelNUpdates(), whose default is English. Both defaults
     * hold one %d, so callers can format either with the same single integer.
     */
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

    /**
     * Contains a \n line break that splits the message into two lines.
     */
    val msg_search_notfound: String
        get() = lookup("message_can_not_find_note", "没有找到相应的笔记，\n请更换关键词试试。")

    val donationEmailRequired: String
        get() = lookup("message_donation_email_required", "Enter a valid email so your receipt can reach you.")

    val save_empty_warning: String
        get() = lookup("message_input_before_save", "你还没有输入内容，请输入内容后保存。")

    /**
     * %s takes the number of days whose task is empty; a %s accepts an Int through toString().
     */
    val plan_daytask_empty: String
        get() = lookup("message_plan_day_empty", "你当前设计的计划中有%s天的任务为空，是否继续保存？")

    /**
     * Shares the key message_plan_days_le_zero with messagePlanDaysLeZero, and both defaults are
     * Chinese but worded slightly differently. Which wording shows before ServiceLocator is ready
     * depends on which member a caller uses.
     */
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
     * Indexed slots for elapsed and total time as preformatted strings. videoPlayProgressText has
     * the same layout for video.
     */
    val playProgressText: String
        get() = lookup("label_episode_play_progress_audio", "已听 %1\$s / %2\$s")

    val ownerRole: String
        get() = lookup("label_group_owner", "Owner")

    /**
     * %d takes the latest episode number. For a finished series, labelFinishEpisode gives the
     * completed form.
     */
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

    val buttonStar: String
        get() = lookup("button_star", "设为星标")

    val pauseButtonTitle: String
        get() = lookup("button_title_pause", "暂停")

    /**
     * %d takes the feed count. The trailing chevron is part of the text, so callers do not add
     * their own arrow.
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

    /**
     * Shares the key label_resume_my_reflection with labelResumeMyReflection; the two defaults
     * differ only in capitalization.
     */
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

    /**
     * Shares the key label_your_requests with labelYourRequests(), which falls back to English
     * while this one falls back to Chinese.
     */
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

    /**
     * %d takes the character limit. String.format(text, 500) gives "Exceeded 500 characters".
     */
    val characterLimitReached: String
        get() = lookup("label_character_limit_reached", "Exceeded %d characters")

    val customText: String
        get() = lookup("label_custom", "自定义")

    val donationNoChangeNote: String
        get() = lookup("label_donation_no_change_note", "This is your gift as it stands today. Change the amount to update it.")

    val unfinishedText: String
        get() = lookup("label_episode_unfinished", "未播完")

    /**
     * Shares the key label_groupplan_daily_complete with labelGroupPlanDailyComplete, whose
     * English default differs in meaning from this one. Before ServiceLocator is ready, the two
     * members show different texts.
     */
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

    /**
     * %s takes the practice's name. label_start_todays_practice() also holds one %s for a practice
     * name.
     */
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
     * format argument.
     */
    val donationGenericError: String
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
     * Picks the text and then resolves tokens. When ServiceLocator.isReady is false the default is
     * used directly; otherwise ServiceLocator.strings().getLocalizedString receives the key
     * together with the default. A null default becomes an empty string on both branches. Because
     * nothing is cached, calling again after readiness changes can give a different result, for
     * example the default first and the looked-up text later.
     */
    fun lookup(key: String, defaultValue: String?): String {
        // The readiness check runs on every call. Reading a text during early start-up, before
        // ServiceLocator is ready, does not call ServiceLocator.strings() at all and yields the
        // built-in default.
        val translated = if (ServiceLocator.isReady) {
            // The elvis operator turns a null default into an empty string before it reaches
            // getLocalizedString, so that call always receives a non-null default together with
            // the key.
            ServiceLocator.strings().getLocalizedString(key, defaultValue ?: "")
        } else defaultValue ?: ""
        // Both branches feed resolveTokens, so a default and a looked-up text are treated alike.
        // Text without '@' comes back unchanged. Text with '@', such as the defaults of
        // accountDeleteMessage and feedbackEmailDescription, goes through
        // getFormatPattern().replace, with toFormatPlaceholder() applied to each match.
        return resolveTokens(translated)
    }

    // Only values containing '@' go through the format pattern.
    fun resolveTokens(value: String): String =
        if (value.contains('@')) getFormatPattern().replace(value) { it.toFormatPlaceholder() } else value


// Localized UI texts, each looked up by its key with a built-in default text.
// Members used here but declared elsewhere in the class:
//   fun lookup(key: String, defaultValue: String): String

    fun picker_note_update_asc(): String =
        lookup("picker_note_update_asc", "\u66f4\u65b0\u65e5\u671f\u6b63\u5e8f")

    fun segment_bible_relative(): String =
        lookup("segment_bible_relative", "\u5723\u7ecf\u76f8\u5173")

    fun button_donation_one_time(): String =
        lookup("button_donation_one_time", "Make a one-time gift")

    fun button_sure_unsubscribe(): String =
        lookup("button_sure_unsubscribe", "\u53d6\u6d88\u5173\u6ce8")

    /**
     * Reads the same key, button_title_play, as the property buttonTitlePlay. Each passes its own
     * default, and lookup uses that default when ServiceLocator is not ready.
     */
    fun button_title_play(): String =
        lookup("button_title_play", "\u64ad\u653e")

    fun label_allow_notifications(): String =
        lookup("label_allow_notifications", "\u5141\u8bb8\u901a\u77e5")

    fun label_charged_each_month(): String =
        lookup("label_charged_each_month", "Charged each month")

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
     * %s takes the number of new feeds. Passing an Int works, since %s prints it through
     * toString().
     */
    fun label_new_feeds(): String =
        lookup("label_new_feeds", "%s \u6761\u65b0\u52a8\u6001")

    fun label_nothing_under_filter(): String =
        lookup("label_nothing_under_filter", "\u8fd9\u4e2a\u7b5b\u9009\u4e0b\u6ca1\u6709\u5185\u5bb9")

    /**
     * Shares the key label_plan_read_today with labelPlanReadToday, whose default is English. The
     * two fallbacks differ by language.
     */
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

    fun label_text_thursday(): String =
        lookup("label_text_thursday", "\u56db")

    fun label_unread(): String =
        lookup("label_unread", "Unread")

    fun label_yours(): String =
        lookup("label_yours", "\u4f60\u7684")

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

    /**
     * Shares the key message_plan_name_empty with the property messagePlanNameEmpty, which has its
     * own default. Before ServiceLocator is ready, the text depends on which member the caller
     * uses.
     */
    fun message_plan_name_empty(): String =
        lookup("message_plan_name_empty", "\u8ba1\u5212\u540d\u79f0\u4e3a\u7a7a")

    /**
     * Reads message_select through lookup. The property messageSelect, by contrast, returns
     * Strings.messageSelect, so the two members do not share a source.
     */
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
     * The \" escapes place literal double quotes around the %s, which takes the shared plan's
     * name. One argument fills the text.
     */
    fun message_upgrade_plan_to_group(): String =
        lookup(
            "message_upgrade_plan_to_group",
            "You can upgrade your Shared Plan \"%s\" to Group and enable community features. This action is irreversible. Are you sure you want to continue?"
        )

    fun picker_plan_after_tomorrow(): String =
        lookup("picker_plan_after_tomorrow", "\u540e\u5929")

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
     * %s takes the practice's name. One argument fills it.
     */
    fun label_start_todays_practice(): String =
        lookup("label_start_todays_practice", "\u5f00\u59cb\u4eca\u5929\u7684 %s")

    fun label_text_historical(): String =
        lookup("label_text_historical", "\u5386\u53f2\u4e66")

    fun label_text_undownload(): String =
        lookup("label_text_undownload", "\u672a\u4e0b\u8f7d")

    /**
     * %s takes the end date as preformatted text.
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

    fun segment_theme_vertical_scrolling(): String =
        lookup("segment_theme_vertical_scrolling", "\u4e0a\u4e0b\u6eda\u52a8")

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
     * Two indexed integer slots: the current day, then the total. String.format(text, 3, 30) fills
     * them; both must be integer types.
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

    fun label_plan_start_time_android(): String =
        lookup("label_plan_start_time_android", "\u8ba1\u5212\u9884\u8ba1\u5728%1\$s\u5f00\u59cb")

    fun label_progress_audience_title(): String =
        lookup("label_progress_audience_title", "\u8fd9\u6761\u8fdb\u5c55\u7ed9\u8c01\u770b")

    fun label_right_angle_mode(): String =
        lookup("label_right_angle_mode", "\u76f4\u89d2\u5f15\u53f7+\u65b0\u8bd1\u6cd5")

    /**
     * %1$s is the start and %2$s the end, both preformatted dates. labelStartsOnTotalDays pairs a
     * start date with a day count instead.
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
     * %s takes the gift amount. The receipt promise is fixed text.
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
     * Shares the key label_day_streak with labelDayStreak(), whose default phrases the same %d as
     * a longest streak. Both take one integer.
     */
    fun label_day_streak(): String =
        lookup("label_day_streak", "%d-day Streak")

    fun label_donation_pause_manual_line(): String =
        lookup("label_donation_pause_manual_line", "No scheduled charges until you resume.")

    /**
     * Returns an e-mail address rather than display text. Because it contains '@', resolveTokens
     * runs getFormatPattern() over it, so the returned value is the address after any matches have
     * been replaced.
     */
    fun label_feed_back_email(): String =
        lookup("label_feed_back_email", "support@mail.example")

    fun label_groupplan_plannum(): String =
        lookup("label_groupplan_plannum", "\u8ba1\u5212\u53f7")

    fun label_leave_your_group(): String =
        lookup("label_leave_your_group", "leaves your group")

    fun label_new_version_guide_content(): String =
        lookup(
            "label_new_version_guide_content",
            " \u2022 \u5173\u6ce8\u4f60\u611f\u5174\u8da3\u7684\u6bcf\u65e5\u7075\u4fee\u5185\u5bb9\uff1b\n \u2022 \u652f\u6301\u8fde\u7eed\u64ad\u653e\u4eca\u5929/\u6700\u8fd17\u5929\u7684\u7075\u4fee\u97f3\u9891\uff1b\n \u2022 \u66f4\u597d\u7684\u7075\u4fee\u6587\u7ae0\u9605\u8bfb\u4f53\u9a8c\uff1b"
        )

    fun label_one_month(): String =
        lookup("label_one_month", "1 month")

    /**
     * %1$d takes the day number and %2$s the day's title inside parentheses; the integer must come
     * first in the arguments.
     */
    fun label_plan_title_info_and_day_title_android(): String =
        lookup("label_plan_title_info_and_day_title_android", "\u7b2c%1\$d\u5929(%2\$s)")

    fun label_quick_login(): String =
        lookup("label_quick_login", "\u5feb\u901f\u767b\u5f55")

    fun label_room_write_station(): String =
        lookup("label_room_write_station", "\u5199\u4e0b")

    /**
     * %d takes the number of days until the start. The "(s)" covers the plural without a second
     * key.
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

    /**
     * Shares the key message_server_error with messageServerError, which has an English default;
     * this one is written with escapes.
     */
    fun message_server_error(): String =
        lookup(
            "message_server_error",
            "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\u3002"
        )

    fun message_user_no_longer_in_group(): String =
        lookup("message_user_no_longer_in_group", "This user is no longer in the group.")

    fun picker_timer_not_enable(): String =
        lookup("picker_timer_not_enable", "\u4e0d\u5f00\u542f")

    /**
     * Shares its key with segmentTitleBhcdDictionary, whose default is a short Latin-letter form.
     * segment_title_bdag_dictionary() and segmentTitleBdagDictionary form the same kind of pair.
     */
    fun segment_title_bhcd_dictionary(): String =
        lookup("segment_title_bhcd_dictionary", "\u5e0c\u4f2f\u6765\u6587\u4e2d\u6587\u8f9e\u5178")

    val labelLoadingConfig: String
        get() = lookup("label_loading_config", "Just a moment")

    /**
     * Shares the key message_pirate_waring with danger. Its English default is a separate text;
     * the key alone decides which stored entry lookup asks for.
     */
    val messagePirateWarning: String
        get() = lookup("message_pirate_waring", "Warning: you are using an unofficial copy of this app, which may contain viruses or push ads. Please uninstall it and download the official app.")

    val messageLowMemory: String
        get() = lookup("message_low_memory", "The app ran into a problem while starting. Please restart the app and make sure the device has enough free storage.")

    fun createGroup(): String = lookup("label_create_group", "Create a Group")

    // Bible tracker
    fun editText(): String = lookup("button_edit", "Edit")
    fun cancelText(): String = lookup("button_cancel", "Cancel")
    fun confirmText(): String = lookup("button_confirm", "Confirm")
    fun saveText(): String = lookup("button_save", "Save")
    fun archiveText(): String = lookup("button_archive", "Archive")
    fun addTrackerText(): String = lookup("button_add_tracker", "Add Tracker")
    fun archiveSuccessText(): String = lookup("message_tracker_archived", "Tracker archived")
    fun operationFailedText(): String = lookup("message_operation_failed", "Operation failed, please try again")
    /**
     * The \" escapes quote the %s, which takes the tracker's name. removeTrackerTitleFormat has
     * the same layout for removal.
     */
    fun areYouArchivedText(): String = lookup("label_confirm_archive_tracker", "Archive \"%s\"?")
    fun youWillNotAbleToViewText(): String = lookup("message_archived_tracker_read_only", "You will still be able to view an archived tracker, but not mark chapters in it.")
    fun letsCreateYourFirstTrackerText(): String = lookup("label_create_first_tracker", "Let's create your first Bible tracker")
    fun bibleTrackerIntroductionText(): String = lookup("message_bible_tracker_introduction", "Keep track of the chapters you have read, book by book, and see how far you have come through the whole Bible.")
    fun youDonNotHaveTrackerYetText(): String = lookup("label_no_tracker_yet", "You don't have a tracker yet")
    fun archivedTrackersText(): String = lookup("label_archived_trackers", "Archived Trackers")
    fun trackerNameLabel(): String = lookup("label_tracker_name", "Tracker name")
    fun versionLabel(): String = lookup("label_version", "Version")
    fun saveFailureMessage(): String = lookup("message_save_failed", "Save failed")
    fun updateFailedMessage(): String = lookup("message_update_failed", "Update failed")
    /**
     * %s takes the tracker name inside literal double quotes. removeTrackerMessage supplies the
     * body text under its own key.
     */
    fun removeTrackerTitleFormat(): String = lookup("label_confirm_remove_tracker", "Remove \"%s\"?")
    fun removeTrackerMessage(): String = lookup("message_remove_tracker", "The tracker and its reading records will be deleted.")
    fun trackerRemovedText(): String = lookup("message_tracker_removed", "Tracker removed")
    fun removeFailedText(): String = lookup("message_remove_failed", "Remove failed")
    fun oldTestament(): String = lookup("label_old_testament", "Old Testament")
    fun newTestament(): String = lookup("label_new_testament", "New Testament")
    fun chapterPageTitle(): String = lookup("label_chapters", "Chapters")
    fun archivedTrackerTip(): String = lookup("message_archived_tracker_tip", "This tracker is archived and can't be changed")
    fun removeText(): String = lookup("button_remove", "Remove")

    // Prayer screens.
    val buttonTitleAdd: String
        get() = lookup("button_title_add", "Add")
    val labelQuoted: String
        get() = lookup("label_quoted", "“%s”")
    /**
     * Shares the key label_you with the property you, which falls back to Chinese while this one
     * falls back to English.
     */
    val labelYou: String
        get() = lookup("label_you", "You")
    val placeholderPrayerSubject: String
        get() = lookup("placeholder_prayer_subject", "What would you like to pray for?")

    // Prayer screens.
    val buttonTitleSave: String
        get() = lookup("button_title_save", "Save")
    val confirmDeleteReflection: String
        get() = lookup("confirm_delete_reflection", "Delete this reflection?")
    val deleteButtonTitle: String
        get() = lookup("delete_button_title", "Delete")
    val freePrayerLabel: String
        get() = lookup("free_prayer_label", "Free prayer")
    val labelEditReflection: String
        get() = lookup("label_edit_reflection", "Edit reflection")
    /**
     * %s takes the name of the item to find in the prayer list.
     */
    val seeInListLabel: String
        get() = lookup("see_in_list_label", "See %s in your prayer list")
    val sharedToTargetMessage: String
        get() = lookup("shared_to_target_message", "Shared to %s")

    // plan: creating a custom plan
    val messagePlanNameEmpty: String
        get() = lookup("message_plan_name_empty", "请输入计划名称")
    val messagePlanDaysLeZero: String
        get() = lookup("message_plan_days_le_zero", "计划天数必须大于0")
    /**
     * labelTextPlanDaysPrefix and labelTextPlanDaysPostfix are the two halves around a day count
     * that the caller places between them. The number's position is set by that concatenation
     * rather than by a format slot, so a translation can only change the words on either side.
     */
    val labelTextPlanDaysPrefix: String
        get() = lookup("label_text_plan_days_prefix", "共")
    val labelTextPlanDaysPostfix: String
        get() = lookup("label_text_plan_days_postfix", "天")

    // payments: the classic donate and result screens
    fun messageDonateSuccess(): String = lookup("message_donate_success", "Donation succeeded")
    /**
     * Shares the key message_donation_successful with message_donation_successful(), and both
     * return the looked-up text for that key once ServiceLocator is ready; their defaults differ
     * in language.
     */
    fun messageDonationSuccessful(): String = lookup("message_donation_successful", "Thank you for your donation!")
    /**
     * Shares the key message_donation_failure with donationErrorFailure. The two defaults are in
     * different languages.
     */
    fun messageDonationFailure(): String = lookup("message_donation_failure", "The donation was not completed.")
    fun toastProgressFailed(): String = lookup("toast_progress_failed", "Failed, please try again")
    fun labelTextPaymentPaypal(): String = lookup("label_text_payment_paypal", "PayPal")
    fun labelTextPaymentCreditcard(): String = lookup("label_text_payment_creditcard", "Credit card")
    /**
     * Shares the key label_text_switch_credit_card with switchCreditCardText, whose default has a
     * different meaning. Which fallback shows depends on the member used.
     */
    fun labelTextSwitchCreditCard(): String = lookup("label_text_switch_credit_card", "Use another card")
    fun labelTextDonationOtherAmount(): String = lookup("label_text_donation_other_amount", "Other amount")
    fun labelTextDonationAmount(): String = lookup("label_text_donation_amount", "Amount")
    fun labelTextDonation(): String = lookup("label_text_donation", "Donate")
    /**
     * Despite its name, this reads label_currency_approx. The key label_currency_to_usd is read by
     * defLabel, which carries the %.1f slot.
     */
    fun labelCurrencyToUsd(): String = lookup("label_currency_approx", "about")

    // plan: categories
    val allCategoriesLabel: String
        get() = lookup("label_all_categories", "全部分类")
    val unclassifiedLabel: String
        get() = lookup("label_unclassified", "未分类")

    // plan: finished plans
    val personalTabLabel: String
        get() = lookup("label_plan_finished_personal", "个人计划")
    val groupTabLabel: String
        get() = lookup("label_plan_finished_group", "共读计划")
    val emptyPersonalLabel: String
        get() = lookup("label_plan_finished_personal_empty", "还没有完成的个人计划")
    val emptyGroupLabel: String
        get() = lookup("label_plan_finished_group_empty", "还没有完成的共读计划")
    val detailLabel: String
        get() = lookup("button_title_plan_detail", "详情")
    val groupDetailLabel: String
        get() = lookup("button_title_plan_group_detail", "共读详情")
    // group prayer: grace
    fun noGraceRecordsHint(): String = lookup("label_no_grace_records_hint", "Answered prayers of the group are gathered here.")
    /**
     * %s takes the original request text, which appears after a fixed prefix.
     */
    fun weAskFor(): String = lookup("label_we_ask_for", "We asked for: %s")
    fun graceListHeader(): String = lookup("label_grace_list_header", "What God has done in this group")
    // group prayer: for me
    fun labelYourRequests(): String = lookup("label_your_requests", "Your requests")
    /**
     * Shares the key label_on_wall with label_on_wall(), whose default is written with escapes.
     * This one falls back to English.
     */
    fun labelOnWall(): String = lookup("label_on_wall", "On the wall")
    fun labelNUpdates(): String = lookup("label_n_updates", "%d updates")
    // prayer start
    fun labelSpeedupServerAddTime(): String = lookup("label_speedup_server_add_time", "开始祷告")
    /**
     * Shares the key label_start and the same default with startText, so the two return the same
     * text on both branches of lookup.
     */
    fun labelStart(): String = lookup("label_start", "开始")
    // prayer: item detail
    fun getLabelPrayerItems(): String = lookup("label_prayer_items", "Prayer items")
    fun deleteWordTitle(): String = lookup("label_delete_word_title", "Delete word")
    fun deleteWordMessage(): String = lookup("label_delete_word_message", "Delete this word?")
    // groups: join requests
    fun joinRequestsTitle(): String = lookup("label_join_requests", "Join requests")
    /**
     * %s takes the request count, so an Int is accepted through toString().
     */
    fun joinRequestsCountFormat(): String = lookup("label_join_requests_count", "%s requests")
    fun emptyJoinRequestsTitle(): String = lookup("label_no_join_requests", "No join requests")
    fun emptyJoinRequestsMessage(): String = lookup("label_no_join_requests_tip", "Requests to join the group will show here.")
    fun labelConfirmAcceptApplication(): String = lookup("label_confirm_accept_application", "Accept this application to join the group?")
    /**
     * Shares the key label_group_owner and the same English default with ownerRole, so both give
     * identical results.
     */
    fun labelGroupOwner(): String = lookup("label_group_owner", "Owner")
    fun labelGroupAdmin(): String = lookup("label_group_admin", "Admin")

    /**
     * Shares the key message_plan_ended with endedMessage. The English defaults differ slightly in
     * wording.
     */
    val messagePlanEnded: String
        get() = lookup("message_plan_ended", "This plan has ended.")

    val messagePlanExpired: String
        get() = lookup("message_plan_expired", "This plan has expired.")

    val relativeDictTitle: String
        get() = lookup("label_relative_dict_title", "Related entries")

    val segmentTitleBdagDictionary: String
        get() = lookup("segment_title_bdag_dictionary", "BDAG")

    val segmentTitleBhcdDictionary: String
        get() = lookup("segment_title_bhcd_dictionary", "BHCD")

    val buttonJoin: String get() = lookup("button_join", "Join")
    /**
     * buttonTitleClose and close pass the same key and the same default, so both always return the
     * same text.
     */
    val buttonTitleClose: String get() = lookup("button_title_close", "Close")
    /**
     * Shares the key label_enter_invite_code with labelEnterInviteCode, which falls back to
     * Chinese.
     */
    val enterInviteCodeLabel: String get() = lookup("label_enter_invite_code", "Enter invite code")
    val labelAlreadyGroupMember: String get() = lookup("label_already_group_member", "You are already a member of this group.")
    val labelCheckingInvite: String get() = lookup("label_checking_invite", "Checking the invite…")
    val labelGroupNotAcceptingMembers: String get() = lookup("label_group_not_accepting_members", "This group is not accepting new members.")
    val messageServerError: String get() = lookup("message_server_error", "Something went wrong. Please try again.")
    val groupAdminsTitle: String get() = lookup("label_group_admins", "Owner and admins")
    val groupMembersTitle: String get() = lookup("label_group_members", "Members")
    val labelRevokeAdminStatus: String get() = lookup("label_revoke_admin_status", "Revoke admin status")
    /**
     * %s takes the member's name. messageSureToRemove-style confirmation without a name is in
     * removeMemberConfirmMessage under another key.
     */
    val removeMemberMessage: String get() = lookup("message_remove_member", "Remove %s from the group?")
    val confirm: String get() = lookup("button_title_confirm", "Confirm")
    val labelShareInviteLink: String get() = lookup("label_share_invite_link", "Share invite link")
    val labelInviteQrCode: String get() = lookup("label_invite_qr_code", "QR code")
    val labelCopyInviteLink: String get() = lookup("label_copy_invite_link", "Copy invite link")
    val labelCopyInviteCode: String get() = lookup("label_copy_invite_code", "Copy invite code: %s")
    val labelManageInvites: String get() = lookup("label_manage_invites", "Manage invites")

    val applyFailedMessage: String get() = lookup("message_group_plan_apply_failed", "Could not apply to join this plan")
    fun prayingSectionTitle(): String = lookup("prayer_room_praying_section", "My prayer list")
    /**
     * Delegates to viewAllLabel instead of calling lookup directly, so key label_view_all and its
     * default are defined in one place for both members.
     */
    fun viewAllText(): String = viewAllLabel
    fun shareText(): String = buttonTitleShare
    /**
     * Returns Strings.generatePicFailed. No key or default is given here, so changing this text
     * means changing it in Strings.
     */
    fun imageErrorText(): String = Strings.generatePicFailed
    val noContentMessage: String get() = lookup("label_no_content", "Nothing here yet")
    val messageReplyBeenDeleted: String get() = lookup("message_reply_been_deleted", "The reply has been deleted.")
    val labelSubjectNotFound: String get() = lookup("label_subject_not_found", "The prayer request was not found.")
    val labelGroupNotifications: String get() = lookup("label_group_notifications", "Notifications")
    val labelGroupVerifications: String get() = lookup("label_group_verifications", "Requests")
    val messageVersionNoChapter: String get() = lookup("message_version_no_chapter", "当前译本没有这一章")
    val labelOriginalGuide: String get() = lookup("label_original_guide", "点经文中的原文编号，可查看原文词义")
    /**
     * Returns sampleText, so it reads the key label_resource_trial with that property's default.
     */
    val labelResourceTrial: String get() = sampleText
    val labelRemoveDictionary: String get() = lookup("label_remove_dictionary", "移除字典")
    val buttonTitleCancel: String get() = Strings.buttonTitleCancel
    fun labelAllDictionary(): String = lookup("label_all_dictionary", "全部字典")
    val dictionaryInfoTitle: String get() = lookup("label_dictionary_info", "辞典介绍")
    val greekDictTrialMessage: String get() = lookup("message_dictionary_trial", "每个注册用户，可试用 30 天。")
    val dictionaryTrialStartButton: String get() = lookup("button_start_trial", "开始试用")
    /**
     * %d takes the member count. pendingRequestsFormat below follows the same pattern for join
     * requests.
     */
    val memberCountFormat: String get() = lookup("label_group_member_count", "%d members")
    val pendingRequestsFormat: String get() = lookup("label_group_pending_requests", "%d requests to join")
    val groupActivities: String get() = lookup("label_group_activities", "Activities")
    val groupPrayerWall: String get() = lookup("label_group_prayer_wall", "Prayer wall")
    val groupFeeds: String get() = lookup("label_group_feeds", "Posts")
    val manageTipTitle: String get() = lookup("label_group_manage_tip_title", "Manage your group")
    val manageTipMessage: String get() = lookup("label_group_manage_tip_message", "Edit the group, invite members or hand it over here.")
    val composeSheetTitle: String get() = lookup("label_group_compose_title", "Create")
    val close: String get() = lookup("button_title_close", "Close")
    val composePost: String get() = lookup("label_group_compose_post", "Post")
    val composeShareRequest: String get() = lookup("label_group_compose_request", "Share a prayer request")
    val composeStartPlan: String get() = lookup("label_group_compose_plan", "Start a reading plan")
    val composeStartPrayer: String get() = lookup("label_group_compose_prayer", "Start a prayer practice")
    val joinGroupHint: String get() = lookup("label_join_group_hint", "Join the group to see its activities and posts.")
    val decline: String get() = lookup("button_title_decline", "Decline")
    val join: String get() = lookup("button_title_join", "Join")
    /**
     * Returns labelManageGroup, so both members share key label_manage_group.
     */
    val manageGroup: String get() = labelManageGroup
    /**
     * Returns labelQuitGroup(). quitGroupTitle does the same, so the menu item and the dialog
     * title cannot diverge.
     */
    val quitGroupMenu: String get() = labelQuitGroup()
    val writeAnnouncement: String get() = lookup("label_write_announcement", "Write an announcement")
    val inviteMembers: String get() = lookup("label_invite_members", "Invite members")
    val quitGroupTitle: String get() = labelQuitGroup()
    val quitGroupMessage: String get() = labelQuitGroupWarning()
    val quitGroupConfirm: String get() = lookup("button_title_quit", "Quit")
    val joinRequestSent: String get() = lookup("message_join_request_sent", "Your request to join has been sent.")
    val syncJoinFailed: String get() = lookup("message_sync_join_failed", "Could not load the group. Try again.")
    /**
     * Returns toastWaitingProgress, so its key is toast_waiting_progress; loadingText() returns
     * the same property.
     */
    val loading: String get() = toastWaitingProgress
    val deselectAllButtonTitle: String get() = lookup("button_title_deselect_all", "Deselect all")
    val labelShare: String get() = buttonTitleShare
    val labelHaveNoSharedPlans: String get() = lookup("label_have_no_shared_plans", "You have not shared a reading plan yet. Readers of a plan you share can be invited here.")
    val labelInviteViaSharedPlan: String get() = lookup("label_invite_via_shared_plan", "Invite the readers of a plan you share")
    val messageVerseShareTip: String get() = Strings.messageVerseShareTip
    fun messageSearchNote(): String = lookup("message_search_note", "Select the verses first.")
    fun labelPlanMemberOverview(): String = lookup("label_plan_member_overview", "Members")
    fun labelPlanReadHistory(): String = lookup("label_plan_read_history", "Reading history")
    fun labelDayStreak(): String = lookup("label_day_streak", "Longest streak: %d days")
    val labelGroupPlanDailyComplete: String get() = lookup("label_groupplan_daily_complete", "Read on the day")
    val labelGroupplanDailyDetail: String get() = lookup("label_groupplan_daily_detail", "Day by day")
    /**
     * Returns Strings.labelGroupplanExpiredDone() rather than label_groupplan_expired_done() from
     * this object, so its text comes from Strings and may differ from that function's.
     */
    val labelGroupplanExpiredDone: String get() = Strings.labelGroupplanExpiredDone()
    val labelPlanDayNotRead: String get() = lookup("label_plan_day_not_read", "Not read yet")
    val labelMine: String get() = lookup("label_mine", "Mine")
    /**
     * Indexed integer slots: the number who read today, then the total. String.format(text, 3, 8)
     * gives "3 of 8 read today".
     */
    val planDoneCountFormat: String get() = lookup("label_plan_done_count", "%1\$d of %2\$d read today")
    val planDetailEmptyText: String get() = lookup("label_plan_detail_empty", "No one has read today's portion yet.")
    val commentCountFormat: String get() = lookup("label_comment_count", "%d comments")
    /**
     * Returns Strings.delete(); edit below follows the same pattern with Strings.edit().
     */
    val delete: String get() = Strings.delete()
    val edit: String get() = Strings.edit()
    val deleteFailed: String get() = lookup("message_delete_failed", "Could not delete. Please try again.")
    val retryHint: String get() = lookup("label_retry_hint", "Could not load. Tap to try again.")
    val feedsTitle: String get() = lookup("label_feeds_title", "Posts")
    val feedsEmpty: String get() = lookup("label_feeds_empty", "No posts yet.")
    val createAnnouncement: String get() = lookup("label_create_announcement", "Announcement")
    val createShare: String get() = lookup("label_create_share", "Share")
    val deleteConfirm: String get() = lookup("message_delete_confirm", "Delete it?")
    val deleteAnnouncementMessage: String get() = lookup("message_delete_announcement", "The announcement will be removed for all members.")
    val contentCannotBeEmpty: String get() = lookup("message_content_empty", "Write something first.")
    val commentNotFound: String get() = lookup("message_comment_not_found", "This post or comment no longer exists.")
    val labelTextModifyPassword: String get() = Strings.labelTextModifyPassword
    val pleaseSetupLabel: String get() = Strings.pleaseSetupLabel
    val messageUnbound: String get() = lookup("message_unbound", "Not bound")
    val messageSelect: String get() = Strings.messageSelect
    val labelTextMobile: String get() = Strings.labelTextMobile
    val labelTextGender: String get() = lookup("label_text_gender", "Gender")
    val ageText: String get() = Strings.ageText
    val userNameText: String get() = Strings.userNameText
    val messageUpdateAvatarSuccess: String get() = lookup("message_update_avatar_success", "Avatar updated")
    fun loadingText(): String = toastWaitingProgress
    /**
     * The default wraps the text in <u> tags, so it needs an HTML-aware view to show as
     * underlined. Plain text display shows the tags. switchToEmailText uses the same markup.
     */
    fun switchToMobileText(): String = lookup("label_switch_to_mobile", "<u>Verify with my mobile number instead</u>")
    fun switchToEmailText(): String = lookup("label_switch_to_email", "<u>Verify with my e-mail instead</u>")
    fun emailNotBoundText(): String = lookup("label_email_not_bound", "No e-mail is bound to this account")
    fun accountCheckTitle(): String = Strings.labelSecurityVerify
    fun getVerifyCodeText(): String = Strings.getVerificationCode
    fun verifyCodeHint(): String = placeholderInputVerificationCode
    fun nextStepText(): String = buttonTitleNextStep
    fun humanVerificationText(): String = humanMachineVerificationTip
    /**
     * Returns message_sending_verify_code(), so it reads that key and its escaped default.
     */
    fun sendingText(): String = message_sending_verify_code()
    /**
     * Returns tip, as hintTitle does, so both titles share key message_tip.
     */
    fun alertTitle(): String = tip
    fun emailCodeSentFormat(): String = messageCodeSentToEmail
    /**
     * %s takes the address or number the code is sent to.
     */
    fun accountCheckDescriptionFormat(): String = lookup("label_account_check_description", "To keep your account safe, we will send a verification code to %s.")
    fun networkUnavailableText(): String = messageNoConnection
    fun messageUpdateSuccess(): String = updateSuccess
    fun buttonTitleGetVerificationCode(): String = Strings.getVerificationCode
    val accountEmailPlaceholder: String get() = Strings.accountEmailPlaceholder
    fun messageInvalidEmail(): String = message_invalid_email()
    fun labelWaitSecondsResend(): String = Strings.waitSecondsResend
    val buttonTitleSend: String get() = lookup("button_title_send", "Send")
    fun labelMobileNumber(): String = lookup("label_mobile_number", "Mobile number")
    fun hintTitle(): String = tip
    fun goBindAction(): String = lookup("button_title_go_bind", "Bind now")
    fun laterAction(): String = lookup("button_title_later", "Later")
    fun okAction(): String = lookup("button_title_ok", "OK")
    /**
     * Fills the %s of the title with the text looked up for label_biometric_method. String.format
     * ignores an extra argument, but a translation with two slots makes it throw
     * MissingFormatArgumentException. Each call performs two lookups.
     */
    fun biometricGuideTitle(): String = lookup("label_biometric_guide_title", "Sign in faster with %s").format(lookup("label_biometric_method", "Biometric"))
    /**
     * Same construction as biometricGuideTitle: two lookups and one format call, so a translated
     * subtitle must keep at most one unindexed slot.
     */
    fun biometricGuideSubtitle(): String = lookup("label_biometric_guide_subtitle", "Turn on %s login to sign in without your password next time.").format(lookup("label_biometric_method", "Biometric"))
    val labelTextPeople: String get() = lookup("label_text_people", "people")
    // The channel page's (ChannelEpisodeAdapter): its follow button once followed, play-all and download-check labels.
    fun followingText(): String = lookup("button_title_following", "已关注")
    /**
     * playAllText and downloadCheckText read their own keys with Chinese defaults, unlike the
     * English defaults of the group strings just above.
     */
    fun playAllText(): String = lookup("label_play_all", "播放全部")
    fun downloadCheckText(): String = lookup("label_download_check", "查看下载")
    val channelDownloadTitle: String get() = lookup("title_channel_download", "批量下载")

    /** The devotional search's language notice: %s is the keyword's language. */
    fun labelLanguageMismatchTitle(): String = lookup("label_language_mismatch_title", "关键词似乎是%s")
}
