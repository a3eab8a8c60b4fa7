/*
 * Returns the app's user-facing text. Every member yields the string for one fixed key, and the
 * text written beside the key is used when no translation is found. Most members go through the
 * private lookup, which passes the key and fallback to LocalizedStrings.lookup. Others read a
 * LocalizedStrings member directly or return another member of this object, so their key and
 * fallback are not visible here. Getters have no backing fields, so each read resolves again and
 * follows whatever LocalizedStrings answers at that moment. Several keys are read by two members
 * with different fallbacks, and many values carry format placeholders or HTML markup that callers
 * must fill in or render.
 */
package app.core

// A set of localized text properties.
// Each property looks up its text by key, with a fallback default, through lookup.
object Strings {
    /**
     * The fallback is an HTML fragment that uses <b> headings and <br> breaks to split four
     * sections. It only reads correctly in a view that renders HTML, and any translation for this
     * key must keep the tags balanced.
     */
    val messageShareAppHelpContentAndroid
        get() = lookup("message_share_app_help_content_android","<b>QR Code</b><br>适配所有设备，智能显示下载链接按钮<br><br><b>微信点击安装文件无法下载和安装?</b><br>• 在安装文件页面，点击右上角的...更多按钮。在弹出的底部菜单中选择[用其他应用打开]<br>• 如有警告提醒，请点击继续或确认<br><br><b>微信扫码后无法打开下载网页?</b><br>• 点击页面右上角的...更多按钮<br>• 在弹出的菜单中选择[在浏览器中打开]<br><br><b>分享海报</b><br>生成精美图片海报，适合分享到社交媒体")

    /**
     * The limit of 10 is fixed text, not a placeholder. Changing how many items may be chosen does
     * not update this message, and each translation carries its own copy of the number.
     */
    val messageVerseShareTip
        get() = lookup("message_verse_share_tip","Please choose less than 10 items")

    /**
     * Like every property in this object, this has only a getter and no backing field, so each
     * read calls lookup again. Turning it into an initialized val would fix the text when the
     * object is first touched, and a later language change would not show.
     */
    val pickerViewTitleEndDay
        get() = lookup("picker_view_title_end_day","结束天")

    val tabTitleBread
        get() = lookup("tab_title_bread","灵粮")

    val buttonFeedbackSend
        get() = lookup("button_feedback_send","发送")

    /**
     * prayerEndCancelButton(), cancelButton() and the function buttonTitleCancel() further down
     * all return this property. Changing this key or fallback changes all four.
     */
    val buttonTitleCancel
        get() = lookup("button_title_cancel","取消")

    val buttonTitleSwitchAudio
        get() = lookup("button_title_switch_audio","切换声音")

    val labelAnnouncementTitleOptional
        get() = lookup("label_announcement_title_optional","标题（可不填）")

    val labelClickAndFollow
        get() = lookup("label_click_and_follow","点击右上角的「灵粮」，浏览经典灵粮内容。")

    val labelDeleteGroupConfirmMessage
        get() = lookup("label_delete_group_confirm_message","After the group is successfully deleted, it can’t be recovered.")

    val labelDonationRenewsMonthly
        get() = lookup("label_donation_renews_monthly","每月自动扣款")

    val labelFollowAppLanguage
        get() = lookup("label_follow_app_language","Follow app language")

    /**
     * Takes one %s, shown inside corner brackets. Called with String.format and the argument
     * "grace", the fallback begins 「grace」 and is followed by the lead-in for the list of
     * versions.
     */
    val labelHasResultsInVersionsBelow
        get() = lookup("label_has_results_in_versions_below","「%s」在以下译本中有结果：")

    val labelLiked
        get() = lookup("label_liked","已赞")

    val labelNewest
        get() = lookup("label_newest","最新")

    val labelOpening
        get() = lookup("label_opening","正在打开...")

    val labelPlayToday
        get() = lookup("label_play_today","播放今日内容")

    val labelReadHistoryDetail
        get() = lookup("label_read_history_detail","阅读经文历史都会记录在这里")

    /**
     * Takes one %s at the end. Under String.format, an argument "faith" is appended after the
     * full-width colon.
     */
    val labelSearchResultForKeyword
        get() = lookup("label_search_result_for_keyword","显示的是以下搜索关键词的结果：%s")

    /**
     * Formatting with "Name" gives "Name:". A translation may change the colon, but it must keep
     * exactly one %s, or the caller's single argument no longer fits.
     */
    val labelStringWithColon
        get() = lookup("label_string_with_colon","%s:")

    val labelTextMobile
        get() = lookup("label_text_mobile","手机")

    val labelTheVerseIsMerger
        get() = lookup("label_the_verse_is_merger","-(当前节与上一节合并在一起)")

    val labelVerificationCodeValidity
        get() = lookup("label_verification_code_validity","Code expires in")

    val languageJapanese
        get() = lookup("language_japanese","Japanese")

    val messageConfirmDiscardEditedContent
        get() = lookup("message_confirm_discard_edited_content","Are you sure you want to discard the edited content?")

    val messageDownloadingCheck
        get() = lookup("message_downloading_check","你的下载任务已经暂停。请前往“下载”页面继续下载。")

    val messageLogintipContent
        get() = lookup("message_logintip_content","你尚未登录，建议你登录或注册帐号，这样能自动备份个人数据，并可在多个设备间同步笔记、高亮、读经计划进度等数据。")

    /**
     * The \n is a real newline in the Kotlin string, so the fallback shows as two lines. The space
     * after it stays at the start of the second line.
     */
    val messagePlayVerseError
        get() = lookup("message_play_verse_error","Unable to play,\n please try selecting another verse.")

    val messageShareAppHelpReminder
        get() = lookup("message_share_app_help_reminder","需要帮助？点击查看分享指南")

    /**
     * One %s, shown inside parentheses. alreadyChangedResolutionToast further down uses the same
     * parenthesised %s shape for the case where no switch happens.
     */
    val messageVideoChangDimensionFinished
        get() = lookup("message_video_chang_dimension_finished","已切换到(%s)")

    val pickerViewTitleEndVerse
        get() = lookup("picker_view_title_end_verse","结束经节")

    val tabTitleMine
        get() = lookup("tab_title_mine","我的")

    val buttonFocus
        get() = lookup("button_focus","关注")

    val buttonTitleCancelAll
        get() = lookup("button_title_cancel_all","取消全部")

    val buttonTitleTakePhoto
        get() = lookup("button_title_take_photo","拍照")

    val labelAnswered
        get() = lookup("label_answered","有回应")

    val labelCloseApp
        get() = lookup("label_close_app","关闭应用")

    val labelDeleteGroupConfirmTitle
        get() = lookup("label_delete_group_confirm_title","Are you sure you want to delete this group?")

    val labelDonationReviewMonthly
        get() = lookup("label_donation_review_monthly","Monthly gift · first charge today")

    val labelFollowsLanguage
        get() = lookup("label_follows_language","Follows · %s")

    /**
     * The backslashes before $ stop Kotlin from reading $s and $d as string templates, so the text
     * holds literal %1$s, %2$s and %3$d. Formatting with ("love", "John", 12) yields
     * 「love」在John中未找到，但在整本圣经中有 12 条结果。. The third argument must be an integer, because %d rejects
     * a String with IllegalFormatConversionException.
     */
    val labelHasResultsInWholeBible
        get() = lookup("label_has_results_in_whole_bible","「%1\$s」在%2\$s中未找到，但在整本圣经中有 %3\$d 条结果。")

    val labelLikedYourPost
        get() = lookup("label_liked_your_post","赞了你的动态")

    /**
     * Reads a key separate from labelNextChargeAt and has no placeholder. Formatting it with an
     * argument adds nothing, because String.format ignores extra arguments.
     */
    val labelNextCharge
        get() = lookup("label_next_charge","Next charge")

    val labelOr
        get() = lookup("label_or","OR")

    val labelPlaybackHistory
        get() = lookup("label_playback_history","最近播放")

    val labelReadHistoryNone
        get() = lookup("label_read_history_none","目前没有阅读历史")

    val labelSearchResultNotSatisfied
        get() = lookup("label_search_result_not_satisfied","对搜索结果不满意？")

    val labelStrongNumberNoExist
        get() = lookup("label_strong_number_no_exist","你输入的原文编码不存在，请重新输入")

    val labelTextModifyPassword
        get() = lookup("label_text_modify_password","修改密码")

    val labelThemeBackground
        get() = lookup("label_theme_background","背景")

    val labelVerificationFailed
        get() = lookup("label_verification_failed","Verification failed.")

    val languageKorean
        get() = lookup("language_korean","Korean")

    val messageConfirmMarkAllNotifications
        get() = lookup("message_confirm_mark_all_notifications","Mark all notifications as read?")

    /**
     * One %d with no index. An argument of 3 gives "3个文件在下载". Passing a String instead of a number
     * makes String.format throw.
     */
    val messageDownloadingItemFormat
        get() = lookup("message_downloading_item_format","%d个文件在下载")

    val messageLogoutTip
        get() = lookup("message_logout_tip","退出登录后，你的笔记、高亮等数据将不再同步")

    val messagePlaybackHistoryEmptyHint
        get() = lookup("message_playback_history_empty_hint","听过或看过的内容会出现在这里，方便你接着上次继续")

    val messageShareFailed
        get() = lookup("message_share_failed","分享失败")

    val messageVideoChangeDimensionFailure
        get() = lookup("message_video_change_dimension_failure","很抱歉，切换失败")

    val pickerViewTitleFromChapter
        get() = lookup("picker_view_title_from_chapter","开始经卷")

    val tabTitlePlan
        get() = lookup("tab_title_plan","计划")

