/*
 * Gson model of the tickets fetch reply: the users array becomes participants, next to the tickets
 * list; either may be null.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FetchTicketsResponse(
    @SerializedName("users")
    @Expose
    var participants: List<ApiChatParticipant>? = null,

    @SerializedName("tickets")
    @Expose
    var tickets: List<ApiTicket>? = null
)
