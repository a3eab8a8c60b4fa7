/*
 * Serializable row of scope, group and practice ids plus an errno and message, each defaulting to
 * empty or zero when absent.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePrayPracticeStartRow(
    val scope: String = "",
    val groupId: String = "",
    val practiceId: String = "",
    val errno: Int = 0,
    val msg: String = "",
)
