package app.core

// Read-only properties that return localized display text. Each one passes its key and
// fallback text to lookup(key, defaultValue), which is declared elsewhere in this class.
object LocalizedStrings {

    /**
     * Each getter calls lookup on every read, so the text is not cached here and reflects whatever
     * lookup returns at that moment. The second argument is only the fallback and is not the
     * authoritative translation.
     */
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
     * The fallback holds %d, so the caller must format it with an integer, for example 5 gives "5
     * 个事项". A translation returned by lookup has to keep the same specifier type or the formatting
     * call fails.
     */
    val countItems: String
        get() = lookup("label_count_items", "%d 个事项")

    val giveMonthly: String
        get() = lookup("label_donation_give_monthly", "Give monthly")

    val endThisPractice: String
        get() = lookup("label_end_this_practice", "结束操练")

    /**
     * A single %s follows the separator dot, for example "新操练 · 晨祷".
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
     * This takes an integer count of members as its only argument.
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
     * The count is formatted with %s, not %d, so any value is accepted and rendered through its
     * string form. This differs from countItems and countResults, which take integers.
     */
    val countPendingRequests: String
        get() = lookup("label_count_pending_requests", "%s 个待定申请")

    val givingHistory: String
        get() = lookup("label_donation_giving_history", "Giving history")

    val endPracticeConfirmDesc: String
        get() = lookup("label_end_this_practice_confirm_desc", "这项操练将从你的首页移走。之后可以随时重新开始。")

    /**
     * This takes an integer, for example 2 gives "2 groups".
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

    /**
     * The key has no qualifier part, unlike the other message_ keys, and the property name adds
     * one so it does not clash with titlePlaceholder.
     */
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

    /**
     * The property name is chosen to differ from backupTitle, whose key adds "_title". Both keys
     * start with "button_backup".
     */
    val backupDownload: String
        get() = lookup("button_backup", "Download for offline use")

    val makeVerseCardTitle: String
        get() = lookup("button_title_make_verse_card", "制作经文图片")

    /**
     * The integer goes through %d, for example 3 gives "After 3 days".
     */
    val afterDays: String
        get() = lookup("label_after_days", "After %d days")

    val cadenceDaily: String
        get() = lookup("label_cadence_daily", "每天")

    /**
     * This takes an integer count. It has no plural handling, so a count of 1 still reads
     * "people".
     */
    val peopleFinishedToday: String
        get() = lookup("label_count_people_finished_today", "%d people have finished today")

    /**
     * The %s receives an already formatted number string, so grouping separators stay the caller's
     * choice. donationImpactOnce shares this shape.
     */
    val donationImpactMonthly: String
        get() = lookup("label_donation_impact_monthly", "Helps reach around %s people with God's Word each year.")

    /**
     * The %s receives a preformatted time or date string.
     */
    val endedAt: String
        get() = lookup("label_ended_at", "于 %s 结束")

    val groupDeletedCannotJoin: String
        get() = lookup("label_group_deleted_cannot_join", "这个小组已删除")

    /**
     * The %s receives a preformatted amount.
     */
    val keepAmount: String
        get() = lookup("label_keep_amount", "Keep %s")

    val myPosts: String
        get() = lookup("label_my_posts", "我的帖")

    val noReflectionsSub: String
        get() = lookup("label_no_reflections_sub", "祷告之后写下的一两句，会收在这里。")

    /**
     * This takes two arguments in order, an integer for the days and then a string, for example 4
     * and "50%" gives "4 day(s) completed, 50%".
     */
    val planCompletedPercent: String
        get() = lookup("label_plan_completed_percent", "%d day(s) completed, %s")

    val prayerListLivesWithAccountDesc: String
        get() = lookup("label_prayer_list_lives_with_account_desc", "登录后查看你一直在为之祷告的人和事。")

    /**
     * The %s is the name shown before "的帖".
     */
    val repliedToPost: String
        get() = lookup("label_replied_to_post", "回复了 %s 的帖")

