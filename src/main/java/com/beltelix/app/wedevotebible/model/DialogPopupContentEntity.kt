/*
 * Serializable popup record that keeps its type and policy as raw strings, plus read and notice
 * counters and three free-form extras. The enum getters parse those strings on each call, and
 * messageId, order and isNeedSync are body properties.
 */
package com.beltelix.app.wedevotebible.model

import kotlinx.serialization.Serializable

@Serializable
data class DialogPopupContentEntity(
    var version: String = "1.0",
    var type: String = "",
    var policy: String = "",
    var readed: Int = 0,
    var noticed: Int = 0,

    var extralInfo1: String = "",
    var extralInfo2: String = "",
    var extralInfo3: String = ""
) {
    // Serialized, but left out of equals, hashCode, toString and copy
    var messageId: String = ""
    var order: Long = 0
    var isNeedSync: Boolean = false

    fun getTypeEnum(): DialogPopupType {
        return DialogPopupType.contentOf(type)
    }

    fun getPolicyEnum(): DialogPopupPolicy {
        return DialogPopupPolicy.contentOf(policy)
    }
    /**
     * Gives extralInfo1 only when type is exactly "plan.common.transfer"; any other or unmatched
     * type gives an empty string.
     */
    fun getPlanInstanceId(): String {
        return when(getTypeEnum()){
            DialogPopupType.PlanCommonTransfer -> {
                extralInfo1
            }
            else -> ""
        }
    }
}
