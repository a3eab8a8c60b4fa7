/*
 * Serializable result of finishing a pray subject; each missing key decodes to an empty id or
 * zero.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectFinish(val subjectId: String = "", val endType: Long = 0, val answeredTime: Long = 0)
