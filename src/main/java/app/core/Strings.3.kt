package app.core

/**
 * Each property reads its text through lookup with a key and a built-in text. Keys must stay
 * unique per meaning, since two properties sharing a key would always show the same text.
 */
class Strings {

    /**
     * A custom getter with no backing field runs lookup on every read, so callers get the current
     * result each time rather than a value cached when the instance was built.
     */
    val apkMarketNotInstalled get() = lookup("message_apk_market_not_installed", "你的手机尚未安装电子市场")
    val appNeedUpdate get() = lookup("message_app_need_update", "发现新版本，请你及时更新")
    /**
     * The built-in text carries HTML bold tags. Shown in a plain text view, the tags appear
     * literally instead of styling "绑定邮箱".
     */
    val bindEmailTip get() = lookup("message_tip_bind_email", "获取验证码失败？可尝试<b>绑定邮箱</b>修改密码")
    val breadLanguage get() = lookup("label_bread_language", "灵粮语言")              // Label
    val bringPrayingFor get() = lookup("label_bring_praying_for", "为此祷告")
    /**
     * The font tag's color attribute uses escaped double quotes inside the Kotlin literal.
     * Dropping the backslashes would end the string early and break compilation.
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
    /**
     * The snake_case property name stays as it is because callers refer to it by that exact name.
     */
    val corner_model get() = lookup("label_corner_model", "弯角引号+传统译法")
    val delete_account get() = lookup("button_account_delete", "删除我的帐号")    // Button
    /**
     * One %s goes inside the square brackets. Formatting without an argument throws
     * MissingFormatArgumentException.
     */
    val deletePlanPrompt get() = lookup("message_delete_plan_prompt", "你确认删除[%s]读经计划吗")
    val deleteReflection get() = lookup("message_delete_reflection", "删除这条感想？")
    val deleteEndedPractice get() = lookup("message_delete_ended_practice", "删除这项操练？")
    val deleteDataDownload get() = lookup("message_delete_data_download", "将删除示例应用已下载的数据，下次需要时请重新下载")
    val donation get() = lookup("label_text_donation", "奉献支持")
    val donationEndedTitle get() = lookup("label_donation_ended_title", "Your monthly gift has ended")
    val amountOtherLabel get() = lookup("label_text_donation_amount", "奉献金额：")
    val amountOther get() = lookup("label_text_donation_other_amount", "其它金额")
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
     * The %s takes an already formatted amount, for example "$10" yields "You give $10 a month".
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
    val textDefaultHighlightBook get() = lookup("label_text_default_highlight_book", "路加福音1:37")
    val textDefaultHighlightVerse get() = lookup("label_text_default_highlight_verse", "出于神的话，没有一句不带能力的。")
    val forgetPwd get() = lookup("button_title_forget_password", "忘记密码")           // Button
    val phoneTel get() = lookup("label_mobile_number", "手机号码")                    // Label
    val planArticle get() = lookup("label_plan_article", "读经导引")
    val planShareRefuse get() = lookup("button_plan_refuse", "拒绝")               // Button
    val planShareRead get() = lookup("button_plan_read_self", "By Myself")               // Button
    val planShareReadTogether get() = lookup("button_plan_read_together", "With Friends")    // Button
    val praise get() = lookup("placeholder_progress", "这件事有什么新进展？")
    val prayerSubject get() = lookup("placeholder_prayer_subject", "写下你想为之祷告的事……")
    val profileVerifyTel get() = lookup("message_tip_input_verify_code", "为验证 %s 账号，请点击获取并输入验证码：")
    val progressAdd get() = lookup("label_add_progress_line", "补一句进展")
    val prompt_praise get() = lookup("label_prayer_grace_for", "神为「%s」做了什么？")
    val prompt_removeCommentary get() = lookup("label_remove_dictionary", "移除辞典")

