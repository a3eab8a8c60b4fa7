/*
 * Mutable, non-data counterpart of DialogPopupContentEntity with the same fields and defaults.
 * Equality is by reference, and it has no getPlanInstanceId.
 */
package com.beltelix.app.wedevotebible.model

class DialogPopupContentModel {
    var version = "1.0"
    var type = ""
    var policy = ""
    var readed = 0
    var noticed = 0

    var extralInfo1 = ""
    var extralInfo2 = ""
    var extralInfo3 = ""

    var messageId = ""
    var order: Long = 0
    var isNeedSync: Boolean = false

    fun getTypeEnum(): DialogPopupType {
        return DialogPopupType.contentOf(type)
    }

    fun getPolicyEnum(): DialogPopupPolicy {
        return DialogPopupPolicy.contentOf(policy)
    }
}
