/*
 * Gson model of a chat participant, listed under users in the tickets response; id, name and role
 * are nullable strings.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiChatParticipant(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("role")
    @Expose
    var role: String? = null
)