    val rejoin get() = lookup("label_join", "加入")
    val navigationViewTitleCommentaryToc get() = lookup("navigation_view_title_commentary_toc", "目录")
    val removeAccountWithBiometric get() = lookup("message_remove_account_with_biometric", "移除后，该账号在本机的生物识别登录凭证会一并删除。")
    val removeFilterFormat get() = lookup("label_remove_filter", "取消筛选：%s")
    val removeSubjectOthers get() = lookup("message_remove_subject_others", "从我的清单移除？墙上那一条不受影响。")
    val searchHighlight get() = lookup("placeholder_search_highlight", "很抱歉，没有相关的高亮记录")
    val textPaymentCreditcard get() = lookup("label_text_payment_creditcard", "信用卡支付")
    val unverifiableBeltelix get() = lookup("alert_title_unverifiable_beltelix", "无法确认另一个示例应用的安全性")
    /**
     * %d accepts only integer arguments, so passing a String here throws
     * IllegalFormatConversionException. For example, 3 gives "3 条代祷".
     */
    val wallRequestCount get() = lookup("label_wall_request_count", "%d 条代祷")
    val planNumInvalid get() = lookup("toast_plannum_invalid", "无效的计划号")
    val suspectedUnofficialBeltelix get() = lookup("alert_title_suspected_unofficial_beltelix", "检测到疑似非官方的示例应用")
    val planCreate get() = lookup("button_plan_create", "新建")                     // Button
    val biometricLoginEnabledTitle get() = lookup("label_biometric_login_enabled_title", "%s login enabled")
    val greetingEvening get() = lookup("label_greeting_evening", "晚上好")
    val permissionRefused get() = lookup("label_permission_refused", "You have denied the permission request, the current operation cannot be performed")
    val relevance get() = lookup("label_relevance", "相关度")
    val shareToGroups get() = lookup("label_share_to_groups", "分享到小组")
    /**
     * The %d takes the remaining seconds as an integer. For example, 59 gives "59秒后重发".
     */
    val waitSecondsResend get() = lookup("label_wait_seconds_resend", "%d秒后重发")
    val announcementPosted get() = lookup("message_announcement_posted", "公告已发布！")
    /**
     * The embedded \n breaks split the guide into three lines. The view must allow multiple lines
     * or the text will be cut off.
     */
    val freePrayerGuide get() = lookup("message_free_prayer_guide", "主啊，我来到你面前。\n求你安静我的心，\n让我听见你的声音。")
    val onboardingVersionDownloading get() = lookup("message_onboarding_bible_version_downloading", "所选择的译本下载中：%s")
    val playFailed get() = lookup("toast_play_failed", "播放失败")
    val systemInformationTitle get() = lookup("alert_title_system_information", "系统提醒")
    val planPersonal get() = lookup("button_plan_personal", "我设计的计划")          // Button
    val getVerificationCode get() = lookup("button_title_get_verification_code", "获取验证码")   // Button
    /**
     * The trailing space is kept so a time can be appended directly. For example, "Added on " plus
     * "10:30" reads "Added on 10:30".
     */
    val speedupServerAddTime get() = lookup("label_speedup_server_add_time", "Added on ")
    val biometricLoginSwitch get() = lookup("label_biometric_login_switch", "%s Login")
    /**
     * In Kotlin source, \$ escapes the dollar sign so %1$s and %2$s stay literal positional format
     * specifiers and are not read as string templates. The first argument is the gift and the
     * second the fee, in that order.
     */
    val donationFeeBreakdown get() = lookup("label_donation_fee_breakdown", "Your %1\$s gift + %2\$s fee")
    val greetingLateNight get() = lookup("label_greeting_late_night", "夜深了")
    val invitesYouToPray get() = lookup("label_invites_you_to_pray", "邀请你一起祷告 · %s")
    val ministryMarketingConsent get() = lookup("label_ministry_marketing_consent", "向我发送示例应用动态。")
    val remainingDuration get() = lookup("label_remaining_duration", "剩余 %s")
    val shareToTarget get() = lookup("label_share_to_target", "Share to %s")
    /**
     * These are positional integer specifiers, the first for the count done and the second for the
     * total. For example, 3 and 12 give "今天 · 3 / 12 人".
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
    /**
     * The %s receives the number of minutes as text. For example, "5" gives "5m ago".
     */
    val minutesAgo get() = lookup("label_minutes_ago", "%sm ago")
    val pinned get() = lookup("label_pinned", "Pinned")
    val prayerGracedDate get() = lookup("label_prayer_graced_date", "蒙恩典 · %s")
    /**
     * Escaped quotes wrap the inserted account name, so the output looks like Remove "name".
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
     * This uses positional specifiers so translations can reorder the greeting and the name. The
     * first argument is the greeting, for example "早安", and the second is the name.
     */
    val greetingWithName get() = lookup("label_greeting_with_name", "%1\$s，%2\$s")
    val planAllDays get() = lookup("label_plan_all_days", "%d 天")
    val prayerItems get() = lookup("label_prayer_items", "Prayer Items")
    val simplifiedBibleGroup get() = lookup("label_simplified_bible_group", "圣经译本合集（简体）")
    val todayPush get() = lookup("label_today_push", "今日推送")
    val weAskedFor get() = lookup("label_we_asked_for", "我们求的：%s")
    val originalNoteDeleted get() = lookup("message_original_note_deleted", "The original note has been deleted!")
    val replyBeenDeleted get() = lookup("message_reply_been_deleted", "The reply has been deleted.")
    val progressFailed get() = lookup("toast_progress_failed", "请求处理失败，请重新尝试！")
    val login get() = lookup("button_title_login", "登录")                          // Button
    val adjustProgress get() = lookup("label_adjust_progress", "Adjust Progress")
    val donationGive get() = lookup("label_donation_give", "Give")
    val groupAnnouncement get() = lookup("label_group_announcement", "小组公告")
    val joinGroup get() = lookup("label_join_group", "%s has joined the group")
    val prayerList get() = lookup("label_prayer_list", "Prayer List")
    val simplifiedDictionaryGroup get() = lookup("label_simplified_dictionary_group", "原文词典合集（简体）")
}