    val buttonGroupplanNotAttend
        get() = lookup("button_groupplan_not_attend","不参加")

    val buttonTitleClose
        get() = lookup("button_title_close","关闭")

    val buttonTitleTryAgain
        get() = lookup("button_title_try_again","再次尝试")

    val labelAnsweredOnDate
        get() = lookup("label_answered_on_date","有回应 · %s")

    val labelCodeHasSent
        get() = lookup("label_code_has_sent","发送成功")

    val labelDeleteGroupTip
        get() = lookup("label_delete_group_tip","Once you delete the group, there is no going back. Please be certain.")

    /**
     * Two indexed %s slots. ("USD 10", "the 1st") gives "You give USD 10 a month · next charge the
     * 1st". Because the slots are indexed, a translation can swap their order without any change
     * to callers.
     */
    val labelDonationStatusActiveNext
        get() = lookup("label_donation_status_active_next","You give %1\$s a month · next charge %2\$s")

    val labelFontChange
        get() = lookup("label_font_change","调整字号")

    val labelHaveNoSharedPlans
        get() = lookup("label_have_no_shared_plans","You haven't created any ongoing Shared Plans.")

    val labelLoadFailed
        get() = lookup("label_load_failed","内容没有加载出来")

    /**
     * Same phrase as labelNextCharge but with one %s. Use it only where an argument is passed, or
     * the literal %s stays in the shown text.
     */
    val labelNextChargeAt
        get() = lookup("label_next_charge_at","Next charge %s")

    val labelOriginAnswered
        get() = lookup("label_origin_answered","分享者已结束代祷")

    val labelPlaybackHistoryEmpty
        get() = lookup("label_playback_history_empty","还没有播放记录")

    val labelReceiptSentTo
        get() = lookup("label_receipt_sent_to","Receipt sent to")

    val labelSearchWholeBible
        get() = lookup("label_search_whole_bible","搜索整本圣经")

    val labelSubjectNotFound
        get() = lookup("label_subject_not_found","这条祷告已不在这里了")

    val labelTextMonday
        get() = lookup("label_text_monday","一")

    val labelThemeColorDark
        get() = lookup("label_theme_color_dark","Dark")

    val labelVerificationSetting
        get() = lookup("label_verification_setting","Verification Setting")

    val languagePortuguese
        get() = lookup("language_portuguese","Portuguese")

    val messageConfirmRemoveFile
        get() = lookup("message_confirm_remove_file","你确定要删除这些内容吗?")

    val messageEmptyFeedback
        get() = lookup("message_empty_feedback","反馈内容不允许为空")

    /**
     * The fallback embeds a contact address and instructions as plain text. Changing them means
     * editing this default and every translation of the key separately, since nothing here
     * assembles the message from parts.
     */
    val messageLowMemory
        get() = lookup("message_low_memory","应用启动时遇到问题，暂时无法使用。请重新启动应用后重试，并确认设备有足够的可用存储空间。若问题仍然存在，请发送邮件至 support@mail.example 获取帮助。若确认个人数据已完成同步，也可尝试卸载并重新安装应用。请注意，卸载会清除未同步的数据和已下载内容。")

    val messagePlaybackHistoryLoginSyncHint
        get() = lookup("message_playback_history_login_sync_hint","登录后，播放进度与历史可在多设备同步")

    val messageShareFailedNeedPermission
        get() = lookup("message_share_failed_need_permission","分享失败，请在系统设置中开启应用的存储读写权限")

    val messageVideoChangeDimensionUrlIsEmpty
        get() = lookup("message_video_change_dimension_url_is_empty","切换失败，URL为空")

    val pickerViewTitleFromDay
        get() = lookup("picker_view_title_from_day","起始天")

    val tabTitleResource
        get() = lookup("tab_title_resource","资源")

    val buttonGuideLogin
        get() = lookup("button_guide_login","已有帐号？请登录")

    val buttonTitleCompare
        get() = lookup("button_title_compare","对照")

    val buttonTitleUpdate
        get() = lookup("button_title_update","更新")

    val labelAppUi
        get() = lookup("label_app_ui","应用界面")

    val labelCodeSentToEmail
        get() = lookup("label_code_sent_to_email","验证码已发送至邮箱")

    val labelDeletePrompt
        get() = lookup("label_delete_prompt","删除提示")

    /**
     * Uses an unindexed %s for the amount, while labelDonationStatusPausedResume further down uses
     * %1$s and %2$s. Only the indexed form lets a translation reorder its values.
     */
    val labelDonationStatusPausedManual
        get() = lookup("label_donation_status_paused_manual","Paused · %s / mo · no upcoming charge")

    val labelFontStandard
        get() = lookup("label_font_standard","标准")

    val labelHideOtherLanguages
        get() = lookup("label_hide_other_languages","Hide other languages")

    val labelLoading
        get() = lookup("label_loading","加载中...")

    val labelNoAnnouncements
        get() = lookup("label_no_announcements","还没有公告")

    val labelOriginDeleted
        get() = lookup("label_origin_deleted","分享者已删除")

    val labelPlaying
        get() = lookup("label_playing","正在播放：")

    val labelReceiptTo
        get() = lookup("label_receipt_to","Receipt to")

    val labelSecurityVerify
        get() = lookup("label_security_verify","安全验证")

    val labelSubtitle
        get() = lookup("label_subtitle","选择字幕语言")

    val labelTextMove
        get() = lookup("label_text_move","移动")

    val labelThemeColorFollow
        get() = lookup("label_theme_color_follow","System")

    val labelVerificationSettingTip
        get() = lookup("label_verification_setting_tip","If this toggle is switched off, new members can join the group without approval from the group owner.")

    val languagePortugueseBrazil
        get() = lookup("language_portuguese_brazil","Portuguese (Brazil)")

    val messageConfirmUpgradePlanToGroup
        get() = lookup("message_confirm_upgrade_plan_to_group","Upgrade to enable community features and keep your member data. This action is irreversible. Are you sure you want to continue?")

    val messageEmptyItem
        get() = lookup("message_empty_item","没有对应的辞典条目")

    val messageMailAddressCopy
        get() = lookup("message_mail_address_copy","邮箱地址已复制")

    val messagePostPinToTop
        get() = lookup("message_post_pin_to_top","Pinned!")

    val messageShareSubTitle
        get() = lookup("message_share_sub_title","尔识真理 真理释尔")

    val messageWednesday
        get() = lookup("message_wednesday","星期三")

    val pickerViewTitleFromVerse
        get() = lookup("picker_view_title_from_verse","开始经节")

    /**
     * Two unindexed %s slots, filled strictly left to right. A translation that needs them in the
     * other order must switch to %2$s and %1$s. Simply moving the words around would still bind
     * the first argument to the first slot.
     */
    val timeZoneReminder
        get() = lookup("time_zone_reminder","Today's Plan End Time %s %s")

    val buttonGuideRegister
        get() = lookup("button_guide_register","注册新帐号")

    val buttonTitleConfirm
        get() = lookup("button_title_confirm","确认")

    val buttonTitleUsingHelp
        get() = lookup("button_title_using_help","使用帮助")

    /**
     * One %s before the possessive. Formatting with "Sam" gives "Sam's application to join the
     * group has been denied".
     */
    val labelApplicationJoinGroupDenied
        get() = lookup("label_application_join_group_denied","%s's application to join the group has been denied")

    val labelCollapse
        get() = lookup("label_collapse","Collapse")

    val labelDeletedGroup
        get() = lookup("label_deleted_group","deleted the group")

    /**
     * Both slots are indexed, so ("USD 5", "next month") gives "Paused · USD 5 / mo · charges
     * resume next month" in any word order a translation picks.
     */
    val labelDonationStatusPausedResume
        get() = lookup("label_donation_status_paused_resume","Paused · %1\$s / mo · charges resume %2\$s")

    val labelFonts
        get() = lookup("label_fonts","Fonts")

    /**
     * A single %1$d, so an argument of 7 yields 找到相关高亮7条. The index is optional for one slot but
     * harmless.
     */
    val labelHighlightSearchResult
        get() = lookup("label_highlight_search_result","找到相关高亮%1\$d条")

    val labelLoadingConfig
        get() = lookup("label_loading_config","稍等片刻")


// Supplies localized UI text.
// Each member below returns a display string by looking up a key with a fallback.
// Declared elsewhere in the class:
//   fun lookup(key: String, defaultValue: String): String
    val selectColumnLabel: String get() = lookup("label_select_column", "选集")
    /**
     * Members from here declare their String type, while those above leave it to inference from
     * lookup. Both have only a getter, so the declared type changes nothing at run time.
     */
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
     * One %d. An argument of 12 yields "12 个资源".
     */
    val devotionalCountLabel: String get() = lookup("label_devotional_count", "%d 个资源")
    val selectGroupHint: String get() = lookup("label_select_group_hint", "Select a Group")
    /**
     * The fallback carries an inline <font color> tag. The backslash-escaped quotes become plain
     * quotes in the text, so the colour only appears when the string goes through an HTML-aware
     * renderer.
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
     * One %s inside corner brackets, followed by an arrow, so an argument "Psalms" is shown
     * bracketed before the arrow.
     */
    val seeInListLabel: String get() = lookup("label_see_in_list", "在清单里看「%s」 →")
    val recommendedForYouLabel: String get() = lookup("label_recommended_for_you", "为你推荐")

