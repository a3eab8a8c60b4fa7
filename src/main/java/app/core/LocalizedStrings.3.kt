package app.core

// Localized UI strings; each one falls back to its built-in default text.
class LocalizedStrings {

    val viewContextLabel: String get() = lookup("label_view_context", "查看上下文")

    val noGraceRecordsLabel: String get() = lookup("label_no_grace_records", "一个祷告被应允时，由本人在这里记下。")

    /**
     * This label and the one after it differ only in wording, and both point to the same group
     * section. Which one is used depends on how the caller classified the record.
     */
    val graceDoorAnsweredLabel: String get() = lookup("label_grace_door_answered", "有回应了，收在小组的「神所成就的」里")

    val graceDoorGracedLabel: String get() = lookup("label_grace_door_graced", "蒙恩典，收在小组的「神所成就的」里")

    /**
     * %s is filled with the name of the person who recorded the answer. The default puts it at the
     * start of the sentence.
     */
    val graceDoorOthersLabel: String get() = lookup("label_grace_door_others", "%s说，神回应了这件事——去看「神所成就的」")

    val reflectionsLabel: String get() = lookup("label_reflections", "Reflections")

    val reflectionWrittenByLabel: String get() = lookup("label_reflection_written_by", "谁写的")

    val reflectionPrayerPracticeLabel: String get() = lookup("label_reflection_prayer_practice", "祷告操练")

    val noMyReflectionsDescLabel: String get() = lookup("label_no_my_reflections_desc", "读经、祷告之后写下的感想，会汇总在这里。")

    val markAsGraceLabel: String get() = lookup("label_mark_as_grace", "记为恩典")

    /**
     * Two positional arguments are filled by index, so a translation may reorder them freely, but
     * both %1$s and %2$s must stay. The dollar sign is escaped because Kotlin would otherwise read
     * $s as string interpolation.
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
     * %s is the new monthly amount, already formatted as a string.
     */
    val donationChangeAmountEffectLabel: String get() = lookup("label_donation_change_amount_effect", "Your monthly gift becomes %s from the next charge.")

    /**
     * Argument 1 is the amount and argument 2 is the resume date. Callers format both as strings
     * before passing them in, since both slots are %s.
     */
    val donationChangePausedLineLabel: String get() = lookup("label_donation_change_paused_line", "You'll be charged %1\$s when your gift resumes on %2\$s.")

    val donationUpdatedHeadlineLabel: String get() = lookup("label_donation_updated_headline", "Your monthly gift is updated.")

    val donationUpdatedSubNoDateLabel: String get() = lookup("label_donation_updated_sub_nodate", "The new amount applies from your next charge. We've emailed you a confirmation.")

    /**
     * %s is the date the new amount takes effect. The label declared just before it is the variant
     * to use when no date is known.
     */
    val donationUpdatedSubLabel: String get() = lookup("label_donation_updated_sub", "The new amount applies on %s. We've emailed you a confirmation.")

    /**
     * Argument 1 is the added fee and argument 2 is the full gift. For a 10.00 gift with a 0.59
     * fee the line reads "Adds 0.59 so your full 10.00 reaches the mission."
     */
    val donationCoverFeesNoteLabel: String get() = lookup("label_donation_cover_fees_note", "Adds %1\$s so your full %2\$s reaches the mission.")

    /**
     * Argument 1 is the monthly amount and argument 2 is the start date, in that order. A
     * translated value that swaps the text must keep the indices.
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
     * This is the first fragment of a sentence that is built by concatenation. It takes an integer
     * count through %d, so passing a string would fail at format time. The trailing comma joins it
     * to the next fragment.
     */
    val migrationHighlightTipMessage: String get() = lookup("message_data_migration_tip_highlight", "做了%d条高亮标记，")

    /**
     * This is a middle fragment of the same migration sentence, with an integer count via %d. It
     * is joined after the highlight fragment.
     */
    val migrationCompletePlanTipMessage: String get() = lookup("message_data_migration_tip_complete_plan", "完成了%d个读经计划，")

    /**
     * This is the closing question of the migration sentence and takes no argument. It is appended
     * after the counted fragments.
     */
    val migrationEndTipMessage: String get() = lookup("message_data_migration_tip_end", "是否将这部分数据转移到你的帐号中？")

    /**
     * This short canon tag pairs with newTestamentCanonLabel. It is separate from
     * oldTestamentLabel, which holds the full display word.
     */
    val oldTestamentCanonLabel: String get() = lookup("canon_ot", "OT")

    val newTestamentCanonLabel: String get() = lookup("canon_nt", "NT")

    val markSuccessToast: String get() = lookup("toast_mark_success", "收藏成功")

    val noTipMessage: String get() = lookup("message_no_tip", "不再提示")

    /**
     * %s is the new group owner's display name. It is wrapped in corner brackets in the default
     * text.
     */
    val becomeGroupOwnerLabel: String get() = lookup("label_become_group_owner", "「%s」现在是小组的组长")

    val removeMemberConfirmMessage: String get() = lookup("message_sure_to_remove_member", "确定要移除参与者吗？")

    /**
     * %s is the name of the member being removed.
     */
    val confirmRemoveFromGroupLabel: String get() = lookup("label_confirm_remove_from_group_short", "你确定要将 %s 从小组中移除吗？")

    val quitSuccessMessage: String get() = lookup("message_quit_successfully", "Quit successfully")

    val confirmQuitGroupLabel: String get() = lookup("label_confirm_quit_group", "Are you sure you want to quit the group?")

    val noLongerInGroupMessage: String get() = lookup("message_no_longer_in_group", "You are no longer in the group.")

    val qrCodeNotSupportedMessage: String get() = lookup("message_qrcode_not_supported", "Unsupported QR code type.")

    val featureUnavailableMessage: String get() = lookup("message_feature_unavailable", "This feature is temporarily unavailable. Please wait for a future update.")

    val openMessagingAppFailedMessage: String get() = lookup("message_failed_to_open_messaging_app", "Unable to open the messaging app. Make sure this device can send text messages and try again.")

    val failedLoadPaymentMethodsTitle: String get() = lookup("message_failed_load_payment_methods", "支付方式加载失败，点此重试。")

    /**
     * This is another %d fragment of the migration sentence. It ends in a comma, so it must be
     * followed by another fragment rather than end the message.
     */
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

    /**
     * The 7-character minimum appears only in this text. Changing the real password rule does not
     * update it, so the two must be edited together.
     */
    val passwordPlaceholder: String get() = lookup("placeholder_password", "密码（不少于7位）")

    val scriptureNotSelectedMessage: String get() = lookup("message_not_selected_the_scripture", "你还未选择经文，请选择经文。")

    val pausedLabel: String get() = lookup("label_paused", "已暂停")

    /**
     * %s is a time value that the caller has already formatted.
     */
    val timerEndedLabel: String get() = lookup("label_timer_ended", "%s 之后停止播放")

    val timerOffLabel: String get() = lookup("label_timer_off", "定时关闭")

    val recentlyReadMessage:String get() = lookup("message_recently_read", "最近使用")

    val bibleVersionNameLabel: String get() = lookup("label_bible_version_name", "版本名称")

    /**
     * This label and the Hebrew one below it are single-letter code prefixes for the
     * original-language buttons. Keep the leading letter when translating.
     */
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
     * %s is the column name shown inside the confirmation.
     */
    val unfollowConfirmMessage: String get() = lookup("message_sure_to_unfollow", "你确定要取消关注 %s 专栏吗？")

    val deletePlanActionMessage: String get() = lookup("message_actionsheet_deleteplan", "你确定要终止当前计划吗？")

}