    /**
     * The key and fallback are short bracketed fragments, so callers concatenate them into larger
     * text rather than showing them alone.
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

    /**
     * The key contains "donot" as one word. It must match exactly for lookup to find a
     * translation.
     */
    val resourceNotDownloadable: String
        get() = lookup("toast_this_resource_donot_download", "当前版本不支持下载")

    val backupTitle: String
        get() = lookup("button_backup_title", "下载内容")

    val previousPage: String
        get() = lookup("button_previous_page", "上一篇")

    val manageTitle: String
        get() = lookup("button_title_manage", "Manage")

    /**
     * The two %s slots are filled in order, the first inside the parentheses and the second before
     * the question mark. They are not positional, so a translation cannot reorder them.
     */
    val agreeAuthLogin: String
        get() = lookup("label_agree_auth_login", "同意将微读圣经帐号(%s)的以下信息授权给%s?")

    val cadenceEveryOtherDay: String
        get() = lookup("label_cadence_every_other_day", "隔天")

    val donationImpactOnce: String
        get() = lookup("label_donation_impact_once", "Helps reach around %s people with God's Word this year.")

    /**
     * This takes an integer, for example 8 gives "8 人已加入".
     */
    val peopleJoined: String
        get() = lookup("label_count_people_joined", "%d 人已加入")

    val englishBibleGroup: String
        get() = lookup("label_english_bible_group", "圣经译本合集（English）")

    /**
     * Positional specifiers %1$s and %2$s let a translation reorder the two arguments. In Kotlin
     * source the dollar sign is escaped so the literal stays "%1$s" rather than starting a string
     * template. Callers must pass the arguments in positional order.
     */
    val groupInvitesToPray: String
        get() = lookup("label_group_invites_you_to_pray", "%1\$s 邀请你一起祷告 · %2\$s")

    val keepOnMyList: String
        get() = lookup("label_keep_on_my_list", "加入我的清单")

    val myPractices: String
        get() = lookup("label_my_practices", "我的操练")

    val noVerse: String
        get() = lookup("label_no_verse", "无经文")

    /**
     * The %s receives a preformatted completion value such as a percentage.
     */
    val planCompletion: String
        get() = lookup("label_plan_completion", "Completion: %s")

    val prayerMovesToAnswered: String
        get() = lookup("label_prayer_moves_to_answered", "这一条会移到你清单里的「有回应」。")

    val reply: String
        get() = lookup("label_reply", "Reply")

    /**
     * The fallback opens a parenthesis without closing it, so the caller is expected to append the
     * rest of the text.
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
     * Both arguments are integers under %1$d and %2$d, for example 3 and 1, giving "已在 3
     * 个小组开始这个计划，1 个小组没有开始". Passing a non-integer to a %d specifier makes String.format throw
     * IllegalFormatConversionException.
     */
    val groupPlanBatchPartial: String
        get() = lookup("message_group_plan_batch_partial", "已在 %1\$d 个小组开始这个计划，%2\$d 个小组没有开始")

    val passwordLong: String
        get() = lookup("message_password_long", "密码太长")

    val roomGateHintGuided: String
        get() = lookup("message_room_gate_hint_guided", "安静下来，预备你的心……")

    /**
     * The key "message_to_album" does not mirror the property name, so search by key when changing
     * the text.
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

    /**
     * This takes an integer, for example 12 gives "12 条结果".
     */
    val countResults: String
        get() = lookup("label_count_results", "%d 条结果")

    val donationImpactZero: String
        get() = lookup("label_donation_impact_zero", "Opens Scripture for the next reader.")

    val englishFonts: String
        get() = lookup("label_english_fonts", "English Fonts")

    /**
     * This has the same positional two-argument shape as groupInvitesToPray, with the escaped
     * dollar signs keeping the specifiers literal.
     */
    val groupInvitesToRead: String
        get() = lookup("label_group_invites_you_to_read", "%1\$s 邀请你一起读经 · %2\$s")

    val keepPracticing: String
        get() = lookup("label_keep_practicing", "继续操练")

    val myReflections: String
        get() = lookup("label_my_reflections", "My Reflections")

    val noVideoResourceData: String
        get() = lookup("label_no_video_resource_data", "暂无相关视频资源")
}