    /**
     * The "(s)" is fixed text, so the same form is used for every count: 1 gives "1 Post(s)" and 5
     * gives "5 Post(s)". No plural rules are applied here.
     */
    val postsCountLabel: String get() = lookup("label_posts_with_number", "%d Post(s)")
    /**
     * Shares the "(s)" pattern of postsCountLabel. An argument of 0 yields "0 Comment(s)", not the
     * separate noCommentLabel text below.
     */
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
    /**
     * One %s inside corner brackets for a single group. practiceStartedManyMessage on the next
     * line covers the case with a count.
     */
    val practiceStartedMessage: String get() = lookup("message_practice_started", "已发起「%s」")
    /**
     * %1$d is the number of groups and %2$s the name. (3, "Morning") gives 已在 3 个小组发起「Morning」.
     * Swapping the argument types makes String.format throw, because %d cannot take a String.
     */
    val practiceStartedManyMessage: String get() = lookup("message_practice_started_many", "已在 %1\$d 个小组发起「%2\$s」")
    val endRoundConfirmMessage: String get() = lookup("message_end_round_confirm", "结束后能回看这一轮的记录，不能再祷告。")
    val noAvailableGroupsLabel: String get() = lookup("label_no_available_groups", "No Available Groups")
    val practiceEndedMessage: String get() = lookup("message_practice_ended", "已结束操练")
    val endPlanFailedMessage: String get() = lookup("message_end_plan_failed", "结束计划失败，请检查网络后重试！")
    val sharedToTargetMessage: String get() = lookup("message_shared_to_target", "已分享到 %s")

    val youCompleteReadingMessage: String get() = lookup("message_you_complete_reading", "You've completed today's reading — may His Word take root in your heart.")
    /**
     * One %d for the count of other members. An argument of 2 gives "You and 2 group member(s)
     * have completed today's reading — what a joy to seek Him together."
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
     * themeFontLabel and themeFontSizeLabel on the next line share the same fallback but read
     * different keys, so a translation can give them different wording.
     */
    val themeFontLabel: String get() = lookup("label_theme_font", "字号")
    val themeFontSizeLabel: String get() = lookup("label_theme_font_size", "字号")
    val themeNoteLabel: String get() = lookup("label_theme_note", "笔记标记")
    val themePagingLabel: String get() = lookup("label_theme_paging", "翻页")

    // Announcement
    val takeDownFromWallLabel: String get() = lookup("label_take_down_from_wall", "从墙上撤下")
    val noAnnouncementsDescription: String get() = lookup("label_no_announcements_desc", "发一条通知，它会放在小组最上面，所有人都看得到。")
    /**
     * The text quotes the names of other actions in corner brackets as fixed words. One of them
     * matches the fallback of labelAnswered above, but renaming those actions elsewhere does not
     * update this description.
     */
    val takeDownConfirmDesc: String get() = lookup("label_take_down_confirm_desc", "小组就看不见它了。留给你的话还在，可以在「你的代祷」里接着读；你清单上的这一条也留着，只是标成不在墙上。若神在这件事上动了工，改用「记为恩典」或「有回应」——这样小组还能看见它。")
    /**
     * One %s. An argument "Youth" yields 发布公告到 Youth.
     */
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
     * The "+" is fixed after the number, so 100 gives 找到 100+ 个结果. foundResultsLabel on the next
     * line gives the exact form without the plus, and the caller picks which to show.
     */
    val foundResultsOrMoreLabel: String get() = lookup("label_found_results_or_more", "找到 %d+ 个结果")
    val foundResultsLabel: String get() = lookup("label_found_results", "找到 %d 个结果")

    // Donation
    val donationStopIntroLabel: String get() = lookup("label_donation_stop_intro", "Here's what happens:")
    /**
     * The three consequence lines are separate keys read one by one, so each language must supply
     * all three for the list to read as one piece.
     */
    val donationStopConsequence1Label: String get() = lookup("label_donation_stop_consequence_1", "No further charges.")
    val donationStopConsequence2Label: String get() = lookup("label_donation_stop_consequence_2", "Gifts you've already given aren't refunded.")
    val donationStopConsequence3Label: String get() = lookup("label_donation_stop_consequence_3", "你的奉献记录与收据将保留在这里。")
    val donationStopPauseHint: String get() = lookup("label_donation_stop_pause_hint", "Prefer to take a break? You can pause and resume anytime.")
    /**
     * A single indexed %1$s. An argument "today" yields 从today起.
     */
    val fromDateLabel: String get() = lookup("label_from_date", "从%1\$s起")


    /**
     * Written as a raw triple-quoted string, so the double quotes around the colour value need no
     * escaping. A $ placed in it would still start a Kotlin template. The fallback holds HTML and
     * needs an HTML-aware renderer.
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
     * One %d. An argument of 24 yields "24 个音频".
     */
    val audioListCountLabel: String get() = lookup("label_audioList_count", "%d 个音频")
    val commonCountryLabel: String get() = lookup("label_common_country", "常用")

    val simplifiedChineseName: String get() = lookup("language_simplified_chinese", "Simplified Chinese")
    val traditionalChineseTaiwanName: String get() = lookup("language_traditional_chinese_taiwan", "Traditional Chinese (TaiWan)")
    val spanishLanguageName: String get() = lookup("language_spanish", "Spanish")


    val thaiLanguageName: String get() = lookup("language_thai", "Thai")
    val russianLanguageName: String get() = lookup("language_russian", "Russian")

    /**
     * One %d. An argument of 9 yields "You can select up to 9 images".
     */
    val maxImageSelectionMessage: String get() = lookup("message_max_image_selection_count", "You can select up to %d images")
    val createSharePhotoMessage: String get() = lookup("message_create_share_photo", "正在生成分享图文信息...")

    val cameraDeniedToast: String get() = lookup(
        "toast_avcapture_status_denied",
        "Camera access is restricted or denied. Please go to system settings to enable access permissions to use the scanning feature."
    )
    /**
     * One %s inside parentheses, the same shape as messageVideoChangDimensionFinished. An argument
     * "720p" puts that value between the brackets.
     */
    val alreadyChangedResolutionToast: String get() = lookup("toast_already_changed_resolution", "当前已是(%s)分辨率，无需切换")

    val contentMessage: String get() = lookup("message_content", "内容")

    val emptyPasswordMessage: String get() = lookup("message_empty_password", "密码不允许为空")
    /**
     * The function passwordMismatchMessage() further down reads this same key. Kotlin allows a
     * property and a function to share a name, and both return the same translation when one
     * exists; only their fallbacks differ.
     */
    val passwordMismatchMessage: String get() = lookup("message_credential_password_notmatch", "密码不匹配")
    val mondayMessage: String get() = lookup("message_monday", "星期一")

    val emptyVerificationCodeMessage: String get() = lookup("message_empty_verification_code", "请输入验证码")
    val agreeTermsToast: String get() = lookup("toast_agree_terms_user", "请同意使用条款和隐私政策。")
    val memberLimitExceededMessage: String get() = lookup("message_member_limit_exceed", "读经计划参与者已满，无法再申请加入。")
    val accountRemovedToast: String get() = lookup("toast_account_removed", "Removed %s")

    /**
     * The 30 is fixed text, not a placeholder. It does not follow any limit applied to the input,
     * and each translation carries its own copy.
     */
    val maxInput30TextMessage: String get() = lookup("message_max_input_30_text", "你最多可输入30个字符")
    val copySuccessfulMessage: String get() = lookup("message_copy_successful", "复制成功")
    val newPasswordApplyMessage: String get() = lookup("message_new_password_apply", "新密码适用于晨星阅读和晨星商城")
    val sensitiveWordsMessage: String get() = lookup("message_contain_sensitive_words", "Your input contains words that may be considered sensitive or inappropriate. Please revise and try again.")
    /**
     * One %s. biometricLoginEnabledTitle, biometricLoginSwitch, biometricNotEnrolledTitle and
     * enableBiometricLoginTitle further down also take a single %s, so the same value can be
     * passed to each.
     */
    val enableBiometricLoginMessage: String get() = lookup(
        "message_enable_biometric_login_desc",
        "Next time, sign in with %s instead of entering a password or verification code."
    )



    /**
     * One %s. The argument is placed in the middle of the sentence, before the words about
     * downloading and installing.
     */
    val autoInstallFailedToast: String get() = lookup(
        "toast_auto_install_failed",
        "自动安装失败，请去网站 %s 下载安装。"
    )
    val passwordResetEntryAction: String get() = lookup("mo_password_reset_entry_action", "Verify by sending a text message")

    val completedPlanPlaceholder: String get() = lookup("placeholder_completed_plan", "You haven't completed any plans yet.")


    val viewDetailButtonTitle: String get() = lookup("button_tiitle_view_detail", "查看详情")
    val copyButtonTitle: String get() = lookup("button_title_copy", "复制")
    /**
     * The key button_title_delete is also read by buttonTitleDelete further down, with an English
     * fallback. Both return the same translation, but this fallback is used when none exists.
     */
    val deleteButtonTitle: String get() = lookup("button_title_delete", "删除")

    val dictionaryTrialStartButton: String get() = lookup("button_dictionary_trial_start", "开始试用")
    /**
     * The 30-day length is fixed text in the fallback. It does not follow any trial length applied
     * elsewhere.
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
     * The minimum amount is written into the placeholder text only. Nothing here checks an entered
     * amount against it.
     */
    val donationAmountMinimumPlaceholder: String get() = lookup("placeholder_donation_amount_minimum", "请输入奉献金额(>=2美元)")


    val originalDictSearchPlaceholder: String get() = lookup("placeholder_original_dict_search", "请输入关键词、GK码、希伯来文")

    /**
     * %s accepts any object through its string form, so an integer 3 gives "3h ago". minutesAgo
     * further down follows the same pattern with "m".
     */
    val hoursAgoLabel: String get() = lookup("label_hours_ago", "%sh ago")

