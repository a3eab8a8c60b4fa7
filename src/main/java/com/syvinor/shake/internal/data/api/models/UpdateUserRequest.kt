/*
 * Body for updating an end user, with the same fields and JSON keys as RegisterUserRequest,
 * including metadata_ with a trailing underscore; null fields are omitted unless the Gson instance
 * enables serializeNulls.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.syvinor.shake.internal.Sensitive

internal data class UpdateUserRequest(
    @SerializedName("end_user_id")
    @Expose
    var endUserId: String? = null,

    @SerializedName("metadata_")
    @Expose
    @Sensitive
    var metadata: Map<String, String>? = null,

    @SerializedName("device_token")
    @Expose
    var token: String? = null,

    @SerializedName("bundle_id")
    @Expose
    var bundleId: String? = null,

    @SerializedName("os")
    @Expose
    var os: String? = null,

    @SerializedName("platform")
    @Expose
    var platform: String? = null
)
