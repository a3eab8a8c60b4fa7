package app.core

// Localized display strings; each getter looks up one string by key, with a built-in default.
class LocalizedStrings {

    val labelNoContentInCurrentLanguage: String
        get() = lookup("label_no_content_in_current_language", "暂无简体中文内容")

    val labelParallel: String
        get() = lookup("label_parallel", "平行经文")

    val labelPracticeOngoing: String
        get() = lookup("label_practice_ongoing", "进行中")

    val labelReflectPromptActs: String
        get() = lookup("label_reflect_prompt_acts", "这次祷告，有什么触动了你？")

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

    val moPasswordResetInstructionsAndroid: String
        get() = lookup(
            "mo_password_reset_instructions_android",
            "Use %s to send the message below. Tap \"Send Text Message\" to open the messaging app, then confirm to send. Please return to this app after sending the SMS.",
        )

    val placeholderInputVerificationCode: String
        get() = lookup("placeholder_input_verification_code", "输入验证码")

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

    val labelFromGroup: String
        get() = lookup("label_from_group", "来自 %s")

    val labelImReady: String
        get() = lookup("label_im_ready", "我预备好了")

    val labelLowerFee: String
        get() = lookup("label_lower_fee", "Lower fee")

    val labelNoContentToday: String
        get() = lookup("label_no_content_today", "暂无今日推送的灵粮")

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

    val messageCurrentTextSizeMax: String
        get() = lookup("message_current_textSize_max", "当前文字已经是最大值")

    val messageErrorCodeNoPrivilege: String
        get() = lookup("message_error_code_no_privilege", "你没有操作权限")

    val messageNoChapterInOriginal: String
        get() = lookup("message_no_chapter_in_original", "没有相关章节的原文数据，已自动跳转到马太福音")

    val messagePrayerListEmptyMine: String
        get() = lookup("message_prayer_list_empty_mine", "你的清单现在是空的。")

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

    val labelVideoListCount: String
        get() = lookup("label_videoList_count", "%d 个视频")

    val messageAccountDeleteEndTip: String
        get() = lookup("message_account_delete_end_tip", "你在删除缓冲期内登录成功。如果需要删除帐号，请重新申请。")

    val messageCustomPlanExceedMaxChapterPerDay: String
        get() = lookup("message_custom_plan_exceed_max_chapter_per_day", "每天的章节数不能超过%d章")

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

    val labelTextBeginDayFormat: String
        get() = lookup("label_text_begin_day_format", "从第%d天开始")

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

    val labelDonationChangeActiveLine: String
        get() = lookup("label_donation_change_active_line", "You'll be charged %1\$s on %2\$s.")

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
}