    val originDroppedLabel: String get() = lookup("label_origin_dropped", "分享者已不再为此祷告")
    val originWithdrawnLabel: String get() = lookup("label_origin_withdrawn", "分享者已撤下")

    val applyJoinGroupLabel: String get() = lookup("label_apply_join_group", "applies to join your group")
    /**
     * The %s comes before the fixed text, so an argument "today" yields today申请.
     */
    val appliedOnLabel: String get() = lookup("label_applied_on", "%s申请")
    val approveJoinGroupLabel: String get() = lookup("label_approve_application_to_join_group", "approves your application to join the group")
    val denyJoinGroupLabel: String get() = lookup("label_deny_application_to_join_group", "denies your application to join the group")
    val commentYourPostLabel: String get() = lookup("label_comment_your_post", "comments on your post")

    val referenceScripturesLabel: String get() = lookup("label_reference_scriptures", "参考经文")
    val referenceLabel: String get() = lookup("label_reference", "参考书目")
    val postToGroupLabel: String get() = lookup("label_post_to_group", "发帖")



    /**
     * From here the properties omit the type. Kotlin infers String from lookup's return type, so
     * they behave exactly like the typed properties above.
     */
    val apkMarketNotInstalled get() = lookup("message_apk_market_not_installed", "你的手机尚未安装电子市场")
    val appNeedUpdate get() = lookup("message_app_need_update", "发现新版本，请你及时更新")
    /**
     * The fallback uses a <b> tag around part of the sentence, so it needs HTML rendering to show
     * as intended.
     */
    val bindEmailTip get() = lookup("message_tip_bind_email", "获取验证码失败？可尝试<b>绑定邮箱</b>修改密码")
    val breadLanguage get() = lookup("label_bread_language", "灵粮语言")              // Label
    val bringPrayingFor get() = lookup("label_bring_praying_for", "为此祷告")
    /**
     * Contains a <font color> tag with escaped quotes. Rendered as plain text, the tag shows
     * literally.
     */
    val changeToEmailTip get() = lookup("message_tip_change_to_email", "获取验证码失败？可尝试切换 <font color=\"#3B82F6\">邮箱验证</font>")
                                                                                 // Tip
    val changeToMobileTip get() = lookup("message_tip_change_to_mobile", "获取验证码失败？可尝试切换 <font color=\"#3B82F6\">手机号验证</font>")
                                                                                 // Tip
    val chooseCompareVersions get() = lookup("navigation_view_title_choose_compare_versions", "选择对照版本")  // NavigationView 标题
    val copied get() = lookup("label_copied", "Copied")
    val copyInviteCode get() = lookup("label_copy_invite_code", "复制邀请码")           // Label
    val copyLink get() = lookup("label_copy_link", "Copy Link")
    val copyrightHolder get() = lookup("label_copyright_holder", "版权方")           // Label
    val corner_model get() = lookup("label_corner_model", "弯角引号+传统译法")
    val delete_account get() = lookup("button_account_delete", "删除我的帐号")    // Button
    /**
     * One %s inside square brackets. An argument "Gospels" gives 你确认删除[Gospels]读经计划吗.
     */
    val deletePlanPrompt get() = lookup("message_delete_plan_prompt", "你确认删除[%s]读经计划吗")
    val deleteReflection get() = lookup("message_delete_reflection", "删除这条感想？")
    val deleteEndedPractice get() = lookup("message_delete_ended_practice", "删除这项操练？")
    val deleteDataDownload get() = lookup("message_delete_data_download", "将删除示例应用已下载的数据，下次需要时请重新下载")
    val donation get() = lookup("label_text_donation", "奉献支持")
    val donationEndedTitle get() = lookup("label_donation_ended_title", "Your monthly gift has ended")
    val amountOtherLabel get() = lookup("label_text_donation_amount", "奉献金额：")
    val amountOther get() = lookup("label_text_donation_other_amount", "其它金额")
    /**
     * Reads label_text_plan_days_postfix, the same key as labelTextPlanDaysPostfix() further down,
     * with the same fallback. amountPreFix on the next line reads the matching prefix key.
     */
    val amountPostfix get() = lookup("label_text_plan_days_postfix", "天")
    val amountPreFix get() = lookup("label_text_plan_days_prefix", "计划共")
    val freqMonth get() = lookup("label_month", "月")
    val freqOnce get() = lookup("label_donation_freq_once", "One-time gift")
    val paymentPaypal get() = lookup("label_text_payment_paypal", "Paypal支付")
    val invitations get() = lookup("label_invite_via_shared_plan", "通过共读计划邀请")
    val enableSocial get() = lookup("label_enable_community_features", "Enable Community Features")           // Label
    val enableSocialTip get() = lookup("label_enable_community_features_tip", "An invitation code is required to enable the community features.")           // Label
    val enablePinTop get() = lookup("label_pin_to_top", "Pin to Top")                // Label
    val findMember get() = lookup("placeholder_search_member", "未发现相关成员，请尝试其他关键词。")
    /**
     * Shares the key label_prayer_grace_description with labelPrayerGraceDescription further down.
     * The translation is the same for both, but the fallbacks are in different languages and
     * differ in meaning.
     */
    val graceDes get() = lookup("label_prayer_grace_description", "不只是按所求的回应——事情没有改变时，心里的平安也算。")
    /**
     * This is a multi-paragraph HTML fragment with &nbsp; entities and an inline style. It needs
     * an HTML-aware renderer, and a translation must keep the markup well formed.
     */
    val groupDelAlert get() = lookup("message_group_deletion", "<p>Deleting a group is irrecoverable. Once your group is deleted:</p><p>1 &nbsp;You will not be able to use the deleted group. Other members can no longer connect with you through the group and use the group features.</p><p>2 &nbsp;Your personal group data and history <span style=\"color:#DD5B56;\">can not be recovered</span>, including group plans, reflections, etc.</p>")
    val jumpHistory get() = lookup("navigation_view_title_jump_history", "跳转历史")   // NavigationView 标题
    val keyword get() = lookup("placeholder_search", "请输入要搜索的文字")            // 搜索框内提示语
    val loginWelcome get() = lookup("label_title_welcome_login", "欢迎登录示例应用")        // 登录界面标题语
    val mine get() = lookup("label_mine", "Mine")
    /**
     * One %s. An argument "USD 10" gives "You give USD 10 a month".
     */
    val monthly get() = lookup("label_donation_gift_status_active_nodate", "You give %s a month")
    val networkAddService get() = lookup("button_title_internet_add_service", "Add QR code") // Button
    val noReflections get() = lookup("label_no_reflections", "还没有感想")
    val noPlanReflections get() = lookup("label_no_plan_reflections", "还没有读经计划感想")
    val noPlanReflectionsDesc get() = lookup("label_no_plan_reflections_desc", "成员完成当天阅读并分享感想后，会按月份汇在这里。")
    val noPrayerReflections get() = lookup("label_no_prayer_reflections_yet", "还没有人分享祷告感想")
    val noPendingRequests get() = lookup("label_no_pending_requests_desc", "当有人使用你的邀请链接或邀请码时，申请会显示在这里供你审核。")
    val note get() = lookup("navigation_view_title_edit_note", "编辑笔记")             // NavigationView 标题
    val noteReply get() = lookup("label_edit_reflection", "编辑感想")               // Label
    val noteOri get() = lookup("label_edited", "已编辑")
    /**
     * The reference fallback and the verse fallback on the next line are separate keys, so each
     * language has to supply both for them to match.
     */
    val textDefaultHighlightBook get() = lookup("label_text_default_highlight_book", "路加福音1:37")
    val textDefaultHighlightVerse get() = lookup("label_text_default_highlight_verse", "出于神的话，没有一句不带能力的。")
    /**
     * Shares the key button_title_forget_password with buttonTitleForgetPassword further down.
     * Their fallbacks differ, one Chinese and one an English question.
     */
    val forgetPwd get() = lookup("button_title_forget_password", "忘记密码")           // Button
    val phoneTel get() = lookup("label_mobile_number", "手机号码")                    // Label
    val planArticle get() = lookup("label_plan_article", "读经导引")
    val planShareRefuse get() = lookup("button_plan_refuse", "拒绝")               // Button
    val planShareRead get() = lookup("button_plan_read_self", "By Myself")               // Button
    val planShareReadTogether get() = lookup("button_plan_read_together", "With Friends")    // Button
    /**
     * Shares the key placeholder_progress with placeholderProgress further down. Without a
     * translation, each shows its own fallback.
     */
    val praise get() = lookup("placeholder_progress", "这件事有什么新进展？")
    val prayerSubject get() = lookup("placeholder_prayer_subject", "写下你想为之祷告的事……")
    /**
     * One %s. The argument is placed before the word for account, in the middle of the prompt.
     */
    val profileVerifyTel get() = lookup("message_tip_input_verify_code", "为验证 %s 账号，请点击获取并输入验证码：")
    val progressAdd get() = lookup("label_add_progress_line", "补一句进展")
    /**
     * Shares label_prayer_grace_for with labelPrayerGraceFor further down. Both fallbacks take one
     * %s, so either can be formatted with the same argument.
     */
    val prompt_praise get() = lookup("label_prayer_grace_for", "神为「%s」做了什么？")
    val prompt_removeCommentary get() = lookup("label_remove_dictionary", "移除辞典")

