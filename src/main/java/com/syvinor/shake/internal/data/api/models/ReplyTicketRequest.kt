/*
 * Message body carrying a reply text with the ticket's id and type; Gson writes the fields under
 * snake_case keys.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class ReplyTicketRequest(
    @SerializedName("ticket_id")
    @Expose
    var ticketId: String? = null,

    @SerializedName("ticket_type")
    @Expose
    var ticketType: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null
)
