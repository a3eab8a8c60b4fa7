/*
 * Gson model of one ticket with its chat messages; screenshot_url maps to screenshot and created
 * maps to time, both kept as strings.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiTicket(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("screenshot_url")
    @Expose
    var screenshot: String? = null,

    @SerializedName("created")
    @Expose
    var time: String? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("type")
    @Expose
    var type: String? = null,

    @SerializedName("messages")
    @Expose
    var messages: List<ApiChatMessage>? = null,
)
