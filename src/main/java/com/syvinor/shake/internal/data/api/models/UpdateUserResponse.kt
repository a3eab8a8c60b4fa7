/*
 * Uses the same keys as RegisterUserResponse; Gson sets the fields present in the reply and leaves
 * the others at their null defaults.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class UpdateUserResponse {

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
