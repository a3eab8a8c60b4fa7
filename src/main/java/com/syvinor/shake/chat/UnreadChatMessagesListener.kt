package com.syvinor.shake.chat

import androidx.annotation.Keep

/** Told the number of unread chat messages whenever it changes. */
@Keep
fun interface UnreadChatMessagesListener {
    fun onUnreadMessagesCountChanged(count: Int)
}