    val rejoin get() = lookup("label_join", "加入")
    val navigationViewTitleCommentaryToc get() = lookup("navigation_view_title_commentary_toc", "目录")
    val removeAccountWithBiometric get() = lookup("message_remove_account_with_biometric", "移除后，该账号在本机的生物识别登录凭证会一并删除。")
    /**
     * One %s after a full-width colon. An argument "Psalms" yields 取消筛选：Psalms.
     */
    val removeFilterFormat get() = lookup("label_remove_filter", "取消筛选：%s")
    val removeSubjectOthers get() = lookup("message_remove_subject_others", "从我的清单移除？墙上那一条不受影响。")
    val searchHighlight get() = lookup("placeholder_search_highlight", "很抱歉，没有相关的高亮记录")
    val textPaymentCreditcard get() = lookup("label_text_payment_creditcard", "信用卡支付")
    val unverifiableBeltelix get() = lookup("alert_title_unverifiable_beltelix", "无法确认另一个示例应用的安全性")
    /**
     * One %d. An argument of 4 yields "4 条代祷".
     */
    val wallRequestCount get() = lookup("label_wall_request_count", "%d 条代祷")
    val planNumInvalid get() = lookup("toast_plannum_invalid", "无效的计划号")
    val suspectedUnofficialBeltelix get() = lookup("alert_title_suspected_unofficial_beltelix", "检测到疑似非官方的示例应用")
    val planCreate get() = lookup("button_plan_create", "新建")                     // Button
    val biometricLoginEnabledTitle get() = lookup("label_biometric_login_enabled_title", "%s login enabled")
    val greetingEvening get() = lookup("label_greeting_evening", "晚上好")
    val permissionRefused get() = lookup("label_permission_refused", "You have denied the permission request, the current operation cannot be performed")
    val relevance get() = lookup("label_relevance", "相关度")
    /**
     * Shares label_share_to_groups with shareToGroupsLabel further down. The two have fallbacks in
     * different languages.
     */
    val shareToGroups get() = lookup("label_share_to_groups", "分享到小组")
    /**
     * One %d. An argument of 59 yields 59秒后重发, so the caller must pass the remaining seconds as an
     * integer.
     */
    val waitSecondsResend get() = lookup("label_wait_seconds_resend", "%d秒后重发")
    val announcementPosted get() = lookup("message_announcement_posted", "公告已发布！")
    /**
     * The two \n characters split the fallback into three lines.
     */
    val freePrayerGuide get() = lookup("message_free_prayer_guide", "主啊，我来到你面前。\n求你安静我的心，\n让我听见你的声音。")
    /**
     * One %s after a full-width colon. The argument is appended to the end of the sentence.
     */
    val onboardingVersionDownloading get() = lookup("message_onboarding_bible_version_downloading", "所选择的译本下载中：%s")
    val playFailed get() = lookup("toast_play_failed", "播放失败")
    val systemInformationTitle get() = lookup("alert_title_system_information", "系统提醒")
    val planPersonal get() = lookup("button_plan_personal", "我设计的计划")          // Button
    val getVerificationCode get() = lookup("button_title_get_verification_code", "获取验证码")   // Button
    val speedupServerAddTime get() = lookup("label_speedup_server_add_time", "Added on ")
    val biometricLoginSwitch get() = lookup("label_biometric_login_switch", "%s Login")
    /**
     * Two indexed %s slots: ("USD 10", "USD 0.59") gives "Your USD 10 gift + USD 0.59 fee".
     * Swapping the arguments swaps the amounts in the text, since nothing here checks which is
     * which.
     */
    val donationFeeBreakdown get() = lookup("label_donation_fee_breakdown", "Your %1\$s gift + %2\$s fee")
    val greetingLateNight get() = lookup("label_greeting_late_night", "夜深了")
    val invitesYouToPray get() = lookup("label_invites_you_to_pray", "邀请你一起祷告 · %s")
    val ministryMarketingConsent get() = lookup("label_ministry_marketing_consent", "向我发送示例应用动态。")
    val remainingDuration get() = lookup("label_remaining_duration", "剩余 %s")
    val shareToTarget get() = lookup("label_share_to_target", "Share to %s")
    /**
     * Both slots are %d, so (3, 8) yields 今天 · 3 / 8 人. A String in either position makes
     * String.format throw.
     */
    val todayNOfM get() = lookup("label_today_n_of_m", "今天 · %1\$d / %2\$d 人")
    val announcementUpdated get() = lookup("message_announcement_updated", "公告已更新！")
    val friday get() = lookup("message_friday", "星期五")
    val oneVersionAtLeast get() = lookup("message_one_version_at_least", "请至少选择一个版本")
    val pleaseSetEndDay get() = lookup("toast_please_set_end_day", "你还没有设置结束天数，请设置后保存。")
    val goBind get() = lookup("button_title_go_bind", "Bind now")                 // Button
    val addedDownloadList get() = lookup("label_added_download_list", "已加入下载队列")
    val biometricNotEnrolledTitle get() = lookup("label_biometric_not_enrolled_title", "%s not set up")
    val enableBiometricLoginTitle get() = lookup("label_enable_biometric_login_title", "Enable %s login")
    val greetingMorning get() = lookup("label_greeting_morning", "早安")
    val jewishDoc get() = lookup("label_jewish_doc", "犹太教文献")
    val minutesAgo get() = lookup("label_minutes_ago", "%sm ago")
    val pinned get() = lookup("label_pinned", "Pinned")
    val prayerGracedDate get() = lookup("label_prayer_graced_date", "蒙恩典 · %s")
    /**
     * The backslash-escaped quotes appear as plain quotes around the value. An argument "Work"
     * gives Remove "Work".
     */
    val removeAccountTitle get() = lookup("label_remove_account_title", "Remove \"%s\"")
    val signInToStartPractice get() = lookup("label_sign_in_to_start_practice", "登录后就能开始操练")
    val textPeople get() = lookup("label_text_people", "人")
    val todayPractices get() = lookup("label_today_practices", "今日操练")
    val wayOfStartPlan get() = lookup("label_way_of_start_plan", "How do you want to read this plan?")
    val generatePicFailed get() = lookup("message_generate_pic_failed", "生成分享图片失败，请尝试重新进入操作")
    val originalLastUpdateTime get() = lookup("message_original_last_update_time", "原文资源最后更新日期")
    val removedByPlanAdmin get() = lookup("message_removed_by_plan_admin", "You have been removed from the plan by the administrator.")
    val faithConfession get() = lookup("navigation_view_title_faith_confession", "信仰告白")   // NavigationView 标题
    val pleaseSetStartDay get() = lookup("toast_please_set_start_day", "你还没有设置开始天数，请设置后保存。")
    val highlight get() = lookup("button_title_highlight", "高亮")                  // Button
    val addedToMyList get() = lookup("label_added_to_my_list", "已在你的清单")
    /**
     * Two indexed %s slots joined by a full-width comma. ("Good morning", "friend") gives "Good
     * morning，friend", and a translation can put them in either order.
     */
    val greetingWithName get() = lookup("label_greeting_with_name", "%1\$s，%2\$s")
    /**
     * One %d. An argument of 365 yields "365 天".
     */
    val planAllDays get() = lookup("label_plan_all_days", "%d 天")
    val prayerItems get() = lookup("label_prayer_items", "Prayer Items")
    val simplifiedBibleGroup get() = lookup("label_simplified_bible_group", "圣经译本合集（简体）")
    val todayPush get() = lookup("label_today_push", "今日推送")
    val weAskedFor get() = lookup("label_we_asked_for", "我们求的：%s")
    val originalNoteDeleted get() = lookup("message_original_note_deleted", "The original note has been deleted!")
    val replyBeenDeleted get() = lookup("message_reply_been_deleted", "The reply has been deleted.")
    /**
     * Shares toast_progress_failed with toastProgressFailed further down. Their fallbacks differ,
     * so the text shown without a translation depends on which member is read.
     */
    val progressFailed get() = lookup("toast_progress_failed", "请求处理失败，请重新尝试！")
    /**
     * Shares button_title_login with buttonTitleLogin further down. Here the fallback is Chinese,
     * there it is English.
     */
    val login get() = lookup("button_title_login", "登录")                          // Button
    val adjustProgress get() = lookup("label_adjust_progress", "Adjust Progress")
    val donationGive get() = lookup("label_donation_give", "Give")
    val groupAnnouncement get() = lookup("label_group_announcement", "小组公告")
    /**
     * One %s at the start. An argument "Sam" gives "Sam has joined the group".
     */
    val joinGroup get() = lookup("label_join_group", "%s has joined the group")
    val prayerList get() = lookup("label_prayer_list", "Prayer List")
    val simplifiedDictionaryGroup get() = lookup("label_simplified_dictionary_group", "原文词典合集（简体）")

    // Error messages for result codes (CrashReporter.errorMessage).
    fun messageServerError(): String = lookup("message_server_error", "Server error, please try again later")
    /**
     * The error texts in this block are functions, not properties. A call resolves again each
     * time, just as a getter read does, so the choice only changes whether callers write
     * parentheses.
     */
    fun passwordEqualOld(): String = lookup("message_password_equal_old", "The new password cannot be the same as the old one")
    fun messageNoConnection(): String = lookup("message_no_connection", "No network connection")
    fun messageSmsLimitedExceed(): String = lookup("message_sms_limited_exceed", "Too many verification codes requested, please try again tomorrow")
    fun messageUserAlreadyExists(): String = lookup("message_user_already_exists", "The account already exists")
    fun messageUserNotExist(): String = lookup("message_user_not_exist", "The account does not exist")
    fun messageCodeIncorrect(): String = lookup("message_code_incorrect", "The verification code is incorrect")
    fun labelAuthorizationFailed(): String = lookup("label_authorization_failed", "Authorization failed, please try again.")
    fun messageErrorCodeTokenInvalid(): String = lookup("message_error_code_token_invalid", "The server refused the connection, please restart the app and try again")
    fun tooManyAttempts(): String = lookup("label_too_many_attempts", "Too many attempts, please try again later.")
    fun messageIncorrectAccountPassword(): String = lookup("message_incorrect_account_password", "Incorrect account or password")
    /**
     * Reads the same key as the passwordMismatchMessage property above. Kotlin resolves the two by
     * call syntax: with parentheses this function runs, without them the property does.
     */
    fun passwordMismatchMessage(): String = lookup("message_credential_password_notmatch", "The passwords do not match")
    fun messageVerificationCodeOverdue(): String = lookup("message_verification_code_overdue", "The verification code has expired, please send a new one")
    fun messageBindOtherUser(): String = lookup("message_bind_other_user", "This account is bound to another user, please use another account")
    fun messageErrorCodeNoPrivilege(): String = lookup("message_error_code_no_privilege", "You do not have permission for this operation")
    fun messageQrcodeInvalidTip(): String = lookup("message_qrcode_invalid_tip", "The link or QR code is invalid, please consider updating the application.")
    fun messageUserBelowToOurOrg(): String = lookup("message_user_below_to_our_org", "The user already belongs to our organization")
    fun messageInternalError(): String = lookup("message_internal_error", "Internal error, please try again later")

