package app.core

// A set of localized text properties.
// Each property looks up its text by key, with a fallback default, through lookup.
class Strings {
    /**
     * The fallback holds HTML tags such as <b> and <br>, so it reads correctly only where the text
     * is rendered as HTML. Shown as plain text, the tags would appear literally. Because this is a
     * get() with no backing field, lookup runs again on every access; nothing here caches the
     * result.
     */
    val messageShareAppHelpContentAndroid
        get() = lookup("message_share_app_help_content_android","<b>QR Code</b><br>适配所有设备，智能显示下载链接按钮<br><br><b>微信点击安装文件无法下载和安装?</b><br>• 在安装文件页面，点击右上角的...更多按钮。在弹出的底部菜单中选择[用其他应用打开]<br>• 如有警告提醒，请点击继续或确认<br><br><b>微信扫码后无法打开下载网页?</b><br>• 点击页面右上角的...更多按钮<br>• 在弹出的菜单中选择[在浏览器中打开]<br><br><b>分享海报</b><br>生成精美图片海报，适合分享到社交媒体")

    /**
     * The limit of 10 appears only inside this text. Nothing here enforces it, so it must be kept
     * in step with wherever the item count is checked.
     */
    val messageVerseShareTip
        get() = lookup("message_verse_share_tip","Please choose less than 10 items")

    val pickerViewTitleEndDay
        get() = lookup("picker_view_title_end_day","结束天")

    val tabTitleBread
        get() = lookup("tab_title_bread","灵粮")

    val buttonFeedbackSend
        get() = lookup("button_feedback_send","发送")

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
     * The single %s receives the search keyword shown inside the corner brackets.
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

    val labelSearchResultForKeyword
        get() = lookup("label_search_result_for_keyword","显示的是以下搜索关键词的结果：%s")

    /**
     * This text is only a placeholder followed by a colon. It lets a translation change the colon
     * form, for example to a full-width colon, without changing callers.
     */
    val labelStringWithColon
        get() = lookup("label_string_with_colon","%s:")

    val labelTextMobile
        get() = lookup("label_text_mobile","手机")

    /**
     * The text starts with a hyphen and carries no placeholder, which suggests it is appended
     * after verse text rather than formatted with it.
     */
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
     * The \n is a real line break in the text, so the message spans two lines wherever newlines
     * are honored.
     */
    val messagePlayVerseError
        get() = lookup("message_play_verse_error","Unable to play,\n please try selecting another verse.")

    val messageShareAppHelpReminder
        get() = lookup("message_share_app_help_reminder","需要帮助？点击查看分享指南")

    /**
     * The %s receives the name of the dimension that was switched to, shown inside the
     * parentheses.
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

    /**
     * The %s takes the language name, for example "Follows · Japanese" when passed the value of
     * languageJapanese.
     */
    val labelFollowsLanguage
        get() = lookup("label_follows_language","Follows · %s")

    /**
     * The \$ escapes keep Kotlin from treating $s or $d as a string template, so the stored text
     * holds the positional specifiers %1$s, %2$s and %3$d. Callers must pass two strings and then
     * an integer, in that order. For example, the arguments ("love", "John", 12) put 12 in the
     * count slot.
     */
    val labelHasResultsInWholeBible
        get() = lookup("label_has_results_in_whole_bible","「%1\$s」在%2\$s中未找到，但在整本圣经中有 %3\$d 条结果。")

    val labelLikedYourPost
        get() = lookup("label_liked_your_post","赞了你的动态")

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
     * The plain %d also needs an integer, which is the count of files being downloaded.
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

    /**
     * The %s is the date text placed after the separator dot.
     */
    val labelAnsweredOnDate
        get() = lookup("label_answered_on_date","有回应 · %s")

    val labelCodeHasSent
        get() = lookup("label_code_has_sent","发送成功")

    val labelDeleteGroupTip
        get() = lookup("label_delete_group_tip","Once you delete the group, there is no going back. Please be certain.")

    /**
     * The first positional argument is the amount and the second is the charge date. Because the
     * placeholders are numbered, a translation can reorder them without the caller changing
     * argument order.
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
     * This is the formatted form of labelNextCharge, with the %s filled by the charge date.
     */
    val labelNextChargeAt
        get() = lookup("label_next_charge_at","Next charge %s")

    val labelOriginAnswered
        get() = lookup("label_origin_answered","分享者已结束代祷")

    val labelPlaybackHistoryEmpty
        get() = lookup("label_playback_history_empty","还没有播放记录")

    /**
     * There is no placeholder here. The recipient is expected to appear next to this text rather
     * than be substituted into it; labelReceiptTo follows the same pattern.
     */
    val labelReceiptSentTo
        get() = lookup("label_receipt_sent_to","Receipt sent to")

    val labelSearchWholeBible
        get() = lookup("label_search_whole_bible","搜索整本圣经")

    val labelSubjectNotFound
        get() = lookup("label_subject_not_found","这条祷告已不在这里了")

    /**
     * The fallback is a single character, so it suits compact weekday labels rather than full day
     * names such as messageWednesday.
     */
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
     * The %s is the monthly amount. This variant has no date because no charge is scheduled,
     * unlike labelDonationStatusPausedResume.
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

    /**
     * The text ends with a colon and has no placeholder, so the item being played must be shown
     * after it separately.
     */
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
     * This text has two unnumbered %s placeholders, so they are filled strictly in argument order.
     * Unlike the numbered forms elsewhere, a translation here cannot swap them.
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
     * The %s takes the applicant's name and comes first in the sentence.
     */
    val labelApplicationJoinGroupDenied
        get() = lookup("label_application_join_group_denied","%s's application to join the group has been denied")

    val labelCollapse
        get() = lookup("label_collapse","Collapse")

    val labelDeletedGroup
        get() = lookup("label_deleted_group","deleted the group")

    /**
     * The positions match labelDonationStatusActiveNext: the amount first, then the date. Keeping
     * the same order lets one call site format both texts.
     */
    val labelDonationStatusPausedResume
        get() = lookup("label_donation_status_paused_resume","Paused · %1\$s / mo · charges resume %2\$s")

    val labelFonts
        get() = lookup("label_fonts","Fonts")

    /**
     * %1$d requires an integer argument. Passing a string would make formatting throw rather than
     * print the value.
     */
    val labelHighlightSearchResult
        get() = lookup("label_highlight_search_result","找到相关高亮%1\$d条")

    val labelLoadingConfig
        get() = lookup("label_loading_config","稍等片刻")

}
