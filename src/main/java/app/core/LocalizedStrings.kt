package app.core

// UI text accessors: each one looks up a localized string by key and falls back to a built-in default.
object LocalizedStrings {
    /**
     * Accessors declared as functions and as getter properties behave the same way. Each call
     * performs a fresh lookup and nothing is cached here.
     */
    fun buttonDonationStartMonthly(): String = lookup("button_donation_start_monthly", "Start a monthly gift")

    fun buttonDonationStopGiving(): String = lookup("button_donation_stop_giving", "Stop giving")

    fun labelAmount(): String = lookup("label_amount", "Amount")

    /**
     * Short per-month suffix. The longer "/ month" variant below has its own key, so translators
     * can localize the two separately.
     */
    val labelAmountPerMoSuffix: String
        get() = lookup("label_amount_per_mo_suffix", "/ mo")

    val labelAmountPerMonthSuffix: String
        get() = lookup("label_amount_per_month_suffix", "/ month")

    /**
     * The "%s" receives the new amount. The trailing "/ mo" is part of the template itself, so the
     * argument should not carry a period suffix of its own.
     */
    fun buttonDonationUpdateTo(): String = lookup("button_donation_update_to", "Update to %s / mo")

    val labelThankYou: String
        get() = lookup("label_thank_you", "Thank you.")

    val labelOneTime: String
        get() = lookup("label_one_time", "One-time")

    fun labelOnePersonFinishedToday(): String = lookup("label_one_person_finished_today", "1 person finished today")

    val labelSaveQrCode: String
        get() = lookup("label_save_qr_code", "保存二维码")

    val pickerViewTitleEndChapter: String
        get() = lookup("picker_view_title_end_chapter", "结束经卷")

    /**
     * "celluar" is spelled this way in both the key and the property, so any rename has to keep
     * them matching the stored translations.
     */
    val messageDownloadCelluarNet: String
        get() = lookup("message_download_celluar_net", "使用2G/3G/4G网络下载？")

    fun messageDownloadLater(): String = lookup("message_download_later", "正在升级应用，请稍后再下载资源")

    fun messageDownloadTaskFailed(): String = lookup("message_download_task_failed", "下载任务出错，请稍后再试")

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

    /**
     * The key is "label_text_view", not "label_text_text_view" as the property name might suggest.
     */
    val labelTextTextView: String
        get() = lookup("label_text_view", "视图")

    val labelTextLoginRemind: String
        get() = lookup("label_text_login_remind", "注册登录后可以在多设备，多平台同步个人读经计划，笔记，高亮数据。")

    /**
     * "volumn" is spelled this way in both the key and the property, so any rename has to keep
     * them matching the stored translations.
     */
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

    fun messageVerifyIdentityBeforeBiometric(): String = lookup("message_verify_identity_before_biometric", "Verify your identity before enabling biometric login.")

    val labelTextMessagingRateHint: String
        get() = lookup("label_text_messaging_rate_hint", "Your carrier may charge standard text messaging rates.")

    val labelTextWednesday: String
        get() = lookup("label_text_wednesday", "三")

    /**
     * The single "%s" is the email address the code was sent to.
     */
    val messageCodeSentToEmail: String
        get() = lookup("message_code_sent_to_email", "为验证你的电子邮箱，我们向 %s 发送了一个验证码，请查收。")

    /**
     * "%d" takes an integer number of minutes. With 5, the default reads "5 分钟后".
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
     * "%s" is a single string argument, so the resume date must already be formatted before it is
     * passed in.
     */
    fun labelDonationPauseResumeLine(): String = lookup("label_donation_pause_resume_line", "Nothing is collected until %s — your gift resumes automatically on that date.")

    fun labelDonationReceiptDetails(): String = lookup("label_donation_receipt_details", "Receipt details")

    fun labelDonationReceiptNote(): String = lookup("label_donation_receipt_note", "以下信息来自你的账户，修改仅作用于本次奉献。")

    /**
     * "%s" is filled with the failure detail. The message reports that the amount change went
     * through even though resuming did not.
     */
    fun messageDonationUpdateResumeFailed(): String = lookup("message_donation_update_resume_failed", "Amount updated, but resuming charges failed: %s")

    fun messageDonationSyncFailed(): String = lookup("message_donation_sync_failed", "暂时无法更新付款信息，请重试。")

    fun labelChoosePaymentMethod(): String = lookup("label_choose_payment_method", "Choose payment method")

    fun buttonDonationViewRecord(): String = lookup("button_donation_view_record", "查看奉献记录")

    fun messagePlayErrorServiceTip(): String = lookup("message_play_error_service_tip", "服务器连接出错，请检查网络或更新App，如需帮助请联系客服")

    fun messagePlayAudioFailed(): String = lookup("message_play_audio_failed", "播放语音失败")

    fun messageUserNotExist(): String = lookup("message_user_not_exist", "账号或密码不存在")

