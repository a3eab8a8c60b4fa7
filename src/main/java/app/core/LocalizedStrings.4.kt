package app.core

// Localized UI texts. Each getter returns the text stored under its key, or the
// given default text when the key has no translation.
class LocalizedStrings {
    /**
     * Every getter calls lookup on each read, so the value is not cached in this class. The
     * default text only appears when the key has no translation.
     */
    val paymentCardOrLink: String get() = lookup("label_payment_card_or_link", "Card / Link")
    val prayed: String get() = lookup("label_prayed", "已祷告")
    val reflectionsLiveWithAccount: String get() = lookup("label_reflections_live_with_account", "你的感想会保存在你的账号中")
    val shareMyReflections: String get() = lookup("label_share_my_reflections", "Share my Reflections")
    val clickButtonAddNoteText: String get() = lookup("label_text_click_button_add_note", "点击下面的按钮添加第一条笔记吧")
    val parsingArchetypeText: String get() = lookup("label_text_parsing_archetype", "原型")
    val humanMachineVerificationTip: String get() = lookup("label_tip_human_machine_verification", "请完成人机验证后，再获取验证码")
    val viewGroupPractice: String get() = lookup("label_view_group_practice", "查看小组操练")
    /**
     * Takes exactly one integer. Passing a string or a long value formatted as something else
     * throws at format time, not at lookup.
     */
    val alertViewMessageCount: String get() = lookup("message_alertview_message_count", "你有%d条重要通知")
    /**
     * Takes one integer count of notes. It ends in a Chinese comma, like the start_plan fragment,
     * so these pieces can be joined after dataMigrationTipStart without extra punctuation.
     */
    val dataMigrationTipNote: String get() = lookup("message_data_migration_tip_note", "记录了%d条笔记，")
    val feedGroupNotFound: String get() = lookup("message_feed_group_not_found", "The group this feed belongs to no longer exists!")
    val notSetJumpUrl: String get() = lookup("message_not_set_jump_url", "未配置跳转链接，打开失败")
    val referenceVerse: String get() = lookup("message_reference_verse", "引用经文")
    /**
     * This is one long sentence with no placeholders. It is returned as it stands, so a
     * translation may run to any length, and the view showing it must allow wrapping.
     */
    val suspectedUnofficialBeltelix: String get() = lookup("message_suspected_unofficial_beltelix", "检测到设备中安装的另一个“晨光阅读”未使用当前官方签名。假冒版本可能弹出虚假奉献或色情广告。请勿在其中奉献、付款或输入账号信息，并建议立即卸载。")
    val resourcePurchased: String get() = lookup("navigation_resource_purchased", "已购资源")
    val planNoDatasourcePlaceholder: String get() = lookup("placeholder_plan_no_datasource", "计划还未开始，目前没有数据")
    val noDedicationRecordToast: String get() = lookup("toast_no_dedication_record", "未查询到你的奉献记录")
    val pickPhotoSystemButton: String get() = lookup("button_pick_photo_system", "从图库选择")
    val finishButtonTitle: String get() = lookup("button_title_finish", "完成")
    /**
     * The embedded \n characters break this into separate lines. The second line works as a
     * heading inside the single string, so the view showing it must allow several lines.
     */
    val accountDeletePrecautions: String get() = lookup("label_account_delete_precautions", "为确保你的账户和资产安全，账号删除将在7天后完成。\n账号删除缓冲期\n在7天内，你可以使用原密码登录应用以取消删除。\n如你决定删除账号，请在此期间避免登录。")
    val bibleVersionsOtherLanguages: String get() = lookup("label_bible_versions_other_languages", "Bible versions in other languages")
    val confirmationTo: String get() = lookup("label_confirmation_to", "Confirmation to")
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
    /**
     * This has no placeholder. It is the opening fragment that the %d fragments follow; on its own
     * it reads as an unfinished sentence.
     */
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
     * The doubled percent sign is a literal percent in format output, so this expects one integer:
     * 42 gives "下载安装包：42%". Formatting this text with nothing, or not formatting it at all, shows
     * "%d%%" as it stands.
     */
    val downloadApkProgress: String get() = lookup("label_download_apk_progress", "下载安装包：%d%%")
    val grantAdminInTheGroup: String get() = lookup("label_grant_admin_in_the_group", "grants you admin privileges in the group")
    val inviteNotRecognized: String get() = lookup("label_invite_not_recognized", "无法识别邀请码")
    /**
     * Takes the member count as a string rather than %d, so a count that is already formatted can
     * be passed as it is.
     */
    val membersLabel: String get() = lookup("label_members", "%s Member(s)")
    val noOneFinishedToday: String get() = lookup("label_no_one_finished_today", "No one has finished yet today")
    val pendingMembershipRequests: String get() = lookup("label_pending_membership_requests", "Pending Membership Requests")
    val prayerAnsweredDescription: String get() = lookup("label_prayer_answered_description", "如你所求地成就了。可以写下发生了什么，也可以留白。")
    val refunded: String get() = lookup("label_refunded", "Refunded")
    val shareRequest: String get() = lookup("label_share_request", "分享代祷事项")
    /**
     * Each \n starts a new bullet line. Adding an item here means adding one more "\n· " segment.
     */
    val contentText: String get() = lookup("label_text_content", "· 登录状态\n· 个人资料")
    val parsingTranslatedCnWordText: String get() = lookup("label_text_parsing_translated_cn_word", "原型简义")
    val scanQrCodeTitle: String get() = lookup("label_title_scan_qrcode", "Scan QR Code")
    val viewReports: String get() = lookup("label_view_reports", "View Reports")
    val alreadyInGroup: String get() = lookup("message_already_in_group", "Already in the group.")
    /**
     * Takes one integer count of plans. It ends in a comma so that further fragments can follow
     * it.
     */
    val dataMigrationTipStartPlan: String get() = lookup("message_data_migration_tip_start_plan", "启动了%d个读经计划，")
    /**
     * The address and the bracketed action name sit in the text itself, not in arguments. A
     * translation has to keep both as they are.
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
     * Takes two indexed strings: the inviter, then the group name. The dollar signs are escaped so
     * Kotlin does not read them as templates, and the formatter sees %1$s and %2$s.
     */
    val inviteToJoinGroup: String get() = lookup("label_invite_to_join_group", "%1\$s invites you to join the group '%2\$s'")
    /**
     * Takes two indexed integers, checked-in members first and then the total. For example, 3 and
     * 10 give "Members checked in (3 / 10)".
     */
    val membersCheckedIn: String get() = lookup("label_members_checked_in", "Members checked in (%1\$d / %2\$d)")
    val noOngoingPrayerPractices: String get() = lookup("label_no_ongoing_prayer_practices", "暂无进行中的祷告操练")
    val pendingMembershipRequestsTip: String get() = lookup("label_pending_membership_requests_tip", "To transfer group ownership, please deal with all pending requests first.")
    /**
     * Takes one string, the prayer subject, which is shown inside corner brackets.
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
     * Takes three indexed strings: the inviter, the plan name and the plan number. The plan number
     * is a string here, so leading zeros survive. The numbered steps are part of the text and are
     * not filled by arguments.
     */
    val inviteToJoinPlan: String get() = lookup("label_invite_to_join_plan", "%1\$s 邀请你加入读经计划 “%2\$s”（计划号：%3\$s）。请按照以下步骤加入：1. 打开 圣经 应用；2. 点击底部的 “计划” 标签；3. 点击右上角的 “+” 号按钮；4. 输入以上计划号。")
    val method: String get() = lookup("label_method", "Method")
    val noPendingRequests: String get() = lookup("label_no_pending_requests", "没有待审核的申请")
    /**
     * Takes a string, not a number, followed by a literal percent. The caller chooses the digits
     * and rounding, so "75" gives "75% completed". A translation must keep the doubled percent
     * sign or formatting will fail.
     */
    val percentageCompleted: String get() = lookup("label_percentage_completed", "%s%% completed")
    /**
     * Takes one string, the prayer subject, the same as prayerAnsweredFor.
     */
    val prayerBeganFor: String get() = lookup("label_prayer_began_for", "开始为「%s」祷告")
    /**
     * Uses indexed arguments: two strings, then an integer count. With "恩典", "约翰福音" and 3 it reads
     * "恩典在约翰福音中出现了3次". Translations may reorder the indices but must keep the %3$d type.
     */
    val relativeDictResultAndroid: String get() = lookup("label_relative_dict_result_android", "%1\$s在%2\$s中出现了%3\$d次")
    val shareToGroupNoGroupsHint: String get() = lookup("label_share_to_group_no_groups_hint", "Join or create a group to start sharing.")
    val copyrightText: String get() = lookup("label_text_copyright", "版权")
    val alipayPaymentText: String get() = lookup("label_text_payment_alipay", "支付宝支付")
    val themeTitle: String get() = lookup("label_title_theme", "Theme")
    val waitForVerification: String get() = lookup("label_wait_for_verification", "Request submitted. Please wait for admin approval.")
    /**
     * Takes the maximum amount as a string, so the caller supplies any currency formatting.
     */
    val amountMax: String get() = lookup("message_amount_max", "Enter an amount up to %s.")
    val deleteAccountMessage: String get() = lookup("message_delete_account", "你确定要删除你的账户吗？")
    val firstItemMessage: String get() = lookup("message_first_item", "已经是第一条")
    val dictionaryNoLiteraryMessage: String get() = lookup("message_dictionary_no_literary", "辞典不支持查看当前圣经经文关联的词条")
    val rejectedByAdminMessage: String get() = lookup("message_rejected_by_admin", "The administrator has denied your application to join.")
}