    // Prayer screens.
    val addButtonText: String
        get() = lookup("add_button_text", "+")
    /**
     * The whole fallback is a lone %s, so without a translation the argument is shown unchanged:
     * "Youth" stays "Youth". practiceTimeFormat further down works the same way.
     */
    val badgeGroupFormat: String
        get() = lookup("badge_group_format", "%s")
    val badgePersonal: String
        get() = lookup("badge_personal", "Personal")
    /**
     * Same key as login above. When a translation exists, both return it; only the fallback
     * differs.
     */
    val buttonTitleLogin: String
        get() = lookup("button_title_login", "Log in")
    val buttonTitleNextStep: String
        get() = lookup("button_title_next_step", "Next")
    val filterAnswered: String
        get() = lookup("filter_answered", "Answered")
    val filterEmpty: String
        get() = lookup("filter_empty", "Nothing here")
    val filterPaused: String
        get() = lookup("filter_paused", "Paused")
    val filterPraying: String
        get() = lookup("filter_praying", "Praying")
    val groupMembers: String
        get() = lookup("group_members", "Group members")
    val labelDiscard: String
        get() = lookup("label_discard", "Discard")
    val labelMarkGrace: String
        get() = lookup("label_mark_grace", "Mark as grace")
    /**
     * The function loading() further down reads the same key with the same fallback, so the
     * property and the function always agree.
     */
    val loading: String
        get() = lookup("loading", "Loading…")
    val practiceStateDone: String
        get() = lookup("practice_state_done", "Done")
    val practiceStateHint: String
        get() = lookup("practice_state_hint", "today")
    val practiceStateOngoing: String
        get() = lookup("practice_state_ongoing", "In progress")
    val practiceStateTodo: String
        get() = lookup("practice_state_todo", "To do")
    val practiceTimeFormat: String
        get() = lookup("practice_time_format", "%s")
    /**
     * One %d. An argument of 6 yields "6 prayer items".
     */
    val prayerCountFormat: String
        get() = lookup("prayer_count_format", "%d prayer items")
    val prayerListEmpty: String
        get() = lookup("prayer_list_empty", "No prayer items yet")
    val prayerListEmptyHint: String
        get() = lookup("prayer_list_empty_hint", "Tap + to add what you pray for")
    val prayerListLoginHint: String
        get() = lookup("prayer_list_login_hint", "Log in to keep your prayer list")
    val prayerListTitle: String
        get() = lookup("prayer_list_title", "Prayer list")
    val primaryKindLabel: String
        get() = lookup("primary_kind_label", "Prayer")
    val progressAudienceGroup: String
        get() = lookup("progress_audience_group", "Group")
    val progressAudiencePrivate: String
        get() = lookup("progress_audience_private", "Only me")
    val progressAudienceTitle: String
        get() = lookup("progress_audience_title", "Who can see this progress")
    /**
     * One %s after "Daily". scheduleDeadlineFormat and scheduleWeeklyFormat below follow the same
     * one-slot shape with different fixed words.
     */
    val scheduleDailyFormat: String
        get() = lookup("schedule_daily_format", "Daily %s")
    val scheduleDeadlineFormat: String
        get() = lookup("schedule_deadline_format", "until %s")
    val scheduleWeeklyFormat: String
        get() = lookup("schedule_weekly_format", "Weekly %s")
    val secondaryKindLabel: String
        get() = lookup("secondary_kind_label", "Reading")
    val startPraying: String
        get() = lookup("start_praying", "Start praying")
    val undo: String
        get() = lookup("undo", "Undo")
    val waitingLabel: String
        get() = lookup("waiting_label", "Not started")

    // Prayer screens.
    fun broughtByFallback(): String = lookup("brought_by_fallback", "this prayer item")
    /**
     * One %s. An argument "Sam" gives "Brought by Sam".
     */
    fun broughtByFormat(): String = lookup("brought_by_format", "Brought by %s")
    /**
     * One %s. An argument "Youth" gives "Shared to Youth".
     */
    fun defaultBadge(): String = lookup("default_badge", "Shared to %s")
    fun delete(): String = lookup("delete", "Delete")
    fun deleteReflectionMessage(): String = lookup("delete_reflection_message", "Delete this reflection?")
    fun edit(): String = lookup("edit", "Edit")
    fun editReflectionTitle(): String = lookup("edit_reflection_title", "Edit reflection")
    fun editorPlaceholder(): String = lookup("editor_placeholder", "Write your reflection")
    fun emptyMessage(): String = lookup("empty_message", "Reflections you write after praying show here")
    fun emptyTitle(): String = lookup("empty_title", "No reflections yet")
    fun filterAll(): String = lookup("filter_all", "All")
    fun filterFree(): String = lookup("filter_free", "Free prayer")
    fun filterGuided(): String = lookup("filter_guided", "Guided prayer")
    /**
     * Returns exactly what the loading property returns, since both call lookup with the same key
     * and fallback.
     */
    fun loading(): String = lookup("loading", "Loading…")
    fun loginMessage(): String = lookup("login_message", "Log in to keep your reflections")
    fun loginTitle(): String = lookup("login_title", "Your reflections")
    fun more(): String = lookup("more", "More")
    fun reflectionsTitle(): String = lookup("reflections_title", "Reflections")
    fun save(): String = lookup("save", "Save")

    /** The same lookup as LocalizedStrings: the session's translation of [key], else [defaultValue]. */
    private fun lookup(key: String, defaultValue: String): String = LocalizedStrings.lookup(key, defaultValue)

    // user: language settings
    fun languageSetting(): String = lookup("navigation_view_title_language_setting", "语言设置")
    fun languageListTitle(): String = lookup("label_language_list_title", "语言")
    /**
     * Reads label_change_ui_language_tip. The property labelChangeUiLanguageTip further down reads
     * a different key despite its name.
     */
    fun languageListTip(): String = lookup("label_change_ui_language_tip", "更改应用界面的语言，将重置计划和资源语言")

    // plan: report cells and member statistics
    /** The translation of [key] (a key named in a layout's attributes), else [defaultValue]. */
    fun getString(key: String, defaultValue: String): String = lookup(key, defaultValue)
    /**
     * Same key and fallback as amountPostfix, so the two always return the same text.
     */
    fun labelTextPlanDaysPostfix(): String = lookup("label_text_plan_days_postfix", "天")
    // devotion: album tags
    fun labelAlbumList(): String = lookup("label_album_list", "Albums")
    // groups: a change only the group's owner or admins may make
    val messageGroupNoPermission: String get() = lookup("message_group_no_permission", "Only the group's owner can do this.")
    // payments
    fun paymentErrorMessage(): String = lookup("payment_error_message", "Payment failed, please try again")
    // devotion
    fun getArticleLabel(): String = lookup("label_article", "Article")
    fun getAudioLabel(): String = lookup("label_audio", "Audio")
    fun getVideoLabel(): String = lookup("label_video", "Video")
    fun getAudioUnavailableToast(): String = lookup("toast_audio_unavailable", "This audio is not available")
    fun getVideoUnavailableToast(): String = lookup("toast_video_unavailable", "This video is not available")
    val messageSelect: String get() = lookup("message_select", "Please select text first")
    val toastProgressFailed: String get() = lookup("toast_progress_failed", "Failed")
    /**
     * Returns LocalizedStrings.inviteLabel directly and skips lookup, so neither a key nor a
     * fallback is set here. The get prefix only makes it a function call.
     */
    fun getInviteLabel(): String = LocalizedStrings.inviteLabel
    fun getPlanWaitVerification(): String = LocalizedStrings.planWaitVerification
    /**
     * Calls a function on LocalizedStrings rather than reading a property. Whatever that call does
     * is what this returns.
     */
    fun getLabelUpgradeToGroup(): String = LocalizedStrings.labelUpgradeToGroup()
    /**
     * Forwards to a LocalizedStrings function with a snake_case name, used as it stands.
     */
    fun getLabelPlanStartTimeAndroid(): String = LocalizedStrings.label_plan_start_time_android()
    fun getInviteToJoinPlan(): String = LocalizedStrings.inviteToJoinPlan
    /**
     * messageLoadingContent() further down calls the same LocalizedStrings function, so both names
     * return identical text.
     */
    fun getMessageLoadingContent(): String = LocalizedStrings.messageLoadingContent()
    fun getLabelGroupplanPlannum(): String = LocalizedStrings.label_groupplan_plannum()
    // prayer: ended practices
    val labelPracticeStateEnded: String get() = LocalizedStrings.labelPracticeStateEnded
    /**
     * Forwards the LocalizedStrings property, with no lookup in this object.
     */
    val deleted: String get() = LocalizedStrings.deleted
    val titleDeletePractice: String get() = lookup("title_delete_practice", "删除祷告操练")
    val messageDeletePractice: String get() = lookup("message_delete_practice", "删除后，这个操练的记录将无法恢复。")
    val labelEnableCommunityFeaturesFailed: String get() = lookup("message_enable_community_features_failed", "Failed to enable community features")
    val labelUpdateGroupFailed: String get() = lookup("message_update_group_failed", "Failed to update the group")
    // group prayer: the wall
    val buttonTitleAnswered: String get() = lookup("button_title_answered", "Mark answered")
    /**
     * Shares button_title_delete with deleteButtonTitle above. The English fallback here is used
     * only when no translation exists.
     */
    val buttonTitleDelete: String get() = lookup("button_title_delete", "Delete")
    val buttonTitlePray: String get() = lookup("button_title_pray", "Pray")
    /**
     * Two unindexed %s slots separated by a middle dot, filled left to right. ("answered",
     * "today") gives "answered · today".
     */
    val formatAnsweredSubtitle: String get() = lookup("format_answered_subtitle", "%s · %s")
    val labelAnswerDefault: String get() = lookup("label_answer_default", "This prayer was answered.")
    val labelAnsweredHint: String get() = lookup("label_answered_hint", "How did God answer?")
    val labelAnsweredSuffix: String get() = lookup("label_answered_suffix", "answered")
    val labelAnsweredTitle: String get() = lookup("label_answered_title", "Answered")
    val labelDeleteSubjectMessage: String get() = lookup("label_delete_subject_message", "Take this request down from the group's wall?")
    val labelDeleteSubjectTitle: String get() = lookup("label_delete_subject_title", "Take down")
    val labelGroupPrayerLedger: String get() = lookup("label_group_prayer_ledger", "What God has done")
    val labelKeepOnMyList: String get() = lookup("label_keep_on_my_list", "Keep on my list")
    val labelLoginProgress: String get() = lookup("label_login_progress", "Loading…")
    val labelNoAnsweredPrayers: String get() = lookup("label_no_answered_prayers", "No answered prayers yet.")
    val labelPrayedToday: String get() = lookup("label_prayed_today", "Prayed today")
    val labelShare: String get() = lookup("label_share", "Share")
    val labelUpdateHint: String get() = lookup("label_update_hint", "Share how it is going")
    val labelUpdateTitle: String get() = lookup("label_update_title", "Update")
    val labelViewAllGrace: String get() = lookup("label_view_all_grace", "View all")

