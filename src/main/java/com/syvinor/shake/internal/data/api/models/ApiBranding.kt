/*
 * Gson model of branding data: background_color maps to color, and fields missing from the JSON
 * stay null.
 */
package com.syvinor.shake.internal.data.api.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ApiBranding(
    @SerializedName("background_color")
    @Expose
    var color: String? = null,

    @SerializedName("slogan")
    @Expose
    var slogan: String? = null
) : Serializable
