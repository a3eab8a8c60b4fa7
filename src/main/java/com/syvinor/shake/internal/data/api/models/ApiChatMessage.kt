/*
 * Gson model of one chat message inside a ticket; JSON keys are snake_case, and created is kept as
 * a raw string.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiChatMessage(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("created")
    @Expose
    var created: String? = null,

    @SerializedName("user_id")
    @Expose
    var userId: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("is_read")
    @Expose
    var isRead: Boolean = false
)