    // downloads: the resource information screen
    fun buttonTitleBack(): String = lookup("button_title_back", "返回")
    val buttonTitleDownload: String get() = lookup("button_title_download", "下载")
    fun labelTextIntroduction(): String = lookup("label_text_introduction", "简介")
    fun messageOriginalLastUpdateTime(): String = lookup("message_original_last_update_time", "原文资源最后更新日期")
    val copyrightText: String get() = lookup("label_text_copyright", "版权")
    fun segmentTitleDownloading(): String = lookup("segment_title_downloading", "正在下载")
    val downloaded: String get() = lookup("label_text_downloaded", "已下载")
    fun messageDeleteCurrentError(): String = lookup("message_delete_current_error", "You can't delete current bible")
    val deleteSelectedRecords: String get() = lookup("message_delete_selected_records", "删除选中的记录")
    val audioVersionTitle: String get() = lookup("label_audio_version", "选择声音")
    val allMessage: String get() = lookup("label_all", "全部")

    // prayer: item detail, its actions and editors
    val activeStatusLabel: String get() = lookup("label_status_active", "Praying")
    /**
     * One %s. An argument "today" gives "Answered on today". beganFormat, closedOnFormat and
     * sinceFormat below take one %s the same way.
     */
    val answeredOnFormat: String get() = lookup("label_answered_on_format", "Answered on %s")
    val answeredStatusLabel: String get() = lookup("label_status_answered", "Answered")
    val answeredText: String get() = lookup("label_answered_text", "The prayer was answered")
    val beganFormat: String get() = lookup("label_began_format", "Began praying for %s")
    val closedOnFormat: String get() = lookup("label_closed_on_format", "Closed on %s")
    val closedText: String get() = lookup("label_closed_text", "The prayer was closed")
    /**
     * buttonTitleDone() further down returns this property, so changing this key also changes that
     * function.
     */
    val defaultButtonTitle: String get() = lookup("button_title_done", "Done")
    val deleteConfirmMessage: String get() = lookup("message_delete_prayer_item", "Delete this prayer item?")
    val deleteLabel: String get() = lookup("label_delete", "Delete")
    val deletedStatusLabel: String get() = lookup("label_status_deleted", "Deleted")
    val droppedStatusLabel: String get() = lookup("label_status_dropped", "Dropped")
    val endedStatusLabel: String get() = lookup("label_status_ended", "Grace")
    /**
     * Reads label_item_paused, while pausedStatusLabel further down reads label_status_paused.
     * They have the same fallback but are translated separately.
     */
    val itemStatusNote: String get() = lookup("label_item_paused", "Paused")
    val labelAddProgressLine: String get() = lookup("label_add_progress", "Write progress")
    /**
     * Same key as graceDes above. The two fallbacks differ, so without a translation the text
     * depends on which member is read.
     */
    val labelPrayerGraceDescription: String get() = lookup("label_prayer_grace_description", "Record the grace you received.")
    /**
     * Same key as prompt_praise above. Both fallbacks take one %s.
     */
    val labelPrayerGraceFor: String get() = lookup("label_prayer_grace_for", "Grace for %s")
    val pauseLabel: String get() = lookup("label_pause", "Pause")
    val pausedStatusLabel: String get() = lookup("label_status_paused", "Paused")
    /**
     * Same key as praise above, with an English fallback.
     */
    val placeholderProgress: String get() = lookup("placeholder_progress", "How is it going?")
    val removeConfirmMessage: String get() = lookup("message_remove_prayer_item", "Remove this prayer item from your list?")
    val removeLabel: String get() = lookup("label_remove", "Remove")
    val resumeLabel: String get() = lookup("label_resume", "Resume")
    /**
     * Same key as shareToGroups above, with an English fallback.
     */
    val shareToGroupsLabel: String get() = lookup("label_share_to_groups", "Share to groups")
    val sinceFormat: String get() = lookup("label_since_format", "Since %s")
    val sourceGroupDescriptionFormat: String get() = lookup("label_source_group_format", "From the group %s")
    val timelineTitle: String get() = lookup("label_timeline", "Timeline")
    val withdrawnStatusLabel: String get() = lookup("label_status_withdrawn", "Withdrawn")
    val wordsTitle: String get() = lookup("label_words", "Words")
    val writeProgressLabel: String get() = lookup("label_write_progress", "Write progress")
    val latestProgressFormat: String get() = lookup("label_latest_progress_format", "Latest progress %s")
    val graceDoorFormat: String get() = lookup("label_grace_door_format", "What God has done for %s")
    /**
     * One %d. An argument of 5 gives "5 characters too many".
     */
    val overLimitFormat: String get() = lookup("label_over_limit_format", "%d characters too many")
    val wordInputPlaceholder: String get() = lookup("placeholder_word_input", "Send a word")
    val send: String get() = lookup("button_title_send", "Send")
    val pray: String get() = lookup("label_pray", "Pray")
    val wordAuthorLabel: String get() = lookup("label_word_author", "Me")
    val yourWords: String get() = lookup("label_your_words", "Your words")
    val yourWordsEmpty: String get() = lookup("label_your_words_empty", "Send a word to encourage them")
    val labelMore: String get() = lookup("label_more", "More")
    /**
     * shareApkTitle and buttonTitleShareAndroidApp on the next line share a fallback but read
     * different keys, so their translations can diverge.
     */
    val shareApkTitle: String get() = lookup("share_apk_title", "Share the Android app")
    val buttonTitleShareAndroidApp: String get() = lookup("button_title_share_android_app", "Share the Android app")
    val shareGooglePlayLinkLabel: String get() = lookup("share_google_play_link_label", "Share the Google Play link")
    val labelTextRecommend: String get() = lookup("label_text_recommend", "Scan the QR code to download the app")
    val labelSharePoster: String get() = lookup("label_share_poster", "Share the poster")
    val labelSaveQrCode: String get() = lookup("label_save_qr_code", "Save the QR code")
    val helpReminder: String get() = lookup("help_reminder", "Can't install it?")
    val shareAppHelpTitleLabel: String get() = lookup("share_app_help_title_label", "Help")
    /**
     * %% is how String.format writes a literal percent sign, so 45 gives "Downloading 45%". A
     * translation that keeps only one % after the number makes String.format throw.
     */
    val labelDownloadApkProgress: String get() = lookup("label_download_apk_progress", "Downloading %d%%")
    /**
     * Same key as generatePicFailed above, but with an English fallback.
     */
    val messageGeneratePicFailed: String get() = lookup("message_generate_pic_failed", "Failed to generate the picture")
    fun buttonTitleRelatedVerse(): String = lookup("button_title_related_verse", "Related verses")
    fun discardDraftTitle(): String = lookup("prayer_room_discard_title", "Discard this reflection?")
    fun discardDraftMessage(): String = lookup("prayer_room_discard_message", "What you wrote will not be kept.")
    /**
     * Reads button_cancel, a different key from the buttonTitleCancel property, so the two can
     * translate differently.
     */
    fun cancel(): String = lookup("button_cancel", "Cancel")
    fun discardDraft(): String = lookup("prayer_room_discard", "Discard")
    fun reflectionTab(): String = lookup("prayer_room_reflection_tab", "Reflection")
    fun goToReflection(): String = lookup("prayer_room_go_to_reflection", "Reflect")
    fun groupLabel(): String = lookup("prayer_room_group_label", "Group")
    /**
     * startGroupPrayer() and startPrayer() on the next line have the same fallback but read
     * separate keys.
     */
    fun startGroupPrayer(): String = lookup("prayer_room_start_group", "Start praying")
    fun startPrayer(): String = lookup("prayer_room_start", "Start praying")
    fun done(): String = lookup("prayer_room_done", "Done")
    fun reflectionTitle(): String = lookup("prayer_room_reflection_title", "What did God put on your heart?")
    val buttonSearch: String get() = lookup("button_search", "Search")
    /**
     * Forwards a LocalizedStrings property, so the app-name text is not set in this object.
     */
    fun getLabelTextAppName(): String = LocalizedStrings.labelTextAppName
    fun getPlanComplete(): String = LocalizedStrings.planComplete
    fun labelPlanMaxcombo(): String = lookup("label_plan_maxcombo", "Longest streak")
    fun labelGroupplanExpiredDone(): String = lookup("label_groupplan_expired_done", "Caught up")
    fun buttonTitleSelectAll(): String = LocalizedStrings.buttonTitleSelectAll
    fun buttonTitleShare(): String = LocalizedStrings.buttonTitleShare
    fun messageSearchHud(): String = lookup("message_search_hud", "Searching...")
    fun tabTitleBible(): String = LocalizedStrings.tabTitleBible()
    /**
     * Forwards the LocalizedStrings property, with no key here.
     */
    val relativeDictResultAndroid: String get() = LocalizedStrings.relativeDictResultAndroid

