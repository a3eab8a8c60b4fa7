package com.beltelix.app.wedevotebible.realm

import io.realm.kotlin.ext.realmListOf
import io.realm.kotlin.types.RealmList
import io.realm.kotlin.types.RealmObject
import io.realm.kotlin.types.annotations.PrimaryKey

class DevotionalCopyrightHolderModel : RealmObject {

    /**
     * Defaults to 0, so every new object needs a distinct id before saving.
     */
    @PrimaryKey
    var copyrightHolderId: Long = 0

    var name: String? = null

    var imgPath: String? = null

    var description: String? = null

    var status: Long = 0

    var syncKey: Long = 0

    /**
     * Starts as an empty list rather than null.
     */
    var i18nList: RealmList<DevotionalCopyrightHolderI18nModel> = realmListOf()

    var createTime: Long = 0

    var lastUpdateTime: Long = 0
}
