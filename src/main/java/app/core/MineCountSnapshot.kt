package app.core

/** The mine page's counts and unread state, read together off the main thread (HomeMineFragment.loadCountSnapshot). */
data class MineCountSnapshot(
    val isAuthenticated: Boolean,
    val noteCount: Int,
    val favoriteCount: Long,
    val highlightCount: Int,
    val downloadCount: Int,
    val noticeCount: Int,
    val unreadFeedbackCount: Int,
    val hasUnreadGroupsOrFeeds: Boolean,
)