    /**
     * Returns LocalizedStrings.deletePlanActionMessage, so the confirmation for ending a plan uses
     * that member's text.
     */
    fun planEndConfirmMessage(): String = LocalizedStrings.deletePlanActionMessage
    fun planEndButton(): String = lookup("button_title_end_plan", "结束计划")
    /**
     * One %s inside square brackets. An argument "Gospels" yields 确定结束[Gospels]吗？所有成员都将结束这个计划.
     */
    fun groupPlanEndConfirmFormat(): String = lookup("message_end_group_plan_confirm", "确定结束[%s]吗？所有成员都将结束这个计划")
    fun groupPlanEndButton(): String = lookup("button_title_end_group_plan", "结束整个计划")
    fun prayerEndConfirmMessage(): String = lookup("label_end_practice_confirm_desc", "结束后，这个操练将移到已结束列表")
    /**
     * prayerEndButton() and prayerEndTitle() on the next line both return
     * LocalizedStrings.endThisPractice, so the dialog's title and button always show the same
     * text.
     */
    fun prayerEndButton(): String = LocalizedStrings.endThisPractice
    fun prayerEndTitle(): String = LocalizedStrings.endThisPractice
    /**
     * Returns the buttonTitleCancel property near the top, so this dialog's cancel button reads
     * key button_title_cancel.
     */
    fun prayerEndCancelButton(): String = buttonTitleCancel
    /**
     * Both this and cycleLeaveButton() on the next line call snake_case LocalizedStrings
     * functions, used as they stand.
     */
    fun cycleLeaveConfirmMessage(): String = LocalizedStrings.label_leave_this_cycle_confirm_desc()
    fun cycleLeaveButton(): String = LocalizedStrings.label_leave_this_cycle()
    fun groupPrayerEndConfirmMessage(): String = lookup("label_end_group_practice_confirm_desc", "结束后，所有成员的这个操练都将结束")
    /**
     * Returns practiceEndedMessage from above, so both names share that key and fallback.
     */
    fun prayerEndedMessage(): String = practiceEndedMessage
    fun limitReachedMessage(): String = lookup("message_leave_plan_limit", "计划还有其他成员，不能退出")
    /**
     * Another alias of the buttonTitleCancel property, identical to prayerEndCancelButton().
     */
    fun cancelButton(): String = buttonTitleCancel
    fun cycleLeftMessage(): String = lookup("message_left_cycle", "已退出这个周期")
    /**
     * Returns endPlanFailedMessage from above, so group and personal plan failures show the same
     * text.
     */
    fun groupPlanFailedMessage(): String = endPlanFailedMessage
    fun prayerEndFailedMessage(): String = lookup("message_end_practice_failed", "结束操练失败，请稍后重试")
    val practicesEmptyLabel: String get() = lookup("label_practices_empty", "今天还没有操练")
    val practicesStartButton: String get() = lookup("button_title_start_practice", "开始操练")
    val practicesPlansButton: String get() = lookup("button_title_my_plans", "我的计划")
    val practicesInvitesToggle: String get() = lookup("button_title_show_all_invites", "查看全部邀请")
    val messageNoAddedDict: String get() = LocalizedStrings.messageNoAddedDict
    val postLoginLoadingTip: String get() = lookup("label_post_login_loading", "Loading your data…")
    fun getSystemFontTitle(): String = lookup("label_system_font", "系统字体")
    fun labelFinishEpisode(): String = LocalizedStrings.labelFinishEpisode()
    fun labelLatestEpisode(): String = LocalizedStrings.episodeLimitText
    fun labelAllContentAbove(): String = LocalizedStrings.contentSeparator
    fun labelGroupplanParticipants(): String = lookup("label_groupplan_participants", "Readers")
    fun labelGroupPlanDailyComplete(): String = LocalizedStrings.labelGroupPlanDailyComplete
    fun labelGroupplanDailyDetail(): String = LocalizedStrings.labelGroupplanDailyDetail
    val buttonFinish: String get() = lookup("button_title_finish", "Done")
    val cmdManage: String get() = lookup("button_title_manage", "Manage")
    /**
     * Despite the name, this reads key label_login_history_accounts, and its fallback describes
     * accounts used on the device. The UI-language tip key is read by languageListTip().
     */
    val labelChangeUiLanguageTip: String get() = lookup("label_login_history_accounts", "Accounts used on this device")
    val labelLastLogin: String get() = LocalizedStrings.labelLastLogin
    val loginEntryTitle: String get() = lookup("label_login_entry_title", "Log in")
    val loginWithMobileNumberLabel: String get() = lookup("label_login_with_mobile_number", "Log in with phone number or e-mail")
    val registerButtonLabel: String get() = lookup("button_title_register", "Sign up")
    val ssoGroupTitle: String get() = lookup("label_sso_group_title", "Quick login")
    val messageVerifyIdentityBeforeBiometric: String get() = lookup("message_verify_identity_before_biometric", "Enter your login password to confirm it is you.")
    val placeholderLoginPassword: String get() = LocalizedStrings.placeholderLoginPassword
    /**
     * Same key as forgetPwd above, with an English fallback.
     */
    val buttonTitleForgetPassword: String get() = lookup("button_title_forget_password", "Forgot password?")
    /**
     * This property and the function buttonTitleSure() further down both call
     * LocalizedStrings.buttonTitleSure(). Kotlin tells them apart by whether parentheses are
     * written.
     */
    val buttonTitleSure: String get() = LocalizedStrings.buttonTitleSure()
    fun labelGroupplanManager(): String = lookup("label_groupplan_manager", "Organizer")
    val removeMemberFailed: String get() = LocalizedStrings.removeMemberFailed
    val planRemove: String get() = LocalizedStrings.planRemove
    val manageTitle: String get() = LocalizedStrings.manageTitle
    val noParticipantsFound: String get() = LocalizedStrings.noParticipantsFound
    fun messageSearchNote(): String = LocalizedStrings.messageSearchNote()
    fun removeMemberConfirmMessage(): String = LocalizedStrings.removeMemberConfirmMessage
    val finishButtonTitle: String get() = LocalizedStrings.finishButtonTitle
    /**
     * Same call as getMessageLoadingContent() above, so the two names return the same text.
     */
    fun messageLoadingContent(): String = LocalizedStrings.messageLoadingContent()
    /**
     * Returns addedDownloadList from above, so it reads key label_added_download_list.
     */
    val labelAddedDownloadList: String get() = addedDownloadList
    val toastWaitingProgress: String get() = LocalizedStrings.toastWaitingProgress
    val toastFileAlreadyExists: String get() = LocalizedStrings.toastFileAlreadyExists
    fun segmentBibleRelative(): String = LocalizedStrings.segment_bible_relative()
    fun buttonTitleEdit(): String = LocalizedStrings.buttonTitleEdit
    /**
     * Returns defaultButtonTitle, which reads key button_title_done.
     */
    fun buttonTitleDone(): String = defaultButtonTitle
    val downloadList: String get() = LocalizedStrings.downloadList
    fun buttonTitleSure(): String = LocalizedStrings.buttonTitleSure()
    val deleting: String get() = LocalizedStrings.deleting
    /**
     * Forwards LocalizedStrings.allPauseText, while buttonTitleStartAll() on the next line goes
     * through lookup with its own key.
     */
    fun buttonTitlePauseAll(): String = LocalizedStrings.allPauseText
    fun buttonTitleStartAll(): String = lookup("button_title_start_all", "Start all")
    /**
     * Inside this function, the name without parentheses refers to the buttonTitleCancel property,
     * so it returns that text and does not call itself.
     */
    fun buttonTitleCancel(): String = buttonTitleCancel
    val cancelAllDownloadsConfirmMessage: String get() = LocalizedStrings.cancelAllDownloadsConfirmMessage
    /**
     * Forwards the LocalizedStrings property. Any placeholders it holds are set there, not here.
     */
    val labelResourceCountAndSize: String get() = LocalizedStrings.labelResourceCountAndSize
}
