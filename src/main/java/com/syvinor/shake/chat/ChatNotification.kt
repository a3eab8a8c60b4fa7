/*
 * Holds a ticket id, user id, title and message, each defaulting to an empty string; the companion
 * holds a string key for each field.
 */
package com.syvinor.shake.chat

import androidx.annotation.Keep

@Keep
data class ChatNotification(var id: String = "",
                            var userId: String = "",
                            var title: String = "",
                            var message: String = "") {
    @Keep
    companion object {
        const val ID = "ticket_id"
        const val USER = "user_id"
        const val TITLE = "ticket_title"
        const val MESSAGE = "message"
    }
}
