package com.beltelix.app.wedevotebible.model

import com.beltelix.app.wedevotebible.realm.DevotionalCopyrightHolderI18nModel

class DevotionalCopyrightHolderModel {
    var copyrightHolderId: Long = 0
    var name: String? = null
    var description: String? = null
    var url: String? = null
    var status: Long = 0
    var createTime: Long = 0
    var lastUpdateTime: Long = 0
    var syncKey: Long = 0
    var imgPath: String? = null
    /**
     * Starts as an empty list rather than null, so callers can iterate without a null check.
     */
    var i18nList: List<DevotionalCopyrightHolderI18nModel> = ArrayList()
}
