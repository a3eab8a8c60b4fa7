package com.beltelix.app.wedevotebible.model

/** The two kinds of group messages: plan join requests to verify, and plain notifications. */
enum class GroupMessageCategory {
    Verification,
    Notification,
}
