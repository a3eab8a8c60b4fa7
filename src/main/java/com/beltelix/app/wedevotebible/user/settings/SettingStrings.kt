package com.beltelix.app.wedevotebible.user.settings

import app.core.LocalizedStrings
import app.core.Strings

// The settings page's texts, looked up by key like the other members of Strings.

private fun text(key: String, fallback: String) = LocalizedStrings.lookup(key, fallback)
fun Strings.clearImageCacheTitle() = text("label_clear_cache", "清理缓存")
fun Strings.clearImageCacheContent() = text("label_confirm_clear_cache", "你确定要清除缓存吗？")
fun Strings.clearImageCache() = text("label_clear_cache", "清理缓存")
fun Strings.clearingCache() = text("label_clearing_cache", "正在清理…")
fun Strings.cacheCleared() = text("label_cache_cleared", "清理完成")
fun Strings.exitAccount() = text("button_title_logout", "退出登录")
fun Strings.exitAccountTitle() = text("button_title_logout", "退出登录")
fun Strings.exitAccountMessage() = text("message_logout_tip", "退出登录后，你的笔记、高亮等数据将不再同步")
fun Strings.cancel() = text("button_title_cancel", "取消")
fun Strings.playAudioInWifi() = text("label_text_play_audio_wifi_only", "仅在WiFi下播放音频")
fun Strings.autoDownloadInWifi() = text("label_text_download_wifi_only", "仅在WiFi下下载")
fun Strings.skipHomepage() = text("label_skip_homepage_continue_last_read", "跳过首页，继续上次阅读")
fun Strings.volumeKeyPageFlip() = text("label_bible_read_volume_button_page_flip", "音量键翻页")
fun Strings.allowNotifications() = text("label_allow_notifications", "允许通知")
fun Strings.symbolSetting() = text("label_symbol_setting", "圣号设置")
fun Strings.verseLink() = text("label_verse_link_version", "经文链接")
fun Strings.aboutUs() = aboutUsText
fun Strings.deleteAccount() = text("label_delete_account", "注销账号")
fun Strings.deleteAccountDescription() = text("message_delete_account", "注销后账号数据将被删除")
fun Strings.faithDeclaration() = text("label_text_faith_confession", "信仰宣言")
fun Strings.userProtocol() = text("button_user_protocol", "用户协议")
fun Strings.privacyPolicy() = text("button_title_privacy_policy", "隐私政策")
fun Strings.internetSpeedUp() = text("label_internet_speed_up", "网络加速")
fun Strings.themeMode() = text("label_title_theme", "Theme")
fun Strings.followSystem() = text("label_theme_color_follow", "System")
fun Strings.lightMode() = text("label_theme_color_light", "Light")
fun Strings.darkMode() = text("label_theme_color_dark", "Dark")
