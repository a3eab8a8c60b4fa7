package com.beltelix.app.wedevotebible.ui.home

/**
 * Receives unread state after each count refresh of HomeMineFragment, so the host can mirror it
 * outside that fragment.
 */
interface UnreadStateListener {
    fun onMessageUnreadChanged(hasUnread: Boolean)
    fun onGroupUnreadChanged(hasUnread: Boolean)
}