    fun buttonConsultService(): String = lookup("button_consult_service", "咨询客服")

    // Rewrites a matched positional placeholder as "%<position>s".
    @JvmStatic
    fun lexiconPlaceholderName(match: MatchResult): CharSequence {
        // Takes the first capture group as the position, so a match whose group 1 is "2" yields
        // "%2s". The match's pattern must define at least one group, otherwise groupValues[1]
        // throws IndexOutOfBoundsException. An empty group yields "%s", which drops the position.
        return "%" + match.groupValues[1] + "s"
    }

    /**
     * The default uses a positional integer placeholder ("%1$d"), so a caller formatting it must
     * pass an integer first. A string argument fails at format time.
     */
    fun labelFindSearchFuzzyResultAndroid(): String = lookup("label_find_search_fuzzy_result_android", "以下为 %1\$d 条模糊搜索的结果")

    /**
     * The single "%s" is the keyword being searched.
     */
    fun labelStillSearchKeyword(): String = lookup("label_still_search_keyword", "仍然搜索：%s")

    /**
     * Argument order is fixed by position, with %1$s for the version name and %2$s for the
     * keyword. A translation may swap their places in the sentence without changing the call site.
     */
    fun labelStillNotFoundAfterDownloadingVersion(): String = lookup("label_still_not_found_after_downloading_version", "下载《%1\$s》后仍未找到「%2\$s」，请尝试其他关键词。")

    /**
     * The limit of 100 appears only inside the text. Changing the real truncation length elsewhere
     * does not update this message or its translations.
     */
    fun labelSearchKeywordOverLimit(): String = lookup("label_search_keyword_over_limit", "关键词超过 100 字，已自动截取前 100 字搜索")

    /**
     * Three positional arguments: string, string, then integer. A translation that reorders them
     * must keep the same indices and types, or formatting throws.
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

    fun labelNewVersionGuideTitleOne(): String = lookup("label_new_version_guide_title_one", "体验 每日灵修 新版")

    fun labelNewVersionGuideTitleTwo(): String = lookup("label_new_version_guide_title_two", "新版本功能：")

    fun labelNewVersionGuideTitleThree(): String = lookup("label_new_version_guide_title_three", "当前版本不再提供 收藏 功能。请在 每日灵修 新版中使用 收藏 功能。")

    fun labelNewVersionGuideTitleFour(): String = lookup("label_new_version_guide_title_four", "每日灵修新版本功能：")

    /**
     * Mixed types by position: %1$s is the start text and %2$d an integer day count. With a total
     * of 30, the default reads "<start> 开始 · 共 30 天".
     */
    fun labelStartsOnTotalDays(): String = lookup("label_starts_on_total_days", "%1\$s 开始 · 共 %2\$d 天")

    /**
     * "%d" must be an integer episode count. With 12, the default reads "共 12 集（完结）".
     */
    fun labelFinishEpisode(): String = lookup("label_finish_episode", "共 %d 集（完结）")

    /**
     * "%s" takes the already-formatted amount. The word "monthly" follows it in the template.
     */
    fun labelDonationRecurringTerms(): String = lookup("label_donation_recurring_terms", "%s monthly · cancel anytime in My Giving")

    fun messageLoginTip(): String = lookup("message_login_tip", "登录提示")

    fun messageLoginFailed(): String = lookup("message_login_failed", "登录失败")

    fun messageSessionExpiredLogin(): String = lookup("message_session_expired_login", "去登录")

    fun messageSessionExpiredTip(): String = lookup("message_session_expired_tip", "你的帐号已退出登录，如需同步笔记高亮等数据，请登录帐号")

    fun labelDeleteContentWarning(): String = lookup("label_delete_content_warning", "一旦删除，此内容将无法恢复。")

    fun labelChooseBibleVersion(): String = lookup("label_choose_bible_version", "Choose your Bible version")

    /**
     * The default is the empty string, so callers get empty text whenever no localized value
     * exists for this key.
     */
    fun messageShareAppDescription(): String = lookup("message_share_app_description", "")

    fun labelScanQrCodeUsingBibleApp(): String = lookup("label_scan_qr_code_using_bible_app", "Please scan the above QR code using Lampstand Reader")

    /**
     * The default wraps the argument in corner brackets. With "abc" it yields 「abc」. Its key,
     * "label_quoted", does not match the accessor name, so search for this key when editing
     * translations.
     */
    fun labelQuotedScripture(): String = lookup("label_quoted", "「%s」")

    fun buttonTitleBookToc(): String = lookup("button_title_book_toc", "目录")

    fun buttonTitleBack(): String = lookup("button_title_back", "返回")

    fun labelQuitGroupWarning(): String = lookup("label_quit_group_warning", "After you quit the group, you will automatically leave the Bible reading plans you joined, and your reflections and comments will be cleared.")

    fun buttonTitleSure(): String = lookup("button_title_sure", "确定")
}
