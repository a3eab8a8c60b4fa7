/*
 * Gson fills these fields from JSON; each stays null when its key, such as metadata_ or id, is
 * missing.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class RegisterUserResponse {

    @SerializedName("end_user_id")
    @Expose
    var endUserId: String? = null

    @SerializedName("metadata_")
    @Expose
    var metadata: Map<String, String>? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

}
