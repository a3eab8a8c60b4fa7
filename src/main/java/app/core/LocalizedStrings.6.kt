package app.core

/**
 * Every property looks up its text by key on each read and passes the literal as the fallback, so
 * nothing is cached here; changing a fallback never changes a key, and renaming a key breaks its
 * match with any stored translations.
 */
class LocalizedStrings {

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

    val labelChange: String
        get() = lookup("label_change", "更改")

    val labelDictionaryGet: String
        get() = lookup("label_dictionary_get", "大辞典获取咨询")

    /**
     * The single %s takes the search keyword; the 「」 quotes are part of the text, so callers pass
     * the bare keyword.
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
     * The %s takes the name being replied to; the full-width colon is already included, so callers
     * should not add one.
     */
    val labelReplyTo: String
        get() = lookup(
            "label_reply_to",
            "回复%s：",
        )

    /**
     * The 【】 brackets belong to the text itself and are not added by callers.
     */
    val labelSnOriginalWei: String
        get() = lookup("label_sn_original_wei", "【韦】")

    /**
     * The leading ")" and trailing "(" are part of the text, so this label is meant to be joined
     * between other pieces instead of shown alone.
     */
    val labelSnOriginalTextSecond: String
        get() = lookup("label_sn_original_text_second", ")(联")

    val labelTextEmail: String
        get() = lookup("label_text_email", "邮件")

    val labelTextEmpty: String
        get() = lookup("label_text_empty", "空")

    val labelTextFaithConfession: String
        get() = lookup("label_text_faith_confession", "信仰告白")

    /**
     * This fallback carries <br><br> tags, so it has to be shown through an HTML-aware renderer;
     * as plain text the tags would appear literally.
     */
    val labelTextFaithConfessionContent: String
        get() = lookup(
            "label_text_faith_confession_content",
            "我信上帝，全能的父，创造天地的主。<br><br>我信我主耶稣基督，上帝独生的子。因圣灵感孕，由童贞女马利亚所生；在本丢彼拉多手下受难，被钉于十字架上，受死，埋葬；降在阴间；第三天从死人中复活；升天，坐在全能父上帝的右边；将来必从那里降临，审判活人死人。<br><br>我信圣灵。我信圣而公之教会。我信圣徒相通。我信罪得赦免。我信身体复活。我信永生。阿们。",
        )

    /**
     * The key contains "paslms" as spelled; any translation table has to use that exact spelling
     * for the key to match.
     */
    val labelTextPaslms: String
        get() = lookup("label_text_paslms", "诗歌·智慧书")

    val labelTextProphets: String
        get() = lookup("label_text_prophets", "先知书")

    val labelTextRecommend: String
        get() = lookup("label_text_recommend", "推荐给朋友")

    val labelTextRevelation: String
        get() = lookup("label_text_revelation", "约翰的启示")

    /**
     * A single-character weekday label for compact displays; messageSaturday holds the full form.
     */
    val labelTextSaturday: String
        get() = lookup("label_text_saturday", "六")

    /**
     * The fallback holds a literal \n line break and an email address; a translation is expected
     * to keep the break if the address should sit on its own line.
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
     * Positional specifiers %1$d and %2$d let a translation reorder the two numbers; callers must
     * pass the total chapter count first and the chapters per day second, e.g. 30 and 3 give
     * "共30章，每天读3章".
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
     * %s takes the biometric method's display name; the same slot appears in
     * messageBiometricNotEnrolled and messageBiometricChangedReenable.
     */
    val messageBindEmailBeforeBiometric: String
        get() = lookup(
            "message_bind_email_before_biometric",
            "为保护账号安全，开启%s登录前需要验证身份。请先绑定邮箱，用于接收验证码。",
        )

    /**
     * %d must get an integer; passing a String makes String.format throw
     * IllegalFormatConversionException.
     */
    val messageGroupPlanBatchStarted: String
        get() = lookup("message_group_plan_batch_started", "已在 %d 个小组开始这个计划")

    val messagePasswordMismatch: String
        get() = lookup("message_password_mismatch", "两次密码不一致")

    val messageRuleMissVerse: String
        get() = lookup("message_rule_miss_verse", "请选择起始和结束章节")

    /**
     * The 30 is fixed text, separate from any trial length used in logic; messageTryInfo repeats
     * the same number, so both need to change together.
     */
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

    /**
     * %d is the day number within a plan, e.g. 5 gives "第5天".
     */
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
     * %s takes the email address that receipts are sent to.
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
     * The \n splits the sentence into two lines; labelPlanDefaultSentenceTitle holds the matching
     * reference title and the two are presumably shown together.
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

    /**
     * Positional arguments again: the first is the count of groups that started the practice, the
     * second the count that did not, e.g. 4 and 1.
     */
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
     * Read through lookup like any label, so this domain can differ from one locale's table to
     * another.
     */
    val qrCodeRootDomain: String
        get() = lookup("qr_code_root_domain", "app.example")

    val toastWifiDisconnectPauseDownload: String
        get() = lookup("toast_wifi_disconnect_pause_download", "Wifi 网络断开，已暂停正在下载内容")

    /**
     * Both slots are %s, so the file count and the size arrive as already formatted text, e.g.
     * "12" and "340 MB".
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
     * Three %s slots are filled in order, so a caller must pass three arguments even if two are
     * the same language name; too few raises a format exception at runtime.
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
     * %s takes an already formatted description of when the draft was saved, such as a relative
     * time.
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
     * A URL fetched by key, so each locale can point to its own policy page; the fallback is the
     * English path.
     */
    val urlPrivacyPolicy: String
        get() = lookup("url_privacy_policy", "https://site.example/privacy/en")

    /**
     * Same two-%s shape as labelAlbumCountAndSize: downloaded file count first, then total size.
     */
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

    /**
     * %d counts only the invitations not already shown, e.g. 2 gives "另有 2 条邀请".
     */
    val labelNMoreInvitations: String
        get() = lookup("label_n_more_invitations", "另有 %d 条邀请")

    /**
     * %d takes the number of overdue unread days, e.g. 3 gives "3天过期未读".
     */
    val labelPlanExpireddays: String
        get() = lookup("label_plan_expireddays", "%d天过期未读")

    /**
     * Content count first, then total size, both as preformatted strings.
     */
    val labelResourceCountAndSize: String
        get() = lookup("label_resource_count_and_size", "%s篇内容，共%s")

    val labelSorryNoResultForSn: String
        get() = lookup("label_sorry_no_result_for_sn", "抱歉，没有找到这个词相关的注解")

    val labelYear: String
        get() = lookup("label_year", "年")

    val messageBiometricNotEnrolled: String
        get() = lookup("message_biometric_not_enrolled", "请先在系统设置中录入%s，再回来开启。")
}
