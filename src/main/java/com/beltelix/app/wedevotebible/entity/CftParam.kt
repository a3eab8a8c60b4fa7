/*
 * Serializable parameter holder whose param field is encoded under the key p.
 */
package com.beltelix.app.wedevotebible.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CftParam(
    @SerialName("p")
    val param: String,
    val opaqueVerifier: String = ""
)
