/*
 * Names each system parameter by a string key, so callers use a typed constant instead of a raw
 * key. The key set mixes server and page URLs, feature switches, character and count limits,
 * per-platform app version codes and logging settings. Only the key string carries the parameter's
 * identity; the constant name can differ from it, as AvatarMaxWidth does. Editing a key changes
 * which parameter that constant refers to.
 */
package com.beltelix.app.wedevotebible.constants

enum class SystemParameterType(val key: String) {
	ImageServerUrl("image_server_url"),
	/**
	 * These three keys differ only in their language suffix: zh-Hans and zh-Hant are the
	 * Simplified and Traditional Chinese script tags, and en is English.
	 */
	ConfessionFaithZhHans("confession_of_faith_zh-Hans"),
	ConfessionFaithZhHant("confession_of_faith_zh-Hant"),
	ConfessionFaithEnglish("confession_of_faith_en"),
	ArticleServerUrl("article_server_url"),
	MessageServerUrl("message_server_url"),
	LogLevel("local_event_log_level"),
	LogReportEnabled("log_report_enabled"),
	/**
	 * This key and the avatar width key keep the spellings shown, so they do not follow the
	 * constant names.
	 */
	RegisterMobileRegex("register_mobile_regx"),
	CssCmsArticleNight("css_cms_article_night"),
	CssCmsArticle("css_cms_article"),
	ServerListUrl("server_list_url"),
	SyncServerUrl("sync_server_url"),
	LogServerUrl("log_server_url"),
	ShareQrCodeUrl("share_qrcode_url"),
	HelpUrl("help_url"),
	CustomPlanMaxChapterPerDay("custom_plan_max_chapters_per_day"),
	CustomPlanMaxDays("custom_plan_max_days"),
	AvatarMaxWidth("avator_max_width"),
	ShareVerseWithLink("share_verse_with_link"),
	ShareVerseWithLinkInWechat("share_verse_with_link_in_wechat"),
	ActiveUserRefreshInterval("active_user_refresh_interval"),
	DonationOptions("donation_options"),
	LoginRedirectUrl("login_redirect_url"),
	EvaluationEnabled("evaluation_enabled"),
	/**
	 * App version codes are kept under separate keys for the standard, HD, iOS and global iOS
	 * builds.
	 */
	AppVersionCode("app_version_code"),
	AppVersionCodeHd("app_version_code_hd"),
	AppVersionCodeIos("app_version_code_ios"),
	DonationBackendUrl("donation_backend_url"),
	DonationServerUrl("donation_server_url"),
	PrivacyPolicyUrl("privacy_policy_url"),
	UserAgreementUrl("user_agreement_url"),
	AlipayEnabled("alipay_enabled"),
	WebSocketEnabled("websocket_enabled"),
	EnableOtherPayment("enable_other_payment"),
	ShareVerseWithQrCode("share_verse_with_qrcode"),
	QrCodeRootDomain("qr_code_root_domain"),
	DevotionalShareUrl("devotional_share_url"),
	AlbumEpisodeMaxCount("album_episode_max_count"),
	FirebaseAnalyticsEnabled("firebase_analytics_enabled"),
	EnableLabPage("enable_lab_page"),
	HighPriorityApiTypes("high_priority_api_types"),
	/**
	 * There is one login switch for each third-party provider, so adding a provider means adding a
	 * key.
	 */
	EnableThirdPartyLoginApple("enable_third_party_login_apple"),
	EnableThirdPartyLoginGoogle("enable_third_party_login_google"),
	EnableThirdPartyLoginFacebook("enable_third_party_login_facebook"),
	EnableThirdPartyLoginNaver("enable_third_party_login_naver"),
	GroupPlansFoldingLimit("group_plans_folding_limit"),
	ReflectionCharLimit("reflection_char_limit"),
	CommentCharLimit("comment_char_limit"),
	EnableGroupFullFeatureInChina("enable_group_full_feature_in_cn"),
	EnableMobileCloudflareVerification("enable_mobile_cloudflare_verification"),
	EventLoggerEnabled("wd_event_logger_enabled"),
	EventLoggerAnalyticsUrl("wd_event_logger_analytics_url"),
	BibleHdApkUrl("bible_hd_apk_url"),
	PrayerCharLimit("prayer_char_limit"),
	AppVersionCodeIosGlobal("app_version_code_ios_global"),
	EnableCftQrCodeConfig("enable_cft_qr_code_config"),
	AnnouncementCharLimit("announcement_char_limit"),
	EnableResourceSearch("enable_resource_search"),
	PaymentMethods("payment_methods"),
	/**
	 * Unknown is the only entry whose key has no text.
	 */
	Unknown("")
}
