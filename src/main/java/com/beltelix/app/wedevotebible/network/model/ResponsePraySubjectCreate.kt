/*
 * Serializable result of creating a pray subject; missing keys decode to an empty id and zero
 * time.
 */
package com.beltelix.app.wedevotebible.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePraySubjectCreate(val subjectId: String = "", val createTime: Long = 0)
